/*
 * Wraps a Hashtable of favorites keyed by string; the getter and setter pass the same table in and
 * out without copying.
 */
package com.valdano.android.vectorform.rest.data.v2;

import java.util.Hashtable;

public class FavoriteList {
    Hashtable<String, Favorite> favorites;


    public Hashtable<String, Favorite> getFavorites() {
        return favorites;
    }

    public void setFavorites(Hashtable<String, Favorite> favorites) {
        this.favorites = favorites;
    }
}
