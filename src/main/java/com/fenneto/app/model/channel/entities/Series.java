/*
 * Holds the title of the series an item belongs to.
 */
package com.fenneto.app.model.channel.entities;

import com.google.gson.annotations.SerializedName;

public class Series {
    @SerializedName("title")
    public String title;
}
