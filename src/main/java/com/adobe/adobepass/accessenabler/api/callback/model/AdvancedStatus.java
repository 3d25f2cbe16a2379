/*
 * Immutable status record holding an id, a severity level, an optional message and an optional
 * resource. Fixed statuses are shared static instances. Codes that need a value come from factory
 * methods. fromAuthorizationErrorResponse converts a failed authorization response into one of
 * these statuses. Every instance is made through the build overloads, which fill missing message
 * and resource with null.
 */
package com.adobe.adobepass.accessenabler.api.callback.model;

import android.util.Log;

import retrofit2.Response;

public class AdvancedStatus {

	private static final String LOG_TAG = AdvancedStatus.class.getName();

	/**
	 * The constants are single shared instances, so the same object is dispatched each time it is
	 * used.
	 */
	public static final AdvancedStatus SEC420 = build("SEC420", Level.ERROR);
	public static final AdvancedStatus SEC412 = build("SEC412", Level.WARNING);

	public static final AdvancedStatus CFG100 = build("CFG100", Level.WARNING, Message.INCORRECT_TIME);

	/**
	 * Builds a new error status whose id appends the given number, for example CFG(404) gives id
	 * "CFG404" with level "error".
	 */
	public static AdvancedStatus CFG(int code) {
		return build("CFG"+code, Level.ERROR);
	}

	public static final AdvancedStatus N000 = build("N000", Level.INFO, Message.USER_NOT_AUTHENTICATED);
	public static final AdvancedStatus N001 = build("N001", Level.INFO, Message.PASSIVE_AUTHENTICATION);
	public static final AdvancedStatus N005 = build("N005", Level.INFO, Message.AUTHENTICATION_CANCELED);
	public static final AdvancedStatus N010 = build("N010", Level.WARNING);
	public static final AdvancedStatus N011 = build("N011", Level.INFO, Message.AUTHENTICATED_WITH_TEMP_PASS);
	public static final AdvancedStatus N111 = build("N111", Level.WARNING);
	public static final AdvancedStatus N130 = build("N130", Level.ERROR);

	public static final AdvancedStatus P100 = build("P100", Level.ERROR);

	/**
	 * Z010 and Z011 are informational statuses that carry only the resource, with a null message.
	 */
	public static AdvancedStatus Z010(String resource) {
		return build("Z010", Level.INFO, null, resource);
	}
	public static AdvancedStatus Z011(String resource) {
		return build("Z011", Level.INFO, null, resource);
	}
	/**
	 * These error factories are private and are reached only through
	 * fromAuthorizationErrorResponse, which supplies the message and resource.
	 */
	private static AdvancedStatus Z100(String message, String resource) {
		return build("Z100", Level.ERROR, message, resource);
	}
	private static AdvancedStatus Z169(String message, String resource) {
		return build("Z169", Level.ERROR, message, resource);
	}
	private static AdvancedStatus Z130(String message, String resource) {
		return build("Z130", Level.ERROR, message, resource);
	}
	private static AdvancedStatus Z110(String message, String resource) {
		return build("Z110", Level.ERROR, message, resource);
	}
	private static AdvancedStatus Z120(String message, String resource) {
		return build("Z120", Level.ERROR, message, resource);
	}
	public static AdvancedStatus Z500(String resource) {
		return build("Z500", Level.ERROR, null, resource);
	}

	public static final AdvancedStatus R400 = build("R400", Level.ERROR, Message.DCR_ERROR_APPLICATION_IS_NOT_REGISTERED);
	public static final AdvancedStatus R401 = build("R401", Level.ERROR, Message.DCR_ERROR_FETCHING_ACCESS_TOKEN);
	public static final AdvancedStatus REG500 = build("REG500", Level.ERROR, Message.DCR_ERROR_FETCHING_REGISTRATION_CODE);

	/**
	 * Reads error code, sub-code and details from the response headers. It lets a non-empty
	 * sub-code replace the code and lets details in the metadata override the header details. It
	 * then maps the resulting code to a status.
	 */
	public static AdvancedStatus fromAuthorizationErrorResponse(Response<String> response, String metadata, String resource) {

		String authzErrorCode = null;
		String authzErrorDetails = null;
		String authzSubErrorCode = null;
		String message = "";

		authzErrorCode = response.headers().get("Authzf-Error-Code");
		authzSubErrorCode = response.headers().get("Authzf-Sub-Error-Code");
		authzErrorDetails = response.headers().get("Authzf-Error-Details");

		Log.d(LOG_TAG, "AUTHZ_ERROR_CODE: " + authzErrorCode);
		Log.d(LOG_TAG, "AUTHZ_SUB_ERROR_CODE: " + authzSubErrorCode);
		Log.d(LOG_TAG, "AUTHZ_ERROR_DETAILS: " + authzErrorDetails);

		// A sub-code wins over the main code, so code "network" with sub-code "1010" yields Z110.
		if (authzSubErrorCode != null && !authzSubErrorCode.isEmpty()) {
			Log.d(LOG_TAG, "Replacing AUTHZ_ERROR_CODE: " + authzErrorCode + " with AUTHZ_SUB_ERROR_CODE: " + authzSubErrorCode);
			authzErrorCode = authzSubErrorCode;
		}

		// Metadata details take precedence over the header value. The offset 9 is the length of
		// "<details>", so "<m><details>Expired</details></m>" gives "Expired".
		if (metadata != null && metadata.contains("<details>") && metadata.contains("</details>"))
		{
			authzErrorDetails = metadata.substring(metadata.indexOf("<details>") + 9, metadata.indexOf("</details>"));
		}

		message = authzErrorDetails;

		Log.d(LOG_TAG, "Authorization error message: " + message);

		// "mismatch" returns the shared SEC412, which has no message or resource. Every other
		// code, including unknown ones, gets a fresh status with the message and resource.
		if (authzErrorCode != null) {
			switch (authzErrorCode) {
				case "mismatch" :
					return SEC412;
				case "1010" :
					return Z110(message, resource);
				case "authzNone" :
					return Z169(message, resource);
				case "invalid" :
					return Z130(message, resource);
				case "network" :
					return Z120(message, resource);
				default :
					return Z100(message, resource);
			}
		}

		// A missing error code falls back to the generic Z100, just as an unrecognised code does.
		return Z100(message, resource);
	}

	private String id, level, message, resource;

	/**
	 * The constructor is private, so the build overloads are the only way to create instances.
	 */
	private AdvancedStatus(String id, String level, String message, String resource) {
		this.id = id;
		this.level = level;
		this.message = message;
		this.resource = resource;
	}

	public static AdvancedStatus build(String id, String level, String message, String resource) {
		return new AdvancedStatus(id, level, message, resource);
	}

	public static AdvancedStatus build(String id, String level, String message) {
		return build(id, level, message, null);
	}

	public static AdvancedStatus build(String id, String level) {
		return build(id, level, null, null);
	}

	@Override
	public String toString() {
		return "{ id: " + id + " level: " + level + " message: " + message + " resource: " + resource + " }";
	}

	public String getId() {
		return id;
	}

	public String getLevel() {
		return level;
	}

	public String getMessage() {
		return message;
	}

	public String getResource() {
		return resource;
	}
}
