/*
 * Gson-mapped requestor id and provider list, with a lookup of one provider by id, which passive
 * authentication uses.
 */
package com.adobe.adobepass.accessenabler.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The requestor (the channel or application) of a configuration, with the providers it offers.
 */
public class Requestor implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("mvpds")
    @Expose
    private Mvpds mvpds;

    public String getId() {
        return id;
    }

    public ArrayList<Mvpd> getMvpds() {
        // Never returns null. A missing mvpds object, or a null list inside it, becomes a new
        // empty list, so callers can loop without a null check.
        return mvpds != null && mvpds.getMvpd() != null ? mvpds.getMvpd() : new ArrayList<Mvpd>();
    }

    /**
     * The offered provider with that id, or null.
     */
    public Mvpd getMvpd(String mvpdId) {
        for (Mvpd mvpd : getMvpds()) {
            // The first provider whose id equals the given one wins; a null mvpdId matches none.
            if (mvpd.getId().equals(mvpdId)) {
                return mvpd;
            }
        }
        return null;
    }
}
