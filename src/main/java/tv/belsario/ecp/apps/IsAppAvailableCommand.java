/*
 * Command that asks the receiver for its installed app list and reports whether a given app id
 * appears in it. action checks its inputs, builds the query URL and hands the response to an
 * AppSearchHandler. The handler's found flag, set during parsing, becomes the Boolean given to the
 * callback.
 */
package tv.belsario.ecp.apps;

import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncXMLHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 *
 * Command to check whether an app is installed on the receiver
 *
 *
 */
public class IsAppAvailableCommand extends Command {

    // -------------------------
    // Properties
    // -------------------------

    private SsdpInstance device;

    private String appId;

    // -------------------------
    // Constructors
    // -------------------------

    public IsAppAvailableCommand(SsdpInstance device, String appId) {
        this.device = device;
        this.appId = appId;
    }

    // -------------------------
    // Command action
    // -------------------------
    /**
     * Queries the receiver's apps and reports whether the app is installed
     *
     * @param callback
     */
    @Override
    protected void action(final ICommandCallback callback) {
        // A null appId would throw in AppSearchHandler's comparison, and a null controlUrl would
        // be concatenated as the text "null". Such input instead fails at once with BAD_ARGS and
        // sends no request.
        if ((appId == null) || (device == null)
                || (device.controlUrl == null) ) {
            callback.onFailure(BelsarioError.newError("BAD_ARGS",
                    "ECP service or appId is null"));
            return;
        }

        final AppSearchHandler searchHandler = new AppSearchHandler(appId);

        // controlUrl must end in "/", since "query/apps" is appended with no separator.
        String queryAppsUrl = device.controlUrl + EcpAppCommands.QUERY_APPS_PATH;
        Logger.v(LOG_TAG, "Querying for app url " + queryAppsUrl);

        AsyncHttp.getInstance().get(queryAppsUrl,
                new AsyncXMLHttpResponseHandler<AppSearchHandler>(searchHandler) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers) {
                        Logger.d(IsAppAvailableCommand.this.LOG_TAG, "Success: app with id " + appId
                                + " installed? " + searchHandler.found);
                        // found stays false when no app element matched, so an app list without
                        // this id is still a success, with false.
                        callback.onSuccess(searchHandler.found);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable error) {
                        Logger.w(IsAppAvailableCommand.this.LOG_TAG, "Failed query apps command");
                        callback.onFailure(BelsarioError.newError(
                                "GENERIC_ERROR",
                                "Unknown ECP error check if app is available"));
                    }
                });
    }
}
