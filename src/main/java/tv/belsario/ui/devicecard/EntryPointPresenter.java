/*
 * Serves as the root state of the cast UI and has no parent. Each SDK entry point records the
 * activity, resets the models it needs, starts this state and starts one child state; the entry
 * points are activity ready, cast icon, cast bar, SmartPlay, smart help, deep link and device
 * selected. handleChildFinished then routes from the finished child and the state it passed back
 * to the next child, moving between device list, device selection, device card and receiver states
 * until a branch finishes. A deep link loads config and video info side by side, and configReady
 * and videoInfo let whichever callback arrives last launch playback on the UI thread.
 */
package tv.belsario.ui.devicecard;

import android.app.Activity;

import tv.belsario.api.SmartHelpOptions;
import tv.belsario.api.SmartPlayCardVisibility;
import tv.belsario.api.SmartPlayOptions;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.BelsarioRequest;
import tv.belsario.command.VideoInfo;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ConfigMode;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.device.Device;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.workflow.autoselect.AutoDeviceSelectionState;
import tv.belsario.ui.workflow.autoselect.DeviceListState;
import tv.belsario.ui.presentations.guidedinstall.state.DeviceSelectFlow;
import tv.belsario.ui.entry.cast.CastEntryState;
import tv.belsario.ui.entry.cast.device.SpecificDeviceState;
import tv.belsario.ui.entry.cast.single.SingleDeviceState;
import tv.belsario.ui.entry.cast.phone.PhoneConnectedState;
import tv.belsario.ui.flow.castintro.CastIntroductionEntryFlow;
import tv.belsario.ui.smartplay.check.SmartPlayState;
import tv.belsario.ui.playback.ReceiverState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/***
 * Manages state of Entry Point card.
 */

public class EntryPointPresenter extends CastEntryState {
    /**
     * Set once config is known to be present, either straight away or from the fetch listener;
     * reset for each new deep link.
     */
    private boolean configReady;
    /**
     * True while a config fetch listener is registered, so a second deep link during the fetch
     * does not register another one.
     */
    private boolean configRequested;
    /**
     * Video resolved from the latest deep link guid; null until loadByGuid succeeds.
     */
    private VideoInfo videoInfo;

    public EntryPointPresenter() {
        super(null);
    }


    @Override
    public boolean startWith(ParentStateManager state) {
        boolean result = super.startWith(state);
        Logger.d(TAG, "\n");
        return result;
    }


    /**
     * With a null authentication status only the activity is stored; otherwise a current device
     * resumes through DeviceSelectFlow and no device goes to ReceiverState.
     */
    @Override
    public void onActivityReady(Activity activity) {
        super.onActivityReady(activity);
        UIConfigHolder.getUiState().setActivity(activity);
        if (BelsarioContext.getInstance().getAuthenticationAdapter().getUserAuthenticationStatus() == null) {
            Logger.d(TAG, "Not starting post auth workflow because user is not logged in");
            return;
        }
        Device defaultDevice = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        start();
        startChild(defaultDevice != null ? DeviceSelectFlow.class : ReceiverState.class);
    }

    // Cast Icon/Bar/SmartPlay Init

    @Override
    public void showCastIcon(Activity activity) {
        super.showCastIcon(activity);
        MetricsLogger.logSdkEntryPoint(null, CastTrigger.CAST_ICON);
        UIConfigHolder.getUiState().setActivity(activity);
        // Clearing the requested video and resetting the device model keeps a request or selection
        // from an earlier flow out of the icon flow.
        CurrentVideoModel.getInstance().setRequestedVideo(null, 0);
        CurrentDeviceModelFactory.getInstance().reset();
        start();
        startChild(SingleDeviceState.class);
    }

    /**
     * Same reset sequence as showCastIcon, but it logs the CAST_BAR trigger and enters through
     * SpecificDeviceState.
     */
    @Override
    public void showCastBar(Activity activity) {
        super.showCastIcon(activity);
        MetricsLogger.logSdkEntryPoint(null, CastTrigger.CAST_BAR);
        UIConfigHolder.getUiState().setActivity(activity);
        CurrentVideoModel.getInstance().setRequestedVideo(null, 0);
        CurrentDeviceModelFactory.getInstance().reset();
        start();
        startChild(SpecificDeviceState.class);
    }

    @Override
    public void startSmartPlay(Activity activity, BelsarioRequest videoRequest, SmartPlayOptions playOptions) {
        super.startSmartPlay(activity, videoRequest, playOptions);

        // Read after super runs, so the logged entry uses whatever requested video the video model
        // holds at that point.
        VideoInfo videoInfo = CurrentVideoModel.getInstance().getRequestedVideo();
        MetricsLogger.logSdkEntryPoint(videoInfo, CastTrigger.SMART_PLAY);
        UIConfigHolder.getUiState().setActivity(activity);
        CurrentDeviceModelFactory.getInstance().reset();
        // For a force-shown SmartPlay card, the auto device selection policy is set to None before
        // the child starts.
        if (playOptions.smartPlayCardVisibility == SmartPlayCardVisibility.SmartPlayCardVisibilityForceShow) {
            UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this)
                    .getHelper().setPolicy(AutoDeviceSelectionState.Policy.None, true);
        }
        start();
        startChild(SmartPlayState.class);
    }

    @Override
    public void showSmartHelp(SmartHelpOptions options, Activity activity) {
        super.showSmartHelp(options, activity);
        UIConfigHolder.getUiState().setActivity(activity);
        start();
        startChild(CastIntroductionEntryFlow.class);
    }

    // Deep Linking


    @Override
    public void handleDeepLink(String guid, Activity activity) {
        super.handleDeepLink(guid, activity);
        UIConfigHolder.getUiState().setActivity(activity);
        CurrentDeviceModelFactory.getInstance().reset();

        // Both flags are reset so a new guid never reuses the previous link's video or config
        // readiness.
        configReady = false;
        videoInfo = null;
        loadDeeplink(guid);
    }

    /**
     * Starts up to two loads: a config fetch, made only in NO_CONFIG_MODE with no fetch already
     * pending, and the video info. Each success checks the other's flag, so startDeeplink runs
     * once both are in. Example: video info arrives first, so videoInfo is set but configReady is
     * false and nothing starts; the config success then sees videoInfo and starts. A failed fetch
     * or video load stops the state and relaunches the app, while a false config status only
     * stops.
     */
    private void loadDeeplink(String deeplink) {
        // Start config fetch if not available
        if (ConfigManager.getInstance().getConfigMode() == ConfigMode.NO_CONFIG_MODE && !configRequested) {
            Logger.d(TAG, "Config not available, adding config fetch listener");
            ICommandCallback<Boolean> configCallback = new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean status) {
                    if (status) {
                        Logger.d(TAG, "On fetch config");
                        configReady = true;
                        if (videoInfo != null) {
                            startDeeplink();
                        }
                    } else {
                        Logger.d(TAG, "Failed to get config on Deeplink");
                        stop();
                    }
                    // The listener removes itself after one result so later config events do not
                    // rerun this deep link.
                    configRequested = false;
                    BelsarioContext.getInstance().removeListener(this);
                }

                @Override
                public void onFailure(BelsarioError error) {
                    Logger.d(TAG, "Failed to get config on Deeplink: " + error.getMessage());
                    stop();
                    configRequested = false;
                    BelsarioContext.getInstance().removeListener(this);
                    relaunchApp();
                }
            };
            BelsarioContext.getInstance().addListener(configCallback);
            configRequested = true;
        } else if (ConfigManager.getInstance().getConfigMode() != ConfigMode.NO_CONFIG_MODE) {
            Logger.d(TAG, "Config is available");
            configReady = true;
        }

        // Start basic metadata loads
        if (videoInfo == null) {
            Logger.d(TAG, String.format("[%s] 1. get VideoInfo", deeplink));
            new VideoInfo().loadByGuid(deeplink, new ICommandCallback<VideoInfo>() {
                @Override
                public void onSuccess(VideoInfo info) {
                    Logger.d(TAG, String.format("%s 1. got info for %s", deeplink, info.getTitle()));
                    videoInfo = info;
                    if (configReady) {
                        startDeeplink();
                    }
                }

                @Override
                public void onFailure(BelsarioError error) {
                    Logger.d(TAG, String.format("[%s] 1. failed to fetch videoInfo: %s", deeplink, error.getMessage()));
                    stop();
                    relaunchApp();
                }
            });
        }

    }

    /**
     * Posted to the UI thread so the states start there, whichever callback completed the pair.
     */
    private void startDeeplink() {
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "Starting deeplink");
                MetricsLogger.logSdkEntryPoint(videoInfo, CastTrigger.DEEP_LINK);
                CurrentVideoModel.getInstance().setRequestedVideo(videoInfo, 0);
                start();
                startChild(PhoneConnectedState.class);
            }
        });
    }

    // States

    @Override
    public void onDeviceSelected(Device device) {
        super.onDeviceSelected(device);
        CurrentVideoModel.getInstance().clearRequestedAndCurrent();
        CurrentDeviceModelFactory.getInstance().reset();
        Class target;
        if (device == null) {
            Logger.v(TAG, "\n");
            start();
            target = DeviceSelectFlow.class;
        } else {
            CurrentVideoModel.getInstance().setAutoPlayDisabled(true);
            CurrentDeviceModelFactory.getInstance().setAutoSelectEnabled(false);
            CurrentDeviceModelFactory.getInstance().selectDevice(device);
            Logger.v(TAG, "\n");
            start();
            target = ReceiverState.class;
        }
        startChild(target);
    }

    /**
     * The parent argument is the state handed back by the finished child, and the child field is
     * the state that ended. Example: SmartPlayState ending with a DeviceCardPresenter as parent
     * starts DeviceCardPresenter, and ending with a null parent starts DeviceListState.
     */
    @Override
    protected boolean handleChildFinished(ParentStateManager parent) {
        if (!super.handleChildFinished(parent)) {
            return false;
        }

        Class target = null;

        if (child instanceof CastIntroductionEntryFlow) {
            if (parent instanceof DeviceListState) {
                target = DeviceListState.class;
            } else {
                finish();
                return true;
            }
        } else {
            if (child instanceof SingleDeviceState
                    || child instanceof SpecificDeviceState
                    || child instanceof SmartPlayState
                    || child instanceof PhoneConnectedState) {
                if (parent == null || parent instanceof DeviceListState) {
                    target = DeviceListState.class;
                } else if (parent instanceof DeviceCardPresenter) {
                    target = DeviceCardPresenter.class;
                } else if (parent instanceof ReceiverState) {
                    target = ReceiverState.class;
                }
            }
            // Without a target yet, the child state is matched against the remaining checks
            if (target == null && child instanceof DeviceListState) {
                if (parent == null || parent instanceof DeviceSelectFlow) {
                    target = DeviceSelectFlow.class;
                } else if (parent instanceof ReceiverState) {
                    target = ReceiverState.class;
                }
            }
            if (target == null) {
                // With the phone connected the flow goes to the receiver, with no connecting
                // device it ends, and otherwise a current video is stopped before the device card
                // takes over the connection.
                if (child instanceof DeviceSelectFlow) {
                    if (CurrentDeviceModelFactory.getInstance().getState() == CurrentDeviceModel.ConnectionState.PHONE_CONNECTED) {
                        target = ReceiverState.class;
                    } else if (CurrentDeviceModelFactory.getInstance().getConnectingDevice() == null) {
                        finish();
                        return true;
                    } else {
                        if (CurrentVideoModel.getInstance().getCurrentVideo() != null) {
                            CurrentVideoModel.getInstance().stopImplicit();
                        }
                        target = DeviceCardPresenter.class;
                    }
                } else if (child instanceof DeviceCardPresenter) {
                    // The device card ends the flow when there is nothing to play; any current or
                    // requested video moves on to the receiver.
                    VideoInfo current = CurrentVideoModel.getInstance().getCurrentVideo();
                    VideoInfo pending = CurrentVideoModel.getInstance().getRequestedVideo();
                    if (current == null && pending == null) {
                        finish();
                        return true;
                    } else {
                        target = ReceiverState.class;
                    }
                } else {
                    // Only a finished ReceiverState ends the entry flow; any other unmatched child
                    // returns without starting another.
                    if (child instanceof ReceiverState) {
                        finish();
                    }
                    return true;
                }
            }
        }

        startChild(target);
        return true;
    }

    @Override
    public boolean stop() {
        boolean result = super.stop();
        Logger.d(TAG, "\n");
        return result;
    }
}
