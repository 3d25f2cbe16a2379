// Stand-in for the user-profile SDK (com.gigya.socialize, not served): the reply to one request.
package com.gigya.socialize;

public class GSResponse {
    private final int errorCode;
    private final String errorMessage;
    private final String errorDetails;
    private final GSObject data;

    public GSResponse(int errorCode, String errorMessage, String errorDetails, GSObject data) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public GSObject getData() {
        return data;
    }

    public String getString(String key, String defaultValue) {
        return data == null ? defaultValue : data.getString(key, defaultValue);
    }

    public String getResponseText() {
        GSObject text;
        try {
            text = new GSObject(data == null ? "{}" : data.toJsonString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        text.put("errorCode", errorCode);
        if (errorMessage != null) text.put("errorMessage", errorMessage);
        if (errorDetails != null) text.put("errorDetails", errorDetails);
        return text.toJsonString();
    }
}
