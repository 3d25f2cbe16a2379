/*
 * Adds device fields to an outgoing request, either as form body fields or as URL query
 * parameters, using the same names in both overloads. The device id is sent as the hash from
 * SHA1HashFactory rather than as given, while app id, device type and device user are added only
 * when non-null.
 */
package com.valdano.android.clientless.adobe.pass.services.utils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.valdano.android.clientless.adobe.pass.services.params.AbstractDeviceParams;
import com.valdano.android.clientless.security.SHA1HashFactory;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class DeviceParamsMixin {

	public static void mixin(AbstractDeviceParams deviceParams, FormEncodingBuilder params) throws NoSuchAlgorithmException, NullPointerException, UnsupportedEncodingException {
		// deviceId is added on every call with no null check, unlike the three optional fields
		// below.
		params.add("deviceId", SHA1HashFactory.create(deviceParams.deviceId));
		
		if (deviceParams.appId != null) {
			params.add("appId", deviceParams.appId);
		}
		
		if (deviceParams.deviceType != null) {
			params.add("deviceType", deviceParams.deviceType);
		}
		
		if (deviceParams.deviceUser != null) {
			params.add("deviceUser", deviceParams.deviceUser);
		}
	}
	
	public static void mixin(AbstractDeviceParams deviceParams, HttpUrl.Builder params) throws NoSuchAlgorithmException, NullPointerException, UnsupportedEncodingException {
		params.addQueryParameter("deviceId", SHA1HashFactory.create(deviceParams.deviceId));
		
		if (deviceParams.appId != null) {
			params.addQueryParameter("appId", deviceParams.appId);
		}
		
		if (deviceParams.deviceType != null) {
			params.addQueryParameter("deviceType", deviceParams.deviceType);
		}
		
		if (deviceParams.deviceUser != null) {
			params.addQueryParameter("deviceUser", deviceParams.deviceUser);
		}
	}	
}
