/*
 * Command that opens the receiver's app store entry for an app by POSTing with no body to the app
 * store launch path, with the app id as contentID. As in LaunchAppCommand, a 2xx status reports
 * true, and any other status or failure reports a GENERIC_ERROR.
 */
package tv.belsario.ecp.apps;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class LaunchAppStoreCommand extends Command {

    private String appId;

    /**
     * Must end in "/", since LAUNCH_APPSTORE_PATH is appended with no separator.
     */
    private String baseUrl;

    public LaunchAppStoreCommand(String appId, String baseUrl) {
        this.appId = appId;
        this.baseUrl = baseUrl;
    }

    @Override
    protected void action(final ICommandCallback callback) {
        // For example, appId "12" gives baseUrl + "launch/11?contentID=12"; appId is added to the
        // query as is, without URL encoding.
        String launchAppUrl = baseUrl + EcpAppCommands.LAUNCH_APPSTORE_PATH
                + appId;
        Logger.v(LOG_TAG, "Launching Appstore " + launchAppUrl);
        AsyncHttp.getInstance().post(launchAppUrl, null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseData) {
                        // Statuses outside 200–299 that still arrive here, such as 302, count as a
                        // failure.
                        if ((statusCode >= 200) && (statusCode < 300)) {
                            Logger.d(LaunchAppStoreCommand.this.LOG_TAG, "Launching Appstore success");
                            callback.onSuccess(true);
                        } else {
                            Logger.w(LaunchAppStoreCommand.this.LOG_TAG,
                                    "Failed launching appstore (got success but status > 300)");
                            callback.onFailure(BelsarioError.newError(
                                    "GENERIC_ERROR",
                                    "ECP error launching app store"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseData, Throwable error) {
                        Logger.w(LaunchAppStoreCommand.this.LOG_TAG, "Failed launching appstore");
                        // Any error from the HTTP layer is logged without detail and replaced by
                        // the same fixed message.
                        callback.onFailure(BelsarioError.newError(
                                "GENERIC_ERROR",
                                "Unknown ECP error launching app store"));
                    }

                });
    }
}
