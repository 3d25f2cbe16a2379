/*
 * Lists the option keys the library recognises for AccessEnabler.setOptions.
 */
package com.adobe.adobepass.accessenabler.api.utils;

public class AccessEnablerConstants {
    /**
     * The options (see AccessEnabler.setOptions) that are sent with every request: the
     * application profile, the visitor, application and user ids of the analytics, and the
     * device information.
     */
    public static final String[] validOptions = {"applicationProfile", "ap_vi", "ap_ai", "ap_ui", "device_info"};
}
