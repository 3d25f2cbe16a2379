// Stand-in for the Mux Data SDK's host device (see MuxStats.java).
package com.mux.stats.sdk.muxstats;

public interface IDevice {
    String getHardwareArchitecture();
    String getOSVersion();
    String getOSFamily();
    String getManufacturer();
    String getModelName();
    String getNetworkConnectionType();
    long getElapsedRealtime();
    void outputLog(LogPriority logPriority, String tag, String msg, Throwable t);
    void outputLog(LogPriority logPriority, String tag, String msg);
    void outputLog(String tag, String msg);
    String getAppName();
    String getAppVersion();
    String getDeviceCategory();
    String getDeviceId();
    String getDeviceName();
    String getMuxDeviceCategory();
    String getMuxDeviceName();
    String getMuxManufacturer();
    String getMuxModelName();
    String getMuxOSFamily();
    String getMuxOSVersion();
    String getPlayerSoftware();
    String getPlayerVersion();
    String getPluginName();
    String getPluginVersion();
}
