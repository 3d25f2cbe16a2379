package com.valdano.android.clientless.adobe.pass.services.codes;

/**
 * HTTP status codes returned by the AuthN token lookup.
 */
public class GetAuthNErrorCode {


	/**
	 * There is no token that matches the user's request
	 */
	public final static int TOKEN_NOT_FOUND = 404;

	/**
	 * The AuthN token has expired
	 */
	public final static int TOKEN_EXPIRED = 410;
}
