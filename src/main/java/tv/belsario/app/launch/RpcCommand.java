/*
 * Base class for commands that send a JSON body with a numeric request id over WsCommand and match
 * replies back to it. Subclasses first call super.buildRequest to get the id-stamped body and then
 * add their method and params. They call super.handleResponse before reading the result. The
 * request counter is static, so ids rise across all instances of every subclass.
 */
package tv.belsario.app.launch;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.app.websocket.WsCommand;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Base command for JSON requests that carry a request id
 * 
 *
 */
public class RpcCommand<T> extends WsCommand<T> {

	// Logging tag
	public final static String TAG = "c";

	protected static final String KEY_EVENT = "event";
	protected static final String ERROR_EVENT = "ms.error";
	protected static final String KEY_ID = "id";
	protected static final String KEY_RESULT = "result";
	protected static final String KEY_METHOD = "method";

	protected static final String APPLICATION_START = "ms.application.start";
	protected static final String WEBAPPLICATION_START = "ms.webapplication.start";
	protected static final String APPLICATION_STOP = "ms.application.stop";
	protected static final String WEBAPPLICATION_STOP = "ms.webapplication.stop";

	protected static final String CHANNEL_CONNECT = "ms.channel.connect";
	protected static final String CHANNEL_READY = "ms.channel.ready";


	// Id
	private static long nextRequestId = 1;
	/**
	 * Set on every buildRequest call, so replies are matched against the id of the most recent
	 * build.
	 */
	private long requestId;
	
			
	public RpcCommand(ICommandCallback<T> callback) {
		super(callback);
	}

	
	@Override
	public JSONObject buildRequest() {

		JSONObject body = null;

		try {
			
			body = super.buildRequest();
			// Assign an ID
			requestId = nextRequestId++;
			// The id is sent as a decimal string; the third request built sends "3".
			body.put(KEY_ID, String.valueOf(requestId));

		} catch (JSONException e) {
			return null;
		}

		return body;
	}

	/**
	 * Handle the response JSON
	 * @param json the response JSON
	 */
	@Override
	public Result handleResponse(JSONObject json) {

		// Replies on this path must carry this command's id.
		return handleJSONResponse(false, json);
		
	}


	public Result handleJSONResponse(boolean skipIdCheck, JSONObject json) {

		// Only a SUCCESS from WsCommand is classified further; any other result is returned
		// unchanged.
		Result result = super.handleResponse(json);
		
		
		Logger.v(TAG, "handleJSONResponse() - " + json.toString());
		
		if (result == Result.SUCCESS) {
		
			try {
				
				// Events are checked before the id, so channel messages on the shared socket never
				// count as replies.
				if (json.has(KEY_EVENT)
						&& (json.getString(KEY_EVENT).equalsIgnoreCase(CHANNEL_CONNECT)
								|| json.getString(KEY_EVENT).equalsIgnoreCase(CHANNEL_READY))) {
					
					// Ignore channel connect/ready events
					return Result.IGNORE;
					
				} else if (json.has(KEY_EVENT)
						&& json.getString(KEY_EVENT).equalsIgnoreCase(ERROR_EVENT)) {
					
					Logger.v(TAG, "handleJSONResponse : received JSON error response - " + json.toString());
					
					fail(BelsarioError.newError("GENERIC_ERROR", "Got JSON error response"));
					return Result.FAILURE;
	
				} else if (!json.has(KEY_ID) || !json.has(KEY_RESULT)) {
	
					// A message with no event that lacks either "id" or "result" fails the
					// command.
					Logger.v(TAG, "handleJSONResponse : received JSON error response - " + json.toString());
					
					fail(BelsarioError.newError("GENERIC_ERROR", "ID or result not found"));
					return Result.FAILURE;
				} else {
					
					//Success
					
					result = Result.SUCCESS;					

					// When skipIdCheck is set, any reply with both keys returns SUCCESS.
					if (!skipIdCheck)
					{
						String replyId = json.getString(KEY_ID);
						if (replyId != null) {
							if (!replyId.equalsIgnoreCase(String.valueOf(requestId))) {
								// A reply meant for another request is ignored, for example reply
								// "4" while requestId is 5.
								result = Result.IGNORE;
							} else {
								// found match...
								return Result.SUCCESS;
							}
						} else {
							// no Id...
							result = Result.IGNORE;
						}
					}
				}
			} catch (JSONException e1) {
				// A JSON exception returns FAILURE without calling fail.
				return Result.FAILURE;
			}
		}

		return result;
	}


}
