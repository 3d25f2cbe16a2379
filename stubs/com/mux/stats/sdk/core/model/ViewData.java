// Stand-in for the Mux Data SDK's metadata (see muxstats/MuxStats.java): values kept by name.
package com.mux.stats.sdk.core.model;

public class ViewData extends BaseQueryData {
    public String getViewPrerollAdId() { return (String) get("viewPrerollAdId"); }
    public void setViewPrerollAdId(String value) { put("viewPrerollAdId", value); }
    public String getViewPrerollCreativeId() { return (String) get("viewPrerollCreativeId"); }
    public void setViewPrerollCreativeId(String value) { put("viewPrerollCreativeId", value); }
}
