/*
 * One browseNew entry, wrapping the collection that holds the items.
 */
package com.fenneto.app.model.channel.entities;

import com.google.gson.annotations.SerializedName;

public class Browse {
    @SerializedName("collection")
    public Collection collection;
}
