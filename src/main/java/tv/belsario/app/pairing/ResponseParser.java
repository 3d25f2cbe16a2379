/*
 * Reads pairing replies in which STATUS.RESULT must equal "SUCCESS", ignoring case. The token
 * getters return 0 or null for a failed reply, a missing ITEM, or a missing field.
 */
package tv.belsario.app.pairing;

import org.json.JSONObject;

public class ResponseParser {

	public boolean isSuccess(JSONObject json) {
		boolean ret = false;
		if(json != null) {
			JSONObject status = json.optJSONObject("STATUS");
			if(status != null) {
				String result = status.optString("RESULT");
				ret = "SUCCESS".equalsIgnoreCase(result);
			}
		}
		return ret;
	}
	
	public int getPairingToken(JSONObject json) {
		int ret = 0;
		if(isSuccess(json)) {
			if(json != null) {
				JSONObject item = json.optJSONObject("ITEM");
				if(item != null) {
					// If the token is missing or not numeric, the result is 0, the same value a
					// failed reply gives.
					ret = item.optInt("PAIRING_REQ_TOKEN", 0);
				}
			}
		}
		return ret;
	}

	public String getAuthToken(JSONObject json) {
		String ret = null;
		if(isSuccess(json)) {
			if(json != null) {
				JSONObject item = json.optJSONObject("ITEM");
				if(item != null) {
					ret = item.optString("AUTH_TOKEN", null);
				}
			}
		}
		return ret;
	}

}
