/*
 * Looks up an external IP address by sending an asynchronous GET to a URL that answers with JSON,
 * then passes that JSON's "externalIpAddress" string to the callback. Two paths reach onFailure.
 * One is the HTTP request failing, where the body or "UNKNOWN" becomes the message. The other is a
 * reply that is not JSON or lacks that key, where the JSONException message is used.
 */
package tv.belsario.config.controller.commands;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class FetchExternalIPAddressCommand extends Command<String> {

    private static final String LOG_TAG = "FetchExternalIPAddressCommand";

    private String mURL;

    public FetchExternalIPAddressCommand(String URL) {
        mURL = URL;
    }

    //////////////////////////////////////////////////////////////
    // Base class overrides
    //////////////////////////////////////////////////////////////

    @Override
    protected void action(final ICommandCallback<String> callback) {

        AsyncHttp.getInstance().get(mURL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String strJSON = new String(responseBody);
                    JSONObject configJSON = new JSONObject(strJSON);
                    // getString throws JSONException when the key is absent, so a reply without
                    // the field takes the failure path instead of producing null.
                    String strExtIPAddress = configJSON.getString("externalIpAddress");
                    callback.onSuccess(strExtIPAddress);
                } catch (JSONException e) {
                    Logger.d(LOG_TAG, "Ext IP Address JSON response processing failed");
                    callback.onFailure(BelsarioError.newError(e.getMessage()));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // "UNKNOWN" stands in when the failed response has no body.
                String strFailedExternalIPAddressCopy = "UNKNOWN";
                if (responseBody != null) {
                    strFailedExternalIPAddressCopy = new String(responseBody);
                }

                Logger.d(LOG_TAG, "Ext IP Address fetch failed for url = " + mURL + " with error = " + strFailedExternalIPAddressCopy);

                callback.onFailure(BelsarioError.newError(strFailedExternalIPAddressCopy));

            }
        });
    }
}
