/*
 * Holds one favorited show's name, image, id and two alert preferences. Name and id are fixed once
 * constructed, while the image and both alert flags can be changed through setters.
 */
package com.valdano.android.vectorform.rest.data.v2;

public class Favorite {
    String name;
    String image;
    int id;
    boolean onAirAlerts;
    boolean newEpisodeAlerts;

    /**
     * All five values are taken as given and none is checked, so name and image may be null.
     */
    public Favorite(String name, String image, int id, boolean onAirAlerts, boolean newEpisodeAlerts) {
        this.name = name;
        this.image = image;
        this.id = id;
        this.onAirAlerts = onAirAlerts;
        this.newEpisodeAlerts = newEpisodeAlerts;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    /**
     * Replaces the image in place, so every holder of this Favorite sees the new value.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public boolean isOnAirAlerts() {
        return onAirAlerts;
    }

    public boolean isNewEpisodeAlerts() {
        return newEpisodeAlerts;
    }

    public void setOnAirAlerts(boolean onAirAlerts) {
        this.onAirAlerts = onAirAlerts;
    }

    public void setNewEpisodeAlerts(boolean newEpisodeAlerts) {
        this.newEpisodeAlerts = newEpisodeAlerts;
    }
}
