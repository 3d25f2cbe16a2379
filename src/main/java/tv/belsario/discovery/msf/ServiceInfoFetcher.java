/*
 * Fetches a Samsung MSF device's info document over HTTP from its service URL and copies the
 * fields it finds into the SamsungMsfInstance it was given. fetchServiceInfo wraps the request in
 * a FetchServiceInfoTask, a Command given two retries. The task's action issues an AsyncHttp
 * getFast request and reports the result to the callback. The callback gets the filled-in instance
 * on success. It gets a BelsarioError when the request fails, when the reply's id differs from the
 * instance's sid, or when the body lacks the expected JSON.
 */
package tv.belsario.discovery.msf;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.discovery.instances.SamsungMsfInstance;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class ServiceInfoFetcher {
    public static final String TAG = "a";

    /**
     * Strips HTML markup and resolves entities in the friendly name, e.g. "Living &amp; Room"
     * becomes "Living & Room".
     */
    String fromHtml(String value) {
        Spanned spanned = Html.fromHtml(value);
        return spanned.toString();
    }

    /**
     * The retry count of 2 is handed to Command. The callback gets either the updated instance or
     * a BelsarioError.
     */
    public void fetchServiceInfo(SamsungMsfInstance service, ICommandCallback<SamsungMsfInstance> commandCallback) {
        new FetchServiceInfoTask(service).setRetries(2).execute(commandCallback);
    }

    /**
     * Fills in the instance it was constructed with rather than creating a new one, so the object
     * passed to onSuccess is the same one given to fetchServiceInfo.
     */
    class FetchServiceInfoTask extends Command<SamsungMsfInstance> {
        private SamsungMsfInstance service;
        private String url;

        public FetchServiceInfoTask(SamsungMsfInstance service) {
            this.service = service;
            // The URL is captured at construction and used both for the request and in the failure
            // log.
            this.url = service.serviceUrl;
        }

        @Override
        protected void action(final ICommandCallback<SamsungMsfInstance> commandCallback) {
            Logger.v(this.LOG_TAG, "Fetching service data = " + this.url);
            AsyncHttp.getInstance().getFast(this.url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody == null) {
                        return;
                    }
                    try {
                        // If the body is not valid JSON or lacks the "device" object, a
                        // JSONException is thrown, logged and reported to the callback as a
                        // failure.
                        String responseText = new String(responseBody, "UTF-8");
                        Logger.v(FetchServiceInfoTask.this.LOG_TAG, "response =" + responseText);
                        JSONObject json = new JSONObject(responseText);
                        JSONObject device = json.getJSONObject("device");
                        // The id check runs only when the top-level "id" is present and non-empty,
                        // and it ignores case. For example, sid "abc" passes with id "ABC", while
                        // id "xyz" is reported as an "ID mismatch" failure and no fields are
                        // copied.
                        if (!json.optString("id").isEmpty() && !FetchServiceInfoTask.this.service.sid.equalsIgnoreCase(json.optString("id"))) {
                            Logger.w(FetchServiceInfoTask.this.LOG_TAG, String.format("FILTERING: Received response with wrong SID! sid=%s, id=%s", FetchServiceInfoTask.this.service.sid, json.optString("id")));
                            // Only this failure path checks the callback for null before calling
                            // it.
                            ICommandCallback callback = commandCallback;
                            if (callback != null) {
                                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "ID mismatch"));
                            }
                            return;
                        }
                        // name and type come from the top level of the reply; the remaining fields
                        // come from the nested "device" object.
                        if (json.has("name")) {
                            FetchServiceInfoTask.this.service.friendlyName = ServiceInfoFetcher.this.fromHtml(json.getString("name"));
                        }
                        if (json.has("type")) {
                            FetchServiceInfoTask.this.service.manufacturer = json.getString("type");
                        }
                        if (device.has("modelName")) {
                            FetchServiceInfoTask.this.service.modelName = device.getString("modelName");
                        }
                        if (device.has("model")) {
                            FetchServiceInfoTask.this.service.modelNumber = device.getString("model");
                        }
                        if (device.has("id")) {
                            FetchServiceInfoTask.this.service.deviceId = device.getString("id");
                        }
                        // When both "id" and "udn" are present, udn wins because it is written
                        // last.
                        if (device.has("udn")) {
                            FetchServiceInfoTask.this.service.deviceId = device.getString("udn");
                        }
                        if (device.has("ssid")) {
                            FetchServiceInfoTask.this.service.wifiBssid = device.getString("ssid");
                        }
                        // The Wi-Fi MAC is stored in both macAddress and wifiMac.
                        if (device.has("wifiMac")) {
                            FetchServiceInfoTask.this.service.macAddress = device.getString("wifiMac");
                            FetchServiceInfoTask.this.service.wifiMac = device.getString("wifiMac");
                        }
                        if (device.has("ip")) {
                            FetchServiceInfoTask.this.service.internalIp = device.getString("ip");
                        }
                        // Runs after every field, including the internal IP, has been copied;
                        // MsfScanner's onSuccess calls it again on the same instance.
                        FetchServiceInfoTask.this.service.useIpAsMapId();
                        commandCallback.onSuccess(FetchServiceInfoTask.this.service);
                    } catch (UnsupportedEncodingException e) {
                        Logger.w(FetchServiceInfoTask.this.LOG_TAG, Log.getStackTraceString(e));
                    } catch (JSONException e) {
                        Logger.w(FetchServiceInfoTask.this.LOG_TAG, Log.getStackTraceString(e));
                        commandCallback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Invalid MSF service info response"));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    String message;
                    // error may be null. A fixed message is used then, so the BelsarioError always
                    // carries text.
                    if (error != null) {
                        message = error.getLocalizedMessage();
                    } else {
                        message = "Unknown error getting MSF service info";
                    }
                    // The status code appears only in the log; the error passed to the callback
                    // carries just the message.
                    Logger.v(FetchServiceInfoTask.this.LOG_TAG, "FAILED get to mVideoURL=" + FetchServiceInfoTask.this.url + " with status=" + statusCode + " and error=" + message);
                    commandCallback.onFailure(BelsarioError.newError("GENERIC_ERROR", message));
                }
            });
        }
    }
}
