// Stand-in for com.google.android.gms.cast.ApplicationMetadata of the Google Cast SDK (not served).
package com.google.android.gms.cast;

public class ApplicationMetadata {
    private final String applicationId;

    ApplicationMetadata(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String toString() {
        return "ApplicationMetadata{" + applicationId + "}";
    }
}
