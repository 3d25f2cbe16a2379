/*
 * Supplies regex maps, keyed by device property name, that are used to recognise Xbox and Amazon
 * devices. Each call builds a fresh map, so callers may change it freely.
 */
package tv.belsario.discovery.instances;

import java.util.concurrent.ConcurrentHashMap;

import tv.belsario.device.DeviceType2;

public class FilterPatternProvider {

    private ConcurrentHashMap<String, String> amazonPatterns(DeviceType2 deviceType) {
        ConcurrentHashMap<String, String> patternMap = new ConcurrentHashMap<>();
        patternMap.put("manufacturer", "^(?i).*(amazon).*$");
        return patternMap;
    }

    private ConcurrentHashMap<String, String> xboxPatterns(DeviceType2 deviceType) {
        ConcurrentHashMap<String, String> patternMap = new ConcurrentHashMap<>();
        patternMap.put("manufacturer", "^(?i).*(microsoft).*$");
        patternMap.put("modelName", "^(?i).*(xbox one).*$");
        return patternMap;
    }

    /**
     * Any device type other than Xbox or Amazon gets an empty map rather than null, so callers can
     * iterate the result without a null check.
     */
    public ConcurrentHashMap<String, String> patternsFor(DeviceType2 deviceType) {
        switch (deviceType) {
            case XboxDeviceType:
                return xboxPatterns(deviceType);
            case AmazonDeviceType:
                return amazonPatterns(deviceType);
            default:
                return new ConcurrentHashMap<String, String>();
        }
    }

}
