/*
 * Builds a request that asks the remote side to start an application by id, then turns the reply
 * into a boolean result for the callback. The request is built on the id-stamped body from
 * RpcCommand, which also filters replies before this class reads the "result" value. Any supplied
 * params are sent as one JSON string rather than as nested fields.
 */
package tv.belsario.app.launch;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Application start command
 * 
 *
 */
public class ApplicationStartCommand extends RpcCommand<Boolean> {

	// Logging tag
	public final static String TAG = "a";
	
	// Id
	private String mId;
	
	// Content
	private HashMap<String, String> mParams;
	
	
	/**
	 * Create a new application start command
	 * @param id the id
	 * @param params the params
	 * @param callback the call back
	 */
	public ApplicationStartCommand(String id, HashMap<String, String> params, ICommandCallback<Boolean> callback) {
		super(callback);
		
		mId = id;
		
		mParams = params;
		
	}

	@Override
	public JSONObject buildRequest() {

		JSONObject body = super.buildRequest();
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject dataIdValue = new JSONObject();
		
		// Construct the content
		try {
			
			body.put(KEY_METHOD, APPLICATION_START);
			
			params.put(KEY_ID, mId);
					
			// With null params the request carries only the id, and no "data" key is added.
			if (mParams != null) {
			
				for (String key : mParams.keySet()) {
					dataIdValue.put(key, mParams.get(key));
				}
			
				// The map goes in as a string, not a nested object: params {"a":"1"} become
				// "data":{"id":"{\"a\":\"1\"}"}.
				data.put(KEY_ID, dataIdValue.toString());
	
				params.put("data", data);
			}
			
			body.put("params", params);
	
			Logger.v(TAG, "getRequest() - " + body.toString());
			
		} catch (JSONException e) {
			// A JSON error is reported through the callback, and null is returned instead of a
			// body.
			fail(BelsarioError.newError("GENERIC_ERROR", e.getLocalizedMessage() ));
			return null;
		}

		return body;
	}

	@Override
	public Result handleResponse(JSONObject json) {

		// The parent has already rejected error events and mismatched reply ids, so only its
		// SUCCESS reaches the result check.
		Result result = super.handleResponse(json);
		
		Logger.v(TAG, "handleJSONRequest() - " + json.toString());
		
		if (result == Result.SUCCESS) {
		
			try {
				// The match ignores case, so "TRUE" also counts; any other value completes with
				// false and returns FAILURE.
				if (json.getString("result").equalsIgnoreCase("true")) {
					
					Logger.v(TAG,"Launched web app successfully = " + mId);
					
					complete(true, true);
					return Result.SUCCESS;
				} else {
					complete(false, false);
					return Result.FAILURE;
				}
			} catch (JSONException e1) {
				return Result.FAILURE;
			}
		}
				
		return result;
	}



}
