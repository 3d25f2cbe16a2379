/*
 * Status actions, each paired with the lowercase hyphenated text returned by getAction; for
 * example, RETRY_AFTER gives "retry-after".
 */
package com.adobe.adobepass.accessenabler.models.status;

public enum Action {
    NONE ("none"),
    CONFIGURATION ("configuration"),
    APPLICATION_REGISTRATION ("application-registration"),
    AUTHENTICATION ("authentication"),
    AUTHORIZATION ("authorization"),
    DEGRADATION ("degradation"),
    RETRY ("retry"),
    RETRY_AFTER ("retry-after");

    private final String action;

    private Action(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
