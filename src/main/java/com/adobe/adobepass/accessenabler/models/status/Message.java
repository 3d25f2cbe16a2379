/*
 * Status message texts, one per error case, each read through getMessage. REQUESTOR_NOT_CONFIGURED
 * states that setRequestor must be called before any other API. The two authentication entries ask
 * the user to re-authenticate with an MVPD. The remaining entries cover access token retrieval,
 * network and response parsing failures.
 */
package com.adobe.adobepass.accessenabler.models.status;

public enum Message {
    REQUESTOR_NOT_CONFIGURED ("The requestor is not yet configured which is a prerequisite for using any API apart from the setRequestor API."),
    AUTHENTICATION_SESSION_EXPIRED ("The current authentication session has expired. The user must re-authenticate with a supported MVPD in order to continue."),
    AUTHENTICATION_SESSION_MISSING ("The authentication session associated with this request could not be retrieved. The user must re-authenticate with a supported MVPD in order to continue."),
    ACCESS_TOKEN_UNAVAILABLE ("The request failed due an unexpected error while retrieving the access token. Please check the validity of your software statement and custom scheme."),
    NETWORK_ERROR ("The request failed due to a network error. If the issue persists over several retries, please capture the device console logs and contact support."),
    SERVER_RESPONSE_FORMAT_UNKOWN ("There was a parsing error while retrieving the response from the authorization service. Check response format");

    /**
     * Set once per constant by the private constructor and never changed, so each constant always
     * returns the same text.
     */
    private final String message;

    private Message(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
