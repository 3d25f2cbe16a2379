/*
 * Holds ad settings parsed from a ReadableMap and reports whether a new set differs from the
 * current one. Absent keys become 0 or empty strings, and enableClickThrough defaults to true.
 */
package com.valdano.origin.video_block;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

class AdConfigFreeWheel {
    Integer networkID = 0;
    String serverURL = "";
    String siteSectionID = "";
    String profile = "";
    Map<String, Object> additionalValues = new HashMap<String, Object>();
    Boolean enableClickThrough = true;

    static AdConfigFreeWheel createFromMap(ReadableMap map){

        if(map == null) {
            return null;
        }

        AdConfigFreeWheel config = new AdConfigFreeWheel();
        config.networkID = map.hasKey("networkID") ? map.getInt("networkID") : 0;
        config.serverURL = map.hasKey("serverURL") ? map.getString("serverURL") : "";
        config.siteSectionID = map.hasKey("siteSectionID") ? map.getString("siteSectionID") : "";
        config.profile = map.hasKey("profile") ? map.getString("profile") : "";

        ReadableMap customMap =  map.hasKey("additionalValues") ? map.getMap("additionalValues"): null;
        if(customMap != null){
            // Replaces the map wholesale, so an empty additionalValues map clears the defaults.
            config.additionalValues = customMap.toHashMap();
        }

        config.enableClickThrough = !map.hasKey("enableClickThrough") || map.getBoolean("enableClickThrough");

        return config;
    }

    /**
     * Returns true when any field or additional value differs.
     */
    boolean shouldUpdate(AdConfigFreeWheel config){

        boolean unchanged = networkID.equals(config.networkID) && serverURL.equals(config.serverURL) &&
                siteSectionID.equals(config.siteSectionID) && profile.equals(config.profile);

        // Sizes are compared first, then each value is compared with equals; null values are
        // handled without throwing.
        unchanged = unchanged && (additionalValues.size() == config.additionalValues.size());
        for(Map.Entry<String, Object> entry: additionalValues.entrySet()){
            Object otherValue = config.additionalValues.get(entry.getKey());
            unchanged = unchanged && (entry.getValue() == null ? otherValue == null : entry.getValue().equals(otherValue));
        }

        // True when any field, any additional value or the click-through flag differs.
        return !(unchanged && enableClickThrough == config.enableClickThrough);
    }
}
