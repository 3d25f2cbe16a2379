package com.valdano.android.clientless.adobe.pass.services.codes;

/**
 * HTTP status codes returned by the AuthZ token lookup; 412 is specific to AuthZ.
 */
public class GetAuthZErrorCode {


	/**
	 * There is no token that matches the user's request
	 */
	public final static int TOKEN_NOT_FOUND = 404;

	/**
	 * The AuthZ token has expired
	 */
	public final static int TOKEN_EXPIRED = 410;

	/**
	 * The token is missing or has expired
	 */
	public final static int TOKEN_MISSING_OR_EXPIRED = 412;
}
