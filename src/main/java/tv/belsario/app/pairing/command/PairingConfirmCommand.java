/*
 * Completes SmartCast pairing by sending the PIN shown on the screen device to /pairing/pair,
 * together with the pairing request token returned by PairingStartCommand. On a 200 reply that
 * carries an auth token, the token is stored in LocalPrefs under the device id and the callback
 * gets true. PairingStatusCommand and AppLaunchCommand later read that stored token. Callers must
 * set pairingRequestToken after construction and before running the command; 0 means unset, and
 * the command then fails without sending a request.
 */
package tv.belsario.app.pairing.command;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.controller.IDUtils;
import tv.belsario.app.pairing.ResponseParser;
import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncJSONHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class PairingConfirmCommand extends SmartCastCommand<Boolean> {

	/**
	 * Token obtained from the start step; 0 is treated as missing and fails the command before any
	 * request.
	 */
	public int pairingRequestToken = 0;
	/**
	 * Code the user reads off the screen, sent as RESPONSE_VALUE; null fails the command before
	 * any request.
	 */
	private String pin;

	public PairingConfirmCommand(ScreenDeviceConfig config, DeviceInfo device,
			String port, String pin) {
		super(config, device, port);
		this.pin = pin;
	}

	@Override
	protected void action(final ICommandCallback<Boolean> callback) {
		if (isArgsInvalid()) {
			Logger.w(LOG_TAG, "Invalid args");
			callback.onFailure(BelsarioError.newError("BAD_ARGS",
					"Smartcast arguments are invalid."));
			return;
		}
		// Both checks come after isArgsInvalid, so a bad config reports BAD_ARGS even when the pin
		// is also missing.
		if (pin == null || pairingRequestToken == 0) {
			Logger.w(LOG_TAG, "Invalid pin or token");
			callback.onFailure(BelsarioError.newError("GENERIC_ERROR",
					"No pin or pairing request token"));
			return;
		}

		// Set up url
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "*/*");
		String url = getBaseUrl() + "/pairing/pair";

		// Set up parameters
		JSONObject params = null;
		try {
			params = new JSONObject();
			// The same IDUtils device id that the start step sends identifies this client;
			// CHALLENGE_TYPE is sent as 1, with the PIN as its response value.
			params.put("DEVICE_ID", IDUtils.getMyDeviceID());
			params.put("CHALLENGE_TYPE", 1);
			params.put("RESPONSE_VALUE", pin);
			params.put("PAIRING_REQ_TOKEN", pairingRequestToken);
		} catch (JSONException e) {
			callback.onFailure(BelsarioError.newError("JSON_ERROR",
					"Smartcast error creating JSON params."));
			return;
		}

		Logger.v(LOG_TAG, "Confirm pairing URL = " + url);
		Logger.v(LOG_TAG, "Confirm pairing JSON = " + params.toString());

		AsyncHttp.getInstance().putJSON(url, headers, params,
				new AsyncJSONHttpResponseHandler() {

					// A string or array body is reported as an error, unlike the JSON object case,
					// where a reply without a token yields onSuccess(false).
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						// We're expecting to get a json back
						callback.onFailure(BelsarioError.newError(
								"COMMAND_FAILED", "Got string"));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Logger.v(PairingConfirmCommand.this.LOG_TAG, "Got success with statuscode = "
								+ statusCode);
						// The response carries the auth token, so its content is not logged
						Logger.v(PairingConfirmCommand.this.LOG_TAG, "Got success with json object = "
								+ ((response != null) ? "<hidden>"
										: "NULL"));
						String authToken;
						// Because && short-circuits, the token is parsed only for status 200; a
						// 200 with no token found, or any other status, ends in onSuccess(false).
						if (statusCode == 200
								&& (authToken = new ResponseParser()
										.getAuthToken(response)) != null) {
							// Saved under device.deviceId, the same key the status and launch commands
							// read; a null id is not checked here.
							LocalPrefs.setSmartcastAuth(
									device.deviceId,
									authToken);
							callback.onSuccess(true);
						} else {
							Logger.w(PairingConfirmCommand.this.LOG_TAG, "Returning success with FALSE");
							callback.onSuccess(false);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						callback.onFailure(BelsarioError.newError(
								"COMMAND_FAILED", "Got Json array"));
					}

					// HTTP or transport errors become COMMAND_FAILED with the throwable's message,
					// or a fixed pairing message when the throwable is null.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable e) {
						callback.onFailure(BelsarioError
								.newError(
										"COMMAND_FAILED",
										(e != null) ? e.getLocalizedMessage()
												: "SmartCast pairing pair error"));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {
						callback.onFailure(BelsarioError
								.newError(
										"COMMAND_FAILED",
										(e != null) ? e.getLocalizedMessage()
												: "SmartCast pairing pair error"));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONArray errorResponse) {
						callback.onFailure(BelsarioError
								.newError(
										"COMMAND_FAILED",
										(e != null) ? e.getLocalizedMessage()
												: "SmartCast pairing pair error"));
					}
				}, true);

	}
}
