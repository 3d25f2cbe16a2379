/*
 * Retrofit definition of the configuration request, fetching a requestor's JSON configuration from
 * the service provider given as the client's base URL.
 */
package com.adobe.adobepass.accessenabler.api.configuration;

import com.adobe.adobepass.accessenabler.models.PassConfiguration;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ConfigurationServiceAPI {
	/**
	 * The requestor id fills the path, so requestor "abc" requests
	 * /adobe-services/config/abc.json. Headers and query parameters are supplied per call.
	 */
	@GET("/adobe-services/config/{requestor}.json")
	Call<PassConfiguration> getConfiguration(@Path("requestor") String requestor, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> queryParams);
}
