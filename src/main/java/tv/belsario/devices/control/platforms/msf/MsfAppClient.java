/*
 * Tracks and launches one named app on a device reached through its serviceUrl, using two paths:
 * HTTP requests against the device's REST endpoints and a WebSocket command queue on the control
 * channel. State reads go through queryAppState, which turns a GET on an application URL into an
 * AppState. isAppRunning, isWebAppRunning and queryInstalled each fold that state into a Boolean
 * for their caller. Launches of the app and the web app are queued as commands on the socket
 * queue, while the app store launch is an HTTP PUT wrapped in a Command with retries. The install
 * poller is given this instance as its AppStatusSource.
 */
package tv.belsario.devices.control.platforms.msf;

import java.net.URI;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.app.launch.ApplicationStartCommand;
import tv.belsario.app.launch.WebAppStartCommand;
import tv.belsario.app.state.AppState;
import tv.belsario.app.state.poll.AppInstallPoller;
import tv.belsario.app.state.poll.AppStatusSource;
import tv.belsario.device.remote.sync.app.websocket.FailureListener;
import tv.belsario.app.websocket.WebSocketCommandQueue;
import tv.belsario.discovery.instances.SamsungMsfInstance;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class MsfAppClient implements AppStatusSource {

    public static final String TAG = "a";

    /**
     * Fixed at construction and used both as the id returned by getAppId and as the path segment
     * in the app URL.
     */
    private String appName;
    private SamsungMsfInstance device;
    private WebSocketCommandQueue wsChannel;
    private AppInstallPoller installPoller;

    /**
     * device.serviceUrl must already be set and non-null, because the socket queue's URI is
     * derived from it here and every later URL is derived from it too.
     */
    public MsfAppClient(String appName, SamsungMsfInstance device) {
        this.appName = appName;
        this.device = device;
        wsChannel = new WebSocketCommandQueue(getControlUri(), null);
        installPoller = new AppInstallPoller(this);
    }

    private String getBaseUrl() {
        String baseurl = this.device.serviceUrl;
        if (baseurl.endsWith("/"))
            return baseurl;
        return baseurl + "/";
    }

    private String getAppUrl(String app) {
        return getBaseUrl() + "applications/" + app + "/";
    }

    /**
     * Maps a GET on url to an AppState. A JSON body with "running" gives RUNNING or STOPPED, and a
     * body without it or an HTTP 404 gives NOT_AVAILABLE. An unparseable body or any other HTTP
     * failure goes to cb.onFailure.
     */
    private void queryAppState(final String url, final ICommandCallback<AppState> cb){

        AsyncHttp.getInstance().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String resp = new String(response);
                Logger.v(TAG, "Got response for GET on URL =" + url + " resp=" + resp);

                try {
                    // We have some data, try to parse ...
                    JSONObject appInfo = new JSONObject(resp);

                    // check for "running" flag
                    if (appInfo.has("running")) {
                        Logger.v(TAG, "Found key=running in response");
                        // optBoolean yields false when a key is absent, so {"running":true} with
                        // no "visible" key reports STOPPED.
                        boolean running = appInfo.optBoolean("running");
                        boolean visible = appInfo.optBoolean("visible");
                        // Both flags must be true: {"running":true,"visible":false} is reported as
                        // STOPPED.
                        if(running && visible) {
                            Logger.v(TAG, "Found running=true in response");
                            cb.onSuccess(AppState.RUNNING);
                        } else{
                            Logger.v(TAG, "Found running=false in response");
                            cb.onSuccess(AppState.STOPPED);
                        }
                    }else{
                        Logger.e(TAG, "Got unexpected app state response from mVideoURL="+url+" json= "+appInfo.toString());
                        cb.onSuccess(AppState.NOT_AVAILABLE);
                    }
                } catch (Exception je) {
                    Logger.v(TAG, "Got JSON error in parsing response="+resp);
                    cb.onFailure(BelsarioError.newError("GENERIC_ERROR", "Error parsing MSF app state JSON response"));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {

                Logger.v(TAG, "Got onFailure from async http");
                // TV will return 404 if we aren't installed
                if (statusCode == 404) {
                    Logger.v(TAG, "Returning app not available");
                    cb.onSuccess(AppState.NOT_AVAILABLE);
                } else {
                    cb.onFailure(
                            BelsarioError.newError("GENERIC_ERROR",
                                    (error != null) ? error.getLocalizedMessage() :
                                            "Unknown MSF error getting app install state"));
                }
            }
        });

    }

    private String getWsBaseUrl() {
        String baseWsUrl = device.serviceUrl.replaceFirst("http://", "ws://");
        if (baseWsUrl.endsWith("/"))
            return baseWsUrl;
        return baseWsUrl + "/";
    }

    private URI getControlUri() {
        return URI.create(getWsBaseUrl() + "channels/tv.belsario.control");
    }

    private String getWebAppUrl() {
        return getBaseUrl() + "webapplication/";
    }

    /**
     * Queues a start command rather than sending at once. cb is handed to the command and is not
     * called here, so when and how it fires depends on the queue and the command.
     */
    public void launchApp(HashMap<String,String> appParams, ICommandCallback<Boolean> cb) {
        Logger.v(TAG, "Invoking CommandLaunchApp ...");
        ApplicationStartCommand startCommand = new ApplicationStartCommand(appName, appParams, cb);
        wsChannel.addCommand(startCommand);
    }

    /**
     * Only registers cmd as the queue's reporter; no command is queued or sent.
     */
    public void sendCommand(FailureListener cmd){
        wsChannel.setReporter(cmd);
    }

    public void launchAppStore(ICommandCallback<Boolean> cb) {

        Logger.v(TAG, "In cmdLaunchAppStore. URL = " + getAppUrl(appName));
        Command<Boolean> launchAppStoreCommand = new LaunchAppStoreCommand(
                getAppUrl(appName));
        // Asks Command for 3 retries before execute runs it with cb.
        launchAppStoreCommand.setRetries(3).execute(cb);

    }

    /**
     * Follows the same flow as launchApp but with a WebAppStartCommand. Its running state is later
     * read from the webapplication/ URL, not the per-app one.
     */
    public void launchWebApp(HashMap<String,String> appParams,                        final ICommandCallback<Boolean> cb) {

        Logger.v(TAG, "Invoking CommandLaunchWebApp ...");
        WebAppStartCommand startCommand = new WebAppStartCommand(appName, appParams, cb);
        wsChannel.addCommand(startCommand);
    }

    public void launchDefault(final ICommandCallback<Boolean> cb) {
        // Delegates entirely to the install poller, whose only view of this client is the
        // AppStatusSource side: queryInstalled and getAppId.
        installPoller.startPolling(cb);
    }

    /**
     * Reads the webapplication/ endpoint. Only RUNNING becomes true, so STOPPED and NOT_AVAILABLE
     * both give false, and request or parse failures pass through unchanged.
     */
    public void isWebAppRunning(final ICommandCallback<Boolean> cb){

        queryAppState(getWebAppUrl(), new ICommandCallback(){

            @Override
            public void onSuccess(Object obj) {
                handleState((AppState)obj);
            }

            @Override
            public void onFailure(BelsarioError error) {
                cb.onFailure(error);
            }

            private void handleState(AppState state){
                cb.onSuccess(AppState.RUNNING == state ? true : false);
            }
        });
    }

    /**
     * Uses the same mapping as isWebAppRunning but against this app's own URL.
     */
    public void isAppRunning(final ICommandCallback<Boolean> cb){

        queryAppState(getAppUrl(appName), new ICommandCallback(){

            @Override
            public void onSuccess(Object obj) {
                handleState((AppState)obj);
            }

            @Override
            public void onFailure(BelsarioError error) {
                cb.onFailure(error);
            }

            private void handleState(AppState state){
                cb.onSuccess(AppState.RUNNING == state ? true : false);
            }
        });
    }

    /**
     * Counts STOPPED as installed. Only NOT_AVAILABLE, from a 404 or a body without "running",
     * yields false.
     */
    @Override
    public void queryInstalled(final ICommandCallback<Boolean> cb) {

        queryAppState(getAppUrl(appName), new ICommandCallback(){

            @Override
            public void onSuccess(Object obj) {
                handleState((AppState)obj);
            }

            @Override
            public void onFailure(BelsarioError error) {
                cb.onFailure(error);
            }

            private void handleState(AppState state){
                cb.onSuccess(AppState.NOT_AVAILABLE == state ? false : true);
            }
        });
    }

    @Override
    public String getAppId() {
        return appName;
    }

    /**
     * Sends an HTTP PUT to the app URL and reports whether the device accepted it.
     */
    private class LaunchAppStoreCommand extends Command<Boolean> {
        String url;

        LaunchAppStoreCommand(String u) {
            this.url = u;
        }

        @Override
        protected void action(final ICommandCallback<Boolean> cb) {
            // Send our request asynchronously
            AsyncHttp.getInstance().put(url, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                      Throwable error) {
                    Logger.v(LOG_TAG, "Got failure on LaunchAppStore command");
                    cb.onFailure(
                            BelsarioError.newError("GENERIC_ERROR",
                                    (error != null) ? error.getLocalizedMessage() :
                                            "Unknown MSF error launching app store"));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] apiResponse) {
                    // try to parse the JSON response from the server
                    String resp = new String(apiResponse);
                    Logger.v(LOG_TAG, "Got response for PUT on URL = " + url + " response = " +
                            resp);

                    JSONObject response = null;

                    // A body that is not a JSON object leaves response null instead of failing, so
                    // the text check below still runs.
                    try {
                        response = new JSONObject(resp);
                    } catch(JSONException jsonException) {
                        Logger.v(LOG_TAG, "Unable to coerce response to JSONObject");
                    }

                    try {
                        // return true if ok == true & false if ok == false
                        if(response == null)
                        {
                            // Fallback for non-JSON bodies: "true" in any case anywhere in the
                            // text counts, so "TRUE" gives true and "done" gives false.
                            Boolean flag = resp.toLowerCase().contains("true");
                            Logger.v(LOG_TAG, "App Store launched: " + flag);
                            cb.onSuccess(flag);
                        }
                        else if (!response.has("ok")) {
                            // JSON without an "ok" key is a definite false, not an error.
                            cb.onSuccess(false);
                        } else {
                            Logger.v(LOG_TAG, "Found key=ok in response");
                            // The value is compared as text ignoring case. If it cannot be read as
                            // a string, the catch below reports a parse failure.
                            String status = response.getString("ok");
                            if (status.equalsIgnoreCase("true")) {
                                Logger.v(LOG_TAG, "App Store launched: ok=true in response");
                                cb.onSuccess(true);
                            } else {
                                Logger.v(LOG_TAG, "App Store launched: ok=false in response");
                                cb.onSuccess(false);
                            }
                        }
                    } catch (Exception je) {
                        Logger.v(LOG_TAG, "Got JSON error in parsing response="+resp);
                        cb.onFailure(BelsarioError.newError("GENERIC_ERROR", "Error parsing MSF launch app store JSON response"));
                    }
                }
            });

        }
    }

}
