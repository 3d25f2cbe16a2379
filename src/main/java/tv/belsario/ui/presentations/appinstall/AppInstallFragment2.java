/*
 * Runs an install flow for a companion app on the current TV device, showing one screen per step
 * inside rootView. Button clicks and device command callbacks post install events to a Handler.
 * Each message code is the event's step number. The handler then swaps the step view through the
 * view factory, sends the next device command and logs stage timings to metrics. Device callbacks
 * continue the chain by posting the next event, at once or after a delay, or an error event that
 * carries a message. onCreate must create the handler and timer, and onCreateView must set up
 * rootView and the factory, before any event is handled. onDestroy drops queued events and logs
 * unfinished flows as cancelled.
 */
package tv.belsario.ui.presentations.appinstall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.NoSuchElementException;

import tv.belsario.R;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.graphics.ElapsedTimer;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.metrics.MetricsEvent;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.views.BelsarioTVBundle;
import tv.belsario.ui.presentations.views.BelsarioTelevisionView;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Walks the user through installing the app on the TV. Each step of the flow is an install event
 * posted to a handler, which ignores events that are not later in the flow than the current one.
 */
public class AppInstallFragment2 extends BaseFragment<AppInstallContract.ContractView> implements AppInstallContract.ContractListener {
    private static final String TAG = "c";

    /**
     * Key under which sendErrorEvent stores the error text in the message data; the ERROR branch
     * of the handler reads it back with the same key.
     */
    private static final String ERROR_MSG_KEY = "ERROR_MSG";
    /**
     * Key for the step number written in onSaveInstanceState and read back in onViewCreated.
     */
    private static final String STEP_KEY = "current_step";

    /**
     * Delay before WAITING is posted when the confirmation screen is shown instead of a
     * device-side confirm: 30000 ms, that is 30 seconds.
     */
    private static final int WAIT_TIMEOUT_MS = 30000;

    /**
     * Step numbers double as Handler message codes (Message.what) and as the order of the flow; a
     * larger number means a later step.
     */
    public static final int STEP_PROMPT = 0;
    public static final int STEP_LAUNCHING = 1;
    public static final int STEP_CONFIRMING = 2;
    public static final int STEP_WAITING = 3;
    public static final int STEP_SUCCESS = 4;

    /**
     * Restricts step parameters to the five view steps, checked at compile time only; ERROR's step
     * 5 is not among them because it has no view.
     */
    @IntDef({STEP_PROMPT, STEP_LAUNCHING, STEP_CONFIRMING, STEP_WAITING, STEP_SUCCESS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface InstallStep {
    }

    /**
     * Pairs each stage of the flow with the step number used as its message code and the metrics
     * event logged for it.
     */
    enum InstallEvent {

        PROMPT_APP_INSTALL(STEP_PROMPT, MetricsEvent.APP_INSTALL_CARD_SHOWN),
        LAUNCHING_APP_STORE(STEP_LAUNCHING, MetricsEvent.APP_INSTALL_APPSTORE_SCREEN_SHOWN),
        CONFIRMING_APP_INSTALL(STEP_CONFIRMING, MetricsEvent.APP_INSTALL_CONFIRMATION_SCREEN_SHOWN),
        WAITING_FOR_APP_INSTALL(STEP_WAITING, MetricsEvent.APP_INSTALL_WAITING_SCREEN_SHOWN),
        INSTALL_SUCCESSFUL(STEP_SUCCESS, MetricsEvent.APP_INSTALL_COMPLETED),
        /**
         * Step 5 is above every other step, so an ERROR is handled from any state except when the
         * current event is already ERROR.
         */
        ERROR(5, MetricsEvent.APP_INSTALL_FAILURE);

        private int step;
        private MetricsEvent metricsEvent;

        InstallEvent(int step, MetricsEvent metricsEvent) {
            this.step = step;
            this.metricsEvent = metricsEvent;
        }

        /**
         * Linear search over the six values; a step with no event, such as 6 or -1, throws
         * NoSuchElementException rather than returning null.
         */
        public static InstallEvent fromStep(int step) {
            for (InstallEvent event: InstallEvent.values()) {
                if (event.getStep() == step) {
                    return event;
                }
            }
            throw new NoSuchElementException("Event does not exist with step: " + step);
        }

        public int getStep() {
            return step;
        }

        /**
         * Compares by step number: WAITING (3) isAtOrBefore CONFIRMING (2) is false since 3 <= 2
         * fails, while LAUNCHING (1) isAtOrBefore CONFIRMING (2) is true; equal steps count as
         * at-or-before.
         */
        public boolean isAtOrBefore(InstallEvent otherEvent) {
            return getStep() <= otherEvent.getStep();
        }

        public MetricsEvent getMetricsEvent() {
            return metricsEvent;
        }

        @Override
        public String toString() {
            return String.format("InstallEvent: %s, step: %d", name(), step);
        }
    }

    // Latest install event that was handled; it decides which step view is shown
    protected InstallEvent currentEvent = InstallEvent.PROMPT_APP_INSTALL;

    /**
     * View currently attached to rootView, replaced on every showStep call.
     */
    protected View currentView;

    // Event handling and UI for displaying the install progress / state
    protected InstallEventHandler eventHandler;
    /**
     * Created in onCreateView, so it exists only once a view hierarchy does.
     */
    protected AppInstallViewFactory viewFactory;

    // Root of display area for install interstitial
    protected ViewGroup rootView;

    /**
     * Static, so all instances of this fragment share it; each onCreate replaces it with a new
     * timer, and the handler reads whichever one was set last.
     */
    protected static ElapsedTimer installTracker;

    public AppInstallFragment2() {
        // Fragment required public constructor
    }

    ///////////////////////////////////////////////////////////////////////////
    // Individual install event step views
    ///////////////////////////////////////////////////////////////////////////

    private void showStep(@InstallStep int step) {
        // The previous step view is removed first so rootView holds only the one current step
        // view.
        rootView.removeAllViews();
        // A fresh view is inflated each time a step is shown; the factory caches names and icons,
        // not views.
        currentView = viewFactory.getStepView(step);
        rootView.addView(currentView);
    }

    private void showPromptStep() {
        showStep(STEP_PROMPT);
    }

    private void showLaunchingStep() {
        showStep(STEP_LAUNCHING);
    }

    private void showConfirmingStep() {
        showStep(STEP_CONFIRMING);
    }

    private void showWaitingStep() {
        showStep(STEP_WAITING);
    }

    private void showSuccessStep() {
        showStep(STEP_SUCCESS);
    }

    ///////////////////////////////////////////////////////////////////////////
    // UI Views
    ///////////////////////////////////////////////////////////////////////////

    protected class AppInstallViewFactory {

        /**
         * An empty value counts as not cached, so getAppName repeats the config lookup on every
         * call until it yields a non-empty name.
         */
        private String cachedAppName = null;
        private String displayName;
        private Drawable cachedTelevisionIcon = null;
        private Drawable cachedPhoneIcon = null;

        private View currentView;

        private LayoutInflater inflater;

        /**
         * The inflater comes from the context passed here, which is the activity at onCreateView
         * time.
         */
        public AppInstallViewFactory(Context context) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        private View buildPromptView() {
            // rootView is given only for layout parameters; attachToRoot is false because showStep
            // adds the view itself after removing the old one.
            View view = inflater.inflate(R.layout.vzb_layout_app_install_prompt_install, rootView, false);

            TextView headerTextView = (TextView) view.findViewById(R.id.vzb_appInstall_headerTextView);
            headerTextView.setText(String.format(getString(R.string.vzb_install_app_prompt_header), getDisplayName()));

            BelsarioTVBundle tvBundle = (BelsarioTVBundle) view.findViewById(R.id.vzb_appInstall_televisionView);
            tvBundle.setTelevisionIcon(getTelevisionIcon());
            tvBundle.setPhoneIcon(getPhoneIcon());

            TextView footerTextView = (TextView) view.findViewById(R.id.vzb_appInstallPrompt_footerTextView);
            // The format arguments are passed app name first, then display name.
            footerTextView.setText(String.format(getString(R.string.vzb_install_app_prompt_footer), getAppName(), getDisplayName()));

            Button distributorSourceButton = (Button) view.findViewById(R.id.vzb_appInstallPrompt_installButton);
            distributorSourceButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Posts LAUNCHING_APP_STORE rather than acting directly, so the
                            // handler accepts it only while the current step is PROMPT; repeated
                            // clicks are ignored.
                            requestLaunchAppStore();
                        }
                    });

            return view;
        }

        private View buildLaunchingView() {

            View view = inflater.inflate(R.layout.vzb_layout_app_install_launching_store, rootView, false);

            TextView headerTextView = (TextView) view.findViewById(R.id.vzb_appInstall_headerTextView);
            headerTextView.setText(String.format(getString(R.string.vzb_install_app_launching), getDisplayName()));

            BelsarioTelevisionView televisionView = (BelsarioTelevisionView) view.findViewById(R.id.vzb_appInstall_televisionView);
            televisionView.setTelevisionIcon(getTelevisionIcon());

            return view;
        }

        private View buildConfirmingView() {
            View view = inflater.inflate(R.layout.vzb_layout_app_install_confirming, rootView, false);

            TextView headerTextView = view.findViewById(R.id.vzb_appInstall_headerTextView);
            headerTextView.setText(String.format(getString(R.string.vzb_install_app_confirm_install), getDisplayName(),getAppName()));

            // Only the Amazon type and the two Samsung types make a device-specific group visible;
            // any other type leaves both groups as the layout defines them.
            switch (getCurrentDevice().getType()) {
                case AmazonDeviceType:
                    view.findViewById(R.id.vzb_appInstallConfirming_fireTVGroup).setVisibility(View.VISIBLE);
                    break;
                case SamsungLegacyDeviceType:
                case SamsungTizenDeviceType:
                    view.findViewById(R.id.vzb_appInstallConfirming_samsungTVGroup).setVisibility(View.VISIBLE);
                    break;
            }

            Button refreshButton = view.findViewById(R.id.vzb_appInstallConfirming_refreshButton);
            refreshButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Refresh relaunches the store page on the device without posting any
                            // install event, so the current step stays CONFIRMING.
                            onRefreshClicked();
                        }
                    });

            return view;
        }

        private View buildWaitingView() {
            View view = inflater.inflate(R.layout.vzb_layout_app_install_waiting, rootView, false);

            TextView headerTextView = (TextView) view.findViewById(R.id.vzb_appInstall_headerTextView);
            headerTextView.setText(String.format(getString(R.string.vzb_install_app_waiting), getDisplayName()));

            BelsarioTelevisionView televisionView = (BelsarioTelevisionView) view.findViewById(R.id.vzb_appInstall_televisionView);
            televisionView.setTelevisionIcon(getTelevisionIcon());

            // Same device-type rule as the confirming view, applied to the waiting layout's
            // groups.
            switch (getCurrentDevice().getType()) {
                case AmazonDeviceType:
                    view.findViewById(R.id.vzb_appInstallWaiting_fireTVGroup).setVisibility(View.VISIBLE);
                    break;
                case SamsungLegacyDeviceType:
                case SamsungTizenDeviceType:
                    view.findViewById(R.id.vzb_appInstallWaiting_samsungTVGroup).setVisibility(View.VISIBLE);
                    break;
            }

            return view;
        }

        private View buildSuccessView() {
            View view = inflater.inflate(R.layout.vzb_layout_app_install_success, rootView, false);

            TextView headerTextView = (TextView) view.findViewById(R.id.vzb_appInstall_headerTextView);
            headerTextView.setText(String.format(getString(R.string.vzb_install_app_successful), getAppName(), getDisplayName()));

            BelsarioTelevisionView televisionView = (BelsarioTelevisionView) view.findViewById(R.id.vzb_appInstall_televisionView);
            televisionView.setTelevisionIcon(getTelevisionIcon());

            return view;
        }

        /**
         * Reads the app name from the device config for the current device type. On any exception
         * it logs a warning and stores an empty string, which the empty check above turns into a
         * retry on the next call.
         */
        private String getAppName() {
            if (cachedAppName == null || cachedAppName.isEmpty()) {
                try {
                    cachedAppName = ConfigManager.getInstance().getScreenDeviceConfig(getCurrentDevice().getType().configKey).mAppName;
                } catch (Exception e) {
                    Logger.w(TAG, e.getLocalizedMessage());
                    cachedAppName = "";
                }
            }

            return cachedAppName;
        }

        /**
         * Cached only once non-empty; while it is null or empty, the device type's display name is
         * fetched again on each call.
         */
        private String getDisplayName() {
            if (displayName == null || displayName.isEmpty()) {
                displayName = getCurrentDevice().getType().getDisplayName();
            }

            return displayName;
        }

        private Drawable getTelevisionIcon() {
            if (cachedTelevisionIcon == null) {
                // A case-insensitive match of the app name with "Belsario" selects the bundled
                // drawable; any other name, including an empty one, uses the theme's app icon
                // attribute.
                if (!getAppName().isEmpty() && getAppName().equalsIgnoreCase("Belsario")) {
                    cachedTelevisionIcon = ContextCompat.getDrawable(getActivity(), R.drawable.vzb_ic_vga);
                } else {
                    cachedTelevisionIcon = ViewUtils.getThemeDrawable(getActivity(), R.attr.vzb_appIcon);
                }
            }

            return cachedTelevisionIcon;
        }

        /**
         * Always resolved from the theme attribute, then reused for later views.
         */
        private Drawable getPhoneIcon() {
            if (cachedPhoneIcon == null) {
                cachedPhoneIcon = ViewUtils.getThemeDrawable(getActivity(), R.attr.vzb_appIcon);
            }

            return cachedPhoneIcon;
        }

        /**
         * This may look odd, but this is just being used to break out a switch statement as a View.
         *
         * @param installEvent Int that can only be specific event steps.
         * @return corresponding step View
         */
        public View getStepView(@InstallStep int installEvent) {
            // Values outside 0 to 4 throw, so ERROR's step 5 can never be turned into a view.
            switch (installEvent) {
                case STEP_PROMPT:
                    currentView = buildPromptView();
                    break;
                case STEP_LAUNCHING:
                    currentView = buildLaunchingView();
                    break;
                case STEP_CONFIRMING:
                    currentView = buildConfirmingView();
                    break;
                case STEP_WAITING:
                    currentView = buildWaitingView();
                    break;
                case STEP_SUCCESS:
                    currentView = buildSuccessView();
                    break;
                default:
                    throw new NoSuchElementException("Use an AppInstallView IntDef");
            }

            return currentView;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Event handling
    ///////////////////////////////////////////////////////////////////////////

    private static class InstallEventHandler extends Handler {

        /**
         * Created without a Looper argument, so the handler delivers messages on the thread that
         * runs onCreate.
         */
        public InstallEventHandler(AppInstallFragment2 fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        // Holds the fragment weakly so queued messages do not keep it alive
        WeakReference<AppInstallFragment2> fragmentRef;

        private AppInstallFragment2 getFragment() {
            return fragmentRef.get();
        }

        @Override
        public void handleMessage(Message msg) {

            // msg.what must be one of the event steps; any other code makes fromStep throw before
            // the detachment check is reached.
            InstallEvent receivedEvent = InstallEvent.fromStep(msg.what);
            Logger.i(TAG, "Handling event: " + receivedEvent.toString());
            InstallEvent lastEvent;

            // When the fragment has been collected, has no activity or has no current device, the
            // event is dropped without changing currentEvent.
            if (getFragment() == null || getFragment().getActivity() == null || getFragment().getCurrentDevice() == null) {
                Logger.i(TAG, "Ignoring event because view detached:");

            } else if (!receivedEvent.isAtOrBefore(getFragment().currentEvent)) {
                // Only events later in the flow than the current event are processed;
                // earlier or repeated events are ignored.

                lastEvent = getFragment().currentEvent;
                // The previous event is kept in lastEvent before this overwrite, so the ERROR
                // branch can report which stage was active.
                getFragment().currentEvent = receivedEvent;
                switch (receivedEvent) {
                    case LAUNCHING_APP_STORE:
                        // The launching view is shown before the device command is sent; the
                        // command's callback later posts CONFIRMING after 2000 ms, or an ERROR.
                        getFragment().showLaunchingStep();
                        getFragment().launchAppStoreCommand();
                        MetricsLogger.logStageTime(MetricsEvent.APP_INSTALL_APPSTORE_SCREEN_SHOWN, installTracker.elapsedSinceLast(), installTracker.elapsedSinceFirst());
                        installTracker.mark();
                        break;
                    case CONFIRMING_APP_INSTALL:
                        // Whether the confirming view appears depends on the device session;
                        // confirmInstallStep makes that choice.
                        getFragment().confirmInstallStep();
                        // Do not send metrics here since it will be sent in confirmInstallStep
                        break;
                    case WAITING_FOR_APP_INSTALL:
                        getFragment().showWaitingStep();
                        // Unlike the launching, confirming and success stages, no mark() follows
                        // this log.
                        MetricsLogger.logStageTime(MetricsEvent.APP_INSTALL_WAITING_SCREEN_SHOWN, installTracker.elapsedSinceLast(), installTracker.elapsedSinceFirst());
                        break;
                    case INSTALL_SUCCESSFUL:
                        // A late WAITING event, such as the one delayed 30 seconds, has step 3,
                        // which is not above 4, so it is ignored once this step is reached.
                        getFragment().showSuccessStep();
                        getFragment().notifyInstallSuccess();
                        MetricsLogger.logStageTime(MetricsEvent.APP_INSTALL_COMPLETED, installTracker.elapsedSinceLast(), installTracker.elapsedSinceFirst());
                        installTracker.mark();
                        break;
                    case ERROR:
                        String errorMsg = msg.getData().getString(ERROR_MSG_KEY);
                        // Two toasts result: this fixed text, then the error code, COMMAND_FAILED
                        // or EXCEEDED_TIMEOUT, through the controller if one is set.
                        getFragment().showToast("Error install app, try again.");
                        getFragment().notifyInstallFailed(errorMsg);
                        // lastEvent's metrics event names the stage active when the error arrived,
                        // for example APP_INSTALL_CONFIRMATION_SCREEN_SHOWN when polling fails
                        // while the confirmation screen is up.
                        MetricsLogger.logStageFailure(MetricsEvent.APP_INSTALL_FAILURE, lastEvent.getMetricsEvent(), installTracker.elapsedSinceLast(), installTracker.elapsedSinceFirst(), BelsarioError.newError(errorMsg, "Error installing app"));
                        break;
                    default:
                        // PROMPT_APP_INSTALL can never reach this branch, since step 0 is at or
                        // before every current event.
                        super.handleMessage(msg);
                }
            } else {
                // Reached for events at or before the current step, for example CONFIRMING (2)
                // arriving while WAITING (3) is current.
                Logger.i(TAG, "Ignoring unnecessary event message: " + receivedEvent.toString() + " currentEvent = " + getFragment().currentEvent.toString());
            }
        }
    }

    /**
     * Sends the step number as an empty message's code; the handler decides later whether it still
     * applies. Once the fragment is detached, the event is dropped here.
     */
    private void sendInstallEvent(InstallEvent event) {
        if (isDetached()) {
            Logger.i(TAG, "skipping handleInstallEvent(): event = " + event.name());
            return;
        }
        Logger.i(TAG, "handleInstallEvent(): event = " + event.toString());
        eventHandler.sendEmptyMessage(event.getStep());
    }

    /**
     * Same as sendInstallEvent, but the message runs after delay milliseconds; cancelPendingEvents
     * can still remove it before then.
     */
    private void sendInstallEventDelayed(InstallEvent event, int delay) {
        if (isDetached()) {
            Logger.i(TAG, "skipping handleInstallEvent(): event = " + event.name());
            return;
        }
        Logger.i(TAG, "handleInstallEvent(): event = " + event.toString() + " delay: " + delay);
        eventHandler.sendEmptyMessageDelayed(event.getStep(), delay);
    }

    private void sendErrorEvent(String errorMsg) {
        if (isDetached()) {
            Logger.i(TAG, "skipping handleInstallEvent(): event = " + InstallEvent.ERROR.name());
            return;
        }
        // The error text travels in the message's data Bundle, since an empty message carries only
        // a code.
        Bundle errorBundle = new Bundle();
        errorBundle.putString(ERROR_MSG_KEY, errorMsg);
        Message errorMessage = new Message();
        errorMessage.what = InstallEvent.ERROR.getStep();
        errorMessage.setData(errorBundle);
        eventHandler.sendMessage(errorMessage);
    }

    /**
     * Only logs when getController returns null.
     */
    private void notifyInstallFailed(String errorMsg) {
        Logger.w(TAG, "App install stopped due to error");
        AppInstallContract.ContractView controller = getController();
        if (controller != null) {
            controller.showToast(errorMsg);
        }
    }

    /**
     * Handles the CONFIRMING_APP_INSTALL event: either asks the device to confirm the install or
     * shows the confirmation screen, then starts polling the device for install completion.
     */
    private void confirmInstallStep() {

        Device device = getCurrentDevice();
        // If the session can confirm installs, a confirm command is sent, and it posts WAITING on
        // success. Otherwise the confirmation screen is shown and the user confirms on the TV.
        if (device != null && device.session != null && device.session.canConfirmInstall()) {
            confirmInstallCommand();
        } else {
            // Show the confirmation screen
            showConfirmingStep();
            MetricsLogger.logStageTime(MetricsEvent.APP_INSTALL_CONFIRMATION_SCREEN_SHOWN, installTracker.elapsedSinceLast(), installTracker.elapsedSinceFirst());
            installTracker.mark();

            // Send the waiting event after 30s
            sendInstallEventDelayed(InstallEvent.WAITING_FOR_APP_INSTALL, WAIT_TIMEOUT_MS);
        }

        // Polling starts in both branches whenever a session exists; its callback posts
        // INSTALL_SUCCESSFUL or an EXCEEDED_TIMEOUT error independently of the WAITING event.
        if (device != null && device.session != null) {
            pollInstallCommand();
        }
    }

    /**
     * Removes queued messages for all six step codes, including a CONFIRMING event delayed 2
     * seconds or a WAITING event delayed 30 seconds.
     */
    private void cancelPendingEvents() {
        // Remove any pending events from queue
        for (InstallEvent event : InstallEvent.values()) {
            eventHandler.removeMessages(event.getStep());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Device API commands
    ///////////////////////////////////////////////////////////////////////////

    private void requestLaunchAppStore() {
        sendInstallEvent(InstallEvent.LAUNCHING_APP_STORE);
    }

    private void onRefreshClicked() {
        refreshAppPageCommand();
    }

    /**
     * Needs a current device with a session. The callback posts CONFIRMING after a 2000 ms delay
     * when the store opened. It posts a COMMAND_FAILED error on a false result or on failure.
     */
    private void launchAppStoreCommand() {
        getCurrentDevice().session.launchAppStore(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    Logger.v(TAG, "Launch app store onSuccess");
                    sendInstallEventDelayed(InstallEvent.CONFIRMING_APP_INSTALL, 2000);
                } else {
                    Logger.w(TAG, "Launch app store onSuccess = false");
                    sendErrorEvent("COMMAND_FAILED");
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "Launch app store onFailure");
                sendErrorEvent("COMMAND_FAILED");
            }
        });
    }

    /** Asks the device to confirm the install; on success the flow moves to waiting for the install. */
    private void confirmInstallCommand() {
        getCurrentDevice().session.confirmAppInstall(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean inProgress) {
                // A true result means the install is under way, so the flow moves straight to
                // waiting.
                if (inProgress) {
                    sendInstallEvent(InstallEvent.WAITING_FOR_APP_INSTALL);
                } else {
                    Logger.w(TAG, "mAppConfirmInstallCallback onFailure");
                    sendErrorEvent("COMMAND_FAILED");
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "mAppConfirmInstallCallback onFailure");
                sendErrorEvent("COMMAND_FAILED");
            }
        });
    }

    /**
     * A false result and a failure are both reported as EXCEEDED_TIMEOUT, whatever the device
     * error was.
     */
    private void pollInstallCommand() {
        getCurrentDevice().session.pollAppInstall(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    Logger.v(TAG, "App install polling success!");
                    sendInstallEvent(InstallEvent.INSTALL_SUCCESSFUL);
                } else {
                    Logger.w(TAG, "mAppInstallPollingCallback onFailure");
                    sendErrorEvent("EXCEEDED_TIMEOUT");
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "mAppInstallPollingCallback onFailure");
                sendErrorEvent("EXCEEDED_TIMEOUT");
            }
        });
    }

    private void notifyInstallSuccess() {
        AppInstallContract.ContractView controller = getController();
        if (controller != null) {
            // Called from the handler's success branch after the success view is shown; passes
            // true with the current device.
            controller.showResult(true, getCurrentDevice());
        }
    }

    private void refreshAppPageCommand() {
        Logger.v(TAG, "Refreshing on screen app page...");
        // Reuses the launch-store command; success only logs, and failure shows a toast without
        // changing the current step.
        getCurrentDevice().session.launchAppStore(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean inProgress) {
                Logger.v(TAG, "Refreshed on screen app page!");
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.v(TAG, "Failed to refresh on screen app page!");
                showToast("Failed to refresh app page. Please try again later");
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fragment lifecycle callbacks
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before any event is sent; the prompt button that sends the first
        // one only appears after onCreateView.
        eventHandler = new InstallEventHandler(this);
        installTracker = new ElapsedTimer();
        // With a retained instance, onCreate and onDestroy do not run again on configuration
        // changes, so the handler, queued events and currentEvent survive while views are rebuilt.
        setRetainInstance(true);

        // The card-shown stage is logged with zero times; the new timer is then reset and marked
        // before any later stage is timed.
        MetricsLogger.logStageTime(MetricsEvent.APP_INSTALL_CARD_SHOWN, 0L, 0L);
        installTracker.reset();
        installTracker.mark();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vzb_fragment_app_install, container, false);
        rootView = view.findViewById(R.id.vzb_appInstall_rootView);
        // A new factory per view creation, so cached names and icons are looked up again after the
        // view is rebuilt.
        viewFactory = new AppInstallViewFactory(getActivity());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued events so none are handled after destruction; the WeakReference alone
        // would still find the fragment until it is collected.
        cancelPendingEvents();

        // Steps 0 to 3 count as unfinished and are logged as cancelled with the current stage;
        // SUCCESS (4) and ERROR (5) are not logged here.
        if (currentEvent.isAtOrBefore(InstallEvent.WAITING_FOR_APP_INSTALL)) {
            Logger.v(TAG, "Clearing selected device, current state = " + currentEvent.toString());
            // Install did not finish, log it as cancelled
            MetricsLogger.logStageTransition(MetricsEvent.APP_INSTALL_CANCELLED, currentEvent.getMetricsEvent(),
                    installTracker.elapsedSinceLast(), installTracker.elapsedSinceFirst(), "DISMISS_BUTTON");
            installTracker.mark();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the step number is saved; onViewCreated rebuilds the step view from it.
        outState.putInt(STEP_KEY, currentEvent.step);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the saved step, if any, and show its view
        currentEvent = InstallEvent //
                .fromStep(savedInstanceState != null ? savedInstanceState.getInt(STEP_KEY, STEP_PROMPT) : STEP_PROMPT);
        // A saved step of 3 shows the waiting view, and a saved 5 (ERROR) has no view, so the
        // screen calls finish(). Without saved state, the step resets to PROMPT even if the
        // retained field held a later step.
        switch (currentEvent) {
            case PROMPT_APP_INSTALL:
                showPromptStep();
                break;
            case LAUNCHING_APP_STORE:
                showLaunchingStep();
                break;
            case CONFIRMING_APP_INSTALL:
                showConfirmingStep();
                break;
            case WAITING_FOR_APP_INSTALL:
                showWaitingStep();
                break;
            case INSTALL_SUCCESSFUL:
                showSuccessStep();
                break;
            case ERROR:
                finish();
                break;
            default:
                break;
        }
    }
}
