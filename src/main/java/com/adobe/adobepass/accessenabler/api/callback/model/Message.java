/*
 * Package-private human-readable texts attached as the message of the preset statuses in
 * AdvancedStatus. Statuses built without one of these carry a null message or text supplied by the
 * caller.
 */
package com.adobe.adobepass.accessenabler.api.callback.model;

class Message {
	final static String INCORRECT_TIME = "incorrect time";
	final static String USER_NOT_AUTHENTICATED = "user not authenticated";
	final static String PASSIVE_AUTHENTICATION = "passive authentication";
	final static String AUTHENTICATION_CANCELED = "authentication canceled";
	final static String AUTHENTICATED_WITH_TEMP_PASS = "authenticated with temp pass";
	final static String DCR_ERROR_APPLICATION_IS_NOT_REGISTERED = "application is not registered";
	final static String DCR_ERROR_FETCHING_ACCESS_TOKEN = "error fetching access token";
	final static String DCR_ERROR_FETCHING_REGISTRATION_CODE = "error fetching registration code";
}
