/*
 * Command that starts an app on a receiver by POSTing to the launch path for the app id, sending
 * the given params with the request. A 2xx status reports true. Any other status or a transport
 * failure reports a GENERIC_ERROR, and every branch of both handler methods calls the callback
 * once.
 */
package tv.belsario.ecp.apps;

import java.util.Map;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 *
 * Command to launch application on a receiver
 *
 *
 */
public class LaunchAppCommand extends Command {

    // -----------------------
    // Constants
    // -----------------------

    private static final String LAUNCH_URL_FORMAT = "%slaunch/%s";

    // -----------------------
    // Properties
    // -----------------------

    private String appId;
    /**
     * Expected to end in "/", since the URL format puts "launch/" directly after it.
     */
    private String baseUrl;

    /**
     * Passed unchanged to the POST; EcpAppCommands forwards the caller's map here.
     */
    private Map<String, String> params;

    // -----------------------
    // Constructors
    // -----------------------

    public LaunchAppCommand(String appId, String baseUrl,
            Map<String, String> params) {
        this.appId = appId;
        this.baseUrl = baseUrl;
        this.params = params;
    }

    // -----------------------
    // Command action
    // -----------------------

    @Override
    protected void action(final ICommandCallback callback) {
        // Format the URL
        String launchAppUrl = String.format(LAUNCH_URL_FORMAT, baseUrl, appId);
        Logger.d(LOG_TAG, "launchAppUrl =" + launchAppUrl);
        // For example, a base of "<controlUrl>/" and appId "12" format to
        // "<controlUrl>/launch/12"; appId is inserted without encoding.
        AsyncHttp.getInstance().post(launchAppUrl, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseData) {
                        // A status outside 200–299 here, such as 302, is reported as a failure,
                        // while 200 or 204 count as a launch.
                        if ((statusCode >= 200) && (statusCode < 300)) {
                            Logger.d(LaunchAppCommand.this.LOG_TAG, "Success launching app");
                            callback.onSuccess(true);
                        } else {
                            Logger.w(LaunchAppCommand.this.LOG_TAG,
                                    "Failed launching app (got success but status > 300)");
                            callback.onFailure(BelsarioError.newError(
                                    "GENERIC_ERROR",
                                    "ECP error launching app"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseData, Throwable error) {
                        Logger.w(LaunchAppCommand.this.LOG_TAG, "Failed launching app");
                        // The status, body and error are dropped, so the caller cannot tell a
                        // network error from a refused launch.
                        callback.onFailure(BelsarioError.newError(
                                "GENERIC_ERROR",
                                "ECP error launching app"));
                    }

                });
    }

}
