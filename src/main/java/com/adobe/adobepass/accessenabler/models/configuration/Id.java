/*
 * Serializable wrapper around one raw Cell id with no accessors; the field starts null.
 */
package com.adobe.adobepass.accessenabler.models.configuration;

import java.io.Serializable;

public class Id implements Serializable {
    private Cell id;

    public Id() {

    }
}
