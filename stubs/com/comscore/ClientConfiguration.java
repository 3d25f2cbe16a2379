// Stand-in for the comScore analytics SDK (com.comscore, not served): what every client of the SDK is set up with,
// and the labels that go with each of its measurements.
package com.comscore;

import java.util.Map;
import java.util.TreeMap;

public class ClientConfiguration {
    private final Map<String, String> persistentLabels = new TreeMap<>();
    private final String applicationName;

    ClientConfiguration(Builder builder) {
        applicationName = builder.applicationName;
    }

    public void setPersistentLabel(String name, String value) {
        persistentLabels.put(name, value);
    }

    public Map<String, String> getPersistentLabels() {
        return persistentLabels;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public static class Builder {
        String applicationName;

        public Builder applicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }
    }
}
