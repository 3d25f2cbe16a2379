// Stand-in for the Mux Data SDK's metadata (see muxstats/MuxStats.java): values kept by name.
package com.mux.stats.sdk.core.model;

public class CustomerPlayerData extends BaseQueryData {
    public String getEnvironmentKey() { return (String) get("environmentKey"); }
    public void setEnvironmentKey(String value) { put("environmentKey", value); }
    public String getPlayerName() { return (String) get("playerName"); }
    public void setPlayerName(String value) { put("playerName", value); }
    public String getPlayerVersion() { return (String) get("playerVersion"); }
    public void setPlayerVersion(String value) { put("playerVersion", value); }
    public String getSubPropertyId() { return (String) get("subPropertyId"); }
    public void setSubPropertyId(String value) { put("subPropertyId", value); }
    public String getExperimentName() { return (String) get("experimentName"); }
    public void setExperimentName(String value) { put("experimentName", value); }
    public Long getPlayerInitTime() { return (Long) get("playerInitTime"); }
    public void setPlayerInitTime(Long value) { put("playerInitTime", value); }
    public Boolean getPlayerCaptionsEnabled() { return (Boolean) get("playerCaptionsEnabled"); }
    public void setPlayerCaptionsEnabled(Boolean value) { put("playerCaptionsEnabled", value); }
    public Boolean getPlayerPipEnabled() { return (Boolean) get("playerPipEnabled"); }
    public void setPlayerPipEnabled(Boolean value) { put("playerPipEnabled", value); }
}
