/*
 * Tracks one launch-and-connect attempt and turns the events reported to it into at most one
 * success or failure callback and at most one disconnection warning. launchAndConnect only resets
 * the flags and stores the caller's callback; it starts no work itself. A subclass must launch the
 * app and then call onAppLaunched, onSyncHelloReceived, onSuccess or the error and disconnect
 * handlers. onSuccess and failConnect share successCalled, and the two disconnect handlers share
 * disconnectCalled.
 */
package tv.belsario.device.extension.connection;

import java.util.HashMap;

import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.device.extension.DeviceClientExtension;
import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class AppConnectionExtension extends DeviceClientExtension{

    private static final String logTag = "AppConnectionExtension";

    /**
     * Null until launchAndConnect runs; every result path checks it and ignores events while it
     * is null.
     */
    protected LaunchHandler.LaunchCallback launchCallback;
    /**
     * Set by onAppLaunched and onSyncHelloReceived, and cleared by each launchAndConnect.
     */
    protected boolean appLaunched;
    protected boolean syncHelloReceived;

    protected boolean reconnection;
    /**
     * launchAndConnect does not reset this, so it carries over between attempts until setVtvMode
     * changes it.
     */
    protected boolean vtvMode;

    /**
     * Set by whichever of onSuccess and failConnect runs first; after that the other is ignored.
     */
    protected boolean successCalled;
    protected boolean disconnectCalled;

    public AppConnectionExtension(SyncDeviceController aSyncDeviceController) {
        super(aSyncDeviceController);
    }

    @Override
    public void launchAndConnect(HashMap<String, String> launchParams, boolean isReconnect, LaunchHandler.LaunchCallback callback) {
        appLaunched = false;
        syncHelloReceived = false;
        reconnection = isReconnect;
        successCalled = false;
        disconnectCalled = false;
        launchCallback = callback;
    }

    /**
     * Stops the sync connection before warning the caller, so the warning arrives after sync is
     * torn down; later calls only log a warning.
     */
    public void handleDisconnect(BelsarioError error) {
        if (launchCallback != null && !disconnectCalled) {
            disconnectCalled = true;
            disconnectFromSync();
            launchCallback.onWarning(error);
        } else {
            Logger.w(logTag, "DUPLICATE DISCONNECTION callback ignored!");
        }
    }

    @Override
    public void disconnect(boolean sendSignOut, String aReason) {
        Logger.d(logTag, "Before stop video");
        // super forwards the disconnect to the delegate first; after it, sync is disconnected and
        // then the app is unlaunched, in that order.
        super.disconnect(sendSignOut, aReason);
        Logger.d(logTag, "After stop video");
        disconnectFromSync();
        unLaunchApp(aReason);
    }

    public void handleScreenDisconnect(BelsarioError error) {
        if (launchCallback != null && !disconnectCalled) {
            disconnectCalled = true;
            // Unlike handleDisconnect, this unlaunches the app instead of disconnecting sync.
            unLaunchApp("SCREEN_APP_DISCONNECTED");
            launchCallback.onWarning(error);
        } else {
            Logger.w(logTag, "DUPLICATE DISCONNECTION callback ignored!");
        }
    }

    public void setVtvMode(boolean value) {
        vtvMode = value;
    }

    public void onLaunchError(BelsarioError error) {
        // The given error is dropped; the caller receives the generic failure that failConnect
        // builds.
        failConnect();
    }

    public void onConnectError(BelsarioError error) {
        failConnect();
    }

    public void onAppLaunched() {
        appLaunched = true;
    }

    public void onSyncHelloReceived() {
        syncHelloReceived = true;
    }

    public void onSuccess() {
        String channelIdAsString = "";
        DeviceChannel channel = getChannel();
        if (channel != null) {
            channelIdAsString = channel.getChannelId();
        }
        Logger.d(logTag, "*** ON SUCCESS callback " + channelIdAsString);
        if (launchCallback != null && !successCalled) {
            Logger.d(logTag, "*** EXECUTING SUCCESS callback " + channelIdAsString);
            successCalled = true;
            launchCallback.onSuccess();
        } else {
            Logger.w(logTag, "DUPLICATE SUCCESS callback ignored! " + channelIdAsString);
        }
    }

    public void failConnect() {
        if (launchCallback != null && !successCalled) {
            successCalled = true;
            // The callback fires before the app is unlaunched. A failure after onSuccess is
            // ignored because both share successCalled.
            launchCallback.onFailure(BelsarioError.newError("GENERIC_ERROR", "LaunchAndConnect connection failure!"));
            unLaunchApp("SCREEN_APP_CONNECTION_FAILURE");
        } else {
            Logger.w(logTag, "DUPLICATE FAILURE callback ignored!" );
        }
    }
}
