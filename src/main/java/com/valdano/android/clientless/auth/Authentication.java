package com.valdano.android.clientless.auth;

import android.util.Log;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;
import com.valdano.android.clientless.adobe.pass.config.AdobePassConfig;
import com.valdano.android.clientless.adobe.pass.data.AuthNToken;
import com.valdano.android.clientless.adobe.pass.data.MediaToken;
import com.valdano.android.clientless.adobe.pass.events.AuthNChangedEvent;
import com.valdano.android.clientless.adobe.pass.managers.AdobePassManager;
import com.valdano.android.clientless.auth.AuthState.AuthNState;
import com.valdano.android.clientless.auth.AuthState.InitState;
import com.valdano.android.clientless.auth.data.TurnerToken;
import com.valdano.android.clientless.auth.data.decoders.TurnerTokenDecoder;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.net.okhttp.OkHttpCallback;
import com.valdano.android.adobe.Provider;
import com.valdano.android.clientless.providers.data.ProviderManifest;
import com.valdano.android.clientless.providers.services.GetProviderManifestService;
import com.valdano.android.utils.auth.ContentMetadata;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * This class provides the ability to make authenticated data requests. The internal implementation uses the ADOBE Primetime Access Enabler (PAE) for authentication.
 * @Classname Authentication
 */
public class Authentication {

	public static final String VERSION = "1.6.1";

	private static final String TAG = Authentication.class.getSimpleName();

	private static Authentication instance = null;

	private AdobePassManager adobePassManager;

	private AdobePassConfig config;

	private OkHttpClient okHttpClient;

	private AuthState authState;

	private ProviderManifest providerManifest;

	private String urlToTokenize;

	/**
	 * Starts UNINITIALIZED with config null, so most calls only log an error until configure runs.
	 */
	private Authentication() {
		okHttpClient = new OkHttpClient();
		authState = new AuthState();
		adobePassManager = new AdobePassManager(okHttpClient);
		authState.setInitState(InitState.UNINITIALIZED);
	}

	public static Authentication getInstance() {
		if (instance == null) {
			instance = new Authentication();
		}

		return instance;
	}

	/**
	 * Add a listener for getting notification of the Authentication result.
	 * @Methodname addListener
	 * @Description Add a listener for getting notification of the Authentication result.
	 * @param listener The listener object. The notification of the Authentication result is sent from the listener object.
	 * 
	 */
	public void addListener(Object listener) {
		Log.d(TAG, "[addListener]");
		adobePassManager.addListener(listener);
	}

	public void checkAuthN() {
		Log.d(TAG, "[checkAuthN]");

		// Guard failures here and in the other entry points are only logged. No listener is
		// called, so the caller gets no callback.
		if (config == null) {
			Log.e(TAG, "Error: " + new Error(Error.ERROR_CODE_INVALID_AUTH_INSTANCE, Error.ERROR_DESC_INVALID_AUTH_INSTANCE));
		}
		else if (!authState.canAuthenticate()) {
			Log.e(TAG, "Error: " + new Error(Error.ERROR_CODE_INVALID_AUTH_STATE, Error.ERROR_DESC_INVALID_AUTH_STATE));
		}
		else {
			adobePassManager.checkAuthN(true);
		}
	}

	/**
	 * Check the current Authentication status.
	 * @Methodname checkAuthNStatus
	 * @Description Check the current Authentication status.
	 * @param listener The listener object. The current Authentication status is sent by the listener object.
	 * 
	 */
	public void checkAuthNStatus(AsyncDataHandler listener) {
		Log.d(TAG, "[checkAuthNStatus]");

		checkAuthNStatus(false, listener);
	}	

	/**
	 * retry is passed through to getAuthN. startAuthNPoll uses true, and the other callers use
	 * false.
	 */
	private void checkAuthNStatus(boolean retry, final AsyncDataHandler listener) {  	
		adobePassManager.getAuthN(retry, new AsyncDataHandler() {

			@Override
			public void onFailed(Throwable throwable) {
				Log.d(TAG, "[getAuthN] failed: " + throwable);
				authState.setAuthNState(AuthNState.UNAUTHENTICATED);
				listener.onFailed(throwable);
			}

			@Override
			public void onSucceeded(Object data) {
				Log.d(TAG, "[getAuthN] succeeded");

				Provider selectedProvider = getSelectedProvider();
				String logoutReason = null;

				// An authenticated provider that is dark or missing from the loaded mvpd config is logged out
				if (selectedProvider != null) {
					if (selectedProvider.isInDarkPhase()) {
						logoutReason = "Provider is in dark phase. Logging out!";
					}
				}
				else if (providerManifest != null) {
					logoutReason = "Provider is not in the mvpd config. Logging out!";
				}

				if (logoutReason != null) {
					Log.d(TAG, logoutReason);
					// State becomes LOGGING_OUT before the logout call, and the listener gets a
					// failure carrying the reason instead of success.
					authState.setAuthNState(AuthNState.LOGGING_OUT);
					adobePassManager.logout();
					listener.onFailed(new Exception(logoutReason));
				}
				else {
					authState.setAuthNState(AuthNState.AUTHENTICATED);
					listener.onSucceeded(data);
				}
			}
		});
	}		

	/**
	 * To start the ADOBE Primetime Access Enabler (PAE).
	 *
	 * The ADOBE Primetime Access Enabler (PAE) is used for authenticating MVPDs/Broadcaster with the content distributor.
	 *
	 * @Methodname configure
	 * @Description To start the ADOBE Primetime Access Enabler (PAE)
	 * @param config The configuration parameter. This is the ADOBE Primetime Access Enabler (PAE) configuration object.
	 * 
	 */
	public void configure(AdobePassConfig config) {
		Log.d(TAG, "[configure]");

		// Registers this object so onAuthStateChanged receives AuthNChangedEvent. This runs even
		// when the configure call is rejected below.
		adobePassManager.addListener(this);

		if (!authState.canInit()) {
			Log.e(TAG, "Error: " + new Error(Error.ERROR_CODE_INVALID_AUTH_STATE, Error.ERROR_DESC_INVALID_AUTH_STATE));
		}
		else {
			// State is marked INITIALIZED before the manager is configured and before config is
			// stored.
			authState.setInitState(InitState.INITIALIZED);
			adobePassManager.configure(config);
			this.config = config;
		}
	}

	public AdobePassConfig getConfig() {
		return config;
	}

	public void setConfig(AdobePassConfig config) {
		this.config = config;
	}	

	public AuthNToken getAuthNToken() {
		return adobePassManager.getAuthNToken();
	}

	public AuthState getAuthState() {
		return authState;
	}

	/**
	 * This request is used by a TV service provider when they need a media token for content. This media token is then used by MVPDs to authorize users. 
	 * The service provider will send the resourceID parameter, which is the MRSS representation of the urlToTokenize, to the ADOBE Primetime Access Enabler (PAE) and the ADOBE Primetime Access Enabler (PAE) will create the media token. 
	 *
	 * @Methodname getMediaToken
	 * @Description Request a media token for the given resource.
	 * @param resourceId The resourceID parameter, which is the MRSS representation of the urlToTokenize, to the ADOBE Primetime Access Enabler (PAE).
	 * @param listener The listener object. The MediaToken is sent by the listener object.
	 * 
	 */
	public void getMediaToken(String resourceId, AsyncDataHandler listener) {
		getMediaToken(resourceId, false, listener);
	}

	/**
	 * This request is used by a TV service provider when they need a media token for content. This media token is then used by MVPDs to authorize users. 
	 * The service provider will send the resourceID parameter, which is the MRSS representation of the urlToTokenize, to the ADOBE Primetime Access Enabler (PAE) and the ADOBE Primetime Access Enabler (PAE) will create the media token. 
	 * 
	 * @Methodname getMediaToken
	 * @Description Request a media token for the given resource.
	 * @param resourceId The resource ID, which is set on the metadata.
	 * @param metadata The content metadata whose MRSS representation is used as the resource.
	 * @param listener The listener object. The MediaToken is sent by the listener object.
	 * 
	 */
	public void getMediaToken(String resourceId, ContentMetadata metadata, AsyncDataHandler listener) {
		metadata.setResourceId(resourceId);
		getMediaToken(metadata.toMRSSString(), listener);		
	}

	/**
	 * makeTokenCall true chains the serialized media token into getTurnerToken. false hands the
	 * MediaToken itself to the listener.
	 */
	private void getMediaToken(final String resourceId, final boolean makeTokenCall, final AsyncDataHandler listener) {
		Log.d(TAG, "[getMediaToken] resource: " + resourceId + "; shouldMakeTokenCall: " + makeTokenCall);

		if (config == null) {
			Log.e(TAG, "Error: " + new Error(Error.ERROR_CODE_INVALID_AUTH_INSTANCE, Error.ERROR_DESC_INVALID_AUTH_INSTANCE));
		}
		else if (!authState.canAuthorize()) {
			Log.e(TAG, "Error: " + new Error(Error.ERROR_CODE_INVALID_AUTH_STATE, Error.ERROR_DESC_INVALID_AUTH_STATE));
		}
		else {
			final String requestUrl = urlToTokenize;
			adobePassManager.getMediaToken(resourceId, new AsyncDataHandler() {

				@Override
				public void onFailed(Throwable e) {
					Log.e(TAG, "[getMediaToken] failed: " + e);
					listener.onFailed(e);
				}

				@Override
				public void onSucceeded(Object data) {
					MediaToken token = (MediaToken)data;
					String serializedToken = token.serializedToken;
					Log.d(TAG, "[getMediaToken] succeeded");

					if (makeTokenCall) {
						// getTurnerToken reads the urlToTokenize field, so it is restored to the
						// value it had when this request was made.
						Authentication.this.urlToTokenize = requestUrl;
						Authentication.this.getTurnerToken(serializedToken, resourceId, listener);
					}
					else {
						listener.onSucceeded(data);
					}
				}
			});
		}
	}

	public String getMvpd() {
		String mvpd = null;

		Provider selectedProvider = getSelectedProvider();

		if (selectedProvider != null) {
			mvpd = selectedProvider.getMvpd();
		}

		return mvpd;
	}

	/**
	 * Request the provider manifest (mvpd config) and keep it for provider lookups.
	 * @Methodname getMvpdConfig
	 * @Description Request the provider manifest (mvpd config).
	 * @param listener The listener object. The provider manifest is sent by the listener object.
	 * 
	 */		
	public void getMvpdConfig(final AsyncDataHandler listener) {
		Log.d(TAG, "[getMvpdConfig]");

		GetProviderManifestService service = new GetProviderManifestService(okHttpClient);
		// Requires configure to have run, because config is dereferenced here without a null
		// check.
		service.url(config.mvpdConfigUrl);

		service.get(config.systemId, new AsyncDataHandler() {

			@Override
			public void onFailed(Throwable throwable) {
				Log.e(TAG, "[getMvpdConfig] failed: " + throwable);
				// Clearing the manifest makes getSelectedProvider return null, which also stops
				// checkAuthNStatus from logging out unknown providers.
				providerManifest = null;
				listener.onFailed(throwable);
			}

			@Override
			public void onSucceeded(Object data) {
				Log.d(TAG, "[getMvpdConfig] succeeded");
				providerManifest = (ProviderManifest) data;
				listener.onSucceeded(data);
			}
		});
	}

	// Returns the directory path of an http(s) URL followed by "*", or "" otherwise
	private String getPathForToken(String urlToTokenize) {
		String path = "";

		if (urlToTokenize != null) {
			int pathLength = urlToTokenize.lastIndexOf('/');
			path = urlToTokenize.substring(0, pathLength + 1);

			// The scheme check is case-insensitive. Any other scheme yields "", and so does a URL
			// that fails to parse.
			if (path.toLowerCase(Locale.US).startsWith("http://") || path.toLowerCase(Locale.US).startsWith("https://")) {
				try {
					path = new URL(path).getPath() + "*";
				} catch (Exception e) {
					e.printStackTrace();
					path = "";
				}	
			}
			else {
				path = "";
			}
		}

		Log.d(TAG, "[getPathForToken] generated path: " + path);

		return path;
	}

	/**
	 * The TV service provider client application uses this service request to obtain the registration code from the ADOBE Primetime Access Enabler (PAE). 
	 * The registration code is that used by the user to access authenticated content.
	 * 
	 * @Methodname getRegCode
	 * @Description The TV service provider client application uses this service request to obtain the registration code from the ADOBE Primetime Access Enabler (PAE)
	 * @param listener The listener object. The registration code is sent by the listener object.
	 * 
	 */	
	public void getRegCode(final AsyncDataHandler listener) {
		Log.d(TAG, "[getRegCode]");

		if (config == null) {
			Log.e(TAG, "Error: " + new Error(Error.ERROR_CODE_INVALID_AUTH_INSTANCE, Error.ERROR_DESC_INVALID_AUTH_INSTANCE));
		}
		else {
			adobePassManager.getRegCode(new AsyncDataHandler() {

				@Override
				public void onFailed(Throwable throwable) {
					Log.e(TAG, "[getRegCode] failed: " + throwable);	
					listener.onFailed(throwable);
				}

				@Override
				public void onSucceeded(Object data) {
					Log.d(TAG, "[getRegCode] succeeded");
					listener.onSucceeded(data);
				}		
			});
		}
	}

	public Provider getSelectedProvider() {
		Provider selectedProvider = null;

		// Needs both a loaded manifest and an authenticated manager. The provider is then matched
		// by the token's mvpd.
		if (providerManifest != null && adobePassManager.isAuthenticated()) {
			AuthNToken token = adobePassManager.getAuthNToken();
			selectedProvider = providerManifest.getProviderByMvpd(token.mvpd);
		}

		return selectedProvider;
	}

	/**
	 * This request is used by those TV service providers who want to allow authorization without verifying the MVPD/Broadcaster account information. A temporary Pass token is returned, after which the Authentication status is checked.
	 * 
	 * @Methodname getTempPassToken
	 * @Description This request is used by those TV service providers who want to allow authorization without verifying the MVPD/Broadcaster account information.
	 * @param listener The listener object. The Authentication status is sent by the listener object.
	 * 
	 */	
	public void getTempPassToken(final AsyncDataHandler listener) {
		Log.d(TAG, "[getTempPassToken]");

		if (config == null) {
			Log.e(TAG, "Error: " + new Error(Error.ERROR_CODE_INVALID_AUTH_INSTANCE, Error.ERROR_DESC_INVALID_AUTH_INSTANCE));
		}
		else {
			adobePassManager.getTempPassToken(new AsyncDataHandler() {

				@Override
				public void onFailed(Throwable throwable) {
					Log.e(TAG, "[getTempPassToken] failed: " + throwable);
					listener.onFailed(throwable);
				}

				@Override
				public void onSucceeded(Object data) {
					Log.d(TAG, "[getTempPassToken] succeeded");
					// A temp pass moves to AUTHENTICATING, then checks status once without retry.
					// The listener gets that check's result, not the temp pass response.
					authState.setAuthNState(AuthNState.AUTHENTICATING);
					checkAuthNStatus(false, listener);
				}
			});
		}
	}

	/**
	 * Requests a media token for the resource and exchanges it at the token service for a tokenized URL.
	 * 
	 * @Methodname getTokenizedUrl
	 * @Description Requests a media token for the resource and exchanges it at the token service for a tokenized URL.
	 * @param urlToTokenize  The URL that needs to be tokenized.
	 * @param resourceId The resourceID parameter means the MRSS representation of the 'urlToTokenize'.
	 * @param listener The listener object. The tokenized URL is sent by the listener object.
	 * 
	 */
	public void getTokenizedUrl(String urlToTokenize, String resourceId, AsyncDataHandler listener) {
		Log.d(TAG, "[getTokenizedUrl] urlToTokenize: " + urlToTokenize + "; resource: " + resourceId);

		this.urlToTokenize = urlToTokenize;
		getMediaToken(resourceId, true, listener);
	}	

	/**
	 * Requests a media token for the resource and exchanges it at the token service for a tokenized URL.
	 * @Methodname getTokenizedUrl
	 * @Description Requests a media token for the resource and exchanges it at the token service for a tokenized URL.
	 * @param urlToTokenize The URL that needs to be tokenized.
	 * @param resourceId The resource ID, which is set on the metadata.
	 * @param metadata The content metadata whose MRSS representation is used as the resource.
	 * @param listener The listener object. The tokenized URL is sent by the listener object.
	 * 
	 */	
	public void getTokenizedUrl(String urlToTokenize, String resourceId, ContentMetadata metadata, AsyncDataHandler listener) {
		metadata.setResourceId(resourceId);
		getTokenizedUrl(urlToTokenize, metadata.toMRSSString(), listener);		
	}	

	private void getTurnerToken(String adobeToken, final String resourceId, final AsyncDataHandler listener) {
		Log.d(TAG, "[getTurnerToken]");
		final String tokenUrl = urlToTokenize;

		try {			
			// accessToken is encoded by hand and set as already encoded, so the builder does not
			// encode it again. The other parameters are encoded by the builder.
			HttpUrl.Builder builder = HttpUrl.parse(config.tokenServiceUrl).newBuilder()
					.setEncodedQueryParameter("accessToken", URLEncoder.encode(adobeToken, "UTF-8"))
					.setQueryParameter("accessTokenType", "Adobe")
					.setQueryParameter("format", "json")
					.setQueryParameter("mvpd", getAdobeMvpd())
					.setQueryParameter("path", getPathForToken(tokenUrl));

			Request request = new Request.Builder()
			.header("app-id", config.appId != null ? config.appId : "")		
			.url(builder.build())
			.build();

			Log.d(TAG, "[getTurnerToken] tokenServiceUrl=" + config.tokenServiceUrl);

			okHttpClient.newCall(request).enqueue(new OkHttpCallback(new AsyncDataHandler() {

				@Override
				public void onFailed(Throwable throwable) {
					Log.e(TAG, "[getTurnerToken] failed");
					listener.dispatchErrorAndFinished(throwable);
				}

				@Override
				public void onSucceeded(Object data) {
					String turnerToken = ((TurnerToken) data).token;
					Log.d(TAG, "[getTurnerToken] succeeded; resourceId=" + resourceId);
					// The result is the stored URL with "hdnts=" and the token appended after "?", or
					// after "&" when the URL already carries a query string.
					listener.dispatchSuccessAndFinished(tokenUrl + (tokenUrl.indexOf('?') >= 0 ? "&" : "?") + "hdnts=" + turnerToken);
				}
			}, new TurnerTokenDecoder()));
		} 
		catch (Exception e) {
			Log.e(TAG, "[getTurnerToken] request failed: " + e);
			// Errors while building the request reach the listener through
			// dispatchErrorAndFinished, the same path as network failures.
			listener.dispatchErrorAndFinished(new Exception(this.getClass().getName() + ": " + e));
		}
	}

	/**
	 * Request the various metadata about the user, including the local timezone offset and the MVPD ID.
	 * 
	 * @Methodname getUserMetadata
	 * @Description Request the various metadata about the user, including the local timezone offset and the MVPD ID.
	 * @param listener the listener object. The user metadata is sent by the listener object.
	 * 
	 */
	public void getUserMetadata(final AsyncDataHandler listener) {
		Log.d(TAG, "[getUserMetadata]");

		if (config == null) {
			Log.e(TAG, "Error: " + new Error(Error.ERROR_CODE_INVALID_AUTH_INSTANCE, Error.ERROR_DESC_INVALID_AUTH_INSTANCE));
		}
		else {
			adobePassManager.getUserMetadata(new AsyncDataHandler() {

				@Override
				public void onFailed(Throwable throwable) {
					Log.e(TAG, "[getUserMetadata] failed: " + throwable);
					listener.onFailed(throwable);
				}

				@Override
				public void onSucceeded(Object data) {
					Log.d(TAG, "[getUserMetadata] succeeded: " + data);
					listener.onSucceeded(data);					
				}
			});
		}
	}

	/**
	 * Log out and end the user session.
	 * 
	 * @Methodname logout
	 * @Description Log out and end the user session.
	 * @param listener the listener object. The result of the logout is sent by the listener object.
	 * 
	 */
	public void logout(final AsyncDataHandler listener) {
		Log.d(TAG, "[logout]");

		// A listener is required. canAuthenticate is false while AUTHENTICATING, so logout is
		// rejected during a running poll.
		if (listener == null) {
			Log.e(TAG, "Error: " + new Error(Error.ERROR_CODE_INVALID_LISTENER, Error.ERROR_DESC_INVALID_LISTENER));
		}
		else if (authState.canAuthenticate()) {
			authState.setAuthNState(AuthNState.LOGGING_OUT);
			adobePassManager.logout(listener);
		}
		else {
			Log.e(TAG, "Error: " + new Error(Error.ERROR_CODE_INVALID_AUTH_STATE, Error.ERROR_DESC_INVALID_AUTH_STATE));
		}
	}	

	@Subscribe
	public void onAuthStateChanged(AuthNChangedEvent event){
		Log.d(TAG, "[onAuthStateChanged] authenticated: " + event.authenticated);

		if (event.authenticated) {
			authState.setAuthNState(AuthNState.AUTHENTICATED);
		}
		else {
			authState.setAuthNState(AuthNState.UNAUTHENTICATED);
		}
	}

	private String getAdobeMvpd() {
		String adobeMvpd = "";

		// getAuthNToken must return non-null here. Only its mvpd may be null, and a null mvpd
		// falls back to "".
		if (getAuthNToken().mvpd != null) {
			adobeMvpd = getAuthNToken().mvpd;
		}

		return adobeMvpd;
	}

	public void startAuthNPoll(AsyncDataHandler listener) {
		Log.d(TAG, "[startAuthNPoll]");

		if (config == null) {
			Log.e(TAG, "Error: " + new Error(Error.ERROR_CODE_INVALID_AUTH_INSTANCE, Error.ERROR_DESC_INVALID_AUTH_INSTANCE));
		}
		else if (listener == null) {
			Log.e(TAG, "Error: " + new Error(Error.ERROR_CODE_INVALID_LISTENER, Error.ERROR_DESC_INVALID_LISTENER));
		}
		else if (authState.canAuthenticate()) {
			// Setting AUTHENTICATING first makes canAuthenticate false, so a second start is
			// rejected until a callback changes the state.
			authState.setAuthNState(AuthNState.AUTHENTICATING);
			checkAuthNStatus(true, listener);
		}
		else {
			Log.e(TAG, "Error: " + new Error(Error.ERROR_CODE_INVALID_AUTH_STATE, Error.ERROR_DESC_INVALID_AUTH_STATE));
		}
	}

	public void stopAuthNPoll() {
		Log.d(TAG, "[stopAuthNPoll]");

		if (config == null) {
			Log.e(TAG, "Error: " + new Error(Error.ERROR_CODE_INVALID_AUTH_INSTANCE, Error.ERROR_DESC_INVALID_AUTH_INSTANCE));
		}
		else {
			// Counterpart to checkAuthN(true) in checkAuthN. It does not check or change
			// authState.
			adobePassManager.checkAuthN(false);
		}
	}

	public void updateAuthState(boolean authenticated) {
		Log.d(TAG, "[updateAuthState] authenticated: " + authenticated);

		if (authenticated) {
			authState.setAuthNState(AuthNState.AUTHENTICATED);
		}
		else {
			authState.setAuthNState(AuthNState.UNAUTHENTICATED);
		}
	}

	/**
	 * Instances are built only to format log messages in this class and are never thrown here.
	 */
	public class Error extends Throwable {

		public static final int ERROR_CODE_INVALID_AUTH_INSTANCE = 1;
		public static final int ERROR_CODE_INVALID_AUTH_STATE = 2;
		public static final int ERROR_CODE_INVALID_LISTENER = 3;		
		public static final String ERROR_DESC_INVALID_AUTH_INSTANCE = "Invalid auth instance";
		public static final String ERROR_DESC_INVALID_AUTH_STATE = "Invalid auth state";
		public static final String ERROR_DESC_INVALID_LISTENER = "Invalid listener";		

		private int code;
		private String description;

		private Error(int code, String description) {
			this.code = code;
			this.description = description;
		}			

		public int getCode() {
			return code;
		}

		public String getDescription() {
			return description;
		}			

		@Override
		public String toString() {
			return "Code: " + getCode() + "; Description: " + getDescription();
		}
	}
}
