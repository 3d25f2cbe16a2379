/*
 * Retrofit interface whose query posts a ChannelRequest body to the graphql endpoint and yields a
 * ChannelResponse call.
 */
package com.fenneto.app.api;

import com.fenneto.app.model.channel.ChannelRequest;
import com.fenneto.app.model.channel.ChannelResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiInterface {

    @POST("graphql")
    Call<ChannelResponse> query(@Body ChannelRequest channelRequest);
}
