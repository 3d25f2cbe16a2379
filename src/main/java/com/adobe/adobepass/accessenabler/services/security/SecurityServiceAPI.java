/*
 * Declares the two Retrofit POST calls; token sends its map as form-encoded fields, while register
 * sends its map as the request body through the Retrofit client's converter.
 */
package com.adobe.adobepass.accessenabler.services.security;

import com.adobe.adobepass.accessenabler.models.AccessCode;
import com.adobe.adobepass.accessenabler.models.PassApplication;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface SecurityServiceAPI {
    @POST("/o/client/token")
    @FormUrlEncoded
    Call<AccessCode> token(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> formParams);

    @POST("/o/client/register")
    Call<PassApplication> register(@HeaderMap Map<String, String> headers, @Body Map<String, String> postParams);
}
