// Stand-in for the Conviva SDK (com.conviva, not served): the description of a session's content.
package com.conviva.api;

import java.util.Map;

public class ContentMetadata {
    public enum StreamType { UNKNOWN, LIVE, VOD }

    public String assetName;
    public String viewerId;
    public StreamType streamType = StreamType.UNKNOWN;
    public String applicationName;
    public int duration = -1;
    public Map<String, String> custom;
    public String defaultResource;
    public String streamUrl;
    public int encodedFrameRate = -1;
}
