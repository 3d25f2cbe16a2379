/*
 * Holds one video's description as the JavaScript side supplies it, and converts it in both
 * directions between React Native maps and Belsario types. The constructor reads a ReadableMap
 * with a default for every missing key, translating the DRM name through a fixed table and keeping
 * only numeric cue points. toWritableMap writes the same keys back, turning the DRM value into its
 * name again. Positions and cue points are kept in seconds, and callers convert them to
 * milliseconds where the library needs them.
 */
package com.valdano.origin.belsario_block;

import android.util.Log;

import com.facebook.internal.BundleJSONConverter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.ScreenType;

public class OriginVideoMetadata {
    public static final String TAG = OriginVideoMetadata.class.getName();

    /**
     * Maps each accepted DRM name to its library value. The names are case-sensitive, and
     * getDrmStrFromType walks the same table in reverse.
     */
    private static final Map<String, ScreenType.DRM> drmTypeMap;

    static {
        drmTypeMap = new HashMap<>();

        drmTypeMap.put("None", ScreenType.DRM.NONE);
        drmTypeMap.put("Any", ScreenType.DRM.ANY);
        drmTypeMap.put("PlayReady", ScreenType.DRM.PLAYREADY);
        drmTypeMap.put("AdobeAccess", ScreenType.DRM.ADOBE_ACCESS);
        drmTypeMap.put("AES128", ScreenType.DRM.AES_128);
        drmTypeMap.put("WideVineModular", ScreenType.DRM.WIDEVINE_MODULAR);
        drmTypeMap.put("WideVineClassic", ScreenType.DRM.WIDEVINE_CLASSIC);
        drmTypeMap.put("Verimatrix", ScreenType.DRM.VERIMATRIX);
        drmTypeMap.put("Other", ScreenType.DRM.OTHER);
    }

    /**
     * Playback position in seconds; callers multiply or divide by 1000 for the library.
     */
    private double position = 0;
    private boolean isAuthenticated = false;
    private String description;
    private String guid;
    private boolean isLive;
    private String title;
    private String imageUrl;
    private String sourceUrl;
    private ScreenType.DRM drmType = ScreenType.DRM.NONE;
    private Map<String, Object> customProps = new HashMap<>();
    /**
     * Cue points in seconds, as supplied.
     */
    private ArrayList<Double> cuePoints = new ArrayList<>();

    public OriginVideoMetadata(ReadableMap json) {
        // Each key is optional: a missing string becomes empty, a missing flag false, and a
        // missing position 0.
        position = json.hasKey("position") ? json.getDouble("position") : 0;
        isAuthenticated = json.hasKey("isAuthenticated") ? json.getBoolean("isAuthenticated") : false;
        description = json.hasKey("description") ? json.getString("description") : "";
        guid = json.hasKey("guid") ? json.getString("guid") : "";
        isLive = json.hasKey("isLive") ? json.getBoolean("isLive") : false;
        title = json.hasKey("title") ? json.getString("title") : "";
        imageUrl = json.hasKey("imageUrl") ? json.getString("imageUrl") : "";
        sourceUrl = json.hasKey("sourceUrl") ? json.getString("sourceUrl") : "";
        // An absent or unknown DRM name, such as "widevinemodular" in the wrong case, falls back
        // to NONE instead of failing.
        drmType = json.hasKey("drmType") && drmTypeMap.containsKey(json.getString("drmType")) ?
                drmTypeMap.get(json.getString("drmType")) : ScreenType.DRM.NONE;

        // Without customProps the map stays empty, so wrapping it in a JSONObject later gives {}.
        customProps = new HashMap<>();
        if (json.hasKey("customProps")) {
            customProps = json.getMap("customProps").toHashMap();
        }

        // Entries that are not Double are dropped by fromArrayListOfObject.
        cuePoints = json.hasKey("cuePoints") ?
                fromArrayListOfObject(json.getArray("cuePoints").toArrayList()) : new ArrayList<>();

    }

    public ArrayList<Long> getCuePointsInMilliseconds() {
        ArrayList<Long> cuePointsInMilliseconds = new ArrayList<>();
        // Example: 12.3456 s becomes 12345.6 and rounds to 12346 ms.
        for (double cuePoint : cuePoints) {
            cuePointsInMilliseconds.add(Math.round(cuePoint * 1000));
        }
        return cuePointsInMilliseconds;
    }

    public ArrayList<Double> getCuePoints() {
        return cuePoints;
    }

    public Map<String, Object> getCustomProps() {
        return customProps;
    }

    public String getDescription() {
        return description;
    }

    public ScreenType.DRM getDrmType() {
        return drmType;
    }

    public String getGuid() {
        return guid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getPosition() {
        return position;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAuthenticated() {
        return isAuthenticated;
    }

    public boolean isLive() {
        return isLive;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * Reverse lookup from library value to name. Each value appears once in the table, so the
     * result is unique, and a value not in the table yields "None".
     */
    public String getDrmStrFromType(ScreenType.DRM drmType) {
        for (Map.Entry<String, ScreenType.DRM> type : drmTypeMap.entrySet()) {
            if (drmType == type.getValue()) {
                return type.getKey();
            }
        }
        return "None";
    }

    private ArrayList<Double>  fromArrayListOfObject(ArrayList<Object>cuePoints) {
        ArrayList<Double> doubles = new ArrayList<>();;
        for (Object obj : cuePoints) {
            // Only Double entries survive, so [1.5, "x", 3.0] becomes [1.5, 3.0].
            if (obj instanceof Double) {
                doubles.add((Double)obj);
            }
        }
        return doubles;
    }

    public WritableMap toWritableMap() {
        // Uses the same keys that the constructor reads, so the map can be read back into a new
        // object.
        WritableMap map = Arguments.createMap();
        map.putDouble("position", position);
        map.putBoolean("isAuthenticated", isAuthenticated);
        map.putString("description", description);
        map.putString("guid", guid);
        map.putBoolean("isLive", isLive);
        map.putString("title", title);
        map.putString("imageUrl", imageUrl);
        map.putString("sourceUrl", sourceUrl);
        map.putString("drmType", getDrmStrFromType(drmType));
        map.putMap("customProps", toWritableMap(customProps));
        map.putArray("cuePoints", toWritableArray(cuePoints));
        return map;
    }

    private WritableArray toWritableArray(ArrayList<Double> doubles) {
        WritableArray array = new WritableNativeArray();
        for (Double cuePoint : doubles) {
            array.pushDouble(cuePoint);
        }
        return array;
    }

    private WritableMap toWritableMap(Map<String, Object> customProps) {
        WritableMap writableMap = Arguments.createMap();
        try {
            // Goes through a JSONObject and a Bundle to get a WritableMap from this object's
            // props.
            JSONObject input = new JSONObject(this.customProps);
            BundleJSONConverter converter = new BundleJSONConverter();
            writableMap = Arguments.fromBundle(converter.convertToBundle(input));
        } catch (JSONException err) {
            Log.e(TAG, "toWritableMap error: ", err.getCause());
        }

        return writableMap;
    }
}
