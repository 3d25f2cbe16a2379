/*
 * Connects a shared Authentication instance to React events for a TV-style sign-in flow driven by
 * a registration code. The constructor configures that instance, registers this object as its
 * listener and loads the MVPD config, whose success runs the first authentication check. When the
 * user is not signed in, a later checkAuthentication() starts polling, requests a registration
 * code and emits it to JS. Sign-in completes through onAuthStateChanged, a poll result or a
 * 15-minute timeout, each of which stops polling and re-derives m_authStatus from m_provider.
 * m_authStatus, m_provider, m_regCode and m_lastIssuedMediaToken are shared by all of these
 * callbacks.
 */
package com.valdano.origin.auth_block;

import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.squareup.otto.Subscribe;
import com.valdano.android.clientless.adobe.pass.config.AdobePassConfig;
import com.valdano.android.clientless.adobe.pass.data.AuthNToken;
import com.valdano.android.clientless.adobe.pass.data.MediaToken;
import com.valdano.android.clientless.adobe.pass.data.RegCode;
import com.valdano.android.clientless.adobe.pass.events.AuthNChangedEvent;
import com.valdano.android.clientless.auth.Authentication;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.adobe.Provider;
import com.valdano.android.utils.auth.ContentMetadata;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the Authentication singleton to the React event layer; m_authStatus drives every guard,
 * and no status event leaves before m_hasInitialized is set, with INITIALIZED, by a failed MVPD
 * config load or the first checkAuthentication(true) result.
 */
public class ClientlessAuth extends TopAuth {
	private static final String TAG = ClientlessAuth.class.getSimpleName();
	/**
	 * Process-wide instance: each construction overwrites its config and adds one more listener to
	 * it.
	 */
	private Authentication m_auth = Authentication.getInstance();
	/**
	 * Null means no signed-in provider; updateSelectedProvider sets m_authStatus from whether this
	 * is null.
	 */
	private Provider               m_provider = null;
	/**
	 * Read by getMetadata(AUTHZ) to compute the expiry; it is cleared on an authorization failure
	 * and on logout.
	 */
	private MediaToken             m_lastIssuedMediaToken;
	/**
	 * Non-null while a code is outstanding, so authStart re-emits it instead of requesting a new
	 * one; it is cleared by stopAuthNPoll, by a failed poll start and by logout.
	 */
	private String                 m_regCode = null;
	private boolean                m_hasInitialized = false;
	/**
	 * Lets stopAuthNPoll run its work once per poll; a second call does nothing.
	 */
	private boolean                m_isAuthNPolling = false;
	/**
	 * 15 * 1000 = 15000 ms between polls, passed to the config below.
	 */
	private static final long POLLING_INTERVAL_MS = 15 * 1000;
	/**
	 * 15 * 60 * 1000 = 900000 ms, the longest a sign-in poll may run.
	 */
	private static final long POLLING_TIMEOUT_MS = 15 * 60 * 1000;
	/**
	 * Created once in the constructor and reused for every poll; start() is called by
	 * startAuthNPoll and cancel() by stopAuthNPoll.
	 */
	private CountDownTimer         m_authNPollingTimeoutTask;

	//region Constructor
	ClientlessAuth(ReactApplicationContext context, AuthConfig config) {
		super(context, config);

		Log.d(TAG, "[ClientlessAuth]");

		AdobePassConfig adobePassConfig = new AdobePassConfig();
		// The same value fills both deviceType and systemId below: "firetv" when the device
		// reports the Fire TV feature, otherwise "android".
		String deviceType = context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv") ? "firetv" : "android";

		adobePassConfig.authNPollInterval = POLLING_INTERVAL_MS;
		// The device id is the platform's ANDROID_ID for this app and user.
		adobePassConfig.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		adobePassConfig.deviceType = deviceType;
		adobePassConfig.mvpdConfigUrl = config.mvpdConfigURL;
		adobePassConfig.privateKey = config.privateKey;
		// config.requestor fills both propertyName and requestor.
		adobePassConfig.propertyName = config.requestor;
		adobePassConfig.publicKey = config.publicKey;
		adobePassConfig.requestor = config.requestor;
		adobePassConfig.systemId = deviceType;
		adobePassConfig.appId = config.appId;

		// configure() is used the first time; later instances replace the existing config with
		// setConfig().
		if (m_auth.getConfig() == null) {
			m_auth.configure(adobePassConfig);
		} else {
			m_auth.setConfig(adobePassConfig);
		}
		// Registers this object so that the @Subscribe method onAuthStateChanged can receive
		// AuthNChangedEvent.
		m_auth.addListener(this);

		m_auth.getMvpdConfig(new AsyncDataHandler() {
			@Override
			public void onFailed(final Throwable ex) {
				Log.e(TAG, "[ClientlessAuth] getMvpdConfig failed: " + ex);
				// A config failure still counts as initialized, so JS gets INITIALIZED with the
				// error message instead of waiting forever.
				m_hasInitialized = true;
				sendEventString(AuthEvent.INITIALIZED, ex.getLocalizedMessage());
			}

			@Override
			public void onSucceeded(final Object data) {
				Log.d(TAG, "[ClientlessAuth] getMvpdConfig succeeded");
				// Passing true makes a "not logged in" result report LOGGED_OUT rather than start
				// the registration-code flow.
				checkAuthentication(true);
			}
		});

		// The tick interval equals the total time, so only onFinish matters: after 15 minutes
		// polling stops and the current status is re-emitted.
		m_authNPollingTimeoutTask = new CountDownTimer(POLLING_TIMEOUT_MS, POLLING_TIMEOUT_MS) {
			@Override
			public void onTick(long millisUntilFinished) { }

			@Override
			public void onFinish() {
				stopAuthNPoll();
				checkAuthenticationStatus();
			}
		};
	}
	//endregion

	//region TopAuth Implementation
	@Override
	public void checkAuthentication() {
		// The public entry passes false, so an unauthenticated result starts sign-in via
		// authStart.
		checkAuthentication(false);
	}

	private void checkAuthentication(final boolean firstTime) {
		// When already signed in, no network call is made; the cached status is simply re-sent.
		if (m_authStatus == AuthStatus.AUTHENTICATED) {
			checkAuthenticationStatus();
			return;
		}

		Log.d(TAG, "[checkAuthentication]");
		m_auth.checkAuthNStatus(new AsyncDataHandler() {
			@Override
			public void onFailed(final Throwable ex) {
				Log.d(TAG, "[checkAuthentication] not logged in");
				if (!firstTime) {
					authStart();
				} else {
					// The flag must be set before checkAuthenticationStatus, because
					// sendEventAuthStatus drops events until it is true; LOGGED_OUT then makes it
					// emit a null status.
					m_hasInitialized = true;
					sendEvent(AuthEvent.INITIALIZED);
					m_authStatus = AuthStatus.LOGGED_OUT;
					checkAuthenticationStatus();
				}
			}

			@Override
			public void onSucceeded(final Object data) {
				if (firstTime) {
					m_hasInitialized = true;
					sendEvent(AuthEvent.INITIALIZED);
				}
				// This sets m_authStatus to AUTHENTICATED or LOGGED_OUT from the selected
				// provider, which the status event on the next line then reports.
				updateSelectedProvider();
				checkAuthenticationStatus();
				if (m_provider != null) {
					Log.d(TAG, "[checkAuthentication] authenticated with provider: " + m_provider.getMvpd());
				}
			}
		});
	}

	@Override
	public void checkAuthenticationStatus() {
		Log.d(TAG, "[checkAuthenticationStatus]");
		sendEventAuthStatus();
	}

	@Override
	public void logout(){
		// Only a signed-in user can log out; LOGGING_OUT also makes repeat calls return here.
		if (m_authStatus != AuthStatus.AUTHENTICATED) {
			return;
		}

		Log.d(TAG, "[logout]");
		m_authStatus = AuthStatus.LOGGING_OUT;
		sendEvent(AuthEvent.LOGOUT_REQUESTED);

		m_auth.logout(new AsyncDataHandler() {
			@Override
			public void onFailed(final Throwable ex) {
				// Nothing is reset on failure, and m_authStatus remains LOGGING_OUT.
				Log.e(TAG, "[logout] logout failed: " + ex);
			}

			@Override
			public void onSucceeded(final Object data) {
				Log.d(TAG, "[logout] logout succeeded");

				// Clears all per-session state so the next sign-in starts fresh.
				m_provider = null;
				m_regCode = null;
				m_lastIssuedMediaToken = null;
				m_authStatus = AuthStatus.LOGGED_OUT;
				sendEvent(AuthEvent.LOGOUT_SUCCEED);
			}
		});
	}

	@Override
	public boolean isAuthenticated() {
		Log.d(TAG, "[isAuthenticated]");
		// This answers from the shared instance's state rather than from m_authStatus, so the two
		// can differ during polling.
		return m_auth.getAuthState().isAuthenticated();
	}

	@Override
	public void checkAuthorization(final ContentMetadata metadata) {
		Log.d(TAG, "[checkAuthorization]");

		// Without sign-in, no token request is made; JS receives the failure event at once.
		if (m_authStatus != AuthStatus.AUTHENTICATED) {
			sendEventString(AuthEvent.AUTHORIZATION_TOKEN_FAILED, "AuthZ Token Failed", "User Not Authenticated Error");
			return;
		}

		AsyncDataHandler handler = new AsyncDataHandler() {
			@Override
			public void onFailed(final Throwable ex) {
				Log.e(TAG, "[checkAuthorization] getTokenizedUrl failed: " + ex);
				// Clearing the token means getMetadata(AUTHZ) returns nothing after a failed
				// request.
				m_lastIssuedMediaToken = null;
				sendEventString(AuthEvent.AUTHORIZATION_TOKEN_FAILED, "AuthZ Token Failed", ex.getLocalizedMessage());
				AuthZTrackingData trackingData = new AuthZTrackingData();
				trackingData.successful = false;
				sendTrackingDataEvent(trackingData);
			}

			@Override
			public void onSucceeded(final Object data) {
				Log.d(TAG, "[checkAuthorization] getTokenizedUrl succeeded");
				m_lastIssuedMediaToken = (MediaToken) data;
				// JS receives the serialized media token as is.
				sendEventString(AuthEvent.AUTHORIZATION_TOKEN_RECEIVED, m_lastIssuedMediaToken.serializedToken);
				AuthNToken lastIssuedToken = m_auth.getAuthNToken();
				AuthZTrackingData trackingData = new AuthZTrackingData();
				trackingData.successful = true;
				trackingData.mvpdID = m_provider.getMvpd();
				trackingData.userID = lastIssuedToken.userId;
				trackingData.isTokenCached = false;
				trackingData.error = false;
				trackingData.details = "";
				trackingData.deviceType = "";
				trackingData.clientType = "";
				trackingData.osType = "";
				sendTrackingDataEvent(trackingData);
			}
		};

		// A null metadata selects the overload that takes only the requestor.
		if (metadata == null) {
			m_auth.getMediaToken(m_authConfig.requestor, handler);
		} else {
			m_auth.getMediaToken(m_authConfig.requestor, metadata, handler);
		}
	}

	@Override
	public void getMetadata(final MetadataType type, final Callback callback) {
		// When not signed in, the callback is never invoked.
		if (m_authStatus != AuthStatus.AUTHENTICATED) {
			return;
		}

		String logPrefix = "[getMetadata] - " + type.toString();
		Log.d(TAG, logPrefix);
		// One pattern serves both parsing the token's issueTime and formatting every returned
		// expiry.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());

		switch (type) {
			case AUTHZ: {
				// No token issued yet, so the callback is not invoked.
				if (m_lastIssuedMediaToken == null) {
					return;
				}
				// Expiration is the token's issue time plus its TTL, both read from the serialized token
				long TTLValueStart = m_lastIssuedMediaToken.serializedToken.lastIndexOf("<ttl>") + 5;
				long TTLValueEnd = m_lastIssuedMediaToken.serializedToken.lastIndexOf("</ttl>");
				// The offset 11 skips the characters of "<issueTime>", as 5 skips those of
				// "<ttl>"; lastIndexOf uses the last such tag in the string.
				long issueTimeStart = m_lastIssuedMediaToken.serializedToken.lastIndexOf("<issueTime>") + 11;
				long issueTimeEnd = m_lastIssuedMediaToken.serializedToken.lastIndexOf("</issueTime>");
				// The TTL text is taken as milliseconds; for example, issueTime "2000-01-01
				// 10:00:00 +0000" with ttl 3600000 gives an expiry of 11:00:00 in the same zone.
				long TTLInMilliseconds = Long.parseLong(m_lastIssuedMediaToken.serializedToken.substring((int) TTLValueStart, (int) TTLValueEnd));
				String issueTimeString = m_lastIssuedMediaToken.serializedToken.substring((int) issueTimeStart, (int) issueTimeEnd);

				try {
					// The issueTime text must match the formatter pattern; on a ParseException
					// only a stack trace is printed and the callback is not invoked.
					Date issueTime = dateFormatter.parse(issueTimeString);
					long issueTimeMilliseconds = issueTime.getTime();
					long expirationTimeMilliseconds = TTLInMilliseconds + issueTimeMilliseconds;
					// DateFormat.format accepts a Number and treats it as epoch milliseconds.
					String expirationTimeString = dateFormatter.format(expirationTimeMilliseconds);
					Log.d(TAG, logPrefix + " returned " + expirationTimeString);
					callback.invoke(expirationTimeString);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				break;
			}
			case AUTHN: {
				// The expiration is formatted as epoch milliseconds; if there is no token, the
				// callback is not invoked.
				AuthNToken token = m_auth.getAuthNToken();
				if (token != null) {
					String expirationTimeString = dateFormatter.format(new Date(token.expiration));
					Log.d(TAG, logPrefix + " returned " + expirationTimeString);
					callback.invoke(expirationTimeString);
				}
				break;
			}
		}
	}

	@Override
	public void getUserMetadata(final String userMetadata, final Callback callback) {
		// This fetches the whole user metadata document and picks one key out of its "data"
		// object.
		m_auth.getUserMetadata(new AsyncDataHandler() {

			@Override
			public void onFailed(Throwable throwable) {
				Log.e(TAG, "Error getting user metadata for: " + userMetadata + " - Reason: " + throwable.getMessage());
			}

			@Override
			public void onSucceeded(Object data) {
				String jsonString = (String)data;

				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					JSONObject dataField = jsonObject.getJSONObject("data");
					// A missing key still invokes the callback with no arguments; a request
					// failure or a JSON error never invokes it.
					if(dataField.has(userMetadata)){
						callback.invoke(dataField.get(userMetadata));
					} else {
						callback.invoke();
					}
				} catch (JSONException jsonException) {
					Log.e(TAG, "Error getting user metadata for: " + userMetadata + " - Reason: " + jsonException.getMessage());
				}
			}
		});
	}
	//endregion

	//region AuthNChangedEvent
	@Subscribe
	public void onAuthStateChanged(final AuthNChangedEvent event) {
		Log.d(TAG, "[onAuthStateChanged] authenticated: " + event.authenticated);
		// The shared instance's state is updated first, so isAuthenticated() agrees with the
		// event.
		m_auth.updateAuthState(event.authenticated);
		// A signed-out event is only recorded here, and no JS event is sent.
		if (event.authenticated) {
			updateSelectedProvider();
			if (m_provider != null) {
				Log.d(TAG, "[onAuthStateChanged] authenticated with provider: " + m_provider.getMvpd());
			}
			// While polling, this also clears the code, cancels the timeout and re-reads the
			// provider.
			stopAuthNPoll();
			sendEventAuthStatus();
			// This sends AuthN tracking data to JS; it does not fetch user metadata.
			getUserMetadata();
		}
	}
	//endregion

	//region Private
	private void authStart() {
		// An outstanding code is re-emitted rather than replaced, so repeated checks keep showing
		// the same code.
		if (m_regCode != null) {
			sendEventString(AuthEvent.REGISTRATION_CODE_RECEIVED, m_regCode);
			return;
		}

		// This stops a second start while the first code request is still in flight and m_regCode
		// is still null.
		if (m_authStatus == AuthStatus.AUTHENTICATING) {
			return;
		}

		m_authStatus = AuthStatus.AUTHENTICATING;
		Log.d(TAG, "[authStart]");

		// Polling and the timeout start before the code is requested.
		startAuthNPoll();
		requestRegCode();
	}

	private void startAuthNPoll() {
		Log.d(TAG, "[startAuthNPoll]");
		m_isAuthNPolling = true;
		m_auth.startAuthNPoll(new AsyncDataHandler() {
			@Override
			public void onFailed(final Throwable ex) {
				Log.e(TAG, "[startAuthNPoll] start polling failed");
				// m_isAuthNPolling and the timer are left running, so the timeout will still call
				// stopAuthNPoll.
				m_regCode = null;
				m_authStatus = AuthStatus.LOGGED_OUT;
			}

			@Override
			public void onSucceeded(final Object data) {
				Log.d(TAG, "[startAuthNPoll] start polling succeeded");
				// A successful result ends polling by the same path as the timeout and the
				// auth-change event.
				stopAuthNPoll();
			}
		});
		m_authNPollingTimeoutTask.start();
	}

	private void stopAuthNPoll() {
		if (m_isAuthNPolling) {
			Log.d(TAG, "[stopAuthNPoll]");
			m_auth.stopAuthNPoll();
			// Re-reading the provider on stop sets m_authStatus to AUTHENTICATED or LOGGED_OUT,
			// depending on whether sign-in finished.
			updateSelectedProvider();
			m_isAuthNPolling = false;
			m_authNPollingTimeoutTask.cancel();
			// This forces the next authStart to request a new code.
			m_regCode = null;
		}
	}

	private void updateSelectedProvider() {
		Log.d(TAG, "[updateSelectedProvider]");
		m_provider = m_auth.getSelectedProvider();
		// Status depends only on the provider, so this overwrites AUTHENTICATING or LOGGING_OUT.
		m_authStatus = m_provider != null ? AuthStatus.AUTHENTICATED : AuthStatus.LOGGED_OUT;
	}

	private void requestRegCode() {
		Log.d(TAG, "[requestRegCode]");
		m_auth.getRegCode(new AsyncDataHandler() {
			@Override
			public void onFailed(final Throwable ex) {
				Log.e(TAG, "[requestRegCode] getRegCode failed: " + ex);
				// A failure ends the flow; a later checkAuthentication() starts a new one.
				stopAuthNPoll();
				// After stopAuthNPoll the status has been re-derived, so JS gets either the
				// provider or a null status.
				checkAuthenticationStatus();
			}

			@Override
			public void onSucceeded(final Object data) {
				RegCode regCode = (RegCode) data;
				m_regCode = regCode.code;
				Log.d(TAG, "[requestRegCode] getRegCode: " + m_regCode);

				// JS gets the code before the server check starts, so it can be shown while
				// polling runs.
				sendEventString(AuthEvent.REGISTRATION_CODE_RECEIVED, m_regCode);

				// Kick off checkAuthN
				m_auth.checkAuthN();
			}
		});
	}

	private void getUserMetadata() {
		AuthNToken lastToken = m_auth.getAuthNToken();
		// The event is sent only when the token, its userId and the provider are all present.
		if (lastToken != null && lastToken.userId != null && m_provider != null) {
			Log.d(TAG, "[getUserMetadata]");
			AuthNTrackingData trackingData = new AuthNTrackingData();
			trackingData.successful = true;
			trackingData.mvpdID = m_provider.getMvpd();
			trackingData.userID = lastToken.userId;
			trackingData.isTokenCached = false;
			trackingData.deviceType = "";
			trackingData.clientType = "";
			trackingData.osType = "";
			sendTrackingDataEvent(trackingData);
			Log.d(TAG, "[getUserMetadata] userID: " + lastToken.userId);
		}
	}

	/**
	 * A failed result sends only the successful flag.
	 */
	private void sendTrackingDataEvent(AuthNTrackingData trackingData) {
		WritableMap trackingProperties = new WritableNativeMap();
		trackingProperties.putBoolean("successful", trackingData.successful);

		if (trackingData.successful) {
			trackingProperties.putString("mvpdID", trackingData.mvpdID);
			trackingProperties.putString("userID", trackingData.userID);
			trackingProperties.putBoolean("isTokenCached", trackingData.isTokenCached);
			trackingProperties.putString("deviceType", trackingData.deviceType);
			trackingProperties.putString("clientType", trackingData.clientType);
			trackingProperties.putString("osType", trackingData.osType);
		}

		sendTrackingDataEvent(MetadataType.AUTHN, trackingProperties);
	}

	private void sendTrackingDataEvent(AuthZTrackingData trackingData) {
		WritableMap trackingProperties = new WritableNativeMap();
		trackingProperties.putBoolean("successful", trackingData.successful);

		if (trackingData.successful) {
			trackingProperties.putString("mvpdID", trackingData.mvpdID);
			trackingProperties.putString("userID", trackingData.userID);
			trackingProperties.putBoolean("isTokenCached", trackingData.isTokenCached);
			trackingProperties.putBoolean("error", trackingData.error);
			trackingProperties.putString("details", trackingData.details);
			trackingProperties.putString("deviceType", trackingData.deviceType);
			trackingProperties.putString("clientType", trackingData.clientType);
			trackingProperties.putString("osType", trackingData.osType);
		}

		sendTrackingDataEvent(MetadataType.AUTHZ, trackingProperties);
	}

	private void sendTrackingDataEvent(MetadataType type, final WritableMap trackingProperties) {
		// The payload is the array ["authn" or "authz", properties map].
		WritableArray data = new WritableNativeArray();

		switch (type) {
			case AUTHN:
				data.pushString("authn");
				break;
			case AUTHZ:
				data.pushString("authz");
				break;
			default:
				// Other metadata types send nothing.
				return;
		}

		data.pushMap(trackingProperties);
		sendEvent(AuthEvent.TRACKING_DATA_RECEIVED, data);
	}

	private void sendEventAuthStatus() {
		if (!m_hasInitialized) {
			return;
		}

		// Both spellings, logoUrl and logoURL, carry the same image URL.
		if (m_authStatus == AuthStatus.AUTHENTICATED && m_provider != null) {
			WritableMap authNStatus = new WritableNativeMap();
			authNStatus.putString("id", m_provider.getMvpd());
			authNStatus.putString("displayName", m_provider.getDisplayName());
			authNStatus.putString("logoUrl", m_provider.getCobrandingImageUrl(m_cobrandingImageColor, m_cobrandingImageWidth, m_cobrandingImageHeight));
			authNStatus.putString("logoURL", m_provider.getCobrandingImageUrl(m_cobrandingImageColor, m_cobrandingImageWidth, m_cobrandingImageHeight));
			authNStatus.putString("callbackURL", m_provider.getClickThroughUrl());

			sendEventObject(AuthEvent.AUTHENTICATION_STATUS, authNStatus);
		} else if (m_authStatus != AuthStatus.UNKNOWN) {
			sendEventObject(AuthEvent.AUTHENTICATION_STATUS, null);
		}
	}
	//endregion

	static class AuthNTrackingData {
		/**
		 * These defaults matter only for the unsuccessful path, where just successful is read.
		 */
		Boolean successful = false;
		String mvpdID = "";
		String userID = "";
		Boolean isTokenCached = false;
		String deviceType = "";
		String clientType = "";
		String osType = "";
	}

	static class AuthZTrackingData {
		/**
		 * As above: the other fields are sent only when successful is true.
		 */
		Boolean successful = false;
		String mvpdID = "";
		String userID = "";
		Boolean isTokenCached = false;
		Boolean error = false;
		String details = "";
		String deviceType = "";
		String clientType = "";
		String osType = "";
	}
}
