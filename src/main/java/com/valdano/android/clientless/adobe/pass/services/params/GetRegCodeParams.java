package com.valdano.android.clientless.adobe.pass.services.params;

/**
 * Parameters for creating a registration code.
 */
public class GetRegCodeParams extends AbstractDeviceParams {

	/**
	 * Mandatory.  (e.g. turner, mtv).
	 */
	public String requestor;
	
	/**
	 * Optional.  The URL of the page.
	 */
	public String registrationUrl;
	
	/**
	 * Optional. The application version of the application instance.
	 */
	public String appVersion;
	
	/**
	 * Optional. The lifespan of the registration code.
	 */
	public long registrationLifespan;
}
