/*
 * Declares the service calls as Retrofit methods, from whose annotations Retrofit builds each
 * request. Every call sends each entry of the caller's header map as a header, plus requestor and
 * deviceId query parameters. Calls typed String depend on a converter that passes the body through
 * unchanged; AuthenticationToken and PreauthorizeResponse are mapped from the response body.
 * Callers receive a Call and decide whether to execute it or enqueue it.
 */
package com.adobe.adobepass.accessenabler.services.network;

import com.adobe.adobepass.accessenabler.models.AuthenticationToken;
import com.adobe.adobepass.accessenabler.models.decision.PreauthorizeResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

/**
 * Retrofit definition of the service provider's token, authorization, metadata and logout calls,
 * each for a requestor and this device. String answers are the raw body.
 */
public interface PassServiceAPI {
    /**
     * The answer maps straight into AuthenticationToken, which the storage manager keeps per
     * requestor.
     */
    @GET("/api/v1/tokens/authn")
    Call<AuthenticationToken> authenticationToken(@HeaderMap Map<String, String> headers, @Query("requestor") String requestor,
                                                  @Query("deviceId") String deviceId);

    @GET("/api/v1/authorize")
    Call<String> authorize(@HeaderMap Map<String, String> headers, @Query("requestor") String requestor,
                           @Query("deviceId") String deviceId, @Query("resource") String resource);

    @GET("/api/v1/tokens/media")
    Call<String> mediaToken(@HeaderMap Map<String, String> headers, @Query("requestor") String requestor,
                            @Query("deviceId") String deviceId, @Query("resource") String resource);

    /**
     * The resources are sent as one comma-separated list.
     */
    @GET("/api/v1/preauthorize")
    Call<PreauthorizeResponse> preauthorize(@HeaderMap Map<String, String> headers, @Query("requestor") String requestor,
                                            @Query("deviceId") String deviceId, @Query("resource") String resources);

    @GET("/api/v1/tokens/usermetadata")
    Call<String> userMetadata(@HeaderMap Map<String, String> headers, @Query("requestor") String requestor,
                              @Query("deviceId") String deviceId);

    /**
     * Sent as an HTTP DELETE with the same requestor and device parameters; any body comes back as
     * text.
     */
    @DELETE("/api/v1/logout")
    Call<String> logout(@HeaderMap Map<String, String> headers, @Query("requestor") String requestor,
                        @Query("deviceId") String deviceId);
}
