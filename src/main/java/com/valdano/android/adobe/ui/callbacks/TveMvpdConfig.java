package com.valdano.android.adobe.ui.callbacks;

/**
 * A callback for delivering configuration information for TVE auth
 */
public interface TveMvpdConfig {

    /**
     * @return The URL for retrieving the MVPD configuration data
     */
    public String getMvpdConfigUrl();

    /**
     * @return The Adobe provider URL
     */
    public String getAdobeProviderUrl();

    /**
     * @return The Turner Brandname
     */
    public String getTurnerBrandName();

    /**
     * @return The TVE resource ID
     */
    public String getAdobeResourceId();

    /**
     * @return The TVE requestor ID
     */
    public String getAdobeRequestorId();

    /**
     * @return The device ID used in the MVPD config
     */
    public String getMvpdConfigDeviceId();
}
