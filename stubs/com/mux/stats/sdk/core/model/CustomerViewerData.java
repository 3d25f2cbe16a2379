// Stand-in for the Mux Data SDK's metadata (see muxstats/MuxStats.java): values kept by name.
package com.mux.stats.sdk.core.model;

public class CustomerViewerData extends BaseQueryData {
    public String getViewerPlan() { return (String) get("viewerPlan"); }
    public void setViewerPlan(String value) { put("viewerPlan", value); }
    public String getViewerPlanStatus() { return (String) get("viewerPlanStatus"); }
    public void setViewerPlanStatus(String value) { put("viewerPlanStatus", value); }
    public String getViewerPlanCategory() { return (String) get("viewerPlanCategory"); }
    public void setViewerPlanCategory(String value) { put("viewerPlanCategory", value); }
}
