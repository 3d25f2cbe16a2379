package com.valdano.android.clientless.adobe.pass.services.params;

/**
 * Identifies the registration code to clear.
 */
public class ClearRegCodeParams {

	/**
	 * Mandatory.  (e.g. turner, mtv).
	 */
	public String requestor;
	
	/**
	 * Mandatory
	 */
	public String code;
}
