/*
 * Drives a Google Cast receiver through the GoogleCastFacade singleton, which holds the
 * connection, session id and stream volume. launch stores the callback and app id. If the facade
 * is already connected it goes straight to launchOrJoin; otherwise it connects first with
 * connectPending set, so that the connect success handler carries on to launchOrJoin. A successful
 * launch or join goes through onReceiverConnected, which stores the session, selects the media
 * route and reports success. Any failure goes through onReceiverFailed, which tears down the
 * connection before reporting. The Cast listener turns an unexpected disconnect into a warning and
 * passes volume changes to the registered playback listeners.
 */
package tv.belsario.channel;

import android.content.Context;
import android.text.TextUtils;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;

import java.util.HashMap;
import java.util.Locale;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.discovery.instances.GoogleCastInstance;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.device.remote.controller.LaunchHandler.LaunchCallback;
import tv.belsario.device.remote.controller.ListenerRegistry;
import tv.belsario.device.remote.controller.PlaybackListener;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.cast.command.JoinAppCommand;
import tv.belsario.cast.command.LaunchAppCommand;
import tv.belsario.sync.channel.factory.SyncChannelConfigFactory;
import tv.belsario.sync.channel.implementations.googlecast.GoogleCastFacade;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.sync.monitor.DisconnectionMonitor;

public class GoogleCastDevice extends SyncDeviceController {
	private static final String TAG = "d";

	/**
	 * Reset by every launch and passed to LaunchAppCommand; it is true only when the Sony Android
	 * TV config's app type is "full".
	 */
	private boolean isFullApp;
	/**
	 * Holds launch's second argument; when true, launchOrJoin always joins and never launches.
	 */
	private boolean joinOnly;

	private String appStoreId;
	private CastDevice castDevice;
	private GoogleCastInstance castService;

	/**
	 * Set by onReceiverConnected and cleared by teardown or an application disconnect;
	 * isAppRunning needs it to be true.
	 */
	private boolean appStarted;
	private String sessionId;

	/**
	 * Kept across the asynchronous connect and launch steps. It is cleared after a failure or a
	 * disconnect warning, but not after success, so a later unexpected disconnect can still warn
	 * it.
	 */
	private LaunchCallback launchCallback;
	/**
	 * True only while a launch is waiting for the connect it started; a connect's success handler
	 * launches nothing when this is false.
	 */
	private boolean connectPending;

	private Cast.Listener castListener;

	private final ListenerRegistry listeners;

	public GoogleCastDevice(Device device) {
		super(device);

		this.isFullApp = false;

		this.castListener = new Cast.Listener() {
			@Override
			public void onApplicationDisconnected(int statusCode) {
				Logger.d(TAG, "CastListener Application onApplicationDisconnected: statusCode = " +statusCode);
				appStarted = false;
				// Runs before the warning below, so the route is released even when no launch is
				// waiting for a result.
				unselectRoute();

				// Un-expected error
				if (launchCallback != null) {
                    // Reported as a warning, not a failure, and the callback is dropped so a later
                    // disconnect does not reach it again.
                    launchCallback.onWarning(BelsarioError.newError("GENERIC_ERROR", "Google Cast listener disconnected"));
					// reset launch callback
					launchCallback = null;
				}
			}

			@Override
			public void onApplicationStatusChanged() {
				Logger.d(TAG, "CastListener onApplicationStatusChanged");
			}

			@Override
			public void onVolumeChanged() {
				Logger.d(TAG, "CastListener onVolumeChanged");
				// Reads the facade's current volume and mute state at the time of the event and
				// passes both to every registered playback listener.
				listeners.notifyListeners(GoogleCastFacade.getInstance().getStreamVolume(),
						GoogleCastFacade.getInstance().isStreamMute());
			}
		};

		// The GOOGLECAST service entry must be a GoogleCastInstance; its cast device and route
		// info are used for connecting and route selection.
		castService = (GoogleCastInstance) this.device.services.get(ServiceType.GOOGLECAST);
		castDevice = castService.castDevice;
		appStarted = false;
		sessionId = null;
		connectPending = false;
		// The castListener above reads this field only when an event fires, and it is registered
		// only in connectToCast, after construction.
		this.listeners = new ListenerRegistry();
	}

	private void connectToCast() {

		Context context = BelsarioContext.getInstance().getContext();

		// Registered before connecting so disconnect and volume events for the new session are
		// caught; teardown unregisters it.
		GoogleCastFacade.getInstance().registerCastListener(castListener);

		GoogleCastFacade.getInstance().connect(castDevice, context, new ICommandCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean returnValue) {
				Logger.d(TAG, "Connected to Google Play Services!");
				// A launch runs after connect only when launch asked for it. A connect made
				// for any other reason does not start the app.
				if (connectPending) {
					launchOrJoin();
				}
				return;
			}

			@Override
			public void onFailure(BelsarioError error) {
				Logger.d(TAG, "Failed to connect to Google Play Services: error = " + error.getLocalizedMessage());
				// A failed connect follows the same path as a failed launch: teardown, then
				// failure on the pending launch callback.
				onReceiverFailed(error);
				return;
			}
		});

	}

	/**
	 * Tears down before reporting, so by the time the callback runs, the facade connection and
	 * listener are already released.
	 */
	private void onReceiverFailed(BelsarioError error) {
		Logger.d(TAG, "onGoogleCastReceiverFailed");
		teardown();

		if (launchCallback != null) {
            launchCallback.onFailure(error);
			launchCallback = null;
		}
	}

	/**
	 * The session id goes both into this controller (used by buildEnrichmentData) and into the
	 * facade. The media player and route are set up before success is reported.
	 */
	private void onReceiverConnected(String sessionId) {
		Logger.d(TAG, "onGoogleCastReceiverConnected: sessionId = " + sessionId);
		appStarted = true;
		this.sessionId = sessionId;
		GoogleCastFacade.getInstance().setSessionID(sessionId);

		GoogleCastFacade.getInstance().registerRemoteMediaPlayer();
		selectRoute();

		if (launchCallback != null) {
            launchCallback.onSuccess();
		}
	}

	/**
	 * Joins when joinOnly is set or the running app id equals appStoreId, and launches otherwise.
	 * For example, running "A" with appStoreId "A" joins; an empty running id with joinOnly false
	 * launches.
	 */
	private void launchOrJoin() {
		String runningAppId = GoogleCastFacade.getInstance().getRunningApplicationId();
		boolean isSameAppRunning = false;
		if(!TextUtils.isEmpty(runningAppId)) {
			isSameAppRunning = runningAppId.equals(appStoreId);
		}
		if(joinOnly || isSameAppRunning) {
			joinCastApp();
		} else {
			launchCastApp();
		}
	}

	private void launchCastApp() {
		Logger.d(TAG, "Launching app with appStoreID = " + appStoreId);

		// Carries the full-app flag worked out in launch to the receiver launch request.
		LaunchAppCommand launchAppCommand = new LaunchAppCommand(appStoreId, isFullApp);

		launchAppCommand.execute(new ICommandCallback<String>() {

			@Override
			public void onSuccess(String returnValue) {
				Logger.d(TAG, "Launch Google Cast Application succeeded! sessionID = " + returnValue);
				onReceiverConnected(returnValue);
				return;
			}

			@Override
			public void onFailure(BelsarioError error) {
                Logger.d(TAG, "Launch Google Cast Application failed! error = " + error.getLocalizedMessage());
                onReceiverFailed(error);
                return;
            }
		});
	}

	private void joinCastApp() {
		Logger.d(TAG, "Joining app with appStoreID = " + appStoreId);

		JoinAppCommand joinAppCommand = new JoinAppCommand(appStoreId);

		joinAppCommand.execute(new ICommandCallback<String>() {

			@Override
			public void onSuccess(String returnValue) {
				Logger.d(TAG, "Joining Google Cast Application succeeded! sessionID = " + returnValue);
				onReceiverConnected(returnValue);
				return;
			}

			@Override
			public void onFailure(BelsarioError error) {
				Logger.d(TAG, "Joining Google Cast Application failed! error = " + error.getLocalizedMessage());
				onReceiverFailed(error);
				return;
			}
		});
	}

	/**
	 * Works only when the facade still has an API client. It leaves the app and disconnects only
	 * while the facade is connected or connecting. It always unregisters the listener and clears
	 * the client.
	 */
	private void teardown() {
		Logger.v(TAG, "teardown");

		if (GoogleCastFacade.getInstance().getGoogleApiClient() != null) {

			if (GoogleCastFacade.getInstance().isConnected() || GoogleCastFacade.getInstance().isConnecting()) {

				try {
					// A failure to leave the app is only logged, so the disconnect and cleanup
					// below still run.
					Cast.CastApi.leaveApplication(GoogleCastFacade.getInstance().getGoogleApiClient());
				} catch (Exception e) {
					Logger.w(TAG, e.getMessage());
				}

				GoogleCastFacade.getInstance().disconnect();
				// appStarted is reset only here, so a teardown with no live connection leaves it
				// unchanged.
				appStarted = false;
			}

			GoogleCastFacade.getInstance().unregisterCastListener(castListener);

			GoogleCastFacade.getInstance().clearGoogleAPIClient();
		}

		// Cleared even when there was no client, so buildEnrichmentData then sends an empty
		// session id.
		sessionId = null;
	}

	private void selectRoute() {
		// MediaRouter calls are posted to the UI thread. A null routeInfo selects nothing, and any
		// exception is only logged.
		AsyncManager.runOnUI(new Runnable() {
			@Override
			public void run() {
				MediaRouter mr = MediaRouter.getInstance(BelsarioContext.getInstance().getContext());
				try {
					MediaRouter.RouteInfo routeInfo = castService.routeInfo;
					if(routeInfo != null) {
						mr.selectRoute(routeInfo);
					}
				} catch (Exception e) {
					Logger.w(TAG, "Caught exception while selecting route - " + e.getLocalizedMessage());
				}
			}
		});
	}

	private void unselectRoute() {
		AsyncManager.runOnUI(new Runnable() {
			@Override
			public void run() {
				MediaRouter mr = MediaRouter.getInstance(BelsarioContext.getInstance().getContext());
				try {
					mr.unselect(1);
				} catch (Exception e) {
					Logger.w(TAG, "Caught exception while unselecting route - " + e.getLocalizedMessage());
				}
			}
		});
	}

	////////////////////////////////////////////////////////////
	//
	// SyncDeviceController implementation
	//
	////////////////////////////////////////////////////////////

	@Override
	public void setVolume(float volume) {
		GoogleCastFacade.getInstance().setStreamVolume(volume);
	}

	@Override
	public void setMute(boolean mute) {
		GoogleCastFacade.getInstance().muteStreamVolume(mute);
	}

	@Override
	public void unLaunchApp(String reason) {
		Logger.v(TAG, "Teardown from unLaunchApp");
		teardown();
		// Only a user-invoked disconnect also releases the media route; other reasons tear down
		// the session but keep the route selected.
		if (reason != null && reason.equals("USER_INVOKED_DISCONNECT")) {
			Logger.w(TAG, "Invoking unselect media route");
			unselectRoute();
		}
	}

	@Override
	public void addPlaybackListener(PlaybackListener listener) {
		this.listeners.addListener(listener);
	}

	@Override
	public void removePlaybackListener(PlaybackListener listener) {
		this.listeners.removeListener(listener);
	}

	////////////////////////////////////////////////////////////
	//
	// DeviceController interface implementation
	//
	////////////////////////////////////////////////////////////

	@Override
	public void isAppRunning(ICommandCallback<Boolean> callback) {

		Logger.d(TAG, String.format(Locale.US,"isAppRunning: GoogleCastApiConnected = %s, appStarted = %s", GoogleCastFacade.getInstance().isConnected(), appStarted));

		// Needs both a live facade connection and a started app. Not running is reported as an
		// APP_NOT_RUNNING failure, never as onSuccess(false). A null callback is skipped.
		if (!GoogleCastFacade.getInstance().isConnected() || !appStarted) {
			if (callback != null) {
				callback.onFailure(BelsarioError.newError("APP_NOT_RUNNING", "App is not running"));
			}
		} else {
			if (callback != null) {
				callback.onSuccess(true);
			}
		}

	}

	@Override
	public void isAnyAppRunning(ICommandCallback<Boolean> callback) {
		// For Google Cast, isAnyAppRunning() does the same as isAppRunning()
		isAppRunning(callback);
	}

	@Override
	public void checkAppInstalled(ICommandCallback<Boolean> callback) {
		// Always reports installed; the callback must not be null.
		callback.onSuccess(true);
	}

	@Override
	public boolean launch(HashMap<String, String> enrichment, boolean joinOnly, LaunchCallback callback) {
		// Every launch resets the callback, pending flag, join mode, app id and full-app flag, so
		// nothing carries over from an earlier launch.
		launchCallback = callback;
		connectPending = false;
		this.joinOnly = joinOnly;
		appStoreId = "";
		isFullApp = false;

		ScreenDeviceConfig screenDeviceConfig = this.device.getType().getScreenDeviceConfig();
		if(screenDeviceConfig != null) {
			appStoreId = screenDeviceConfig.mAppStoreId;
			// The full-app decision reads the Sony Android TV device type's config, not this
			// device's. With no screen config, appStoreId stays empty and isFullApp stays false.
			ScreenDeviceConfig screenDeviceConfigSonyAndroidTv = DeviceType2.SonyAndroidTvDeviceType.getScreenDeviceConfig();
			String appType = "";
			if(screenDeviceConfigSonyAndroidTv != null) {
				appType = screenDeviceConfigSonyAndroidTv.mAppType;
			}
			isFullApp = appType != null && appType.equals("full");
		}
		
		// Already connected: continue at once. Otherwise connectPending makes the connect success
		// handler run launchOrJoin. The method returns true either way, and the outcome arrives
		// through launchCallback.
		if (GoogleCastFacade.getInstance().isConnected()) {
			Logger.w(TAG, "launchApp() - already connected to Google Play Services");
			launchOrJoin();
		} else {
			Logger.w(TAG, "launchApp() - not connected to Google Play Services, connecting");
			connectPending = true;
			connectToCast();
		}
		return true;
	}

	@Override
	public int getResponsivenessCheckLevel() {
		return DisconnectionMonitor.STATUS_CHECK_APP;
	}

	@Override
	public float getVolume() {
		return GoogleCastFacade.getInstance().getStreamVolume();
	}

	@Override
	public boolean isMuted() {
		return GoogleCastFacade.getInstance().isStreamMute();
	}

	@Override
	protected HashMap<String, String> buildEnrichmentData(String appLaunchData) {
		HashMap<String, String> enrichmentData = super.buildEnrichmentData(appLaunchData);
		// The session id is lowercased, and an empty string is used before any session exists or
		// after teardown.
		String sessionId = this.sessionId == null ? "" : this.sessionId.toLowerCase();
		enrichmentData.put("session_id", sessionId);
		enrichmentData.put("device_type", DeviceType2.ChromecastDeviceType.configKey);
		return enrichmentData;
	}

	@Override
	public SyncChannelConfig createDefaultChannelConfig() {
		LayoutsConfig.ChromecastSyncType chromecastSyncType 
            = LayoutsConfigProvider.getInstance().getChromecastSyncType();
        // The Google Cast channel is used only for the custom channel sync type. Any other type
        // gets a PubNub channel configured with the same "session_id" key this class adds to the
        // enrichment data.
        if (chromecastSyncType == LayoutsConfig.ChromecastSyncType.GOOGLECAST_CUSTOM_CHANNEL)
            // Use the Google Cast channel when the custom channel sync type is configured
            return SyncChannelConfigFactory.createGoogleCastChannelConfig();
        return SyncChannelConfigFactory.createPubnubChannelConfig("session_id");
	}

}
