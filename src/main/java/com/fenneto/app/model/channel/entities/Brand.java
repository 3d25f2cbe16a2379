/*
 * Maps the tbs object; its browseNew array is read into browse.
 */
package com.fenneto.app.model.channel.entities;

import com.google.gson.annotations.SerializedName;

public class Brand {
    @SerializedName("browseNew")
    public Browse[] browse;
}
