/*
 * Decides whether a device or a discovered service matches regex filters from the screen-device
 * config, where each filter maps a field key to a regex that must match the whole field value.
 * filterByDeviceType chooses which filters apply to a type (configured groups, configured flat
 * filters, or the caller's defaults) and passes them to matchesAnyFilterGroup or matchesFilterMap.
 * Device.isAllowed uses matchesDeviceInstance for whole devices. Within one map every recognized
 * key must match, and across groups any single passing group is enough.
 */
package tv.belsario.device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.utils.Logger;

public class DeviceFilter {

    //Default log tag
    private static final String TAG = "AllowedDeviceFilter";

    /**
     * Filter-map keys; a key not handled by a switch below is skipped, so it neither passes nor
     * fails the check.
     */
    private static final String KEY_MANUFACTURER = "manufacturer";
    private static final String KEY_FRIENDLY_NAME = "friendlyName";
    private static final String KEY_MODEL_NAME = "modelName";
    private static final String KEY_MODEL_NUMBER = "modelNumber";
    private static final String KEY_INTERNAL_IP = "internalIP";
    private static final String KEY_IS_ON_LOCAL_NETWORK = "isOnLocalNetwork";
    private static final String KEY_HAS_IPV6 = "hasIPv6";

    /**
     * Validate text with a regex pattern
     *
     * @param text
     * @param regex
     *
     * @return true if the text matches the regex
     */
    public static boolean matchesPattern(String text,
                                         String regex) {

        if (text == null || regex == null) {
            Logger.w(TAG, "FOUND NULL text or matcher while matching regex");
            return false;
        }

        // String.matches needs the regex to cover the whole text, so "TV-55" matches "TV.*" but
        // not "TV". An invalid regex throws PatternSyntaxException here, which the callers' catch
        // blocks log before moving on.
        if (text.matches(regex)) {
            return true;
        }

        return false;
    }

    /**
     * Checks only friendlyName, modelName and modelNumber, and all present keys must match; a null
     * or empty map passes. An exception for one key, such as a bad regex or a null field, is
     * logged and that key skipped, so it does not reject. Unlike matchesFilterMap it calls
     * String.matches directly.
     */
    public static boolean matchesDeviceInstance(Map<String, String> inferDeviceFilters, Device device) {

        if (inferDeviceFilters != null) {
            Iterator iterator = inferDeviceFilters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pair = (Map.Entry) iterator.next();
                String key = (String) pair.getKey();
                String value = (String) pair.getValue();
                try {
                    switch (key) {
                        case KEY_FRIENDLY_NAME:
                            if (!device.friendlyName.matches(value)) return false;
                            break;
                        case KEY_MODEL_NAME:
                            if (!device.modelName.matches(value)) return false;
                            break;
                        case KEY_MODEL_NUMBER:
                            if (!device.modelNumber.matches(value)) return false;
                            break;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Error checking device filter");
                }
            }
        }
        return true;
    }


    /**
     * Groups are alternatives: the first group whose maps all match gives true. An empty list of
     * groups gives false, while an empty group passes. Example: groups [{modelName "A.*"}] and
     * [{modelName "B.*"}] with modelName "B2" fail the first and pass the second.
     */
    public static boolean matchesAnyFilterGroup(DeviceInfo deviceInfo,
                                                ArrayList<ArrayList<ConcurrentHashMap<String, String>>> mutuallyExclusiveFilters) {

        for (ArrayList<ConcurrentHashMap<String, String>> filterList : mutuallyExclusiveFilters) {
            if (matchesAllFilters(deviceInfo, filterList)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if Service is valid by Applying filters to a service
     *
     * @param filters
     *
     * @return true if allowed and false if not
     */
    public static boolean matchesFilterMap(DeviceInfo deviceInfo,
                                           Map<String, String> filters) {

        // Every recognized key must match and an empty map passes. Booleans are matched through
        // toString, so a value of "true" requires the flag to be true. An exception for one key,
        // such as a null onLocalNetwork, is logged and that key is skipped.
        Iterator iterator = filters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            String key = (String) pair.getKey();
            String value = (String) pair.getValue();
            try {
                switch (key) {
                    case KEY_MANUFACTURER:
                        if (!matchesPattern(deviceInfo.manufacturer, value)) return false;
                        break;
                    case KEY_FRIENDLY_NAME:
                        if (!matchesPattern(deviceInfo.friendlyName, value)) return false;
                        break;
                    case KEY_MODEL_NAME:
                        if (!matchesPattern(deviceInfo.modelName, value)) return false;
                        break;
                    case KEY_MODEL_NUMBER:
                        if (!matchesPattern(deviceInfo.modelNumber, value)) return false;
                        break;
                    case KEY_INTERNAL_IP:
                        if (!matchesPattern(deviceInfo.internalIp, value)) return false;
                        break;
                    case KEY_IS_ON_LOCAL_NETWORK:
                        if (!matchesPattern(deviceInfo.onLocalNetwork.toString(), value)) return false;
                        break;
                    case KEY_HAS_IPV6:
                        if (!matchesPattern(deviceInfo.hasIpv6.toString(), value)) return false;
                        break;
                }
            } catch (Exception e) {
                Logger.e(TAG, "EXCEPTION while checking service filter");
            }
        }
        return true;
    }


    /**
     * Validate the Service by a specific device type.
     *
     * @param serviceInstance DeviceInfo to be validated against the device type.
     * @param deviceType      Device type to validate against.
     * @param defaultFilters  Fall back filters if no filters can be found from the config.
     *
     * @return true if the specific service passed validation check in filters used (default or configured).
     */

    public static boolean filterByDeviceType(DeviceInfo serviceInstance,
                                             DeviceType2 deviceType,
                                             Map<String, String> defaultFilters) {

        Logger.v(TAG, "isServiceOfDeviceType " + deviceType + " with default inferDeviceFilters " + defaultFilters);

        // Config filters apply only when the type's configKey is in the allowed set and its
        // ScreenDeviceConfig is non-null; otherwise, or if reading the config throws,
        // defaultFilters decide.
        ScreenDeviceConfig screenDeviceConfig = null;
        try {
            Set<String> allowedDeviceSet = ConfigManager.getInstance().getAllowedDeviceSet();
            if (allowedDeviceSet != null) {
                String allowedDeviceKey = deviceType.configKey;
                if (allowedDeviceSet.contains(allowedDeviceKey)) {
                    screenDeviceConfig = deviceType.getScreenDeviceConfig();
                    if (screenDeviceConfig != null) {
                        // configured mutually exclusive filters take precedence over the configured filters,
                        // which in turn replace the default filters
                        ArrayList<ArrayList<ConcurrentHashMap<String, String>>> mutuallyExclusiveFilters = screenDeviceConfig.mMutuallyExclusiveFilters;
                        if (mutuallyExclusiveFilters != null && mutuallyExclusiveFilters.size() > 0) {
                            Logger.v(TAG, "Use config inferDeviceFilters " + mutuallyExclusiveFilters);
                            return matchesAnyFilterGroup(serviceInstance, mutuallyExclusiveFilters);
                        } else {
                            ConcurrentHashMap<String, String> filters = screenDeviceConfig.mFilters;
                            if (filters != null && filters.size() > 0) {
                                Logger.v(TAG, "Use config inferDeviceFilters " + filters);
                                // Reassigning the parameter only changes this call's choice; the
                                // caller's map is left untouched.
                                defaultFilters = filters;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "EXCEPTION in fetching allowedDeviceSet/screenDeviceConfig from config");
        }

        return matchesFilterMap(serviceInstance, defaultFilters);
    }

    /**
     * Check if a device is valid by Applying filters present in the ArrayList
     *
     * @param mutuallyAllowedFilters Array list containing all filters to check for the service
     *
     * @return true if filters pass, otherwise false
     */
    private static boolean matchesAllFilters(DeviceInfo deviceInfo,
                                             ArrayList<ConcurrentHashMap<String, String>> mutuallyAllowedFilters) {
        // Every map in the group must match; the first failing map ends the check, and an empty
        // group returns true.
        for (Map<String, String> filters : mutuallyAllowedFilters) {
            if (!matchesFilterMap(deviceInfo, filters))
                return false;
        }

        return true;
    }
}
