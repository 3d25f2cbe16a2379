package tv.belsario.app.launch;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Web application start command
 * 
 *
 */
public class WebAppStartCommand extends RpcCommand<Boolean> {

	// Logging tag
	public final static String TAG = "b";
	
	// Url
	private String mUrl;
	
	// Params
	private HashMap<String, String> mParams;
	
	
	/**
	 * Create a new web application start command
	 * @param url the url
	 * @param params the params
	 * @param callback the call back
	 */
	public WebAppStartCommand(String url, HashMap<String, String> params, ICommandCallback<Boolean> callback) {
		super(callback);
		
		mUrl = url;
		
		mParams = params;
		
	}

	@Override
	public JSONObject buildRequest() {

		JSONObject body = super.buildRequest();
		JSONObject params = new JSONObject();
		JSONObject args = new JSONObject();
		
		// Construct the content
		try {
			
			body.put(KEY_METHOD, WEBAPPLICATION_START);
			
			// An empty or null parameter map leaves the URL unchanged; for example url "u" with
			// {a=1,b=2} becomes "u?a=1&b=2" in map iteration order.
			String queryStr = "";
			
			// Append the params to the url as a query string
			if(mParams != null){
				boolean first = true;
				for (String key : mParams.keySet()) {
					// Keys and values are appended without URL encoding, so reserved characters
					// pass through as is.
					queryStr = queryStr + (first ? "?" : "&") + key + "=" + mParams.get(key);
					first = false;
				}
			}			
			params.put("videoURL", mUrl + queryStr);
			
			// The same parameters are also sent as a separate args object alongside the query
			// string.
			if (mParams != null) {			
				for (String key : mParams.keySet()) {
					args.put(key, mParams.get(key));
				}
				params.put("args", args);				
			}
			
			body.put("params", params);
	
		} catch (JSONException e) {
			fail(BelsarioError.newError("GENERIC_ERROR", e.getLocalizedMessage() ));
			// On a JSON error the callback is failed here and null is returned, so callers must
			// handle a null request.
			return null;
		}

		return body;
	}

	@Override
	public Result handleResponse(JSONObject json) {

		Result result = super.handleResponse(json);
		
		if (result == Result.SUCCESS) {
			
			try {
				// Only a result string equal to "true", ignoring case, counts as launched; any
				// other value completes with false.
				if (json.getString("result").equalsIgnoreCase("true")) {
					
					Logger.v(TAG,"Launched web app successfully = " + mUrl);
					complete(true, true);
					return Result.SUCCESS;
				} else {
					complete(false, false);
					return Result.FAILURE;
				}
			} catch (JSONException e1) {
				// A missing or non-string result yields FAILURE without completing or failing the
				// callback.
				return Result.FAILURE;
			}
		}
				
		return result;
	}



}
