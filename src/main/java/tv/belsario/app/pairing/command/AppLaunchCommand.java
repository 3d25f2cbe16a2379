/*
 * Asks a paired screen device to launch an app by sending a PUT with a JSON body to the device's
 * /app/launch path, then reports through the callback whether the device accepted it. The auth
 * token is read from LocalPrefs under the device id, where PairingConfirmCommand stores it.
 * Without a stored token the command fails, unless requireAuth is false. The base URL and the
 * argument check come from SmartCastCommand. The public query field is appended to the URL, so it
 * must be set before the command runs.
 */
package tv.belsario.app.pairing.command;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.app.pairing.ResponseParser;
import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncJSONHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class AppLaunchCommand extends SmartCastCommand<Boolean> {

	/**
	 * When false, a missing stored token is replaced by a fixed token instead of failing the
	 * launch.
	 */
	private Boolean requireAuth = true;
	/**
	 * Raw query string appended after "?" when it is not empty; nothing here encodes it, so
	 * callers pass it ready to use.
	 */
	public String query = "";

	public AppLaunchCommand(ScreenDeviceConfig config, DeviceInfo device,
			String port, Boolean requireAuth) {
		super(config, device, port);
		this.requireAuth = requireAuth;
	}

	@Override
	protected void action(final ICommandCallback<Boolean> callback) {
		if (isArgsInvalid()) {
			callback.onFailure(BelsarioError.newError("BAD_ARGS",
					"Smartcast arguments are invalid."));
			return;
		}

		// A null device or device id yields no token, which then takes the same path as an
		// unpaired device.
		final String authToken = (device == null || device.deviceId == null)
		        ? null
		        : LocalPrefs.getSmartcastAuth(device.deviceId);
		String token = (authToken == null) ? null : authToken;

		// If no token and if authentication is required, return failure.
		// Otherwise, just use a fixed token.
		if (token == null) {
			if (requireAuth) {
				callback.onFailure(BelsarioError.newError(
						"GENERIC_ERROR", "No auth code"));
				return;
			} else {
				token = "e3689a4fb";
			}
		}

		// Set up headers
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		headers.put("Accept", "*/*");
		headers.put("AUTH", token);
		// A non-empty mDialName must be an integer string, or Integer.parseInt throws
		// NumberFormatException, which nothing here catches; an empty value gives name space 4.
		int nameSpace = (TextUtils.isEmpty(config.mDialName)) ? 4
				: Integer.parseInt(config.mDialName);
		// Example: mDialName "" and mAppStoreId "22" give NAME_SPACE 4 and APP_ID "22".
		String appId = (TextUtils.isEmpty(config.mAppStoreId)) ? "15"
				: config.mAppStoreId;
		String packageName = config.mPackageName;

		// Set up parameters
		JSONObject params = null;
		String url = getBaseUrl() + "/app/launch";
		if (!TextUtils.isEmpty(query)) {
			url += "?" + query;
		}
		// The three fields are nested under VALUE, giving
		// {"VALUE":{"NAME_SPACE":4,"APP_ID":"22","MESSAGE":<package name>}}.
		try {
			JSONObject message = new JSONObject();
			message.put("NAME_SPACE", nameSpace);
			message.put("APP_ID", appId);
			message.put("MESSAGE", packageName);
			params = new JSONObject();
			params.put("VALUE", message);
		} catch (JSONException e) {
			callback.onFailure(BelsarioError.newError("JSON_ERROR",
					"Smartcast error creating JSON params."));
			return;
		}

		Logger.v(LOG_TAG, "App launch URL = " + url);
		Logger.v(LOG_TAG, "App launch JSON = " + params.toString());

		AsyncHttp.getInstance().putJSON(url, headers, params,
				new AsyncJSONHttpResponseHandler() {

					// A plain-string body, like a JSON array body, is reported as a launch that
					// did not happen rather than as an error.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						// We're expecting to get a json back
						callback.onSuccess(false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Logger.v(AppLaunchCommand.this.LOG_TAG, "App launch success with JSON = "
								+ response.toString());
						// Only a 200 whose body ResponseParser judges successful counts as
						// launched; any other status that reaches this handler gives
						// onSuccess(false), not onFailure.
						if (statusCode == 200
								&& new ResponseParser().isSuccess(response)) {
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

					// Transport and HTTP errors become COMMAND_FAILED, using the throwable's
					// message when there is one, for all three body shapes.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable e) {
						callback.onFailure(BelsarioError
								.newError(
										"COMMAND_FAILED",
										(e != null) ? e.getLocalizedMessage()
												: "SmartCast app launch error"));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {
						callback.onFailure(BelsarioError
								.newError(
										"COMMAND_FAILED",
										(e != null) ? e.getLocalizedMessage()
												: "SmartCast app launch error"));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONArray errorResponse) {
						callback.onFailure(BelsarioError
								.newError(
										"COMMAND_FAILED",
										(e != null) ? e.getLocalizedMessage()
												: "SmartCast app launch error"));
					}

				}, true);
	}

}
