/*
 * Maps the response's data object, whose tbs key becomes brand.
 */
package com.fenneto.app.model.channel.entities;

import com.google.gson.annotations.SerializedName;

public class Data {
    @SerializedName("tbs")
    public Brand brand;
}
