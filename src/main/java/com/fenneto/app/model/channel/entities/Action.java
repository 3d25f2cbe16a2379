/*
 * Holds one action's itemUrl from the response's actions arrays.
 */
package com.fenneto.app.model.channel.entities;

import com.google.gson.annotations.SerializedName;

public class Action {
    @SerializedName("itemUrl")
    public String itemUrl;
}
