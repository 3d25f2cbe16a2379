// Stand-in for the user-profile SDK (com.gigya.socialize, not served): receives the reply to a request.
package com.gigya.socialize;

public interface GSResponseListener {
    void onGSResponse(String method, GSResponse response, Object context);
}
