/*
 * Drives a webOS TV by queuing protocol commands on a WebSocketCommandQueue. The queue is built
 * from a wss URI and a ws URI that both point at the discovered device's internal IP. Key presses
 * take a separate route: the queue first returns a mouse socket path, which is rewritten into wss
 * and ws URIs and handed to a new WebSocketKeySender for each key. App store launches chain
 * callbacks: launch with retries, poll until the store is in the foreground, then wait a
 * configured delay before reporting success. Install polling is handed to an AppInstallPoller,
 * which gets this object as its AppStatusSource.
 */
package tv.belsario.webos.device;

import java.net.URI;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.app.state.poll.AppInstallPoller;
import tv.belsario.app.state.poll.AppStatusSource;
import tv.belsario.device.remote.sync.app.websocket.FailureListener;
import tv.belsario.app.websocket.WebSocketCommandQueue;
import tv.belsario.webos.command.GetForegroundAppCommand;
import tv.belsario.webos.command.GetMouseSocketCommand;
import tv.belsario.webos.command.HelloCommand;
import tv.belsario.webos.command.LaunchAppCommand;
import tv.belsario.webos.command.LaunchWebAppCommand;
import tv.belsario.webos.command.ListAppsCommand;
import tv.belsario.webos.command.ReconfirmPairingCommand;
import tv.belsario.webos.command.RegisterCommand;
import tv.belsario.webos.command.SetPinCommand;
import tv.belsario.devices.control.protocol.webos.command.appstore.LaunchAppStoreCommand;
import tv.belsario.devices.control.protocol.webos.command.appstore.PollAppStoreCommand;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.graphics.TrustManagers;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ExponentialRetriesCommand;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Controls a webOS TV through its WebSocket service.
 */
public class WebOsDevice implements AppStatusSource {
	
	public static final String TAG = "a";
	public static final String WS_SCHEME = "ws";
	public static final String WSS_SCHEME = "wss";
	public static final String WS_PORT = "3000";
	public static final String WSS_PORT = "3001";
	/**
	 * Matches a dotted IPv4 address with each octet limited to 0–255; only the first match in a
	 * URL is used by addPortToUrl.
	 */
	private static final String IP_ADDRESS_PATTERN = "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
	/**
	 * Stays null until setEventListener is called, and is passed to every key sender created after
	 * that.
	 */
	private FailureListener reporter;
	private ScreenDeviceConfig config;
	private String appStoreId;
	private SsdpInstance serviceInstance;
	private final String secureScheme;
	private final String securePort;
	private final String scheme;
	private final String port;
	private WebSocketCommandQueue commandQueue;
	private AppInstallPoller installPoller;
	public WebOsDevice(ScreenDeviceConfig controllerConfig, SsdpInstance serviceInstance) {
		this.config = controllerConfig;
		this.appStoreId = this.config.mAppStoreId;
		this.serviceInstance = serviceInstance;
		this.secureScheme = WSS_SCHEME;
		this.securePort = WSS_PORT;
		this.scheme = WS_SCHEME;
		this.port = WS_PORT;
		URI wssUri = this.buildSocketUri(WSS_SCHEME, WSS_PORT);
		URI wsUri = this.buildSocketUri(WS_SCHEME, WS_PORT);
		this.commandQueue = new WebSocketCommandQueue(wssUri, wsUri);
		this.commandQueue.setTrustManagers(TrustManagers.INSTANCE.getDefaultTrustManagers());
		this.installPoller = new AppInstallPoller(this);
		Logger.v(TAG, "WebOsServiceInstance = " + this.serviceInstance.toDetailedString());
	}
	public static String addPortToUrl(String url, String port) {
		Pattern pattern = Pattern.compile(IP_ADDRESS_PATTERN);
		Matcher matcher = pattern.matcher(url);
		if (matcher.find()) {
			String matchedIp = matcher.group();
			Logger.v(TAG, "Given URL = " + url + ", matched ip = " + matchedIp);
			url = url.replaceAll(matchedIp, matchedIp + ":" + port);
		}
		Logger.v(TAG, "Final URL = " + url);
		return url;
	}
	// Rewrites the socket path to the requested scheme and port
	private URI buildUri(String originalUrl, String protocol, String port) {
		String processedUrl = originalUrl;
		// The "wss" check must come first, because "ws" is a substring of "wss" and a plain
		// contains("ws") test would also match a secure URL.
		if (processedUrl.contains(WSS_SCHEME) && WS_SCHEME.equals(protocol)) {
			processedUrl = processedUrl.replace(WSS_SCHEME, WS_SCHEME);
		} else if (!processedUrl.contains(WSS_SCHEME) && processedUrl.contains(WS_SCHEME) && WSS_SCHEME.equals(protocol)) {
			processedUrl = processedUrl.replace(WS_SCHEME, WSS_SCHEME);
		}
		String url = processedUrl.replace(WSS_PORT, port).replace(WS_PORT, port);
		// If the URL had no known port, neither port is present now, so the port is appended after
		// the IP instead.
		if (!url.contains(WS_PORT) && !url.contains(WSS_PORT)) {
			url = addPortToUrl(url, port);
		}
		Logger.v(TAG, "Built URL = " + url);
		return URI.create(url);
	}
	/**
	 * Sends key "0" through the mouse socket; with shouldComplete true, ENTER follows and its
	 * result is the one reported.
	 */
	private void wakeUp(boolean shouldComplete, final ICommandCallback<Boolean> completionCallback) {
		this.sendKeyWithWakeup("0", shouldComplete, completionCallback);
	}
	private URI buildSocketUri(String protocol, String port) {
		return URI.create(protocol + "://" + this.serviceInstance.internalIp + ":" + port);
	}
	/**
	 * Each call asks the command queue for a fresh mouse socket path and opens a new key sender on
	 * it, so no socket is reused between keys. completionCallback may be null, in which case
	 * results are only logged.
	 */
	private void sendKeyWithMouse(String key, final ICommandCallback<Boolean> completionCallback) {
		this.getMouseSocketPath(new ICommandCallback() {
					public void handleSocketPath(String socketPath) {
						// A successful command that returns no path is turned into a failure, so
						// callers never reach the key sender without a path.
						if (socketPath != null) {
							Logger.v(TAG, "Successfully got mouse socket path " + socketPath);
							URI wssUri = WebOsDevice.this.buildUri(socketPath, WebOsDevice.this.secureScheme, WebOsDevice.this.securePort);
							URI wsUri = WebOsDevice.this.buildUri(socketPath, WebOsDevice.this.scheme, WebOsDevice.this.port);
							WebSocketKeySender keySender = new WebSocketKeySender(wssUri, wsUri);
							keySender.setTrustManagers(TrustManagers.INSTANCE.getDefaultTrustManagers());
							keySender.setMetricsReporter(WebOsDevice.this.reporter);
							Logger.v(TAG, "Sending key=" + key);
							keySender.sendKey(key, new ICommandCallback() {
										public void handleKeySent(Boolean sendResult) {
											Logger.v(WebOsDevice.TAG, "cmdSendKeyWithMouseController:sendKey onSuccess() " + sendResult);
											if (completionCallback != null) {
												completionCallback.onSuccess(sendResult);
											}
										}
										@Override
										public void onFailure(BelsarioError error) {
											Logger.v(WebOsDevice.TAG, "cmdSendKeyWithMouseController:sendKey onFailure()");
											if (completionCallback != null) {
												completionCallback.onFailure(error);
											}
										}
										@Override
										public void onSuccess(Object result) {
											this.handleKeySent((Boolean) result);
										}
									}
							);
						} else {
							Logger.v(TAG, "cmdSendKeyWithMouseController:cmdGetMouseSocket null socket");
							if (completionCallback != null) {
								completionCallback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Null mouse socket"));
							}
						}
					}
					@Override
					public void onFailure(BelsarioError error) {
						Logger.v(WebOsDevice.TAG, "cmdSendKeyWithMouseController:cmdGetMouseSocket onFailure()");
						if (completionCallback != null) {
							completionCallback.onFailure(error);
						}
					}
					@Override
					public void onSuccess(Object result) {
						this.handleSocketPath((String) result);
					}
				}
		);
	}
	/**
	 * The poll command is wrapped in ExponentialRetriesCommand, which decides when to retry; the
	 * wrapper's final result or error goes straight to completionCallback.
	 */
	private void pollAppStoreInForeground(ICommandCallback<Boolean> completionCallback) {
		Logger.v(TAG, "Polling for app store in foreground");
		PollAppStoreCommand pollCmd = new PollAppStoreCommand(this.commandQueue);
		ExponentialRetriesCommand<Boolean> retryCmd = new ExponentialRetriesCommand<Boolean>(pollCmd);
		retryCmd.setRetryDelayMultiplier(1);
		retryCmd.setTimeout(30000L);
		retryCmd.setRetries(45);
		retryCmd.execute(completionCallback);
	}
	/**
	 * Unlike the mouse-socket path, this sends the key over the main command queue as a
	 * SetPinCommand, tagged with the discovered service UUID.
	 */
	public void sendKey(String key, final ICommandCallback<Boolean> completionCallback) {
		SetPinCommand setPinCmd = new SetPinCommand(key, completionCallback);
		setPinCmd.setServiceId(this.serviceInstance.serviceUuid);
		this.commandQueue.addCommand(setPinCmd);
	}
	/**
	 * Sends key over the mouse socket. When shouldComplete is true, ENTER is sent whether the
	 * first key succeeded or failed, and only ENTER's outcome reaches completionCallback.
	 */
	public void sendKeyWithWakeup(String key, final boolean shouldComplete, final ICommandCallback<Boolean> completionCallback) {
		Logger.v(TAG, "Invoking WAKEUP ...");
		this.sendKeyWithMouse(key, new ICommandCallback() {
					public void handleWakeupSuccess(Boolean success) {
						if (shouldComplete) {
							Logger.v(WebOsDevice.TAG, "WAKEUP onSuccess()");
							Logger.v(WebOsDevice.TAG, "Invoking ENTER ...");
							WebOsDevice.this.sendKeyWithMouse("ENTER", new ICommandCallback() {
										public void handleEnterSuccess(Boolean enterSuccess) {
											Logger.v(WebOsDevice.TAG, "ENTER onSuccess()");
											if (completionCallback != null) {
												completionCallback.onSuccess(enterSuccess);
											}
										}
										@Override
										public void onFailure(BelsarioError error) {
											Logger.v(WebOsDevice.TAG, "ENTER onFailure()");
											if (completionCallback != null) {
												completionCallback.onFailure(error);
											}
										}
										@Override
										public void onSuccess(Object result) {
											this.handleEnterSuccess((Boolean) result);
										}
									}
							);
						} else if (completionCallback != null) {
							completionCallback.onSuccess(success);
						}
					}
					@Override
					public void onFailure(BelsarioError error) {
						// The wake-up error is dropped here: ENTER is still attempted, and its
						// success reports success overall.
						if (shouldComplete) {
							Logger.v(WebOsDevice.TAG, "WAKEUP onFailure()");
							Logger.v(WebOsDevice.TAG, "Invoking ENTER ...");
							WebOsDevice.this.sendKeyWithMouse("ENTER", new ICommandCallback() {
										public void handleEnterSuccess(Boolean success) {
											Logger.v(WebOsDevice.TAG, "ENTER onSuccess()");
											if (completionCallback != null) {
												completionCallback.onSuccess(success);
											}
										}
										@Override
										public void onFailure(BelsarioError error) {
											Logger.v(WebOsDevice.TAG, "ENTER onFailure()");
											if (completionCallback != null) {
												completionCallback.onFailure(error);
											}
										}
										@Override
										public void onSuccess(Object result) {
											this.handleEnterSuccess((Boolean) result);
										}
									}
							);
						} else if (completionCallback != null) {
							completionCallback.onFailure(error);
						}
					}
					@Override
					public void onSuccess(Object result) {
						this.handleWakeupSuccess((Boolean) result);
					}
				}
		);
	}
	/**
	 * The app launched is always the configured app store id from the constructor; params are
	 * passed to the command unchanged.
	 */
	public void launchApp(HashMap<String, String> params, ICommandCallback<Boolean> completionCallback) {
		Logger.v(TAG, "Invoking CommandLaunchApp ...");
		LaunchAppCommand launchAppCmd = new LaunchAppCommand(this.appStoreId, params, completionCallback);
		this.commandQueue.addCommand(launchAppCmd);
	}
	/**
	 * The queue receives the listener immediately, but key senders only pick it up when they are
	 * created, via the reporter field.
	 */
	public void setEventListener(FailureListener listener) {
		this.reporter = listener;
		this.commandQueue.setReporter(listener);
	}
	public void fetchDeviceInfo(ICommandCallback<JSONObject> completionCallback) {
		HelloCommand helloCmd = new HelloCommand(completionCallback);
		this.commandQueue.addCommand(helloCmd);
	}
	public boolean isConnected() {
		return this.commandQueue.isActive();
	}
	/**
	 * completionCallback must be non-null, because every path calls it without a check. A
	 * foreground id is a match only if it is not null, not "NONE" in any case, and equals appId
	 * ignoring case; otherwise the result is FALSE, not a failure.
	 */
	public void isAppRunning(String appId, final ICommandCallback<Boolean> completionCallback) {
		GetForegroundAppCommand getFgAppCmd = new GetForegroundAppCommand(new ICommandCallback() {
					public void handleRunningState(String runningAppId) {
						if (runningAppId != null && !runningAppId.equalsIgnoreCase("NONE") && runningAppId.equalsIgnoreCase(appId)) {
							Logger.d(TAG, "App is running with id = " + appId);
							completionCallback.onSuccess(Boolean.TRUE);
						} else {
							Logger.d(TAG, "App is not running with id = " + appId);
							completionCallback.onSuccess(Boolean.FALSE);
						}
					}
					@Override
					public void onFailure(BelsarioError error) {
						String reason = error != null ? error.getLocalizedMessage() : "Unknown error";
						Logger.e(TAG, "Failed to verify running state of the app = " + appId + " error = " + reason);
						completionCallback.onFailure(error);
					}
					@Override
					public void onSuccess(Object result) {
						this.handleRunningState((String) result);
					}
				}
		);
		this.commandQueue.addCommand(getFgAppCmd);
	}
	public void launchWebApp(HashMap<String, String> extraData, ICommandCallback<Boolean> completionCallback) {
		Logger.v(TAG, "Invoking CommandLaunchWebApp ...");
		LaunchWebAppCommand launchWebAppCmd = new LaunchWebAppCommand(this.appStoreId, extraData, completionCallback);
		this.commandQueue.addCommand(launchWebAppCmd);
	}
	/**
	 * Requires a stored client key for this service UUID. If the key is missing, empty or "NONE"
	 * in any case, no command is queued and completionCallback is never called.
	 */
	public void reconfirmPairing(ICommandCallback<Boolean> completionCallback) {
		String storedPin = LocalPrefs.getWebosPin(this.serviceInstance.serviceUuid);
		// Logs only whether a key exists, never its value; this check does not exclude "NONE".
		Logger.v(TAG, "Reconfirm pairing - client key present = " + (storedPin != null && !storedPin.isEmpty()));
		if (storedPin != null && !storedPin.isEmpty() && !storedPin.equalsIgnoreCase("NONE")) {
			ReconfirmPairingCommand reconfirmCmd = new ReconfirmPairingCommand(completionCallback);
			reconfirmCmd.clientKey = storedPin;
			this.commandQueue.addCommand(reconfirmCmd);
		}
	}
	public void requestPairing(ICommandCallback<Boolean> completionCallback) {
		RegisterCommand registerCmd = new RegisterCommand(completionCallback);
		registerCmd.setServiceId(this.serviceInstance.serviceUuid);
		this.commandQueue.addCommand(registerCmd);
	}
	/**
	 * Three stages: launch the app store, poll until it is in the foreground, then delay. Any
	 * stage's failure goes straight to completionCallback, which must be non-null.
	 */
	public void launchAppStoreWithDelay(ICommandCallback<Boolean> completionCallback) {
		this.launchAppStore(new ICommandCallback() {
					public void handleAppStoreLaunched(Boolean launched) {
						WebOsDevice.this.pollAppStoreInForeground(new ICommandCallback() {
									public void handleAppStoreInForeground(Boolean inForeground) {
										// Read from the config JSON, defaulting to 4000 ms. The
										// poll result is delivered on the UI thread only after
										// this delay.
										long delayMs = JSONReader.getInteger(WebOsDevice.this.config.mJson, "controllerInfo.postAppStoreLaunchWaitTimeInMilliseconds", 4000);
										Logger.v(TAG, "Delaying success for time (msecs) = " + delayMs);
										AsyncManager.runOnUIDelayed(new Runnable() {
													@Override
													public void run() {
														Logger.v(WebOsDevice.TAG, "Calling launch app store success");
														completionCallback.onSuccess(inForeground);
													}
												}, delayMs
										);
									}
									@Override
									public void onFailure(BelsarioError error) {
										completionCallback.onFailure(error);
									}
									@Override
									public void onSuccess(Object result) {
										this.handleAppStoreInForeground((Boolean) result);
									}
								}
						);
					}
					@Override
					public void onFailure(BelsarioError error) {
						completionCallback.onFailure(error);
					}
					@Override
					public void onSuccess(Object result) {
						this.handleAppStoreLaunched((Boolean) result);
					}
				}
		);
	}
	/**
	 * The launch command talks to the device through the shared command queue; it gets up to 3
	 * retries and a 30000 ms timeout.
	 */
	public void launchAppStore(ICommandCallback<Boolean> completionCallback) {
		Logger.v(TAG, "Launching app store");
		LaunchAppStoreCommand launchCmd = new LaunchAppStoreCommand(this.commandQueue, this.appStoreId);
		launchCmd.setRetries(3).setTimeout(30000L);
		launchCmd.execute(completionCallback);
	}
	/**
	 * Press "0" to wake the screen, then ENTER; the reported result is ENTER's, even if the
	 * wake-up key failed.
	 */
	public void confirmAppInstall(ICommandCallback<Boolean> completionCallback) {
		Logger.v(TAG, "Confirming app install");
		this.wakeUp(true, completionCallback);
	}
	/**
	 * Polling is delegated to the poller created in the constructor, which queries this object
	 * through queryInstalled.
	 */
	public void pollAppInstall(ICommandCallback<Boolean> completionCallback) {
		Logger.v(TAG, "Polling for app install success");
		this.installPoller.startPolling(completionCallback);
	}
	/**
	 * Same foreground check as isAppRunning, against a fixed redirect app id instead of the
	 * configured one.
	 */
	public void checkRedirectAppRunning(ICommandCallback<Boolean> completionCallback) {
		this.isAppRunning("com.lgsmartplatform.redirect.clasptvlg", completionCallback);
	}
	@Override
	public void queryInstalled(ICommandCallback<Boolean> completionCallback) {
		ListAppsCommand listAppsCmd = new ListAppsCommand(this.appStoreId, completionCallback);
		this.commandQueue.addCommand(listAppsCmd);
	}
	public void checkCurrentAppRunning(ICommandCallback<Boolean> completionCallback) {
		this.isAppRunning(this.appStoreId, completionCallback);
	}
	/**
	 * Its String result is the socket path that sendKeyWithMouse turns into key sender URIs.
	 */
	public void getMouseSocketPath(ICommandCallback<String> completionCallback) {
		GetMouseSocketCommand getSocketCmd = new GetMouseSocketCommand(completionCallback);
		this.commandQueue.addCommand(getSocketCmd);
	}
	@Override
	public String getAppId() {
		return this.appStoreId;
	}
}
