/*
 * Package-private severity strings stored in each status's level field.
 */
package com.adobe.adobepass.accessenabler.api.callback.model;

class Level {
	final static String INFO = "info";
	final static String WARNING = "warning";
	final static String ERROR = "error";
}
