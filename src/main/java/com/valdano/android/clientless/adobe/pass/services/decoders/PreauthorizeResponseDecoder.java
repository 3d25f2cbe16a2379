/*
 * Parses a 200 JSON response into a map from each resource id to its authorized flag; any other
 * status becomes a ServiceException.
 */
package com.valdano.android.clientless.adobe.pass.services.decoders;

import com.valdano.android.clientless.adobe.pass.services.exceptions.ServiceException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreauthorizeResponseDecoder extends AbstractResponseDecoder {

	@Override
	protected Object decode(int code, String message, String payload) throws JSONException, ServiceException {
		if (code != STATUS_CODE_OK) {
			throw new ServiceException(code, message);
		}
		
		JSONObject json =  new JSONObject(payload);
		// A missing "resources" array throws JSONException, while problems in individual entries
		// below are skipped or defaulted.
		JSONArray resources = json.getJSONArray("resources");
		
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		
		for (int i = 0; i < resources.length(); ++i) {
			// Entries that are not objects, or that have no "id", are left out of the map.
			JSONObject resource = resources.optJSONObject(i);
			if (resource != null) {
				String resourceId = resource.optString("id", null);
				if (resourceId != null) {
					// optBoolean gives false when "authorized" is absent; a repeated id keeps the
					// last entry's value.
					Boolean preauthorized = resource.optBoolean("authorized");
					map.put(resourceId, preauthorized);
				}
			}
		}
		
		return map;
	}
}
