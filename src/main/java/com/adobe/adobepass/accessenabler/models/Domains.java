/*
 * Gson model holding the list of Domain entries read from the JSON key "domain"; the field starts
 * null, and the accessors pass the same list reference in and out.
 */
package com.adobe.adobepass.accessenabler.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Domains implements Serializable {

    @SerializedName("domain")
    @Expose
    private ArrayList<Domain> domain;

    /**
     * 
     * @return
     *     The domain
     */
    public ArrayList<Domain> getDomains() {
        return domain;
    }

    /**
     * 
     * @param domain
     *     The domain
     */
    public void setDomain(ArrayList<Domain> domain) {
        this.domain = domain;
    }

}
