/*
 * Queries what the device is currently playing and reports true when a web app appears to be in
 * the foreground. The request carries the getPlayingContentInfo method with an empty params array.
 * The base class checks the status and id before handleSuccess inspects the first result object.
 * The default cookie headers are used, so an auth cookie must be set first.
 */
package tv.belsario.device.rpc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Logger;

public class IsWebAppRunningCommand extends RpcCommand {
    private final String TAG = "a";


    protected JSONObject createRequestJson() {
        JSONObject request = super.createRequestJson();

        if (!failed) {

            // wrapRpc turns this null into an empty JSON array, so the request still carries a
            // params key.
            JSONArray params = null;

            request = wrapRpc(request, RpcCommand.METHOD_GET_PLAYING_CONTENT_INFO, params);
        }


        return request;
    }

    public void handleSuccess(int statusCode, Header[] headers, byte[] response) {

        super.handleSuccess(statusCode, headers, response);

        if (!failed) {

            try {

                // Stays false when there is no result key, so a reply carrying only an error
                // reports false rather than failing.
                boolean appRunning = false;

                if (responseJson.has("result")) {

                    JSONArray result = responseJson.getJSONArray("result");

                    // getJSONObject throws on an empty result array, which ends in fail instead of
                    // a false result.
                    JSONObject playingContentInfo = result.getJSONObject(0);
                    //Unknown source and uri means a web app is in the foreground
                    if (playingContentInfo.has("source") &&
                            playingContentInfo.has("uri") &&
                            playingContentInfo.getString("source").equals("unknown") &&
                            playingContentInfo.getString("uri").equals("unknown")) {
                        appRunning = true;
                    }
                }

                if (appRunning) {
                    Logger.v(TAG, "onSuccess: some web app is running!");
                    callback.onSuccess(true);
                } else {
                    Logger.v(TAG, "onSuccess: NO web app is running!");
                    callback.onSuccess(false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                fail(e);
            }
        }

    }

    public void handleFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

        super.handleFailure(statusCode, headers, errorResponse, e);

        if (!failed) {

            // Every transport failure reaches fail, because the base handler never sets failed.
            fail(e);
        }
    }

}
