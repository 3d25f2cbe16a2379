package com.valdano.android.clientless.adobe.pass.services.params;

/**
 * Parameters for an AuthN check.
 */
public class CheckAuthNParams extends AbstractDeviceParams {

	/**
	 * Mandatory.  (e.g. turner, mtv).
	 */
	public String requestor;
}
