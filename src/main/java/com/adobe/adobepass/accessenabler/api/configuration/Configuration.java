/*
 * Fetches the requestor's configuration from one service-provider URL as soon as it is
 * constructed. It sends JSON accept and SDK-identifier headers plus the application data query
 * map, and enqueues the Retrofit call. The result reaches the supplied callback asynchronously.
 * Success passes a Bundle holding the PassConfiguration stamped with its source URL. Failures
 * dispatch an advanced status where one applies and call onFailure with null.
 */
package com.adobe.adobepass.accessenabler.api.configuration;

import android.os.Bundle;
import android.util.Log;

import com.adobe.adobepass.accessenabler.api.AccessEnablerContext;
import com.adobe.adobepass.accessenabler.api.callback.AccessEnablerCallback;
import com.adobe.adobepass.accessenabler.api.callback.AdvancedStatusDispatcher;
import com.adobe.adobepass.accessenabler.api.callback.model.AdvancedStatus;
import com.adobe.adobepass.accessenabler.models.PassConfiguration;
import com.adobe.adobepass.accessenabler.services.network.NetworkRetrofit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class Configuration {

    private static final String LOG_TAG = Configuration.class.getName();

    /**
     * The constructor issues the request itself; creating the object is the only action needed,
     * and nothing is returned except through the callback.
     */
    Configuration(final String url, String requestor, final AccessEnablerCallback<Bundle> callback) {
        ConfigurationServiceAPI configurationServiceAPI =
                NetworkRetrofit.getRetrofitClient(url)
                        .create(ConfigurationServiceAPI.class);

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("AP-SDK-Identifier", "android/3.7.3");

        Map<String, String> queryParams = AccessEnablerContext.getAccessEnablerConnectivity().getApplicationDataMap(false);

        Call<PassConfiguration> call = configurationServiceAPI.getConfiguration(requestor, headers, queryParams);
        call.enqueue(new Callback<PassConfiguration>() {

            @Override
            public void onResponse(Call<PassConfiguration> call, Response<PassConfiguration> response) {
                int responseCode = response.code();

                // Any status other than 200, redirects and 204 included, is a failure reported as
                // a CFG status carrying the code, for example HTTP 503 gives "CFG503".
                if (responseCode != 200) {
                    Log.w(LOG_TAG, "Configuration retrieval failed with HTTP status: " + responseCode);
                    AdvancedStatusDispatcher.dispatchAdvanceStatus(AdvancedStatus.CFG(responseCode));
                    callback.onFailure(null);
                } else {
                    Bundle data = new Bundle();

                    // A 200 with an empty body still calls onResponse, but with a Bundle lacking
                    // the "Configuration" entry, which the caller must treat as no configuration.
                    if (response.body() != null) {
                        PassConfiguration configuration = response.body();
                        // Recording the URL on the configuration tells later code which service
                        // provider supplied it when several are tried.
                        configuration.setServiceProviderUrl(url);
                        data.putSerializable("Configuration", configuration);
                    }

                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailure(Call<PassConfiguration> call, Throwable t) {

                // Retrofit reports network problems as IOException; these raise SEC420. Other
                // throwables, such as conversion errors, are only logged.
                if (t instanceof IOException) {
                    Log.e(LOG_TAG, "Configuration retrieval failed because of network failure");
                    AdvancedStatusDispatcher.dispatchAdvanceStatus(AdvancedStatus.SEC420);
                } else {
                    Log.e(LOG_TAG, "Configuration retrieval failed because of: ", t);
                }

                callback.onFailure(null);
            }
        });
    }

}
