/*
 * Sends a DIAL launch request: a POST to the control URL with the app name appended as a path
 * segment, carrying the given parameters. DialApp.launchApp creates it and sets its timeout and
 * retries. action builds the URL, logs each parameter, and reports true for any 2xx response or a
 * BelsarioError otherwise.
 */
package tv.belsario.dial.app.cache;

import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

class DialLaunchCommand extends Command {

    private String appName;
    private String baseUrl;
    private Map<String, String> params;

    private final static String LAUNCH_PATH_FORMAT = "%slaunch/%s";

    public DialLaunchCommand(String appName, String baseUrl, Map<String, String> params) {

        this.appName = appName;
        this.baseUrl = baseUrl;
        this.params = params;
    }
    @Override
    protected void action(final ICommandCallback callback) {

        // Uri.Builder adds the separating slash itself, so baseUrl need not end in '/', and
        // appendEncodedPath does not escape appName. Example: a base ending in "/apps" with
        // appName "Foo" becomes ".../apps/Foo".
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.appendEncodedPath(appName);
        String launchUrl = builder.build().toString();

        Logger.v(LOG_TAG, "Launching app with DIAL URL: " + launchUrl);

        // A null map is replaced with an empty one stored in the field, so the POST and any later
        // execution see an empty map rather than null.
        if (params == null)
        {
            params = new HashMap<>();
            Logger.w(LOG_TAG, "Launch command params are empty");
        }

        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, String> entry = it.next();
            // String.valueOf prints a null value as "null" instead of failing.
            Logger.v(LOG_TAG, String.format("Launching app with param: %s = %s",entry.getKey(), String.valueOf(entry.getValue())));
        }

        AsyncHttp.getInstance().postText(launchUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData)
            {
                // Unlike closeApp, any 2xx such as 201 counts as success. Other codes that reach
                // onSuccess become a failure rather than false.
                if (statusCode >= 200 && statusCode < 300)
                {
                    Logger.d(DialLaunchCommand.this.LOG_TAG, "DIAL launch succeeded with statusCode=" + statusCode);
                    callback.onSuccess(true);
                }
                else
                {
                    Logger.w(DialLaunchCommand.this.LOG_TAG, "DIAL launch failed (got success but status code > 300)");
                    callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Dial launch error unknown"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
                                  Throwable error)
            {
                Logger.w(DialLaunchCommand.this.LOG_TAG, "DIAL launch failed with statusCode=" + statusCode);
                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Dial launch error"));
            }
        });
    }

}
