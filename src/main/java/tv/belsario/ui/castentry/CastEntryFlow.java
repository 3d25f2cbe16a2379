package tv.belsario.ui.castentry;

import android.app.Activity;

import tv.belsario.api.SmartPlayOptions;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.BelsarioRequest;
import tv.belsario.command.VideoInfo;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ConfigMode;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.presentations.guidedinstall.state.DeviceSelectFlow;
import tv.belsario.ui.entry.cast.CastEntryState;
import tv.belsario.ui.entry.cast.device.SpecificDeviceState;
import tv.belsario.ui.entry.cast.phone.PhoneConnectedState;
import tv.belsario.ui.entry.cast.single.SingleDeviceState;
import tv.belsario.ui.smartplay.check.SmartPlayState;
import tv.belsario.ui.playback.ReceiverState;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.Async.AsyncManager;

/**
 * Top-level cast entry state. Each entry point (cast icon, cast bar, smart play, deep link, device
 * selection, activity ready) attaches the activity, calls start() and then starts one child state.
 */
public class CastEntryFlow extends CastEntryState {


    private VideoInfo videoInfo;

    /**
     * Set once the config listener is registered, so repeated deep links do not add more
     * listeners. Cleared when the listener is removed.
     */
    private boolean configRequested;
    /**
     * Reset by handleDeepLink. Set either right away or when the config callback reports success.
     */
    private boolean configReady;

    public CastEntryFlow() {
        super(null);
    }

    // Fetches the config (if needed) and the video info; the deep link
    // starts once both are ready.
    private void fetchConfigAndVideoInfo(final String deepLink) {
        // Request config if it's not already available
        if (ConfigManager.getInstance().getConfigMode() == ConfigMode.NO_CONFIG_MODE &&
            !configRequested) {

            Logger.d(tag, "Config not available, adding config fetch listener");

            // Once the config is known, start the deep link (if videoInfo is known)
            ICommandCallback<Boolean> configReadyCallback = new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    handleConfigResult(result);
                }

                @Override
                public void onFailure(BelsarioError error) {
                    Logger.d(tag, "Failed to get config on Deeplink: " + error.getMessage());
                    fail();

                    // The listener is removed on failure as well as after any result, so it fires
                    // at most once.
                    BelsarioContext.getInstance().removeListener(this);
                    configRequested = false;
                    relaunchApp();
                }

                public void handleConfigResult(Boolean success) {
                    if (success) {
                        Logger.d(tag, "On fetch config");
                        configReady = true;

                        // Start DL if video info is ready
                        if (videoInfo != null) {
                            startDeeplink();
                        }

                    } else {
                        Logger.d(tag, "Failed to get config on Deeplink");
                        fail();
                    }

                    BelsarioContext.getInstance().removeListener(this);
                    configRequested = false;
                }
            };
            BelsarioContext.getInstance().addListener(configReadyCallback);

            configRequested = true;

        } else if (ConfigManager.getInstance().getConfigMode() != ConfigMode.NO_CONFIG_MODE) {
            Logger.d(tag, "Config is available");
            configReady = true;
        }

        // Request video info if it wasn't fetched yet
        if (videoInfo == null) {
            Logger.d(tag, String.format("[%s] 1. get VideoInfo", deepLink));
            VideoInfo newInfo = new VideoInfo();
            newInfo.loadByGuid(deepLink, new ICommandCallback<VideoInfo>() {
                @Override
                public void onSuccess(VideoInfo result) {
                    handleVideoInfo(result);
                }

                @Override
                public void onFailure(BelsarioError error) {
                    Logger.d(tag, String.format("[%s] 1. failed to fetch videoInfo: %s", deepLink, error.getMessage()));
                    fail();
                    relaunchApp();
                }

                public void handleVideoInfo(VideoInfo newVideoInfo) {
                    Logger.d(tag, String.format("%s 1. got info for %s", deepLink, newVideoInfo.getTitle()));
                    videoInfo = newVideoInfo;

                    // Once config and videoInfo is ready, continue to deeplink
                    if (configReady) {
                        startDeeplink();
                    }
                }
            });
        }
    }


    private void startDeeplink() {
        // Callbacks may run off the UI thread, so the state changes are posted to the UI thread.
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                Logger.d(tag, "Starting deeplink");
                MetricsLogger.logSdkEntryPoint(videoInfo, CastTrigger.DEEP_LINK);

                // Set the requested VideoInfo
                CurrentVideoModel.getInstance().setRequestedVideo(videoInfo, 0L);

                start();
                startChild(PhoneConnectedState.class);
            }
    });
    }

    // --------------------------------------------------------
    // CastEntry overrides
    // --------------------------------------------------------

    @Override
    public void showCastIcon(Activity activity) {
        super.showCastIcon(activity);

        MetricsLogger.logSdkEntryPoint(null, CastTrigger.CAST_ICON);

        // Attach the activity the user is using for the cast icon
        UIConfigHolder.getUiState().setActivity(activity);

        // Clears any earlier request, so the icon flow does not reuse a previous video.
        CurrentVideoModel.getInstance().setRequestedVideo(null, 0L);
        CurrentDeviceModelFactory.getInstance().clearPendingDevice();

        // Start the single device state manager
        start();
        startChild(SingleDeviceState.class);
    }


    @Override
    public void startSmartPlay(Activity activity,
                               BelsarioRequest smartplayVideoInfo,
                               SmartPlayOptions options) {
        super.startSmartPlay(activity, smartplayVideoInfo, options);

        MetricsLogger.logSdkEntryPoint(CurrentVideoModel.getInstance().getRequestedVideo(), CastTrigger.SMART_PLAY);

        // Attach the activity the user is using for Smart Play
        UIConfigHolder.getUiState().setActivity(activity);

        // The requested video is kept here. It was read above for the metrics call.
        CurrentDeviceModelFactory.getInstance().clearPendingDevice();

        // Start the smart play manager
        start();
        startChild(SmartPlayState.class);
    }


    @Override
    public void handleDeepLink(String deeplink, Activity activity) {
        super.handleDeepLink(deeplink, activity);

        UIConfigHolder.getUiState().setActivity(activity);

        CurrentDeviceModelFactory.getInstance().clearPendingDevice();

        // Clear stored info and fetch new info. This starts deep link when both VideoInfo
        // and config are ready:
        configReady = false;
        videoInfo = null;

        fetchConfigAndVideoInfo(deeplink);
    }


    @Override
    public void onDeviceSelected(Device device) {
        super.onDeviceSelected(device);

        // The playing video is copied to requested before the pending device is cleared, so
        // ReceiverState still has it.
        CurrentVideoModel.getInstance().saveCurrentToRequested();
        CurrentDeviceModelFactory.getInstance().clearPendingDevice();

        Class childStateClass;

        // If no device is selected, go back to the device list
        if (device == null) {
            // A null device sends the user back to the device list.
            Logger.v(tag, "\n");
            start();

            childStateClass = DeviceSelectFlow.class;

        } else {
            CurrentVideoModel.getInstance().setAutoPlayDisabled(true);

            // The old device is disconnected before the new one is selected. Autoplay is turned
            // off first.
            CurrentDeviceModelFactory.getInstance().disconnect(false);
            CurrentDeviceModelFactory.getInstance().selectDevice(device);

            Logger.v(tag, "\n");
            start();
            childStateClass = ReceiverState.class;
        }

        startChild(childStateClass);
    }


    @Override
    public void showCastBar(Activity activity) {
        super.showCastIcon(activity);

        MetricsLogger.logSdkEntryPoint(null, CastTrigger.CAST_BAR);

        // Attach the activity the user is using for the cast bar
        UIConfigHolder.getUiState().setActivity(activity);

        CurrentVideoModel.getInstance().setRequestedVideo(null, 0L);
        CurrentDeviceModelFactory.getInstance().clearPendingDevice();

        // Start the specific device state manager
        start();
        startChild(SpecificDeviceState.class);
    }


    @Override
    public boolean stopWith(ParentStateManager parent) {
        boolean stopped = super.stopWith(parent);
        Logger.d(TAG, "\n");

        if (!stopped) {
            return false;
        }

        return true;
    }

    //region - Activity states
    @Override
    public void onActivityReady(Activity activity) {
        super.onActivityReady(activity);
        UIConfigHolder.getUiState().setActivity(activity);

        // Only start the workflow if the user is logged in already
        if (BelsarioContext.getInstance().getAuthenticationAdapter().getUserAuthenticationStatus() != null) {
            Device pendingDevice = CurrentDeviceModelFactory.getInstance().getPendingDevice();
            Class childStateClass;
            start();

            // A pending device means selection was cut short, so resume it; otherwise show the
            // receiver.
            if (pendingDevice != null) {
                childStateClass = DeviceSelectFlow.class;
            } else {
                childStateClass = ReceiverState.class;
            }

            startChild(childStateClass);
        } else {
            Logger.d(tag, "Not starting post auth workflow because user is not logged in");
        }

    }

    //endregion

    // --------------------------------------------------------
    // State overrides
    // --------------------------------------------------------

    @Override
    protected boolean handleChildFinished(ParentStateManager childState) {

        if (!super.handleChildFinished(childState)) {
            return false;
        }

        Class childStartClass;

        if (child instanceof SingleDeviceState ||
                child instanceof SmartPlayState ||
                child instanceof PhoneConnectedState) {

            // A null childState is treated as the device picker. If neither flag holds, the checks
            // below end without finishing, since these children are never DeviceSelectFlow.
            boolean devicePickerActive = childState == null || childState instanceof DeviceSelectFlow;
            boolean receiverActive = childState instanceof ReceiverState;

            if (devicePickerActive) {
                // Continue with the device selection
                childStartClass = DeviceSelectFlow.class;
                startChild(childStartClass);
                return true;

            } else if (receiverActive) {
                // Continue with the receiver screen
                childStartClass = ReceiverState.class;
                startChild(childStartClass);
                return true;

            }
        }

        // Of the remaining children, only ReceiverState ends the whole flow; any other child just
        // returns.
        if (!(child instanceof DeviceSelectFlow)) {
            if (child instanceof ReceiverState) {
                finish();
            }

            return true;
        }

        // Finish if no video was requested and none is playing
        if (CurrentVideoModel.getInstance().getRequestedVideo() == null
                && CurrentVideoModel.getInstance().getCurrentVideo() == null) {
            finish();

            return true;
        }

        // A video is already playing: switch the cast icon info to the requested video
        if (CurrentVideoModel.getInstance().getCurrentVideo() != null) {
            // A video is already playing, so the cast icon info moves to the newly requested video
            // before the receiver is shown.
            CurrentVideoModel.getInstance().switchCastIconToRequested();
        }

        childStartClass = ReceiverState.class;
        startChild(childStartClass);

        return true;
    }

    @Override
    public boolean fail() {
        boolean failed = super.fail();
        Logger.d(TAG, "\n");

        if (!failed) {
            return false;
        }

        return true;
    }
}
