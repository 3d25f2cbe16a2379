/*
 * Holds free preview settings as mutable fields that start at their default constants and change
 * only through the setters. Getters return the stored values unchecked. Only the prefs file setter
 * normalizes its input, by adding an ".xml" suffix.
 */
package com.valdano.android.utils.auth;

public class FreePreviewConfig {

    public final static String FP_DEFAULT_MVPD_ID = "TempPass";
    public final static String FP_DEFAULT_PREFS_FILE = "2019_device_id.xml";
    public final static String FP_DEFAULT_SERVICE_URL = "https://sp.auth.adobe.com/maitai/mfp/v1/devices/{device}";

    /**
     * FreePreview uses the local interval as a modulo divisor on its seconds-since-sync counter,
     * so it must be nonzero. It posts when that counter equals the post interval.
     */
    public final static int FP_DEFAULT_LOCAL_INTERVAL = 10;
    public final static int FP_DEFAULT_POST_INTERVAL = 60;
    /**
     * 60 * 60 * 3 = 10800 seconds.
     */
    public final static int FP_DEFAULT_TIME_ALLOWED = 60 * 60 * 3; // 3 hours

    /**
     * Current settings, initialized to the defaults; use the setters to override them
     */
    private int localInterval = FP_DEFAULT_LOCAL_INTERVAL;
    private int postInterval = FP_DEFAULT_POST_INTERVAL;
    private int timeAllowed = FP_DEFAULT_TIME_ALLOWED;
    private String mvpdId = FP_DEFAULT_MVPD_ID;
    private String prefsFile = FP_DEFAULT_PREFS_FILE;
    private String serviceUrl = FP_DEFAULT_SERVICE_URL;

    public int getLocalInterval() {
        return localInterval;
    }

    public String getMvpdId() {
        return mvpdId;
    }

    public int getPostInterval() {
        return postInterval;
    }

    public String getPrefsFile() {
        return prefsFile;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public int getTimeAllowed() {
        return timeAllowed;
    }

    public void setLocalInterval(int freePreviewLocalInterval) {
        this.localInterval = freePreviewLocalInterval;
    }

    public void setMvpdId(String mvpdId) {
        this.mvpdId = mvpdId;
    }

    public void setPostInterval(int freePreviewPostInterval) {
        this.postInterval = freePreviewPostInterval;
    }

    public void setPrefsFile(String prefsFileName) {
        // "prefs" becomes "prefs.xml", while "prefs.xml" is kept as is and null is stored
        // unchanged.
        if (prefsFileName != null && !prefsFileName.endsWith(".xml")) {
            prefsFileName = prefsFileName + ".xml";
        }

        this.prefsFile = prefsFileName;
    }

    /**
     * Any "{device}" in the URL is replaced with the device UUID by FreePreview. A null URL makes
     * stream initialization report failure.
     */
    public void setServiceUrl(String freePreviewServiceUrl) {
        this.serviceUrl = freePreviewServiceUrl;
    }

    public void setTimeAllowed(int freePreviewTimeAllowed) {
        this.timeAllowed = freePreviewTimeAllowed;
    }
}
