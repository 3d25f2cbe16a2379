/*
 * One VideoItem from the collection, with fields named after the keys the query requests. Gson
 * fills each field from the matching JSON key.
 */
package com.fenneto.app.model.channel.entities;

import com.google.gson.annotations.SerializedName;

public class Item {
    @SerializedName("title")
    public String title;
    @SerializedName("shortDescription")
    public String shortDescription;
    @SerializedName("displayString")
    public String displayString;
    @SerializedName("season")
    public String season;
    @SerializedName("episode")
    public String episode;
    /**
     * Unlike the object fields, this stays 0 rather than null when the key is absent.
     */
    @SerializedName("duration")
    public int duration;
    @SerializedName("description")
    public String description;
    @SerializedName("actions")
    public Action[] actions;
    @SerializedName("images")
    public Image[] images;
    @SerializedName("series")
    public Series series;
}
