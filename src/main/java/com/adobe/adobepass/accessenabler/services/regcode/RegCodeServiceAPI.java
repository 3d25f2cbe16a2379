package com.adobe.adobepass.accessenabler.services.regcode;

import com.adobe.adobepass.accessenabler.models.RegistrationCode;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Retrofit definition for the registration code request. Paths are absolute, so they resolve
 * against the client host and ignore any path in the base URL.
 */
public interface RegCodeServiceAPI {

    /**
     * Retrieves a Registration Code from Reggie
     *
     * @param requestorId requestor Id
     * @param headers     Header Data like SDK Version and User Agent
     * @param queryParams Request params like device id
     * @param fields      Application data and access token
     * @return Reggie response
     */
    @FormUrlEncoded
    @POST("/reggie/v1/{requestor}/regcode")
    Call<RegistrationCode> regcode(@Path("requestor") String requestorId,
                                   @HeaderMap Map<String, String> headers,
                                   @QueryMap Map<String, String> queryParams,
                                   @FieldMap Map<String, String> fields);
}
