/*
 * All requests run one at a time, in submission order, on the singleton's single background
 * thread, so a slow request delays every later one. Beacon parameters are turned into strings and
 * passed to encodeURL; a configuration request ignores its parameters. The listener is called back
 * on that worker thread, never on the caller's.
 */
package com.branelio.blsdk.BLNetworking;

import com.branelio.blsdk.BLUtil.BLUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the framework's requests off the calling thread: a configuration fetch (type 0) is a plain GET, a beacon
 * (type 1) a GET with its parameters in the query.
 */
public class BLNetworking {

	public static final int REQUEST_CONFIGURATION = 0;
	public static final int REQUEST_BEACON = 1;

	private static BLNetworking sharedManager = new BLNetworking();

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private BLNetworking() {
	}

	public static BLNetworking sharedManager() {
		return sharedManager;
	}

	public void makeRequest(final String url, final HashMap<String, Object> parameters, final BLNetworkingEventListener listener,
							final int type) {
		executor.execute(() -> {
			try {
				String requestURL = url;
				if (type == REQUEST_BEACON && parameters != null) {
					HashMap<String, String> query = new HashMap<>();
					for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
						// String.valueOf turns a null value into the text "null"; a number such as
						// 51.5 becomes "51.5".
						query.put(parameter.getKey(), String.valueOf(parameter.getValue()));
					}
					requestURL = BLUtil.sharedManager().encodeURL(url, query);
				}
				HttpURLConnection connection = (HttpURLConnection) new URL(requestURL).openConnection();
				// Each phase may take up to 10000 ms; a timeout throws and is reported through the
				// catch below.
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				int status = connection.getResponseCode();
				// Example: a 500 reports "HTTP 500 for " plus the URL, and the body is not read.
				if (status < 200 || status >= 300) {
					connection.disconnect();
					listener.BLNetworkingDidFailWithError("HTTP " + status + " for " + requestURL);
					return;
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try (InputStream in = connection.getInputStream()) {
					byte[] buffer = new byte[4096];
					// read returns at least one byte or -1 at the end, so the loop stops at end of
					// stream.
					for (int n; (n = in.read(buffer)) > 0; ) {
						body.write(buffer, 0, n);
					}
				}
				connection.disconnect();
				// The body is decoded as UTF-8 whatever charset the response declares.
				listener.BLNetworkingDidFinishResponse(body.toString("UTF-8"));
			} catch (Exception e) {
				// An exception without a message is reported as the text "null".
				listener.BLNetworkingDidFailWithError(String.valueOf(e.getMessage()));
			}
		});
	}
}
