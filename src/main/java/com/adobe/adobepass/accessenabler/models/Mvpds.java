/*
 * Gson model wrapping the list of Mvpd entries under the JSON key "mvpd"; the list starts null and
 * is handed in and out by reference, without copying.
 */
package com.adobe.adobepass.accessenabler.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Mvpds {

    @SerializedName("mvpd")
    @Expose
    private ArrayList<Mvpd> mvpd = null;

    /**
     * 
     * @return
     *     The mvpd
     */
    public ArrayList<Mvpd> getMvpd() {
        return mvpd;
    }

    /**
     * 
     * @param mvpd
     *     The mvpd
     */
    public void setMvpd(ArrayList<Mvpd> mvpd) {
        this.mvpd = mvpd;
    }

}
