/*
 * Checks whether this client is paired with a screen device by sending a GET with the stored auth
 * token to /pairing/status. The callback gets true for a 200 JSON object reply. It gets false when
 * no token is stored, when the body is not a JSON object, when the status is not 200, or when the
 * device answers 403. Other HTTP failures are reported as errors, so callers can tell "not paired"
 * apart from "could not check".
 */
package tv.belsario.app.pairing.command;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncJSONHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class PairingStatusCommand extends SmartCastCommand<Boolean> {

	public PairingStatusCommand(ScreenDeviceConfig config, DeviceInfo device,
			String port) {
		super(config, device, port);
	}

	@Override
	protected void action(final ICommandCallback<Boolean> callback) {
		if (isArgsInvalid()) {
			callback.onFailure(BelsarioError.newError("BAD_ARGS",
					"Smartcast arguments are invalid."));
			return;
		}

		// The token is looked up by device id, the key PairingConfirmCommand writes, and a null
		// device or id is treated like a missing token.
		final String authToken = (device == null || device.deviceId == null)
		        ? null
		        : LocalPrefs.getSmartcastAuth(device.deviceId);
		String token = (authToken == null) ? null : authToken;

		// If we don't have a token, we're definitely not already paired
		if (token == null) {
			// No request is made in this case, so a token absent from LocalPrefs always reads as
			// unpaired.
			callback.onSuccess(false);
			return;
		}

		// Set up the url
		String url = getBaseUrl() + "/pairing/status";

		Logger.v(LOG_TAG, "Pairing status URL = " + url);

		// Set up headers
		Map<String, String> headers = new HashMap<String, String>();
		// The same stored token goes in the AUTH header, as AppLaunchCommand also sends it.
		headers.put("Content-Type", "application/json");
		headers.put("Accept", "*/*");
		headers.put("AUTH", token);

		AsyncHttp.getInstance().get(url, headers,
				new AsyncJSONHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						// We're expecting to get a json back
						callback.onSuccess(false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Only the status code is checked, and the body is not parsed, so any JSON
						// object arriving with 200 means paired.
						if (statusCode == 200) {
							callback.onSuccess(true);
						} else {
							callback.onSuccess(false);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						callback.onSuccess(false);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable e) {

						// A 403 is read as the device rejecting the stored token, which means not
						// paired, and is reported through onSuccess(false) instead of as an error.
						if (statusCode == 403) {
							callback.onSuccess(false);
						} else {
							Logger.v(PairingStatusCommand.this.LOG_TAG,
									"Check pairing failure with statusCode = "
											+ statusCode
											+ " and responseString = "
											+ response);
							// Example: a 500 with a null throwable yields COMMAND_FAILED with
							// "SmartCast pairing status error".
							callback.onFailure(BelsarioError
									.newError(
											"COMMAND_FAILED",
											(e != null) ? e
													.getLocalizedMessage()
													: "SmartCast pairing status error"));
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {
						if (statusCode == 403) {
							callback.onSuccess(false);
						} else {
							Logger.v(PairingStatusCommand.this.LOG_TAG,
									"Check pairing failure with statusCode = "
											+ statusCode + " and JSONObject");
							callback.onFailure(BelsarioError
									.newError(
											"COMMAND_FAILED",
											(e != null) ? e
													.getLocalizedMessage()
													: "SmartCast pairing status error"));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONArray errorResponse) {
						if (statusCode == 403) {
							callback.onSuccess(false);
						} else {
							Logger.v(PairingStatusCommand.this.LOG_TAG,
									"Check pairing failure with statusCode = "
											+ statusCode
											+ " and JSONArray");
							callback.onFailure(BelsarioError
									.newError(
											"COMMAND_FAILED",
											(e != null) ? e
													.getLocalizedMessage()
													: "SmartCast pairing status error"));
						}
					}

				}, true);
	}

}
