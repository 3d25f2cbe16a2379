/*
 * Holds the items array of one browseNew collection, one element per video.
 */
package com.fenneto.app.model.channel.entities;

import com.google.gson.annotations.SerializedName;

public class Collection {
    @SerializedName("items")
    public Item[] items;
}
