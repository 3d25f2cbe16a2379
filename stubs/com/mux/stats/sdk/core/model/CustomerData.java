// Stand-in for the Mux Data SDK's customer data (see muxstats/MuxStats.java): the app's player, video, view, viewer
// and custom data.
package com.mux.stats.sdk.core.model;

public class CustomerData {
    private CustomerPlayerData customerPlayerData;
    private CustomerVideoData customerVideoData;
    private CustomerViewData customerViewData;
    private CustomerViewerData customerViewerData;
    private CustomData customData;

    public CustomerData(CustomerPlayerData playerData, CustomerVideoData videoData, CustomerViewData viewData) {
        customerPlayerData = playerData;
        customerVideoData = videoData;
        customerViewData = viewData;
    }

    public CustomerPlayerData getCustomerPlayerData() { return customerPlayerData; }
    public void setCustomerPlayerData(CustomerPlayerData value) { customerPlayerData = value; }
    public CustomerVideoData getCustomerVideoData() { return customerVideoData; }
    public void setCustomerVideoData(CustomerVideoData value) { customerVideoData = value; }
    public CustomerViewData getCustomerViewData() { return customerViewData; }
    public void setCustomerViewData(CustomerViewData value) { customerViewData = value; }
    public CustomerViewerData getCustomerViewerData() { return customerViewerData; }
    public void setCustomerViewerData(CustomerViewerData value) { customerViewerData = value; }
    public CustomData getCustomData() { return customData; }
    public void setCustomData(CustomData value) { customData = value; }
}
