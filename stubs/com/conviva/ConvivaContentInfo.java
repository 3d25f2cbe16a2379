// Stand-in for the Conviva quality-of-experience SDK (not served): the description of the content a session watches.
package com.conviva;

import java.util.Map;

public class ConvivaContentInfo {
    public final String assetName;
    public final Map<String, String> tags;
    public String defaultReportingCdnName;
    public String defaultReportingResource;
    public String streamUrl;
    public String playerName;
    public String viewerId;
    public boolean isLive;

    public ConvivaContentInfo(String assetName, Map<String, String> tags) {
        this.assetName = assetName;
        this.tags = tags;
    }
}
