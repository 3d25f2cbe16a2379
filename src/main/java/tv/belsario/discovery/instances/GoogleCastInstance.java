/*
 * Represents a Google Cast receiver found through MediaRouter, filling the shared DeviceInfo
 * fields from the CastDevice carried in a route's extras. The route and cast device are kept
 * alongside those fields, are shared by reference in copyFrom, and are cleared when an instance is
 * loaded from JSON. getOrigin classifies the receiver in three ways: a Vizio SmartCast model
 * becomes a generic smart TV when configuration enables that, a Bravia model becomes a Sony
 * Android TV, and anything else becomes a Chromecast.
 */
package tv.belsario.discovery.instances;

import android.text.TextUtils;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.DeviceFilter;
import tv.belsario.device.DeviceType2;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;

public class GoogleCastInstance extends DeviceInfo {
    public static final String TAG = "b";

    public MediaRouter.RouteInfo routeInfo;
    public com.google.android.gms.cast.CastDevice castDevice;
    public int servicePort;

    private static final String FILTER_ENABLED_KEY = "data.items.discoveryModule.scanners.googleCast.shouldFilterGooglecastOfVizioSmartcast";
    private static final String FILTER_LIST_KEY = "data.items.discoveryModule.scanners.googleCast.vizioSmartcastFilters";

    public GoogleCastInstance() {
        routeInfo = null;
        castDevice = null;
        servicePort = 0;

        serviceType = ServiceType.GOOGLECAST;
    }

    public GoogleCastInstance(MediaRouter.RouteInfo r) {
        routeInfo = r;
        // When the bundle holds no cast device, only serviceType is set and the remaining
        // DeviceInfo fields keep their defaults.
        castDevice = CastDevice.getFromBundle(routeInfo.getExtras());
        serviceType = ServiceType.GOOGLECAST;

        //Populate other device info properties
        if (castDevice != null) {
            serviceUuid = castDevice.getDeviceId();
            String hostAddress = castDevice.getInetAddress().getHostAddress();
            Logger.i(TAG, "hostAddress " + hostAddress);
            Logger.i(TAG, "isOnLocalNetwork " + castDevice.isOnLocalNetwork());
            Logger.i(TAG, "hasIPv4Address " + castDevice.hasIPv4Address());
            Logger.i(TAG, "hasIPv6Address " + castDevice.hasIPv6Address());
            internalIp =  TextUtils.isEmpty(hostAddress) ? "0.0.0.0" : hostAddress;
            this.hostAddress = internalIp;
            onLocalNetwork = castDevice.isOnLocalNetwork();
            hasIpv6 = castDevice.hasIPv6Address();
            deviceId = castDevice.getDeviceId();
            deviceVersion = castDevice.getDeviceVersion();
            friendlyName = castDevice.getFriendlyName();
            modelName = castDevice.getModelName();
            servicePort = castDevice.getServicePort();
        }
    }

    @Override
    protected String toComparisonKey() {
        // Extends the base key with the cast device's string form, or an empty string when there
        // is none, so the key differs whenever the CastDevice text differs.
        return String.format("%s %s",
                super.toComparisonKey(),
                (castDevice == null ) ? "" : castDevice.toString());
    }

    @Override
    protected void loadFromJsonObject(JSONObject jsonObject) {

        super.loadFromJsonObject(jsonObject);

        // Route, device and port come only from a live MediaRouter route, so an instance loaded
        // from JSON carries none of them and reports port 0.
        try {
            routeInfo = null;
            castDevice = null;
            servicePort = 0;
        }
        catch (Exception e) {
            Logger.w(TAG, "Could not convert JSON to SSDPInstance");
        }

    }

    public void copyFrom(GoogleCastInstance lhs) {
        super.copyFrom(lhs);
        routeInfo = lhs.routeInfo;
        castDevice = lhs.castDevice;
        servicePort = lhs.servicePort;
    }

    @Override
    public DeviceType2 getOrigin() {
        try {
            Set<String> allowedDeviceSet = ConfigManager.getInstance().getAllowedDeviceSet();
            // The Vizio SmartCast check runs only when that device type's config key is in the
            // allowed set. The filter flag defaults to true when the config lacks it.
            if (allowedDeviceSet != null && allowedDeviceSet.contains(DeviceType2.VizioSmartcastDeviceType.configKey)) {
                if (JSONReader.getBoolean(ConfigManager.getInstance().getJson(), FILTER_ENABLED_KEY, true)
                        && isVizioSmartcast()) {
                    return DeviceType2.GenericSmartTvDeviceType;
                }
            }
        }catch (ConfigDBException e) {
            Logger.e("LOG_TAG", "Config is not active");
            Logger.wtf();
        }

        if (modelName.toLowerCase().contains("bravia")) {
            return DeviceType2.SonyAndroidTvDeviceType;
        }
            return DeviceType2.ChromecastDeviceType;
    }

    public Boolean isVizioSmartcast() {
        // checks whether the model name matches the pattern for google cast based vizio smartcast device models
        try {
            JSONObject vizioDetectionFilter = new JSONObject();
            vizioDetectionFilter.put("property", "modelName");
            // This default filter applies when config supplies no list. For example, P65a-B1
            // matches (a capital, two digits, a run of lowercase letters or digits, a hyphen, then
            // a capital and a digit), while P65A-B1 fails on the capital A.
            vizioDetectionFilter.put("matcher", "^[A-Z][0-9][0-9]([a-z]|[0-9])*?-[A-Z][0-9]$");
            JSONArray defaultFilters = new JSONArray();
            defaultFilters.put(vizioDetectionFilter);
            // A list under the config key replaces the default entirely. Any JSONException while
            // building or reading the filters yields false.
            JSONArray filters = JSONReader.getJSONArray(ConfigManager.getInstance().getJson(), FILTER_LIST_KEY, defaultFilters);
            return DeviceFilter.matchesFilterMap(this, ScreenDeviceConfig.deserializeFilters(filters));
        }catch (JSONException e) {
            Logger.e(TAG, "JSON array while checking googlecast of vizio smartcast");
            Logger.wtf();
            return false;
        }
    }


    @Override
    public String toDetailedString() {
        String desc = super.toDetailedString();

        StringBuilder sb = new StringBuilder();
        sb.append(desc)
                .append("\n[CastDevice     ] ")
                .append((castDevice == null ) ? "" : castDevice.toString())
                .append("\n[IP Address     ] ")
                .append(internalIp)
                .append("\n[Service Port   ] ")
                .append(servicePort)
                .append("\n-----------------");

        return sb.toString();
    }

}
