/*
 * Root of the parsed response; Gson fills data from the JSON data key.
 */
package com.fenneto.app.model.channel;

import com.google.gson.annotations.SerializedName;
import com.fenneto.app.model.channel.entities.Data;

public class ChannelResponse {
    @SerializedName("data")
    public Data data;
}
