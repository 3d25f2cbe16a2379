/*
 * Holds ad settings read from a ReadableMap and decides whether a new set differs from the current
 * one. Instances come only from createFromMap, because the constructor is private. createFromMap
 * replaces the field defaults for domain, mediaID and zoneID with empty or zero values when those
 * keys are absent, and it defaults enableClickThrough to true and prerollForgivenessTime to 60
 * seconds. shouldUpdate then compares two configs built this way, field by field.
 */
package com.valdano.origin.video_block;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.HashMap;
import java.util.Map;

class AdConfigAuditude {
    static final double DEFAULT_AD_FORGIVENESS_TIME_SECONDS = 60;

    String domain = "auditude.com";
    String mediaID = "vast_Comedy";

    Integer zoneID = 131829;
    boolean enablePartialAds = false;
    double prerollForgivenessTime = DEFAULT_AD_FORGIVENESS_TIME_SECONDS;
    Map<String, String> targetingParameters = new HashMap<String, String>();
    Map<String, Object> customParameters = new HashMap<String, Object>();
    Boolean enableClickThrough = true;

    /**
     * Seeds an empty "stream" entry, so every config has that key unless the map supplies another
     * value for it; the size checks in shouldUpdate count this entry.
     */
    private AdConfigAuditude(){
        targetingParameters.put("stream", "");
    }

    /**
     * Returns null for a null map. For example, {"zoneID": 5} gives domain "", mediaID "", zoneID
     * 5, enablePartialAds false, click-through true and forgiveness 60.0.
     */
    static AdConfigAuditude createFromMap(ReadableMap map){

        if(map == null) {
            return null;
        }

        AdConfigAuditude config = new AdConfigAuditude();
        config.enablePartialAds = map.hasKey("enablePartialAds") && map.getBoolean("enablePartialAds");
        config.domain = map.hasKey("domain") ? map.getString("domain") : "";
        config.mediaID = map.hasKey("mediaID") ? map.getString("mediaID") : "";
        config.zoneID = map.hasKey("zoneID") ? map.getInt("zoneID") : 0;

        ReadableMap targetingParameters =  map.hasKey("targetingParameters") ? map.getMap("targetingParameters"): null;
        if(targetingParameters != null){
            ReadableMapKeySetIterator iterator = targetingParameters.keySetIterator();
            while (iterator.hasNextKey()){
                String key = iterator.nextKey();
                String value = targetingParameters.getString(key);
                // Null values are skipped, so a null "stream" keeps the empty default.
                if(value != null){
                    config.targetingParameters.put(key, value);
                }
            }
        }

        ReadableMap customMap =  map.hasKey("customParameters") ? map.getMap("customParameters"): null;
        if(customMap != null){
            // Replaces the whole map with the converted contents, so an empty customParameters map
            // clears any previous entries.
            config.customParameters = customMap.toHashMap();
        }

        // True when the key is absent; otherwise the given value.
        config.enableClickThrough = !map.hasKey("enableClickThrough") || map.getBoolean("enableClickThrough");
        config.prerollForgivenessTime = map.hasKey("prerollForgivenessTime") ? map.getDouble("prerollForgivenessTime") : DEFAULT_AD_FORGIVENESS_TIME_SECONDS;

        return config;
    }

    /**
     * Returns true when anything differs. Null values in the targeting map of this
     * config throw on equals.
     */
    boolean shouldUpdate(AdConfigAuditude config){
        boolean unchanged = domain.equals(config.domain) && mediaID.equals(config.mediaID) && zoneID.equals(config.zoneID);

        // The size check plus the lookup of each key makes the comparison two-sided. For example,
        // {stream:""} against {stream:"", a:"1"} differs by size, and a key missing on the other
        // side yields null, which fails equals.
        unchanged = unchanged && (targetingParameters.size() == config.targetingParameters.size());
        for(Map.Entry<String, String> entry: targetingParameters.entrySet()){
            String otherValue = config.targetingParameters.get(entry.getKey());
            unchanged = unchanged && (entry.getValue().equals(otherValue));
        }

        unchanged = unchanged && (customParameters.size() == config.customParameters.size());
        for(Map.Entry<String, Object> entry: customParameters.entrySet()){
            Object otherValue = config.customParameters.get(entry.getKey());
            // containsKey separates a key mapped to null from an absent key, since get returns
            // null for both.
            unchanged = unchanged && config.customParameters.containsKey(entry.getKey())
                    && (entry.getValue() == null ? otherValue == null : entry.getValue().equals(otherValue));
        }
        // enablePartialAds and prerollForgivenessTime are not compared, so a change to only these
        // returns false.
        return !(unchanged && enableClickThrough == config.enableClickThrough);
    }
}
