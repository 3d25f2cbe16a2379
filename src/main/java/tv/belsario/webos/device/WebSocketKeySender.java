/*
 * Sends one button press at a time over a WebSocket that connects lazily, trying the primary URI
 * first and the fallback once. sendKey stores the key and callback with state SEND_KEY, then sends
 * as soon as the socket connects, or at once if already connected. Success is reported when the
 * frame is handed to the socket, not when the TV replies. A disconnect or error records a metrics
 * failure, tries the fallback, and otherwise fails the pending callback and resets the state.
 */
package tv.belsario.webos.device;

import java.net.URI;

import javax.net.ssl.TrustManager;

import tv.belsario.device.remote.sync.app.websocket.FailureListener;
import tv.belsario.metrics.MetricsProperties;
import tv.belsario.utils.Async.AsyncWebSocket;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class WebSocketKeySender {
	
	public static final String TAG = "b";
	static final String DASH_KEY = "DASH";
	private static final String ENTER_KEY = "ENTER";
	private ICommandCallback<Boolean> callback;
	private ConnectionState state;
	private URI primaryUri;
	/**
	 * Cleared after the first successful connection, so a later drop fails the command instead of
	 * retrying.
	 */
	private URI fallbackUri;
	private String pendingKey;
	private AsyncWebSocket webSocket;
	private URI currentUri;
	private boolean connected = false;
	private FailureListener reporter;
	private TrustManager[] trustManagers;
	public WebSocketKeySender(URI primaryUri, URI fallbackUri) {
		this.primaryUri = primaryUri;
		this.fallbackUri = fallbackUri;
		this.currentUri = this.primaryUri;
	}
	/**
	 * Clears the state and callback but keeps pendingKey; it is only read while state is SEND_KEY.
	 */
	private void resetCommand() {
		this.state = ConnectionState.NONE;
		this.callback = null;
	}
	/**
	 * With state NONE no command is waiting, so a drop after the key was already sent invokes no
	 * callback.
	 */
	private void failCommand(BelsarioError error) {
		if (this.state == ConnectionState.NONE) {
			return;
		}
		if (this.callback != null) {
			this.callback.onFailure(error);
		}
		this.resetCommand();
	}
	private void connect() {
		if (this.connected) {
			this.processPendingCommand();
			return;
		}
		if (this.currentUri == null) {
			Logger.w(TAG, "currentUri is null, cannot connect to WebSocket");
			return;
		}
		Logger.v(TAG, "Connecting to WebSocket address = " + this.currentUri);
		this.webSocket = new AsyncWebSocket(this.currentUri, new AsyncWebSocket.Listener() {
					@Override
					public void onMessage(String data) {
						Logger.v(WebSocketKeySender.TAG, "Websocket got message " + data);
						WebSocketKeySender.this.onWebSocketMessage(data);
					}
					@Override
					public void onMessage(byte[] data) {
					}
					@Override
					public void onConnect() {
						Logger.v(WebSocketKeySender.TAG, "Websocket connection success to " + WebSocketKeySender.this.currentUri);
						WebSocketKeySender.this.connected = true;
						// Connecting through the fallback promotes it to primary, so later
						// reconnections start with the URI that worked. The == comparison holds
						// because currentUri was assigned from fallbackUri.
						if (WebSocketKeySender.this.currentUri == WebSocketKeySender.this.fallbackUri) {
							WebSocketKeySender.this.primaryUri = WebSocketKeySender.this.fallbackUri;
						}
						WebSocketKeySender.this.fallbackUri = null;
						WebSocketKeySender.this.processPendingCommand();
					}
					@Override
					public void onDisconnect(int code, String reason) {
						Logger.v(WebSocketKeySender.TAG, "Websocket disconnection " + WebSocketKeySender.this.currentUri + " code=" + code + " reason=" + reason);
						String failureReason = reason == null ? "unknown disconnection" : reason;
						// Runs before connected is cleared, so dropping an established connection
						// is not reported; only failed connection attempts are.
						WebSocketKeySender.this.reportConnectionFailure(failureReason);
						if (WebSocketKeySender.this.retryWithFallback()) {
							return;
						}
						WebSocketKeySender.this.connected = false;
						WebSocketKeySender.this.currentUri = WebSocketKeySender.this.primaryUri;
						WebSocketKeySender.this.failCommand(BelsarioError.newError("GENERIC_ERROR", "Websocket disconnected: " + failureReason));
					}
					@Override
					public void onError(BelsarioError error) {
						// String concatenation logs a null error as "null"; the next line handles
						// the null case for the message.
						Logger.v(WebSocketKeySender.TAG, "Websocket connection error = " + error);
						String errorMsg = error != null ? error.getLocalizedMessage() : "unknown error";
						WebSocketKeySender.this.reportConnectionFailure(errorMsg);
						if (WebSocketKeySender.this.retryWithFallback()) {
							return;
						}
						WebSocketKeySender.this.connected = false;
						WebSocketKeySender.this.currentUri = WebSocketKeySender.this.primaryUri;
						WebSocketKeySender.this.failCommand(error);
					}
				}, null
		);
		// Trust managers only matter for the TLS handshake, so a ws URI skips them.
		if (this.isSecure()) {
			this.webSocket.setTrustManagers(this.trustManagers);
		}
		this.webSocket.connect();
	}
	private void onWebSocketMessage(String message) {
		Logger.v(TAG, "onWSMessage : " + message);
	}
	private void processPendingCommand() {
		if (this.state == ConnectionState.NONE) {
			return;
		}
		// The callback gets TRUE right after sendMessage, whether or not a socket existed to send
		// on.
		if (this.state == ConnectionState.SEND_KEY) {
			this.sendMessage(this.pendingKey);
			if (this.callback != null) {
				Logger.v(TAG, "Calling success callback");
				this.callback.onSuccess(Boolean.TRUE);
			}
			this.resetCommand();
		}
	}
	private void reportConnectionFailure(String failureDetails) {
		// No report is made without a listener, or while connected. The failure value follows the
		// current URI's scheme, wss or ws.
		if (this.reporter == null || this.connected) {
			return;
		}
		MetricsProperties props = new MetricsProperties();
		String failureValue = this.isSecure() ? "WSS_CONNECTION_FAILURE" : "WS_CONNECTION_FAILURE";
		props.put(MetricsProperties.Key.FAILURE_VALUE, failureValue);
		props.put(MetricsProperties.Key.FAILURE_REASON, failureDetails);
		this.reporter.onFailure(props);
	}
	/**
	 * Returns false once the fallback is already in use or has been cleared. For example, wss
	 * fails, then ws is tried; if ws also fails, fallback equals current, so the caller fails the
	 * command.
	 */
	private boolean retryWithFallback() {
		if (this.fallbackUri == null || this.fallbackUri == this.currentUri) {
			return false;
		}
		Logger.v(TAG, "Retrying with fallback uri = " + this.fallbackUri);
		this.currentUri = this.fallbackUri;
		this.webSocket = null;
		this.connect();
		return true;
	}
	private boolean isSecure() {
		String scheme = null;
		if (this.currentUri != null) {
			scheme = this.currentUri.getScheme();
		}
		return scheme != null && scheme.equalsIgnoreCase(WebOsDevice.WSS_SCHEME);
	}
	public void sendMessage(String message) {
		// For key ENTER the frame is "type:button\nname:ENTER\n\n". With no socket, nothing is
		// sent, but the log line still runs.
		String payload = "type:button\nname:" + message + "\n\n";
		if (this.webSocket != null) {
			this.webSocket.send(payload);
		}
		Logger.v(TAG, "Sent message = " + payload);
	}
	/**
	 * A second call before the first completes replaces the callback and key, so the first
	 * caller's callback is never invoked.
	 */
	void sendKey(String key, ICommandCallback<Boolean> callback) {
		if (this.callback != null) {
			Logger.w(TAG, "Rewriting an existing command callback --- should not happen!");
		}
		this.state = ConnectionState.SEND_KEY;
		this.callback = callback;
		this.pendingKey = key;
		this.connect();
	}
	public void setMetricsReporter(FailureListener reporter) {
		this.reporter = reporter;
	}
	public void sendEnter(ICommandCallback<Boolean> callback) {
		this.sendKey(ENTER_KEY, callback);
	}
	public void setTrustManagers(TrustManager[] trustManagers) {
		this.trustManagers = trustManagers;
	}
	private enum ConnectionState {
		SEND_KEY,
		NONE
	}
}
