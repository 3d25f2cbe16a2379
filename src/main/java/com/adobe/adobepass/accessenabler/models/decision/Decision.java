/*
 * Per-resource authorization outcome with a resource id, an authorized flag and an optional error
 * Status. Each field is marked @Since(3.6), so a Gson instance set to an older version skips it.
 */
package com.adobe.adobepass.accessenabler.models.decision;

import com.adobe.adobepass.accessenabler.models.status.Status;
import com.google.gson.annotations.Since;

public class Decision {
    @Since(3.6)
    Status error;

    @Since(3.6)
    String id;


    @Since(3.6)
    Boolean authorized;

    public Decision(String id, Boolean authorized) {
        this.id = id;
        this.authorized = authorized;
    }

    public Status getError() {
        return error;
    }

    public String getId() {
        return id;
    }

    public Boolean isAuthorized() {
        return authorized;
    }

}
