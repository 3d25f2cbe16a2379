package com.valdano.android.clientless.adobe.pass.services.params;

/**
 * Device fields shared by requests that mix device parameters into the URL or form.
 */
public abstract class AbstractDeviceParams {

	/**
	 * Mandatory
	 */
	public String deviceId;
	
	/**
	 * Optional. The type of the device.
	 */
	public String deviceType;
	
	/**
	 * Optional. The device user.
	 */
	public String deviceUser;
	
	/**
	 * Optional. The application identifier.
	 */
	public String appId;
}
