/*
 * One image entry, holding its type label and url.
 */
package com.fenneto.app.model.channel.entities;

import com.google.gson.annotations.SerializedName;

public class Image {
    @SerializedName("type")
    public String type;
    @SerializedName("url")
    public String url;
}
