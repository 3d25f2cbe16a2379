/*
 * Builds an AdobePassConfig from a JSON object, reading each field from a key of the same name.
 * String fields whose key is absent become null, the two long fields become 0, and the nested
 * services object goes to ServicesConfigDecoder.
 */
package com.valdano.android.clientless.adobe.pass.config;

import org.json.JSONObject;

public class AdobePassConfigDecoder {

	public AdobePassConfig decode(JSONObject json) {
		AdobePassConfig config = new AdobePassConfig();
		
		config.appId						= json.optString("appId", null);
		config.appVersion					= json.optString("appVersion", null);
		// optLong gives 0 when the key is absent or cannot be read as a number, so an unset
		// interval reads as 0.
		config.authNPollInterval			= json.optLong("authNPollInterval");
		config.deviceId						= json.optString("deviceId", null);
		config.deviceType					= json.optString("deviceType", null);
		config.deviceUser					= json.optString("deviceUser", null);
		config.domainName					= json.optString("domainName", null);
		config.genericData					= json.optString("genericData", null);
		config.mvpdConfigUrl				= json.optString("mvpdConfigUrl", null);
		config.preauthResources				= json.optString("preauthResources", null);
		config.privateKey					= json.optString("privateKey", null);
		config.propertyName					= json.optString("propertyName", null);
		config.providerDeviceSelector		= json.optString("providerDeviceSelector", null);
		config.providerOSSelector			= json.optString("providerOSSelector", null);
		config.providersUrl					= json.optString("providersUrl", null);
		config.publicKey					= json.optString("publicKey", null);
		config.registrationLifespan			= json.optLong("registrationLifespan");
		config.registrationUrl				= json.optString("registrationUrl", null);
		config.requestor					= json.optString("requestor", null);
		// The null fallback replaces the constructor's default server URL, so JSON without
		// serverUrl yields a null one.
		config.serverUrl					= json.optString("serverUrl", null);
		// The "services" object is decoded separately by ServicesConfigDecoder and, when present,
		// replaces the constructor default.
		JSONObject services					= json.optJSONObject("services");
		if (services != null) {
			config.services					= new ServicesConfigDecoder().decode(services);
		}
		config.systemId						= json.optString("systemId", null);
		config.tempPassId					= json.optString("tempPassId", null);
		config.tokenServiceUrl				= json.optString("tokenServiceUrl", null);
		
		return config;
	}
	
}
