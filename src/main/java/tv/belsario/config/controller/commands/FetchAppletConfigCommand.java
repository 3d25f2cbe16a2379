/*
 * Fetches applet configuration as text with an asynchronous GET to the URL given at construction,
 * passing the decoded body to the command callback. On failure the response body, or "unknown"
 * when there is none, becomes the message of a BelsarioError. action returns as soon as the
 * request is issued, and the callback is reached only from the HTTP handler.
 */
package tv.belsario.config.controller.commands;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class FetchAppletConfigCommand extends Command<String> {

    private final static String LOG_TAG = "FetchAppletConfigCommand";
    private final String mUrl;

    public FetchAppletConfigCommand(String url) {
        mUrl = url;
    }

    @Override
    protected void action(final ICommandCallback<String> callback) {

        Logger.d(LOG_TAG, "Fetching applet config with url = " + mUrl);


        AsyncHttp.getInstance().get(mUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // new String(byte[]) decodes the body with the platform default charset, and the
                // text goes to the caller unparsed.
                String str = new String(responseBody);

                Logger.d(LOG_TAG, "fetchAppletConfig: response = " + str);

                callback.onSuccess(str);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                String str = "unknown";
                if (responseBody != null) {
                    str = new String(responseBody);
                }

                // The failure is logged at debug level only; the caller decides what to do with
                // the error.
                Logger.d(LOG_TAG, "failed to fetch applet config: error = " + str);

                callback.onFailure(BelsarioError.newError(str));
            }
        });
    }
}
