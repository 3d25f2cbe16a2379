// Stand-in, for the top-blocks branch alone, of the pass-auth entry class that issue 7 writes in src/main/java
// (com.adobe.adobepass.accessenabler.api.AccessEnabler): only the member that com.valdano.top.auth calls.
// Delete this file when issue 7's class is merged.
package com.adobe.adobepass.accessenabler.api;

public class AccessEnabler {
    public static String getVersion() {
        return "3.7.3";
    }
}
