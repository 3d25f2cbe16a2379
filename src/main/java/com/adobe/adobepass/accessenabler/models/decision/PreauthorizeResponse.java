/*
 * Result of a preauthorization: a list of Decision objects under the key "resources" and an
 * overall Status kept in the field error, both @Since(3.6). The setters return this so calls can
 * be chained.
 */
package com.adobe.adobepass.accessenabler.models.decision;

import com.adobe.adobepass.accessenabler.models.status.Status;
import com.google.gson.annotations.Since;

import java.util.ArrayList;

public class PreauthorizeResponse {

    @Since(3.6)
    Status error;

    public ArrayList<Decision> getResources() {
        return resources;
    }

    /**
     * Reads the error field, the same field that setStatus writes.
     */
    public Status getStatus() {
        return error;
    }


    @Since(3.6)
    ArrayList<Decision> resources;

    public PreauthorizeResponse setDecisions(ArrayList<Decision> decisions) {
        this.resources = decisions;
        return this;
    }

    public PreauthorizeResponse setStatus(Status status) {
        this.error = status;
        return this;
    }
}
