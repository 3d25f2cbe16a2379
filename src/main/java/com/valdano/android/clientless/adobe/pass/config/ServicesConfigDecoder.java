/*
 * Builds a ServicesConfig from JSON; each key read replaces its default and becomes null when
 * absent, while getUserMetadata is not read and keeps its constructor default.
 */
package com.valdano.android.clientless.adobe.pass.config;

import org.json.JSONObject;

public class ServicesConfigDecoder {

	public ServicesConfig decode(JSONObject json) {
		ServicesConfig config = new ServicesConfig();
		
		config.checkAuthZ       = json.optString("checkAuthZ", null);
		config.getAuthNToken    = json.optString("getAuthNToken", null);
		config.getMediaToken    = json.optString("getMediaToken", null);
		config.getRegCode       = json.optString("getRegCode", null);
		config.getTempPassToken = json.optString("getTempPassToken", null);
		config.logout 			= json.optString("logout", null);
		
		return config;
	}
	
}
