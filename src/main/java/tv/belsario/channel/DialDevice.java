/*
 * Controls a TV through two protocols: DIAL for checking, installing, polling and launching the
 * app, and UDAP for pairing, opening the app store and confirming an install with a double OK. The
 * constructor builds both endpoints from the device's media-renderer SSDP instance. It pairs them
 * with the device type's screen config to create a DialApp and a UdapClient, and each later call
 * hands off to one of the two. A launch first asks DIAL whether the app is running, and starts it
 * only when it is not and the caller allows a launch. Callers get outcomes only through callbacks.
 */
package tv.belsario.channel;

import java.util.HashMap;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.Device;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.device.remote.controller.LaunchHandler.LaunchCallback;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.dial.app.cache.DialApp;
import tv.belsario.device.remote.protocol.udap.UdapClient;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.sync.monitor.DisconnectionMonitor;

public class DialDevice extends SyncDeviceController {
	private static final String TAG = "e";

	/**
	 * The SSDP host part fills the %s, so DIAL requests go to the fixed port 56789 under the
	 * /apps/ path.
	 */
	private final String appsUrlTemplate = "http://%s:56789/apps/";

	private DialApp dialApp;
	private UdapClient udapApp;

	/**
	 * Delay in milliseconds between the app store opening and success being reported to the
	 * caller.
	 */
	private final long launchTimeoutMs = 7000;

	public DialDevice(Device device) {
		super(device);
		// The MEDIA_RENDERER entry must be an SsdpInstance, or this cast throws. Both protocol
		// instances below are built from it and then given their own service type.
		SsdpInstance deviceMediaRenderer = (SsdpInstance) device.services.get(ServiceType.MEDIA_RENDERER);

		// Create dial instance
		SsdpInstance dialInstance = new SsdpInstance(deviceMediaRenderer);
		dialInstance.serviceType = ServiceType.DIAL;
		// Only the DIAL instance gets a new controlUrl here, made from the renderer's host part
		// and the template above.
		dialInstance.controlUrl = String.format(appsUrlTemplate, dialInstance.getHostPart());

		// Create udap instance
		SsdpInstance udapInstance = new SsdpInstance(deviceMediaRenderer);
		udapInstance.serviceType = ServiceType.UDAP;

		// DIAL & UDAP specific stuff
		ScreenDeviceConfig screenDeviceConfig = device.getType().getScreenDeviceConfig();
		dialApp = new DialApp(screenDeviceConfig.mDialName, dialInstance);
		udapApp = new UdapClient(screenDeviceConfig.mAppStoreId, udapInstance);
	}

	////////////////////////////////////////////////////////////
	//
	// Private helpers
	//
	////////////////////////////////////////////////////////////
	private void launchDialApp(HashMap<String, String> params, final LaunchCallback callback) {
		// Maps DIAL's boolean onto the launch callback: true becomes success, false becomes an
		// APP_NOT_RUNNING failure, and a transport error passes through unchanged. A null callback
		// is allowed; the result is then only logged.
		dialApp.launchApp(params, new ICommandCallback<Boolean>() {

			@Override
			public void onSuccess(Boolean returnValue) {
				if(returnValue) {
					Logger.v(TAG, "App launched, waiting for hello rsp");
					if (callback != null) {
                        callback.onSuccess();
					}
				} else {
					if (callback != null) {
                        callback.onFailure(BelsarioError.newError("APP_NOT_RUNNING", "DIAL error launching app"));
                    }
				}
			}

			@Override
			public void onFailure(BelsarioError error) {
				Logger.w(TAG, "Could not launch app!");

				if (callback != null) {
                    callback.onFailure(error);
				}
			}
		});
	}

	@Override
	public void confirmPairing(String pairKey, ICommandCallback<Boolean> callback) {
		udapApp.confirmPairingKey(pairKey, callback);
	}

	@Override
	public void checkPairing(ICommandCallback<Boolean> callback) {
		udapApp.pairOrConfirm(callback);
	}

	@Override
	public void isAppRunning(ICommandCallback<Boolean> callback) {
		dialApp.isAppRunning(callback);
	}

	/**
	 * Always returns true, and the real outcome arrives through the callback. If the app is
	 * already running, the callback succeeds without a relaunch. If it is not running and
	 * requireRunning is set, the callback gets APP_NOT_RUNNING. Otherwise launchDialApp runs with
	 * the enrichment map as launch parameters. A failed running check is passed on and nothing is
	 * launched.
	 */
	@Override
	public boolean launch(final HashMap<String, String> enrichment, final boolean requireRunning, final LaunchCallback callback) {
		// Check if the app is running
		dialApp.isAppRunning(new ICommandCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean returnValue) {
				if(returnValue) {
					// Launch is a success
					if (callback != null) {
                        callback.onSuccess();
					}
				} else {
					// Launch needed
					if(requireRunning) {
						// Launch is a failure
						if (callback != null) {
							callback.onFailure(BelsarioError.newError("APP_NOT_RUNNING", "App is not running"));
						}
					} else {
						launchDialApp(enrichment, callback);
					}
				}
			}

			@Override
			public void onFailure(BelsarioError error) {
				if (callback != null) {
					callback.onFailure(error);
                    }
                }
            });
		return true;
	}

	@Override
	public int getResponsivenessCheckLevel() {
		return DisconnectionMonitor.STATUS_CHECK_APP;
	}
	
	@Override
	public void checkAppInstalled(ICommandCallback<Boolean> callback) {
		dialApp.isAppAvailable(callback);
	}

	/**
	 * The callback is used without a null check, so it must not be null. Failure is reported at
	 * once, but success is posted to the UI thread launchTimeoutMs (7000 ms) after UDAP reports
	 * the store open.
	 */
	@Override
	public void launchAppStore(final ICommandCallback<Boolean> callback) {
		udapApp.launchAppStore(new ICommandCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				// Report success only after a fixed delay
				AsyncManager.runOnUIDelayed(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(true);
					}
				}, launchTimeoutMs);
				

			}

			@Override
			public void onFailure(BelsarioError error) {
				Logger.d(TAG, "Launch app store failed!");
				callback.onFailure(error);
			}

		});
	}

	/**
	 * Sends the double OK through UDAP. Whether the install finished is then checked separately
	 * through pollAppInstall, which asks DIAL.
	 */
	@Override
	public void confirmAppInstall(ICommandCallback<Boolean> callback) {
		udapApp.sendDoubleOk(callback);
	}
	
	@Override
	public void pollAppInstall(ICommandCallback<Boolean> callback) {
		dialApp.pollAppInstalled(callback);
	}

}
