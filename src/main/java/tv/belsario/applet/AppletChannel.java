/*
 * Wraps another SyncDeviceController and passes nearly every call through to it, so an applet can
 * be started on top of whatever device control that controller provides. launch sends the delegate
 * a parameter map of its own that holds only the configured app ID. It asks the delegate to launch
 * and connect, and unless connectOnly is set it then starts the applet with the same ID before
 * reporting success. Pairing and app-install calls reach the delegate only when it implements the
 * matching handler interface, and the boolean install queries return false otherwise. The pairing
 * state is a fixed value, not the delegate's.
 */
package tv.belsario.applet;

import java.util.HashMap;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.remote.RemoteKeyCode;
import tv.belsario.device.remote.controller.AppInstallHandler;
import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.device.remote.controller.PairingRequestHandler;
import tv.belsario.device.remote.controller.PlaybackListener;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class AppletChannel extends SyncDeviceController implements AppInstallHandler, PairingRequestHandler {

    private static final String TAG = "a";

    /**
     * The wrapped controller, set once in the constructor and used by every overriding method
     * except getPairingState and getChannelDisplayName.
     */
    private SyncDeviceController delegate;

    /**
     * Constructor that takes a device controller to delegate control to
     *
     * @param delegate controller to delegate actual device control to
     */
    public AppletChannel(SyncDeviceController delegate) {
        // Passing the delegate's device makes the inherited device field, which
        // getChannelDisplayName reads, the same object the delegate controls.
        super(delegate.device);
        this.delegate = delegate;
    }

    private void launchApplet(final ICommandCallback<Boolean> callback) {
        // The applet ID comes from the global configuration, the same value launch sends under
        // appid, not from the delegate's getAppId.
        String appletID = ConfigManager.getInstance().getAppID();
        Logger.d(TAG, "VGA [B] Starting LaunchApplet for applet = " + appletID);
        // Both outcomes are only logged and then relayed unchanged to callback, so the caller sees
        // the delegate's result or error as it is.
        delegate.startApplet(appletID, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean launchInfo) {
                Logger.d(TAG, "VGA [B] LaunchApplet for applet succeeded");
                callback.onSuccess(launchInfo);
            }

            @Override
            public void onFailure(BelsarioError err) {
                Logger.d(TAG, "VGA [B] LaunchApplet for applet failed");
                callback.onFailure(err);
            }
        });
    }

    @Override
    public void setVolume(float volLevel) {
        delegate.setVolume(volLevel);
    }

    @Override
    public void unLaunchApp(String unlaunchInfo) {
        delegate.unLaunchApp(unlaunchInfo);
    }

    @Override
    public void confirmPairing(String code, ICommandCallback<Boolean> cb) {
        // Forwarded only when the delegate also implements PairingRequestHandler; otherwise the
        // method returns without calling cb.
        if (delegate instanceof PairingRequestHandler) {
            ((PairingRequestHandler) delegate).confirmPairing(code, cb);
        }
    }

    @Override
    public void addPlaybackListener(PlaybackListener playbackListener) {
        delegate.addPlaybackListener(playbackListener);
    }

    @Override
    public void sendKey(RemoteKeyCode remoteKeyCode, ICommandCallback<Boolean> cb) {
        delegate.sendKey(remoteKeyCode, cb);
    }

    @Override
    public void checkPairing(ICommandCallback<Boolean> cb) {
        // Same rule as confirmPairing: without a PairingRequestHandler delegate, cb is not called.
        if (delegate instanceof PairingRequestHandler) {
            ((PairingRequestHandler) delegate).checkPairing(cb);
        }
    }

    @Override
    public void disconnect(boolean clearSession) {
        delegate.disconnect(clearSession);
    }

    @Override
    public void removePlaybackListener(PlaybackListener playbackListener) {
        delegate.removePlaybackListener(playbackListener);
    }

    @Override
    public void isAppRunning(final ICommandCallback<Boolean> cb) {
        delegate.isAppRunning(cb);
    }

    @Override
    public boolean requiresPairing() {
        return delegate.requiresPairing();
    }

    @Override
    public boolean launch(final HashMap<String, String> legacyParams,
                              final boolean connectOnly, final LaunchHandler.LaunchCallback launchCb) {
        // The map is built fresh on each call and holds the single key appid, read from the global
        // configuration.
        HashMap<String, String> vgaParams = new HashMap<String, String>() {
            {
                put("appid", ConfigManager.getInstance().getAppID());
            }
        };
        Logger.v(TAG, "VGA [A] Launching VGA App with params: appid=" + ConfigManager.getInstance().getAppID());
        // The two steps run in order: the delegate's launch-and-connect first, then the applet
        // start from its success callback. Errors, failures and warnings from the first step go
        // straight to launchCb with their values unchanged.
        delegate.launchAndConnect(vgaParams, connectOnly, new LaunchHandler.LaunchCallback() {
            @Override
            public void onError(int errCode, String errMessage, int numUndeliveredLaunches) {
                launchCb.onError(errCode, errMessage, numUndeliveredLaunches);
            }

            @Override
            public void onSuccess() {
                Logger.w(TAG, "VGA [A] LaunchAndConnect SUCCEEDED for real device!");
                // With connectOnly the applet start is skipped, so success here means only that
                // the connection came up.
                if (connectOnly) {
                    launchCb.onSuccess();
                    return;
                }
                // launchCb.onSuccess fires only after this second step succeeds, and the Boolean
                // from the applet start is dropped.
                launchApplet(new ICommandCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean launchInfo) {
                        launchCb.onSuccess();
                    }

                    @Override
                    public void onFailure(BelsarioError err) {
                        launchCb.onFailure(err);
                    }
                });
            }

            @Override
            public void onFailure(BelsarioError err) {
                Logger.w(TAG, "VGA [A] LaunchAndConnect FAILED for real device!");
                launchCb.onFailure(err);
            }

            @Override
            public void onWarning(BelsarioError err) {
                Logger.w(TAG, "VGA [A] LaunchAndConnect DISCONNECTED for real device!");
                launchCb.onWarning(err);
            }
        });
        // true only means the asynchronous work was started; the outcome arrives later through
        // launchCb.
        return true;
    }

    @Override
    public int getAppInstallState() {
        return delegate.getAppInstallState();
    }

    @Override
    public void isAnyAppRunning(ICommandCallback<Boolean> cb) {
        delegate.isAnyAppRunning(cb);
    }

    @Override
    public int getPairingState() {
        // Fixed value 2, independent of the delegate's own pairing state.
        return 2;
    }

    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> cb) {
        Logger.v(TAG, "isAppInstalled");
        delegate.checkAppInstalled(cb);
    }

    @Override
    public void launchAppStore(ICommandCallback<Boolean> cb) {
        // Like the pairing calls, launchAppStore, confirmAppInstall, cancelAppInstall and
        // pollAppInstall reach the delegate only if it implements AppInstallHandler; otherwise cb
        // is left uncalled.
        if (delegate instanceof AppInstallHandler) {
            ((AppInstallHandler) delegate).launchAppStore(cb);
        }
    }

    @Override
    public boolean isConnected() {
        return delegate.isConnected();
    }

    @Override
    public void confirmAppInstall(ICommandCallback<Boolean> cb) {
        if (delegate instanceof AppInstallHandler) {
            ((AppInstallHandler) delegate).confirmAppInstall(cb);
        }
    }

    @Override
    public boolean canConfirmInstall() {
        // A delegate that cannot handle app installs makes this, and canCancelInstall, report
        // false.
        if (delegate instanceof AppInstallHandler) {
            return ((AppInstallHandler) delegate).canConfirmInstall();
        }
        return false;
    }

    @Override
    public void cancelAppInstall(ICommandCallback<Boolean> cb) {
        if (delegate instanceof AppInstallHandler) {
            ((AppInstallHandler) delegate).cancelAppInstall(cb);
        }
    }

    @Override
    public boolean canCancelInstall() {
        if (delegate instanceof AppInstallHandler) {
            return ((AppInstallHandler) delegate).canCancelInstall();
        }
        return false;
    }

    @Override
    public void pollAppInstall(ICommandCallback<Boolean> cb) {
        if (delegate instanceof AppInstallHandler) {
            ((AppInstallHandler) delegate).pollAppInstall(cb);
        }
    }

    @Override
    public boolean supportsVolume() {
        return delegate.supportsVolume();
    }

    @Override
    public boolean isMuted() {
        return delegate.isMuted();
    }

    @Override
    public float getVolume() {
        return delegate.getVolume();
    }

    @Override
    public boolean supportsSeek() {
        return delegate.supportsSeek();
    }

    @Override
    public boolean supportsSubtitles() {
        return delegate.supportsSubtitles();
    }

    @Override
    public SyncChannelConfig getCurrentSyncConfig() {
        // Looked up by the configured app ID, the same one used for launching, rather than by the
        // delegate's getAppId.
        return delegate.getSyncConfig(ConfigManager.getInstance().getAppID());
    }

    @Override
    public String getChannelDisplayName() {
        // For example, a device whose friendlyName is Den TV gives AppletChannel [Den TV].
        return String.format("AppletChannel [%s]", device.friendlyName);
    }

    @Override
    public String getAppId() {
        return delegate.getAppId();
    }
}
