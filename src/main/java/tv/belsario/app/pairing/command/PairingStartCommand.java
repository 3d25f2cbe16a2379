/*
 * Begins SmartCast pairing by sending a PUT with this client's id and name to the screen device's
 * /pairing/start path. ResponseParser reduces the device's JSON reply to an integer pairing
 * request token, which the caller assigns to PairingConfirmCommand together with the PIN. The
 * callback receives that token, or 0 when no usable token came back. Non-object bodies and HTTP
 * failures are reported as errors. Unlike the status and launch commands, no AUTH header is sent,
 * since this step is how the token is obtained.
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
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncJSONHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class PairingStartCommand extends SmartCastCommand<Integer> {

	public PairingStartCommand(ScreenDeviceConfig config, DeviceInfo device,
			String port) {
		super(config, device, port);
	}

	@Override
	protected void action(final ICommandCallback<Integer> callback) {
		if (isArgsInvalid()) {
			callback.onFailure(BelsarioError.newError("BAD_ARGS",
					"Smartcast arguments are invalid."));
			return;
		}

		// Set up headers
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "*/*");
		// Only an Accept header is set here; no auth token is read or sent at this step.
		String url = getBaseUrl() + "/pairing/start";

		// Set up parameters
		JSONObject params = null;
		try {
			params = new JSONObject();
			// The device id and name come from IDUtils; PairingConfirmCommand later sends the same
			// device id.
			params.put("DEVICE_ID", IDUtils.getMyDeviceID());
			params.put("DEVICE_NAME", IDUtils.getMyDeviceName());
		} catch (JSONException e) {
			callback.onFailure(BelsarioError.newError("JSON_ERROR",
					"Smartcast error creating JSON params."));
			return;
		}

		Logger.v(LOG_TAG, "Start pairing URL = " + url);
		Logger.v(LOG_TAG, "Start pairing JSON = " + params.toString());

		AsyncHttp.getInstance().putJSON(url, headers, params,
				new AsyncJSONHttpResponseHandler() {

					// A plain-string body is treated as an error, because a token can only be read
					// from a JSON object.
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
						Logger.v(PairingStartCommand.this.LOG_TAG, "Got success with statuscode = "
								+ statusCode);
						Logger.v(PairingStartCommand.this.LOG_TAG, "Got success with json object = "
								+ ((response != null) ? response.toString()
										: "NULL"));
						// Only a positive parsed token passes; a 200 with a token of 0 or less, or
						// any other status, gives onSuccess(0), which PairingConfirmCommand
						// rejects as missing.
						if (statusCode == 200) {
							int token = new ResponseParser()
									.getPairingToken(response);
							if (token > 0) {
								callback.onSuccess(token);
								return;
							}
						}
						callback.onSuccess(0);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						callback.onFailure(BelsarioError.newError(
								"COMMAND_FAILED", "Got Json array"));
					}

					// Every failure form maps to COMMAND_FAILED with the throwable's message, or
					// "SmartCast pairing start error" when the throwable is null.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable e) {
						callback.onFailure(BelsarioError
								.newError(
										"COMMAND_FAILED",
										(e != null) ? e.getLocalizedMessage()
												: "SmartCast pairing start error"));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {
						callback.onFailure(BelsarioError
								.newError(
										"COMMAND_FAILED",
										(e != null) ? e.getLocalizedMessage()
												: "SmartCast pairing start error"));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONArray errorResponse) {
						callback.onFailure(BelsarioError
								.newError(
										"COMMAND_FAILED",
										(e != null) ? e.getLocalizedMessage()
												: "SmartCast pairing start error"));
					}

				}, true);
	}
}
