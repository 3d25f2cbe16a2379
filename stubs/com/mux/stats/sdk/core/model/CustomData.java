// Stand-in for the Mux Data SDK's metadata (see muxstats/MuxStats.java): values kept by name.
package com.mux.stats.sdk.core.model;

public class CustomData extends BaseQueryData {
    public String getCustomData1() { return (String) get("customData1"); }
    public void setCustomData1(String value) { put("customData1", value); }
    public String getCustomData2() { return (String) get("customData2"); }
    public void setCustomData2(String value) { put("customData2", value); }
    public String getCustomData3() { return (String) get("customData3"); }
    public void setCustomData3(String value) { put("customData3", value); }
    public String getCustomData4() { return (String) get("customData4"); }
    public void setCustomData4(String value) { put("customData4", value); }
    public String getCustomData5() { return (String) get("customData5"); }
    public void setCustomData5(String value) { put("customData5", value); }
    public String getCustomData6() { return (String) get("customData6"); }
    public void setCustomData6(String value) { put("customData6", value); }
    public String getCustomData7() { return (String) get("customData7"); }
    public void setCustomData7(String value) { put("customData7", value); }
    public String getCustomData8() { return (String) get("customData8"); }
    public void setCustomData8(String value) { put("customData8", value); }
    public String getCustomData9() { return (String) get("customData9"); }
    public void setCustomData9(String value) { put("customData9", value); }
    public String getCustomData10() { return (String) get("customData10"); }
    public void setCustomData10(String value) { put("customData10", value); }
    public String getCustomData11() { return (String) get("customData11"); }
    public void setCustomData11(String value) { put("customData11", value); }
    public String getCustomData12() { return (String) get("customData12"); }
    public void setCustomData12(String value) { put("customData12", value); }
    public String getCustomData13() { return (String) get("customData13"); }
    public void setCustomData13(String value) { put("customData13", value); }
    public String getCustomData14() { return (String) get("customData14"); }
    public void setCustomData14(String value) { put("customData14", value); }
    public String getCustomData15() { return (String) get("customData15"); }
    public void setCustomData15(String value) { put("customData15", value); }
    public String getCustomData16() { return (String) get("customData16"); }
    public void setCustomData16(String value) { put("customData16", value); }
    public String getCustomData17() { return (String) get("customData17"); }
    public void setCustomData17(String value) { put("customData17", value); }
    public String getCustomData18() { return (String) get("customData18"); }
    public void setCustomData18(String value) { put("customData18", value); }
    public String getCustomData19() { return (String) get("customData19"); }
    public void setCustomData19(String value) { put("customData19", value); }
    public String getCustomData20() { return (String) get("customData20"); }
    public void setCustomData20(String value) { put("customData20", value); }
}
