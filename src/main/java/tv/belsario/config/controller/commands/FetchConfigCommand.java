/*
 * Downloads a configuration document from a URL with an asynchronous GET and hands the raw body
 * text, unparsed, to the command callback. Failures become a BelsarioError carrying both a code
 * and a message, so callers can tell client errors apart from all others. action returns
 * immediately, and each handler path calls the callback once.
 */
package tv.belsario.config.controller.commands;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class FetchConfigCommand extends Command<String> {

    private static final String LOG_TAG = "FetchConfigCommand";

    /**
     * Set only by the constructor and also written into the failure log so the failing URL can be
     * identified.
     */
    private String mURL;

    //////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////

    public FetchConfigCommand(String URL) {
        mURL = URL;
    }

    //////////////////////////////////////////////////////////////
    // Base class overrides
    //////////////////////////////////////////////////////////////

    @Override
    protected void action(final ICommandCallback<String> callback) {

        Logger.v(LOG_TAG, "fetch url = " + mURL);

        AsyncHttp.getInstance().get(mURL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String strJSON = new String(responseBody);
                Logger.d(LOG_TAG, "JSON Response " + strJSON);

                callback.onSuccess(strJSON);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                String errorCode = "GENERIC_ERROR";
                // Only statuses 400 to 499 count as client errors; for example 404 gives
                // HTTP_4XX_ERROR, while 500 or 0 keep GENERIC_ERROR.
                if (statusCode >= 400 && statusCode < 500) {
                    errorCode = "HTTP_4XX_ERROR";
                }

                // The message falls back to "unknown" when the failure carries no body, so the
                // error is never built from null.
                String errorMsg = "unknown";
                if (responseBody != null) {
                    errorMsg = new String(responseBody);
                }

                Logger.d(LOG_TAG, "Config fetch failed for url= " + mURL + " with error=" + errorMsg + "and status code=" + statusCode);

                callback.onFailure(BelsarioError.newError(errorCode, errorMsg));
            }
        });
    }
}
