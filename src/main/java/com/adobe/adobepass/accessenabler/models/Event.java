/*
 * Describes one tracked event by a numeric type, which also picks its report name, plus an
 * optional error code and detail.
 */
package com.adobe.adobepass.accessenabler.models;

import java.io.Serializable;

/**
 * What a tracking report is about: an authentication (type 0), an authorization (1), a provider
 * selection (2) or a logout (3), with the error of a failed authorization.
 */
public class Event implements Serializable {
    public static final int EVENT_AUTHN_DETECTION = 0;
    public static final int EVENT_AUTHZ_DETECTION = 1;
    public static final int EVENT_MVPD_SELECTION = 2;
    public static final int EVENT_LOGOUT = 3;

    /**
     * Indexed by type, so the order must match the constants above: type 2 gives mvpdSelection.
     */
    private static final String[] NAMES = {"authenticationDetection", "authorizationDetection", "mvpdSelection", "logout"};

    private final int type;
    private final String errorCode;
    private final String errorDetail;

    public Event(int type, String errorCode, String errorDetail) {
        this.type = type;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        // The constructor accepts any int, so a type outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException here.
        return NAMES[type];
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
