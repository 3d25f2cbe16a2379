// Stand-in for the Mux Data SDK's metadata (see muxstats/MuxStats.java): values kept by name.
package com.mux.stats.sdk.core.model;

public class AdData extends BaseQueryData {
    public String getAdCreativeId() { return (String) get("adCreativeId"); }
    public void setAdCreativeId(String value) { put("adCreativeId", value); }
    public String getAdId() { return (String) get("adId"); }
    public void setAdId(String value) { put("adId", value); }
}
