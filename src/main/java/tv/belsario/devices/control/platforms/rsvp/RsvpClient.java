/*
 * Registers which screen device a given app should use by POSTing a JSON request to an RSVP
 * service and checking the reply. setScreenDevice wraps its inputs in a SetRsvpCommand and runs it
 * through Command with retries. The command's action builds the body, adds this device's ID from
 * ConfigManager, and maps the HTTP reply onto the callback as true or a BelsarioError.
 */
package tv.belsario.devices.control.platforms.rsvp;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class RsvpClient {
	private static final String TAG = "a";

	/**
	 * Default endpoint, used when the belsario.rsvp.url property is unset.
	 */
	private static final String SET_URL = "https://staging-rsvp.service.example/screen/set";

    /**
     * The request body has the shape {"data":{"app_id":…, "screen_device_type":…,
     * "screen_device_id":…, "remote_device_id":…, optionally "vga_applet_id":…}}.
     */
    private static final String DATA_KEY  = "data";
	private static final String APP_ID_KEY = "app_id";
    private static final String DEVICE_TYPE_KEY = "screen_device_type";
	private static final String DEVICE_ID_KEY = "screen_device_id";
    private static final String REMOTE_DEVICE_ID_KEY = "remote_device_id";
    private static final String VGA_APPLET_ID_KEY = "vga_applet_id";

	/**
	 * A reply counts as accepted only when its "status" equals "success", ignoring case.
	 */
	private static final String STATUS_KEY = "status";
	private static final String SUCCESS_VALUE = "success";

	public RsvpClient() {

	}

    /**
     * vgaAppletId may be null, in which case its key is left out of the body. cb gets true on
     * acceptance and a BelsarioError otherwise, with Command asked for 3 retries.
     */
    public void setScreenDevice(String appId, String vgaAppletId, String screenDeviceType,
                                String screenDeviceId, ICommandCallback<Boolean> cb){

        Command<Boolean> setRsvpCmd = new SetRsvpCommand(appId, vgaAppletId,
                screenDeviceType, screenDeviceId);
        setRsvpCmd.setRetries(3).execute(cb);
    }

    /**
     * Holds the request inputs so that action builds the body from them when it runs.
     */
    private class SetRsvpCommand extends Command<Boolean> {

        private String appId;
        private String vgaAppletId;

        private String screenDeviceType;
        private String screenDeviceId;

        public SetRsvpCommand(String appId,
                              String vgaAppletId, String screenDeviceType, String screenDeviceId) {
            this.appId = appId;
            this.vgaAppletId = vgaAppletId;
            this.screenDeviceId = screenDeviceId;
            this.screenDeviceType = screenDeviceType;
            Logger.v(LOG_TAG, "DeviceType="+screenDeviceType+" DeviceId="+screenDeviceId);
        }

        @Override
        protected void action(final ICommandCallback<Boolean> callback) {

            Logger.v(LOG_TAG, "In SetRSVPCommand");
            JSONObject json = new JSONObject();
            try {
                JSONObject data = new JSONObject();
                data.put(APP_ID_KEY, appId);

                data.put(DEVICE_TYPE_KEY, screenDeviceType);
                data.put(DEVICE_ID_KEY, screenDeviceId);

                // The remote device ID is read from ConfigManager when action runs, not when the
                // command is built.
                data.put(REMOTE_DEVICE_ID_KEY, ConfigManager.getInstance().getDeviceID());

                if(vgaAppletId != null) {
                    data.put(VGA_APPLET_ID_KEY, vgaAppletId);
                }

                json.put(DATA_KEY, data);

                Logger.v(LOG_TAG, "RSVP request = " +json.toString());

            } catch (JSONException jsone) {
                // Failure while building the body uses COMMAND_FAILED, while transport errors and
                // bad replies use GENERIC_ERROR.
                callback.onFailure(BelsarioError.newError("COMMAND_FAILED", jsone.getLocalizedMessage()));
            }
            // create and send request
            // The setting belsario.rsvp.url points runs and tests at a local service.
            AsyncHttp.getInstance().postJSON(System.getProperty("belsario.rsvp.url", SET_URL), json, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    callback.onFailure(
                            BelsarioError.newError("GENERIC_ERROR",
                                    (error != null) ? error.getLocalizedMessage() :
                                            "Unknown error setting RSVP"));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    // A null body is kept as null so the check below can reject it without an
                    // exception.
                    String resp = (bytes != null) ? new String(bytes) : null;
                    // Anything other than a 200 with a body, for example a 204 or an empty reply,
                    // fails with COMMAND_FAILED even though the transport reported success.
                    if (statusCode == 200 && resp != null) {
                        try {
                            Logger.v(LOG_TAG, "Response ="+resp);
                            // received some JSON in the response
                            JSONObject json = new JSONObject(resp);
                            // status value should be "success"
                            boolean success = SUCCESS_VALUE.equalsIgnoreCase(json.getString(STATUS_KEY));
                            // {"status":"SUCCESS"} passes and {"status":"error"} fails here. A
                            // reply with no "status" key makes getString throw, and the catch
                            // below reports it.
                            if (!success) {
                                Logger.v(LOG_TAG, "Got success but got wrong json");
                                callback.onFailure(
                                        BelsarioError.newError("GENERIC_ERROR", "Received incorrect JSON response"));
                            } else {
                                Logger.v(LOG_TAG, "Success!");
                                callback.onSuccess(true);
                            }
                        } catch (JSONException jsone) {
                            // Covers both an unparseable body and a missing status key, passing
                            // the parser's message through.
                            callback.onFailure(
                                    BelsarioError.newError("GENERIC_ERROR", jsone.getLocalizedMessage()));
                        }
                    } else {
                        callback.onFailure(
                                BelsarioError.newError("COMMAND_FAILED", "Incorrect status code"));
                    }
                }
            });

        }
    }

}
