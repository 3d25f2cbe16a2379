package com.valdano.android.clientless.adobe.pass.services.params;

/**
 * Values filled into the registration code URL template.
 */
public class ValidateRegCodeParams {

	/**
	 * Mandatory.  (e.g. turner, mtv).
	 */
	public String requestor;
	
	/**
	 * Mandatory
	 */
	public String code;
}
