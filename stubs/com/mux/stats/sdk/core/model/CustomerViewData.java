// Stand-in for the Mux Data SDK's metadata (see muxstats/MuxStats.java): values kept by name.
package com.mux.stats.sdk.core.model;

public class CustomerViewData extends BaseQueryData {
    public String getViewSessionId() { return (String) get("viewSessionId"); }
    public void setViewSessionId(String value) { put("viewSessionId", value); }
    public String getViewDrmType() { return (String) get("viewDrmType"); }
    public void setViewDrmType(String value) { put("viewDrmType", value); }
    public String getViewClientApplicationVersion() { return (String) get("viewClientApplicationVersion"); }
    public void setViewClientApplicationVersion(String value) { put("viewClientApplicationVersion", value); }
    public String getViewClientApplicationName() { return (String) get("viewClientApplicationName"); }
    public void setViewClientApplicationName(String value) { put("viewClientApplicationName", value); }
    public String getViewDrmLevel() { return (String) get("viewDrmLevel"); }
    public void setViewDrmLevel(String value) { put("viewDrmLevel", value); }
    public String getViewCdnOrigin() { return (String) get("viewCdnOrigin"); }
    public void setViewCdnOrigin(String value) { put("viewCdnOrigin", value); }
    public String getViewCdnEdgePop() { return (String) get("viewCdnEdgePop"); }
    public void setViewCdnEdgePop(String value) { put("viewCdnEdgePop", value); }
    public Boolean getViewTimeShiftEnabled() { return (Boolean) get("viewTimeShiftEnabled"); }
    public void setViewTimeShiftEnabled(Boolean value) { put("viewTimeShiftEnabled", value); }
}
