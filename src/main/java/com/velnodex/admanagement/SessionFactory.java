package com.velnodex.admanagement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velnodex.admanagement.net.ProxyResponseHandler;
import com.velnodex.admanagement.net.ProxyServer;
import com.velnodex.admanagement.util.YoLog;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SessionFactory:
 *
 * Creates LIVE and DVRLIVE sessions using a local ProxyServer instance. create() returns an appropriate playback url for the player
 * to use; the resulting Session is delivered to the callback once the proxy has handled the player's request.
 *
 * Sessions are associated with a SessionProperties object provided at creation time. This contains attributes common to the inbuilt
 * http requests the SDK makes. Each Session instantiated using a SessionFactory has a 'lifetime' of one session only; repeat playback
 * of the same resource requires a new Session.
 *
 * Note also that if multiple SessionFactories are to be instantiated in the same SDK instance, each will require a SessionProperties
 * object with a unique token.
 */

public final class SessionFactory {

	// Active SessionFactory instances, keyed by SessionProperties token.
	static final Map<UUID, SessionFactory> mFactories = new ConcurrentHashMap<>();

	private final ProxyServer mProxyServer;
	private final String mPlayerUrl;
	private final Session.PlaybackMode mMode;

	/**
	 * Creates & initialises a Session instance for the specified url and playback mode. Returns an appropriate url for use by your video player
	 * to consume.
	 *
	 * @param url The url of the session to create, a link to a HLS or DASH manifest.
	 * @param mode The PlaybackMode for this session, either PlaybackMode.LIVE or PlaybackMode.DVRLIVE
	 * @param sessionProperties The SessionProperties object containing attributes common to the webservice requests the SDK makes
	 *                          subsequently for this session
	 * @param callback A callback used for notification of the resulting Session object
	 * @return An appropriate playback url for use by the developer's media player, or null on failure.
	 */
	@Nullable
	public static String create(final @NonNull String url,
								@NonNull final Session.PlaybackMode mode,
								final @NonNull Session.SessionProperties sessionProperties,
								final @NonNull EventListener<Session> callback) {
		// do not process obvious mistakes such as VOD session type
		if ((mode != Session.PlaybackMode.LIVE) && (mode != Session.PlaybackMode.DVRLIVE)) {
			callback.handle(new Event<>(dummySession(Session.SessionState.FAILED, -12, mode + " session cannot be created by SessionFactory")));
			return null;
		}

		// Do not process non-absolute URLs
		try {
			// toURI rejects strings that URL accepts but that are not valid URIs.
			new URL(url).toURI();
		} catch (URISyntaxException | MalformedURLException ex) {
			callback.handle(new Event<>(dummySession(Session.SessionState.FAILED, Session.MALFORMED_URL, "******* Malformed URL exception:" + ex.getMessage())));
			return null;
		}

		// The properties are copied so that caller changes after create() do not affect this
		// factory. The copy's token is the registry key.
		final Session.SessionProperties localSessionProperties = new Session.SessionProperties(sessionProperties);
		// Each live factory needs its own token. A duplicate fails with -12 and no proxy is
		// started.
		if (mFactories.containsKey(localSessionProperties.getToken())) {
			callback.handle(new Event<>(dummySession(Session.SessionState.FAILED, -12, "SessionProperties token must be unique")));
			return null;
		}

		final ProxyResponseHandler responseHandler = new ProxyResponseHandler();
		final ProxyServer server = ProxyServer.create(null, responseHandler, localSessionProperties);
		if (server == null) {
			callback.handle(new Event<>(dummySession(Session.SessionState.FAILED, Session.PROXY_ERROR, "Cannot initialise ProxyServer")));
			return null;
		}

		final SessionFactory instance = new SessionFactory(url, server, mode);
		// Runs when the proxy has answered the player's request. Unless keep-alive is set, the
		// proxy is shut down after this first request, which gives the single-session lifetime.
		server.addListener((responseEvent) -> {
			if (!localSessionProperties.getKeepProxyAlive()) {
				server.shutdown();
			}
			final int statusCode = responseEvent.getPayload();
			if (instance.mMode == Session.PlaybackMode.LIVE) {
				SessionLive.createFromProxy(callback, localSessionProperties, responseHandler.getPlaylistDetails(), statusCode, url);
			} else if (instance.mMode == Session.PlaybackMode.DVRLIVE) {
				SessionDVRLive.createFromProxy(callback, localSessionProperties, responseHandler.getPlaylistDetails(), statusCode, url);
			}
		});

		// The factory is registered only after the proxy exists and its listener is attached.
		mFactories.put(localSessionProperties.getToken(), instance);

		return instance.getPlayerUrl();
	}

	// return a Session object that will return the specified fail errorCode to requesting clients - used for proxy factory error handling
	private static Session dummySession(@NonNull Session.SessionState state, int errorCode, @NonNull String message) {
		YoLog.e(Constant.getLogTag(), message);
		// A session with no properties, used only to carry the failure state and code back to the
		// callback.
		final Session session = new SessionLive(null, null);
		session.completeWithStatus(state, errorCode);
		return session;
	}

	/**
	 * Shuts down the SessionFactory instance with the specified uuid, releasing its ProxyServer.
	 * @param uuid The UUID of the SessionFactory to shutdown.
	 *
	 */
	public static void shutdown(@NonNull final UUID uuid) {
		SessionFactory factory = SessionFactory.mFactories.remove(uuid);
		if (factory != null) {
			YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "Shutting down SessionFactory " + uuid);
			factory.mProxyServer.shutdown();
		}
		YoLog.trace("sessionFactoryShutdown");
	}

	/**
	 * Shuts down all active SessionFactory instances, releasing their ProxyServers.
	 */
	public static void shutdown() {
		YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "Shutting down all (" + SessionFactory.mFactories.size() + ") SessionFactories ");
		// Iterating a ConcurrentHashMap does not throw if create() adds entries concurrently. A
		// factory added during the loop may be cleared without its proxy being shut down.
		for (SessionFactory factory : SessionFactory.mFactories.values()) {
			factory.mProxyServer.shutdown();
		}
		SessionFactory.mFactories.clear();
		YoLog.trace("sessionFactoryShutdown");
	}

	private SessionFactory(final String url, final ProxyServer server, final Session.PlaybackMode mode) {
		mPlayerUrl = url;
		mProxyServer = server;
		mMode = mode;
		YoLog.trace("sessionFactoryCreate");
		YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "SessionFactory constructed (proxy is listening on port " + server.getPort() + ")");
	}

	private String getPlayerUrl() {
		return mProxyServer != null ? "http://localhost:" + mProxyServer.getPort() + "/" + mPlayerUrl : "";
	}
}
