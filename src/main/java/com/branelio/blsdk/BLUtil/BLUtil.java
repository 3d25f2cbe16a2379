/*
 * A singleton of device, app and string helpers used across the SDK. It reads package, display,
 * telephony, locale and time-zone data from an Android Context, builds ids, timestamps and URLs,
 * and resolves tracker payload templates. Several helpers read the manifest URL from BLConfig or
 * the application context from BLCore instead of taking them as arguments. Methods that take a
 * WeakReference<Context> dereference it directly, so the referenced context must still be alive
 * when they are called.
 */
package com.branelio.blsdk.BLUtil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.webkit.WebView;

import com.branelio.blsdk.BLConfig.BLConfig;
import com.branelio.blsdk.BLCore.BLCore;
import com.branelio.blsdk.BLMacros.BLMacros;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class BLUtil {

    /**
     * Returned by libraryVersion, which BLConfig passes to the core listener's BLInitialize after
     * a manifest loads.
     */
    private String libraryVersionName = "1.3.5";

    private static BLUtil sharedManager = new BLUtil();

    private BLUtil() {

    }

    public static BLUtil sharedManager() {

        return sharedManager;
    }

    public String applicationName(WeakReference<Context> context) {

        PackageManager pm = context.get().getPackageManager();
        String appName = "";
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName(context), 0);
            // A package that is not found gives "(unknown)" through the catch, and a null
            // ApplicationInfo gives the same text.
            appName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        } catch (final PackageManager.NameNotFoundException ignored) {
            appName = "(unknown)";
        }
        return appName;

    }


    public String applicationVersion(WeakReference<Context> context) {

        String appVersionNumber = "";

        try {
            PackageManager manager = context.get().getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(packageName(context), 0);
            // Uses the integer versionCode, not versionName, rendered as text; an unknown package
            // leaves the result as "".
            appVersionNumber = String.format("%s", packageInfo.versionCode);
        } catch (final PackageManager.NameNotFoundException ignored) {

        }

        return appVersionNumber;

    }

    public String cacheBuster() {

        // Uses a new Random on each call, and the value can be negative, e.g. "-123456".
        return Integer.toString(new Random().nextInt());
    }


    public String carrier(WeakReference<Context> context) {
        TelephonyManager tManager = (TelephonyManager) context.get().getSystemService(Context.TELEPHONY_SERVICE);

        // The SIM operator name wins over the network operator name; when both are empty strings
        // the result is null, not "".
        String simCarrierCode = tManager.getSimOperatorName();
        String networkName = tManager.getNetworkOperatorName();

        if (simCarrierCode.length() > 0)
            return simCarrierCode;

        if (networkName.length() > 0)
            return networkName;

        return null;
    }

    public int clientHeight(WeakReference<Context> context) {
        DisplayMetrics metrics = null;
        metrics = context.get().getResources().getDisplayMetrics();

        return metrics.heightPixels;
    }

    public int clientOffestTimeZone() {
        final TimeZone tz = new GregorianCalendar().getTimeZone();

        // Raw offset plus DST savings if daylight time is in effect now. For UTC+5:30 this gives
        // 19,800,000 ms / 1000 / 60 = 330, and west of UTC the result is negative, e.g. -300 for
        // UTC-5.
        final int offsetInMillis = tz.getRawOffset() + (tz.inDaylightTime(new Date()) ? tz.getDSTSavings() : 0);

        return (offsetInMillis / 1000) / 60;
    }


    public int clientWidth(WeakReference<Context> context) {

        DisplayMetrics metrics = null;
        metrics = context.get().getResources().getDisplayMetrics();

        return metrics.widthPixels;
    }

    public String connectionType(WeakReference<Context> context) {

        // Null when there is no connection, otherwise the Connectivity network type.
        String type = null;

        if (Connectivity.isConnected(context)) {
            type = Connectivity.getNetworkType(context.get());
        }

        return type;
    }

    public String convertObjectToJson(Object trackingEvent) {

        Gson gson = new Gson();
        return gson.toJson(trackingEvent);
    }


    public String developerID() {
        String id;
        String manifestUrl = BLConfig.sharedManager().getManifestURL();
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(manifestUrl);

        // Prefers an "id" query parameter in the manifest URL. Without one it takes the text after
        // the first "/config" and drops every slash, so ".../config/42" yields "42"; StringUtils
        // returns "" when "/config" is absent.
        id = sanitizer.getValue("id");

        if (id == null) {
            id = StringUtils.substringAfter(manifestUrl, "/config");
            id = id.replaceAll("/", "");
        }
        return id;
    }


    public String deviceVersion() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    public String encodeURL(String baseUrl, HashMap<String, String> params) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();

        // Uri.Builder percent-encodes each key and value, and parameters follow HashMap iteration
        // order, not insertion order.
        for (String key : params.keySet()) {
            String value = params.get(key);
            builder = builder.appendQueryParameter(key, value);
        }
        return builder.build().toString();
    }

    public int extractConfigNumber(String manifestUrlOrConfigNumber) {

        int configurationID = -1;

        manifestUrlOrConfigNumber = manifestUrlOrConfigNumber.trim();


        // Only the last path segment is parsed. Java's split drops trailing empty strings, so
        // ".../config/42" and ".../config/42/" both give 42, while ".../config/v3" fails to parse
        // and returns -1.
        if (manifestUrlOrConfigNumber.contains("/")) {
            String[] splitFilePath = manifestUrlOrConfigNumber.split("/");
            manifestUrlOrConfigNumber = splitFilePath[splitFilePath.length - 1];
            try {
                configurationID = Integer.parseInt(manifestUrlOrConfigNumber);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

        } else {

            try {
                // A bare number such as " 42 " is trimmed and parsed to 42; "-7" parses to -7,
                // which retrieveManifest treats as no configuration.
                configurationID = Integer.parseInt(manifestUrlOrConfigNumber);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        return configurationID;
    }


    public String generateUUID() {

        UUID uuid = UUID.randomUUID();
        // Upper-cased, unlike uuidString, which returns the lower-case form.
        return uuid.toString().toUpperCase();
    }

    public Map<String, Object> getMap(Object object) {
        Map<String, Object> map = new HashMap<String, Object>();
        // getDeclaredFields covers only fields declared by the runtime class itself, private and
        // static ones included, but not inherited fields; setAccessible lets private values be
        // read.
        Field[] declaredFields = object.getClass().getDeclaredFields();
        // An access failure ends the loop, so the map returns the fields gathered up to that
        // point.
        try {
            for (Field field : declaredFields) {
                field.setAccessible(true);
                map.put(field.getName(), field.get(object));
            }
        } catch (IllegalAccessException e) {

        }
        return map;
    }

    public boolean isTV() {
        return Build.MODEL.contains("AFT");
    }

    public boolean isValidURL(String urlString) {
        // The whole string must match Android's WEB_URL pattern, so a URL with surrounding text is
        // rejected.
        return Patterns.WEB_URL.matcher(urlString).matches();
    }

    public String language() {
        return Locale.getDefault().getLanguage();
    }

    public String libraryVersion() {
        return libraryVersionName;
    }

    public void logDictionaryAsJsonOutput(HashMap<String, String> stringStringHashMap) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(stringStringHashMap);
    }

    public String manufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public String model() {
        return android.os.Build.MODEL;
    }


    public String packageName(WeakReference<Context> context) {

        return context.get().getPackageName();
    }

    public String platformAppIdentifer(WeakReference<Context> context) {
        return context.get().getPackageName();
    }

    public String platformAppVersion(WeakReference<Context> context) {
        try {
            return
                    context.get().getPackageManager()
                            .getPackageInfo(context.get().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public String platformName() {
        return "android";
    }

    public String removeSpecialCharacters(String s) {
        // Removes only whitespace: "a b\tc" becomes "abc", and punctuation and symbols are kept.
        return s.replaceAll("\\s+", "");
    }

    /**
     * Builds a new object from a template, key by key. A nested-object value is treated as a
     * per-tracker lookup table. Otherwise a trackerInfo value for the same key wins, then a value
     * containing "%" is resolved as a macro through BLMacros, and anything else is copied
     * unchanged. An exception on one key drops only that key.
     */
    public JSONObject replaceMacros(JSONObject jsonObject, JSONObject trackerInfo, String trackerName) {

        JSONObject objectToReturn = new JSONObject();

        // An empty object has no names, so it yields an empty result.
        for (int i = 0; jsonObject.names() != null && i < jsonObject.names().length(); i++) {
            try {
                String valueText = "";
                String attribute = jsonObject.names().getString(i);

                valueText = jsonObject.get(jsonObject.names().getString(i)).toString();

                Object objectToWrite = null;
                // The test is made on the text form. For example, the value {"t1":"load"} with
                // trackerName "t1" becomes "load".
                if (valueText.startsWith("{") && valueText.endsWith("}")) {
                    JSONObject trackerLookUpData = jsonObject.getJSONObject(jsonObject.names().getString(i));

                    if (trackerLookUpData.has(trackerName)) {
                        objectToWrite = trackerLookUpData.getString(trackerName);
                    } else {
                        objectToWrite = null;
                    }

                } else {
                    if (trackerInfo.has(attribute)) {

                        objectToWrite = trackerInfo.getString(attribute);
                    } else {

                        if (valueText.contains("%")) {
                            // The whole value text is the macro key, passed with its percent signs
                            // included.
                            objectToWrite = BLMacros.sharedManager().getMacroItem(valueText);
                        } else {
                            objectToWrite = jsonObject.get(jsonObject.names().getString(i));
                        }
                    }
                }

                // In org.json, put with a null value removes the name, so a tracker missing from a
                // lookup table, or a null macro value, leaves the key out of the result.
                objectToReturn.put(attribute, objectToWrite);

            } catch (Exception ignored) {

            }
        }
        return objectToReturn;
    }


    public String retrieveFileContents(AssetManager assetManager, String filePath) {
        String ret = "";
        InputStream inModule = null;
        BufferedReader in = null;
        try {
            inModule = assetManager.open(filePath);
            in = new BufferedReader(new InputStreamReader(inModule));

            String line = in.readLine();
            // The first line seeds the result, so lines are joined by "\n" with no trailing
            // newline. An empty asset makes readLine return null, so the method returns null,
            // while an asset that cannot be opened returns "".
            ret = line;
            while (line != null) {
                line = in.readLine();
                if (line != null) {
                    ret += "\n" + line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes both the raw stream and its reader, ignoring any failure to close.
            if (inModule != null) {
                try {
                    inModule.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return ret;
    }


    public String screenDPI() {

        // Relies on BLCore holding a live application context; densityDpi is rendered as text,
        // e.g. "420".
        return String.format("%s", BLCore.sharedManager().retrieveApplicationContext()
                .get()
                .getResources()
                .getDisplayMetrics()
                .densityDpi);
    }

    public String screenResolution() {

        // Gives width then height in pixels, e.g. "1080,2340".
        return String.format("%s,%s", clientWidth(BLCore.sharedManager().retrieveApplicationContext()),
                clientHeight(BLCore.sharedManager().retrieveApplicationContext()));
    }

    public String systemVersion() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    public long timestamp() {
        Date date = new Date();
        return date.getTime();
    }

    public boolean trackFlag() {
        return false;
    }

    public String userAgent(Context context) {
        // A WebView is created on each call only to read its default user agent, and Android
        // requires WebView creation on the main thread.
        WebView wv = new WebView(context);
        return wv.getSettings().getUserAgentString();
    }

    public String uuidString() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }


}
