/*
 * Reads the value of the X-Vzb-Client-Ip response header, logged as the IPv6 address, from an
 * asynchronous GET to the given URL; the body of a successful response is ignored. The header name
 * is matched ignoring case, and the first match is passed to the callback. A successful response
 * without that header, or with no headers at all, is still reported as a failure. So is an HTTP
 * failure, whose body or "UNKNOWN" becomes the error message.
 */
package tv.belsario.config.controller.commands;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class FetchIPv6AddressCommand extends Command<String> {

    /**
     * The tag is per instance and taken from the runtime class, so a subclass logs under its own
     * name.
     */
    private final String LOG_TAG = this.getClass().getSimpleName();

    private final String mURL;

    public FetchIPv6AddressCommand(String URL) {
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

                // Records whether onSuccess was already called, so the failure below fires only
                // when no header matched.
                boolean foundIPv6 = false;

                if (headers != null) {
                    for (Header header : headers) {
                        if ("X-Vzb-Client-Ip".equalsIgnoreCase(header.getName())) {
                            String value = header.getValue();
                            Logger.v(LOG_TAG, "onSuccess: found IPv6 address = " + value);
                            foundIPv6 = true;
                            // Send results
                            callback.onSuccess(value);
                            // Stopping at the first match keeps a repeated header from calling the
                            // callback twice; the first value wins.
                            break;
                        }
                    }
                }

                if (!foundIPv6) {
                    Logger.w(LOG_TAG, "IPv6 address is not available in headers, url = " + mURL);
                    callback.onFailure(BelsarioError.newError("Failed to fetch IPv6"));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                String failedIPv6AddressCopy = "UNKNOWN";
                if (responseBody != null) {
                    failedIPv6AddressCopy = new String(responseBody);
                }

                // Unlike the success path, this logs at error level together with the throwable.
                Logger.e(LOG_TAG, "IPv6 address fetch failed for url = " + mURL + " with error = " + failedIPv6AddressCopy, error);

                callback.onFailure(BelsarioError.newError(failedIPv6AddressCopy));
            }
        });
    }
}
