/*
 * Runs a stepwise flow that installs an app on the currently selected remote device: show a
 * prompt, launch the device's app store, confirm the install, wait, then report success or
 * failure. Each step is an InstallEvent whose step number is posted as a message to
 * InstallHandler. The handler acts on it only when that number is higher than the fragment's
 * currentEvent, so the handler moves the flow forward and drops repeated or late events. Device
 * commands go through the device session with callbacks that hold the fragment weakly and answer
 * by posting further events or error messages. InstallViewFactory builds the view for each step,
 * showStep swaps it into rootView, and a static ElapsedTimer shared by the handler and callbacks
 * times each stage for metrics.
 */
package tv.belsario.ui.presentations.appinstall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.NoSuchElementException;

import tv.belsario.R;
import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.graphics.ElapsedTimer;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.metrics.MetricsEvent;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.cardtext.UiConfigTextEnricher;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.views.StyleableBelsarioTVBundle;
import tv.belsario.ui.presentations.views.StyleableBelsarioTelevisionView;
import tv.belsario.ui.presentations.views.digitalRemotes.KeySender;
import tv.belsario.ui.presentations.views.digitalRemotes.KeySenderFactory;
import tv.belsario.ui.presentations.views.digitalRemotes.KeypadRemoteView;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Fragment to drive app install flow - launches App Store, confirms installation and reports
 * the result once installation is done
 */
public class AppInstallFragment3 extends BaseFragment<AppInstallContract.ContractView> implements
        AppInstallContract.ContractListener {

    /**
     * Log tag shared by the fragment and its nested handler, factory and callbacks.
     */
    private static final String TAG = "e";

    /**
     * Bundle key under which sendErrorMessage stores the reason string and the handler's ERROR
     * case reads it back.
     */
    private static final String ERROR_MSG_KEY = "ERROR_MSG";

    /**
     * Bundle key for the step number saved in onSaveInstanceState and read in onViewCreated.
     */
    private static final String STEP_KEY = "current_step";

    /**
     * Delay of 30000 ms (30 s) before confirmInstall has WAITING_FOR_APP_INSTALL posted after the
     * confirm screen is up. If polling reports success first, currentEvent becomes
     * INSTALL_SUCCESSFUL (step 4) and the handler ignores the late WAITING message (step 3).
     */
    private static final int INSTALL_TIMEOUT_MS = 30000;

    /**
     * Tags that showStep hands to InstallViewFactory.createStepView to pick which layout to build;
     * they are the values of the AppInstallView string definition, and any other tag makes the
     * factory throw.
     */
    private static final String REQUEST_PERMISSION_STEP = "RequestPermission";
    private static final String LAUNCH_APP_STORE_STEP = "LaunchAppStore";
    private static final String CONFIRM_INSTALL_STEP = "ConfirmInstall";
    private static final String WAIT_FOR_INSTALL_STEP = "WaitForInstall";
    private static final String CONFIRM_INSTALL_DIGITAL_REMOTE_STEP = "ConfirmInstallWithDigitalRemote";
    private static final String INSTALL_SUCCESSFUL_STEP = "InstallSuccessful";

    /**
     * Static, so one timer is shared by every instance and reachable from the static nested
     * handler and callbacks; each onCreate replaces it with a fresh one.
     */
    protected static ElapsedTimer metricsTracker;
    protected ViewGroup rootView;
    protected View currentView;
    protected InstallViewFactory viewFactory;
    protected InstallHandler handler;
    protected KeySender keycodeSender;
    /**
     * Step the flow has reached. InstallHandler ignores any event whose step is not above this
     * one, and it updates this field before acting on an accepted event.
     */
    protected InstallEvent currentEvent = InstallEvent.PROMPT_APP_INSTALL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the handler, key sender, timer and currentEvent across
        // configuration changes, since onCreate and onDestroy are then skipped while the view is
        // rebuilt through onCreateView and onViewCreated.
        setRetainInstance(true);

        // The handler binds to the looper of the thread running onCreate, so step events and the
        // views they build are processed on that thread.
        handler = new InstallHandler(this);

        // Built once for the device selected now; the keypad views of the confirm and waiting
        // steps both get this same sender.
        keycodeSender = KeySenderFactory.createSender(getCurrentDevice());

        // Restarts the stage timer at fragment creation so the first stage's times count from
        // here.
        metricsTracker = new ElapsedTimer();
        metricsTracker.reset();
        metricsTracker.mark();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to the container.
        View view = inflater.inflate(R.layout.vzb_fragment_styleable_app_install, container, false);

        // rootView holds just the current step's view; showStep clears and refills it.
        rootView = view.findViewById(R.id.vzb_appInstall_rootView);

        // A new factory is made for each view creation, so its cached device type, app name and
        // icons are looked up again and its views inflate against the new rootView.
        viewFactory = new InstallViewFactory(getActivity(), this);

        return view;
    }

    @Override
    public void onDestroy() {
        // Steps 0 to 3 count as an unfinished flow. For example, destroying at
        // CONFIRMING_APP_INSTALL (2 <= 3) logs a cancellation tagged DISMISS_BUTTON with the
        // current stage's metrics event, while INSTALL_SUCCESSFUL (4) or ERROR (5) log nothing
        // here.
        if (currentEvent.isAtOrBefore(InstallEvent.WAITING_FOR_APP_INSTALL)) {
            Logger.v(TAG, "Clearing selected device, current state = " + currentEvent.toString());
            MetricsLogger.logStageTransition(MetricsEvent.APP_INSTALL_CANCELLED, currentEvent.getMetricsEvent(),
                    metricsTracker.elapsedSinceLast(), metricsTracker.elapsedSinceFirst(), "DISMISS_BUTTON");
            metricsTracker.mark();
        }
        // Drops queued step messages, such as the 2 s CONFIRMING or 30 s WAITING delays, so none
        // of them reach the handler after destruction.
        removePendingEvents();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the step number is saved; views and cached values are rebuilt from it in
        // onViewCreated.
        outState.putInt(STEP_KEY, currentEvent.getStep());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No saved state gives step 0, and saved state without the key falls back to
        // PROMPT_APP_INSTALL's step, which is also 0.
        int savedStep = savedInstanceState != null
                ? savedInstanceState.getInt(STEP_KEY, InstallEvent.PROMPT_APP_INSTALL.getStep())
                : 0;
        // fromStep throws NoSuchElementException for a step that no event has.
        currentEvent = InstallEvent.fromStep(savedStep);

        // Rebuild the UI from the step reported by the controller when there is one.
        int savedControllerStep = getController() != null
                ? getController().getController()
                : savedStep;
        // The UI is rebuilt from the controller's step when a controller exists, while
        // currentEvent keeps the saved step. The two can differ.
        InstallEvent savedControllerEvent = InstallEvent.fromStep(savedControllerStep);

        // For the confirming, waiting and success steps only the view is restored. No device
        // command or polling is sent again, and currentEvent keeps the saved step, so the handler
        // accepts only later events.
        switch (savedControllerEvent) {
            case PROMPT_APP_INSTALL:
                showRequestPermission();
                // The prompt is the first stage, so both elapsed times are logged as 0.
                MetricsLogger.logStageTime(
                        MetricsEvent.APP_INSTALL_CARD_SHOWN,
                        0, 0);
                break;

            case LAUNCHING_APP_STORE:
                // Sent through the handler rather than shown directly, so it shows the store
                // screen and launches the store again. currentEvent is set back to the prompt step
                // first so the handler accepts this event.
                currentEvent = InstallEvent.PROMPT_APP_INSTALL;
                sendEvent(InstallEvent.LAUNCHING_APP_STORE);
                break;
            case CONFIRMING_APP_INSTALL:
                showConfirmInstall();
                break;
            case WAITING_FOR_APP_INSTALL:
                showWaitForInstall();
                break;
            case INSTALL_SUCCESSFUL:
                showInstallSuccessful();
                break;
            // For ERROR no step view is built; finish() is called instead.
            case ERROR:
                finish();
                break;
        }
    }

    // --------------------------------------------------
    // Internal helpers
    // --------------------------------------------------

    private void sendEvent(InstallEvent event) {
        // Events sent from a detached fragment are dropped with a log line rather than queued.
        if (isDetached()) {
            Logger.i(TAG, "skipping handleInstallEvent(): event = " + event.name());
            return;
        }
        Logger.i(TAG, "handleInstallEvent(): event = " + event.toString());
        // The step number is the message code. InstallHandler turns it back into an event with
        // fromStep on a later looper pass, not synchronously.
        this.handler.sendEmptyMessage(event.getStep());
    }

    private void sendEventDelayed(InstallEvent event, int delay) {
        if (isDetached()) {
            Logger.i(TAG, "skipping handleInstallEvent(): event = " + event.name());
            return;
        }
        Logger.i(TAG, "handleInstallEvent(): event = " + event.toString() + " delay: " + delay);
        // delay is in milliseconds; removePendingEvents can still cancel the message before it
        // fires.
        this.handler.sendEmptyMessageDelayed(event.getStep(), delay);
    }

    private void sendErrorMessage(String errorMsg) {
        if (isDetached()) {
            Logger.i(TAG, "skipping handleInstallEvent(): event = " + InstallEvent.ERROR.name());
            return;
        }

        // Error messages carry their reason string in the message's data Bundle under
        // ERROR_MSG_KEY, so they are built by hand instead of with the empty-message calls.
        Bundle msgData = new Bundle();
        msgData.putString(ERROR_MSG_KEY, errorMsg);
        Message msg = new Message();
        msg.what = InstallEvent.ERROR.getStep();
        msg.setData(msgData);
        this.handler.sendMessage(msg);
    }


    private void showStep(String tag) {
        // Children are removed before building. If the factory returns null because the fragment
        // was collected, rootView is left empty and currentView keeps the previous view.
        rootView.removeAllViews();
        View view = viewFactory.createStepView(tag);
        if (view != null) {
            currentView = view;
            rootView.addView(currentView);
        }
    }

  /* ************************************************
   * Actions
   ************************************************ */

    private void notifyInstallFailed(String toastMessage) {
        // Reached from the handler's ERROR case with the reason code from the message, such as
        // COMMAND_FAILED or EXCEEDED_TIMEOUT. That string is what goes to the controller's
        // showToast when a controller is attached.
        Logger.w(TAG, "App install stopped due to error");

        AppInstallContract.ContractView controller = getController();
        if (controller != null) {
            controller.showToast(toastMessage);
        }
    }

    /**
     * Builds the view for each step tag and fills its text and icons from the layouts config. It
     * holds the fragment only weakly, so each builder returns null once the fragment is gone. It
     * caches the device type name, app name and both icons after their first successful lookup,
     * for as long as the factory lives.
     */
    protected static class InstallViewFactory {

        private WeakReference<AppInstallFragment3> owner;
        private LayoutInflater inflater;

        /**
         * Last view built by createStepView, which is also its return value.
         */
        private View currentView;
        /**
         * An empty string or null means not yet resolved; the resolve methods below fill these
         * lazily.
         */
        private String deviceType = "";
        private String appName = "";
        private Drawable tvIcon = null;
        private Drawable phoneIcon = null;

        InstallViewFactory(Context context, AppInstallFragment3 owner) {
            // The inflater comes from the context passed in, which onCreateView supplies as the
            // hosting activity.
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.owner = new WeakReference<>(owner);
        }

        /**
         * Tags outside the six step constants reach the default branch and throw
         * NoSuchElementException.
         */
        View createStepView(String tag) {
            switch (tag) {
                case REQUEST_PERMISSION_STEP:
                    currentView = createPromptView();
                    break;

                case LAUNCH_APP_STORE_STEP:
                    currentView = createLaunchingStoreView();
                    break;

                case CONFIRM_INSTALL_STEP:
                    currentView = createConfirmingView();
                    break;

                case CONFIRM_INSTALL_DIGITAL_REMOTE_STEP:
                    currentView = createDigitalRemoteView();
                    break;

                case WAIT_FOR_INSTALL_STEP:
                    currentView = createWaitingView();
                    break;

                case INSTALL_SUCCESSFUL_STEP:
                    currentView = createSuccessView();
                    break;

                default:
                    throw new NoSuchElementException("Use an AppInstallView IntDef");
            }

            return currentView;
        }

        private View createPromptView() {
            View view = null;
            AppInstallFragment3 fragment = owner.get();
            if (fragment != null) {
                // rootView is passed only for layout parameters; showStep does the attaching.
                view = inflater.inflate(R.layout.vzb_layout_app_install_prompt_install_styleable,
                        fragment.rootView, false);
                final LayoutsConfigProvider layoutsConfigProvider = LayoutsConfigProvider.getInstance();
                TextView headerTextView = view.findViewById(R.id.vzb_appInstall_headerTextView);

                // header
                UiConfigTextEnricher uiTextEnricher = new UiConfigTextEnricher(BelsarioContext.getInstance().getContext());
                HashMap<String, String> hMap = new HashMap<String, String>();
                // The token <screen_device_type> in the configured title is replaced with the
                // device type's display name; with no device selected it becomes an empty string.
                hMap.put("<screen_device_type>", resolveDeviceType(fragment));
                headerTextView.setText(uiTextEnricher.replaceTokens(layoutsConfigProvider.getAppInstallPromptTitle(), hMap));

                // television bundle - tvIcon and phoneIcon
                StyleableBelsarioTVBundle televisionBundle = view.findViewById(R.id.vzb_appInstall_televisionView);
                televisionBundle.setTelevisionIcon(resolveTvIcon(fragment));
                televisionBundle.setPhoneIcon(resolvePhoneIcon(fragment));

                // footer text
                TextView promptFooterTextView = view.findViewById(R.id.vzb_appInstallPrompt_footerTextView);
                HashMap<String, String> fMap = new HashMap<String, String>();
                fMap.put("<screen_device_type>", resolveDeviceType(fragment));
                promptFooterTextView.setText(uiTextEnricher.replaceTokens(layoutsConfigProvider.getAppInstallPromptSubtitle(), fMap));

                // install button
                Button installButton = view.findViewById(R.id.vzb_appInstallPrompt_installButton);
                installButton.setText(layoutsConfigProvider.getConfirmInstallLabel());
                // The listener captures the fragment directly. A click posts LAUNCHING_APP_STORE
                // through requestLaunchAppStore, and the handler accepts that only while
                // currentEvent is PROMPT_APP_INSTALL, so repeated clicks launch the store once.
                installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.requestLaunchAppStore();
                    }
                });
            }
            return view;
        }

        private String resolveDeviceType(AppInstallFragment3 fragment) {
            Device selectedDevice = fragment.getCurrentDevice();
            // The display name is looked up until a non-empty one is cached; with no device, or an
            // empty name, the next call tries again.
            if (TextUtils.isEmpty(this.deviceType) && selectedDevice != null) {
                this.deviceType = selectedDevice.getType().getDisplayName();
            }
            return this.deviceType;
        }

        private String resolveAppName(AppInstallFragment3 fragment) {
            Device selectedDevice = fragment.getCurrentDevice();
            if (TextUtils.isEmpty(this.appName) && selectedDevice != null) {
                try {
                    // The app name comes from the screen device config keyed by the device type's
                    // configKey.
                    this.appName = ConfigManager.getInstance().getScreenDeviceConfig(selectedDevice.getType().configKey).mAppName;
                } catch (Exception e) {
                    // Any lookup failure is logged and leaves the name empty, so a later call
                    // retries the lookup.
                    Logger.e(TAG, "Exception while fetching app name from config", e);
                    this.appName = "";
                }
            }
            return this.appName;
        }

        private Drawable resolvePhoneIcon(AppInstallFragment3 fragment) {
            // Cached after the first call that yields a drawable; the theme attribute is read
            // through the fragment's activity.
            if (this.phoneIcon == null) {
                this.phoneIcon = ViewUtils.getThemeDrawable(fragment.getActivity(), R.attr.vzb_appIcon);
            }
            return this.phoneIcon;
        }

        private Drawable resolveTvIcon(AppInstallFragment3 fragment) {
            // When the activity is gone nothing is cached and null is returned, so the next call
            // tries again.
            if (this.tvIcon == null) {
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    // Example: an app name of belsario in any letter case selects the bundled
                    // vzb_ic_vga drawable. An empty or different name uses the theme's app icon,
                    // the same attribute resolvePhoneIcon reads.
                    String appName = resolveAppName(fragment);
                    // If appName is the default Belsario app, then show the VGA logo instead of Belsario app logo
                    this.tvIcon = !appName.isEmpty() && appName.equalsIgnoreCase("Belsario") ?
                            ContextCompat.getDrawable(activity, R.drawable.vzb_ic_vga) :
                            ViewUtils.getThemeDrawable(activity, R.attr.vzb_appIcon);
                }
            }
            return this.tvIcon;
        }

        private View createLaunchingStoreView() {
            View view = null;
            AppInstallFragment3 fragment = owner.get();
            if (fragment != null) {
                view = inflater.inflate(R.layout.vzb_layout_app_install_launching_store_styleable,
                        fragment.rootView, false);
                final LayoutsConfigProvider layoutsConfigProvider = LayoutsConfigProvider.getInstance();
                TextView headerTextView = view.findViewById(R.id.vzb_appInstall_headerTextView);

                // header text
                UiConfigTextEnricher uiTextEnricher = new UiConfigTextEnricher(BelsarioContext.getInstance().getContext());
                HashMap<String, String> hMap = new HashMap<String, String>();
                hMap.put("<screen_device_type>", resolveDeviceType(fragment));
                // Header uses the configured launching message with the same device type token.
                headerTextView.setText(uiTextEnricher.replaceTokens(layoutsConfigProvider.getInstallLaunchingMessage(), hMap));

                // belsario tv view
                StyleableBelsarioTelevisionView belsarioTelevisionView = view.findViewById(R.id.vzb_appInstall_televisionView);
                // The television view shows the app store overlay with the TV icon from
                // resolveTvIcon.
                belsarioTelevisionView.showAppStoreOverlay(resolveTvIcon(fragment));
            }
            return view;
        }

        private View createConfirmingView() {
            View view = null;
            AppInstallFragment3 fragment = owner.get();
            if (fragment != null) {
                view = inflater.inflate(R.layout.vzb_layout_app_install_confirming, fragment.rootView, false);
                final LayoutsConfigProvider layoutsConfigProvider = LayoutsConfigProvider.getInstance();
                TextView headerTextView = view.findViewById(R.id.vzb_appInstall_headerTextView);

                // header text
                UiConfigTextEnricher uiTextEnricher = new UiConfigTextEnricher(BelsarioContext.getInstance().getContext());
                HashMap<String, String> hMap = new HashMap<String, String>();
                hMap.put("<screen_device_type>", resolveDeviceType(fragment));
                headerTextView.setText(uiTextEnricher.replaceTokens(layoutsConfigProvider.getAppInstallConfirmationTitle(), hMap));

                // fire/samsung TV group based on device type
                Device selectedDevice = fragment.getCurrentDevice();
                if (selectedDevice != null) {
                    // Amazon devices reveal the Fire TV group, and both Samsung types reveal the
                    // Samsung group. Any other type, or no device, leaves both groups at the
                    // layout's own visibility.
                    switch (selectedDevice.getType()) {
                        case AmazonDeviceType:
                            view.findViewById(R.id.vzb_appInstallConfirming_fireTVGroup).setVisibility(View.VISIBLE);
                            break;

                        case SamsungTizenDeviceType:
                        case SamsungLegacyDeviceType:
                            view.findViewById(R.id.vzb_appInstallConfirming_samsungTVGroup).setVisibility(View.VISIBLE);
                            break;
                        default:
                    }
                }

                // refresh button
                Button refreshButton = view.findViewById(R.id.vzb_appInstallConfirming_refreshButton);
                // Refresh asks the device to launch the app store again through
                // refreshScreenAppPage; that path never changes currentEvent.
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.retryRefresh();
                    }
                });
            }
            return view;
        }

        /**
         * Creates the view with a keypad remote for confirming the install
         */
        private View createDigitalRemoteView() {
            View view = null;
            AppInstallFragment3 fragment = owner.get();
            if (fragment != null) {
                // Shown in place of the confirm view for Roku devices once the confirm command
                // returns true.
                view = inflater.inflate(R.layout.vzb_layout_app_install_confirming_digital_remote_styleable, fragment.rootView, false);
                final LayoutsConfigProvider layoutsConfigProvider = LayoutsConfigProvider.getInstance();

                // header
                TextView headerTextView = view.findViewById(R.id.vzb_appInstall_headerTextView);
                UiConfigTextEnricher uiTextEnricher = new UiConfigTextEnricher(BelsarioContext.getInstance().getContext());
                HashMap<String, String> hMap = new HashMap<String, String>();
                hMap.put("<screen_device_type>", resolveDeviceType(fragment));
                headerTextView.setText(uiTextEnricher.replaceTokens(layoutsConfigProvider.getKeypadPromptText(), hMap));

                // setting sender for the remote view here
                KeypadRemoteView keypadRemoteView = view.findViewById(R.id.vzb_appInstallConfirming_keypadRemoteView);
                // Gives the keypad the key sender created in onCreate for the device selected
                // then.
                keypadRemoteView.setKeycodeSender(fragment.keycodeSender);
            }
            return view;
        }

        private View createWaitingView() {
            View view = null;
            AppInstallFragment3 fragment = owner.get();
            if (fragment != null) {
                view = inflater.inflate(R.layout.vzb_layout_app_install_waiting_styleable, fragment.rootView, false);

                KeypadRemoteView keypadRemoteView = view.findViewById(R.id.vzb_appInstallWaiting_keypadRemoteView);
                View keypadContainer = view.findViewById(R.id.vzb_appInstallWaiting_keypadRemoteView_container);

                StyleableBelsarioTelevisionView belsarioTelevisionView = view.findViewById(R.id.vzb_appInstall_televisionView);
                View fireTVBundleContainer = view.findViewById(R.id.vzb_appInstallWaiting_fireTVGroup);
                View samsungTVBundleContainer = view.findViewById(R.id.vzb_appInstallWaiting_samsungTVGroup);
                View footerContainer = view.findViewById(R.id.vzb_appInstallWaiting_footer);

                // layout config and text enricher
                final LayoutsConfigProvider layoutsConfigProvider = LayoutsConfigProvider.getInstance();
                final UiConfigTextEnricher uiConfigTextEnricher = new UiConfigTextEnricher(BelsarioContext.getInstance().getContext());

                // header text
                HashMap<String, String> headerHashMap = new HashMap<>();
                headerHashMap.put("<screen_device_type>", resolveDeviceType(fragment));
                // The same token map also fills the footer text and retry label in the STORE_RETRY
                // branch.
                String header = uiConfigTextEnricher.replaceTokens(layoutsConfigProvider.getInstallWaitingText(), headerHashMap);
                ((TextView) view.findViewById(R.id.vzb_appInstall_headerTextView)).setText(header);

                Device selectedDevice = fragment.getCurrentDevice();

                // Three layouts share this view. Roku hides the TV view and device groups and
                // shows the keypad. STORE_RETRY shows the store overlay plus a footer with a retry
                // button. Any other type, or no device, shows the overlay and the device group
                // matching the type, with no footer.
                if (selectedDevice != null && DeviceType2.RokuDeviceType == selectedDevice.getType()) {
                    belsarioTelevisionView.setVisibility(View.GONE);

                    fireTVBundleContainer.setVisibility(View.GONE);
                    samsungTVBundleContainer.setVisibility(View.GONE);

                    // setting sender for the remote view here
                    keypadRemoteView.setKeycodeSender(fragment.keycodeSender);
                    keypadContainer.setVisibility(View.VISIBLE);

                    footerContainer.setVisibility(View.GONE);
                } else if (selectedDevice != null && DeviceType2.STORE_RETRY == selectedDevice.getType()) {
                    // Offer a retry in case the install has not started
                    belsarioTelevisionView.setVisibility(View.VISIBLE);
                    belsarioTelevisionView.showAppStoreOverlay(resolveTvIcon(fragment));

                    fireTVBundleContainer.setVisibility(View.GONE);
                    samsungTVBundleContainer.setVisibility(View.GONE);

                    // footer
                    TextView footerTextView = view.findViewById(R.id.vzb_appInstallWaiting_installNotStartedLabel);
                    footerTextView.setText(uiConfigTextEnricher.replaceTokens(layoutsConfigProvider.getInstallNotStartedText(), headerHashMap));
                    Button reconfirm = view.findViewById(R.id.vzb_appInstallWaiting_retryButton);
                    reconfirm.setText(uiConfigTextEnricher.replaceTokens(layoutsConfigProvider.getRetryLabel(), headerHashMap));
                    // Retry re-sends the confirm command through reconfirmInstall; its result is
                    // only logged, and currentEvent does not change.
                    reconfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fragment.reconfirmInstall();
                        }
                    });
                    footerContainer.setVisibility(View.VISIBLE);
                } else {
                    belsarioTelevisionView.setVisibility(View.VISIBLE);
                    belsarioTelevisionView.showAppStoreOverlay(resolveTvIcon(fragment));

                    // fire/samsung TV group based on device type
                    if (selectedDevice != null) {
                        // Same type-to-group choice as in the confirming view.
                        switch (selectedDevice.getType()) {
                            case AmazonDeviceType:
                                fireTVBundleContainer.setVisibility(View.VISIBLE);
                                break;

                            case SamsungTizenDeviceType:
                            case SamsungLegacyDeviceType:
                                samsungTVBundleContainer.setVisibility(View.VISIBLE);
                                break;
                            default:
                        }
                    }
                    footerContainer.setVisibility(View.GONE);
                }
            }

            return view;
        }

        private View createSuccessView() {
            View view = null;
            AppInstallFragment3 fragment = owner.get();
            if (fragment != null) {
                view = inflater.inflate(R.layout.vzb_layout_app_install_success_styleable, fragment.rootView, false);
                final LayoutsConfigProvider layoutsConfigProvider = LayoutsConfigProvider.getInstance();

                // header text
                TextView headerTextView = view.findViewById(R.id.vzb_appInstall_headerTextView);
                UiConfigTextEnricher uiTextEnricher = new UiConfigTextEnricher(BelsarioContext.getInstance().getContext());
                HashMap<String, String> hMap = new HashMap<String, String>();
                hMap.put("<screen_device_type>", resolveDeviceType(fragment));
                headerTextView.setText(uiTextEnricher.replaceTokens(layoutsConfigProvider.getInstallSuccessText(), hMap));

                // belsario tv view
                StyleableBelsarioTelevisionView belsarioTelevisionView = view.findViewById(R.id.vzb_appInstall_televisionView);
                // The success view sets the TV icon directly rather than showing the store
                // overlay.
                belsarioTelevisionView.setTelevisionIcon(resolveTvIcon(fragment));
            }
            return view;
        }
    }

    /**
     * Static, with a weak owner, so messages still queued, including delayed ones, do not keep the
     * fragment alive; every step transition goes through handleMessage.
     */
    private static class InstallHandler extends Handler {

        WeakReference<AppInstallFragment3> owner;

        public InstallHandler(AppInstallFragment3 owner) {
            this.owner = new WeakReference<>(owner);
        }

        private AppInstallFragment3 getOwner() {
            return owner.get();
        }

        @Override
        public void handleMessage(Message msg) {
            // fromStep throws for a code that is not an event step.
            InstallEvent event = InstallEvent.fromStep(msg.what);

            Logger.i(TAG, "Handling event: " + event.toString());

            // Events are dropped when the fragment has been collected, has lost its activity, or
            // has no selected device.
            if (getOwner() == null || getOwner().getActivity() == null
                    || getOwner().getCurrentDevice() == null)
            {
                Logger.i(TAG, "Ignoring event because view detached:");
                return;
            }

            // Forward-only rule: an event is handled only if its step is above currentEvent's. For
            // example, with currentEvent at WAITING_FOR_APP_INSTALL (3), a late delayed WAITING
            // message (3) or a repeated CONFIRMING (2) is ignored, while INSTALL_SUCCESSFUL (4) or
            // ERROR (5) proceed.
            if (event.isAtOrBefore(getOwner().currentEvent)) {
                Logger.i(TAG, "Ignoring unnecessary event message: " + event.toString() + " currentEvent = " + getOwner
                        ().currentEvent.toString());
                return;
            }

            // The stage being left is kept so an ERROR can be reported against the stage where it
            // happened.
            final InstallEvent previousEvent = getOwner().currentEvent;
            // Set before the step's actions run, so events those actions post are compared with
            // the new step.
            getOwner().currentEvent = event;

            switch (event) {
                case LAUNCHING_APP_STORE: {
                    // The store screen is shown before the launch command goes out;
                    // LaunchStoreCallback then schedules CONFIRMING_APP_INSTALL.
                    getOwner().showLaunchAppStore();
                    getOwner().launchAppStore();

                    MetricsLogger.logStageTime(MetricsEvent.APP_INSTALL_APPSTORE_SCREEN_SHOWN,
                            metricsTracker.elapsedSinceLast(), metricsTracker.elapsedSinceFirst());
                    metricsTracker.mark();

                    break;
                }
                case CONFIRMING_APP_INSTALL: {
                    // confirmInstall picks the screen and command for the device type and starts
                    // polling.
                    getOwner().confirmInstall();
                    break;
                }
                case WAITING_FOR_APP_INSTALL: {
                    getOwner().showWaitForInstall();

                    // Unlike the other stages, no mark() follows this log.
                    MetricsLogger.logStageTime(MetricsEvent.APP_INSTALL_WAITING_SCREEN_SHOWN,
                            metricsTracker.elapsedSinceLast(), metricsTracker.elapsedSinceFirst());

                    break;
                }
                case INSTALL_SUCCESSFUL: {
                    // Shows the success screen, then reports the result to the controller.
                    getOwner().showInstallSuccessful();
                    getOwner().notifyInstallCompleted();

                    MetricsLogger.logStageTime(MetricsEvent.APP_INSTALL_COMPLETED,
                            metricsTracker.elapsedSinceLast(), metricsTracker.elapsedSinceFirst());
                    metricsTracker.mark();

                    break;
                }
                case ERROR: {
                    // The toast text is the configured failure message with the device type token
                    // filled in. It is separate from the reason code passed on further down.
                    Device selectedDevice = getOwner().getCurrentDevice();

                    String deviceType = "";
                    if (selectedDevice != null) {
                        deviceType = selectedDevice.getType().getDisplayName();
                    }

                    LayoutsConfigProvider layoutsConfigProvider = LayoutsConfigProvider
                            .getInstance();
                    UiConfigTextEnricher uiConfigTextEnricher = new UiConfigTextEnricher(
                            BelsarioContext.getInstance().getContext());
                    final HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("<screen_device_type>", deviceType);
                    String toastMessage = uiConfigTextEnricher.replaceTokens(
                            layoutsConfigProvider.getInstallFailureMessage(), paramsMap);
                    getOwner().showToast(toastMessage);

                    // Null when the message carries no data under ERROR_MSG_KEY; sendErrorMessage
                    // always sets it.
                    String errorMsg = msg.getData().getString(ERROR_MSG_KEY);
                    // The failure is logged against previousEvent's metrics event, the stage that
                    // was active when the error arrived.
                    MetricsLogger.logStageFailure(
                            MetricsEvent.APP_INSTALL_FAILURE,
                            previousEvent.getMetricsEvent(),
                            metricsTracker.elapsedSinceLast(), metricsTracker.elapsedSinceFirst(),
                            BelsarioError.newError(errorMsg, "Error installing app"));

                    getOwner().notifyInstallFailed(errorMsg);

                    break;
                }
                default: {
                    super.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Runs when CONFIRMING_APP_INSTALL is handled and needs the selected device with a session.
     * Without them it logs and returns, leaving the flow at step 2 with nothing scheduled.
     */
    private void confirmInstall() {
        final Device selectedDevice = getCurrentDevice();
        if (selectedDevice == null || selectedDevice.session == null) {
            Logger.w(TAG, "Confirming app install sanity failed with selectedDevice = " + selectedDevice);
            return;
        }

        Logger.v(TAG,
                "Confirming app install for the device with type = " + selectedDevice.getType());

        final SyncDeviceController controller = selectedDevice.session;

        // Roku path: the confirmation is sent first. The keypad view, metrics, 30 s WAITING event
        // and polling all follow only a true result; false or a failure posts COMMAND_FAILED.
        if (selectedDevice.getType() == DeviceType2.RokuDeviceType) {
            // This anonymous callback refers to the fragment directly, unlike the named callbacks,
            // which hold it weakly.
            controller.confirmAppInstall(new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean success) {
                    if (success) {
                        Logger.v(TAG,
                                "Confirming app install - sending 'select' command to Roku is " +
                                        "successful" +
                                        " - showing keypad for easy input"
                        );
                        showConfirmInstallWithDigitalRemote();

                        MetricsLogger.logStageTime(MetricsEvent.APP_INSTALL_CONFIRMATION_SCREEN_SHOWN,
                                metricsTracker.elapsedSinceLast(), metricsTracker.elapsedSinceFirst());
                        metricsTracker.mark();

                        sendEventDelayed(InstallEvent.WAITING_FOR_APP_INSTALL, INSTALL_TIMEOUT_MS);
                        startInstallPolling();
                    } else {
                        Logger.w(TAG, "mAppConfirmInstallCallback onFailure");
                        sendErrorMessage("COMMAND_FAILED");
                    }
                }

                @Override
                public void onFailure(BelsarioError e) {
                    Logger.w(TAG, "Confirming app install - failed sending 'select' command to Roku");
                    sendErrorMessage("COMMAND_FAILED");
                }
            });
        } else {
            // Other types: when the session can confirm, the confirm command is sent and
            // ConfirmInstallCallback posts WAITING at once on success. Otherwise the confirm
            // screen is shown for the user and WAITING is posted after 30 s.
            if (controller.canConfirmInstall()) {
                sendConfirmCommand();
            } else {
                showConfirmInstall();
                MetricsLogger.logStageTime(MetricsEvent.APP_INSTALL_CONFIRMATION_SCREEN_SHOWN,
                        metricsTracker.elapsedSinceLast(), metricsTracker.elapsedSinceFirst());
                metricsTracker.mark();
                sendEventDelayed(InstallEvent.WAITING_FOR_APP_INSTALL, INSTALL_TIMEOUT_MS);
            }

            // On both non-Roku paths polling starts right away, alongside the confirm command or
            // the timed wait.
            startInstallPolling();
        }
    }

    /**
     * Removes queued messages for every step code from 0 to 5. Device callbacks already in flight
     * are not cancelled; they can still post, subject to the detach and owner checks.
     */
    private void removePendingEvents() {
        for (InstallEvent event : InstallEvent.values()) {
            this.handler.removeMessages(event.getStep());
        }
    }

    /**
     * Source-retained string definition listing the six step tags, used for static checks of
     * String values annotated with it; it leaves nothing at runtime.
     */
    @StringDef({
            REQUEST_PERMISSION_STEP,
            LAUNCH_APP_STORE_STEP,
            CONFIRM_INSTALL_STEP,
            WAIT_FOR_INSTALL_STEP,
            CONFIRM_INSTALL_DIGITAL_REMOTE_STEP,
            INSTALL_SUCCESSFUL_STEP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppInstallView {
    }

    /**
     * Each show method below builds one step view and swaps it in through showStep; none of them
     * changes currentEvent.
     */
    private void showRequestPermission() {
        showStep(REQUEST_PERMISSION_STEP);
    }

    private void showLaunchAppStore() {
        showStep(LAUNCH_APP_STORE_STEP);
    }

    private void showConfirmInstall() {
        showStep(CONFIRM_INSTALL_STEP);
    }

    private void showConfirmInstallWithDigitalRemote() {
        showStep(CONFIRM_INSTALL_DIGITAL_REMOTE_STEP);
    }

    private void showWaitForInstall() {
        showStep(WAIT_FOR_INSTALL_STEP);
    }

    private void showInstallSuccessful() {
        showStep(INSTALL_SUCCESSFUL_STEP);
    }

    /**
     * Target of the prompt view's install button.
     */
    private void requestLaunchAppStore() {
        sendEvent(InstallEvent.LAUNCHING_APP_STORE);  // no need to delay here - do at next looper cycle
    }

    /**
     * Target of the confirming view's refresh button.
     */
    private void retryRefresh() {
        refreshScreenAppPage();
    }

    /**
     * Target of the waiting view's retry button.
     */
    private void reconfirmInstall() {
        reconfirmScreenAppInstall();
    }

    /**
     * Without a device session this returns quietly, leaving the store screen shown with no
     * further event scheduled.
     */
    private void launchAppStore() {
        final Device selectedDevice = getCurrentDevice();
        if (selectedDevice == null || selectedDevice.session == null) {
            return;
        }

        selectedDevice.session.launchAppStore(new LaunchStoreCallback(this));
    }

    /**
     * Answers the launch command. True schedules CONFIRMING_APP_INSTALL 2000 ms later; false or a
     * failure posts COMMAND_FAILED. Both do nothing once the fragment has been collected.
     */
    private static class LaunchStoreCallback extends WeakOwnerCallback {

        private LaunchStoreCallback(AppInstallFragment3 owner) {
            super(owner);
        }

        @Override
        public final void handleResult(Boolean isSuccess) {
            AppInstallFragment3 owner = getOwner();
            if (owner == null) {
                return;
            }

            if (isSuccess) {
                Logger.v(TAG, "Launch app store onSuccess");

                // Go to CONFIRMING_APP_INSTALL state after two seconds
                owner.sendEventDelayed(InstallEvent.CONFIRMING_APP_INSTALL, 2000);
            } else {
                Logger.w(TAG, "Launch app store onSuccess = false");
                owner.sendErrorMessage("COMMAND_FAILED");
            }

        }

        @Override
        public void onFailure(BelsarioError e) {
            AppInstallFragment3 owner = getOwner();
            if (owner == null) {
                return;
            }

            Logger.w(TAG, "Launch app store onFailure");
            owner.sendErrorMessage("COMMAND_FAILED");
        }
    }

    /**
     * Sends the confirm command for devices whose session can confirm; does nothing without a
     * session.
     */
    private void sendConfirmCommand() {
        final Device selectedDevice = getCurrentDevice();
        if (selectedDevice == null || selectedDevice.session == null) {
            return;
        }

        selectedDevice.session.confirmAppInstall(new ConfirmInstallCallback(this));
    }

    /**
     * True posts WAITING_FOR_APP_INSTALL with no delay; false or a failure posts COMMAND_FAILED.
     * Both do nothing once the fragment is gone.
     */
    private static class ConfirmInstallCallback extends WeakOwnerCallback {

        private ConfirmInstallCallback(AppInstallFragment3 owner) {
            super(owner);
        }

        @Override
        public void handleResult(Boolean isSuccess) {
            AppInstallFragment3 owner = getOwner();
            if (owner == null) {
                return;
            }

            if (isSuccess) {
                // Go to WAITING_FOR_APP_INSTALL state
                owner.sendEvent(InstallEvent.WAITING_FOR_APP_INSTALL);
            } else {
                Logger.w(TAG, "mAppConfirmInstallCallback onFailure");
                owner.sendErrorMessage("COMMAND_FAILED");
            }
        }

        @Override
        public void onFailure(BelsarioError e) {
            AppInstallFragment3 owner = getOwner();
            if (owner == null) {
                return;
            }

            Logger.w(TAG, "mAppConfirmInstallCallback onFailure");
            owner.sendErrorMessage("COMMAND_FAILED");
        }
    }

    /**
     * Asks the session to poll for the installed app and report through InstallPollingCallback;
     * does nothing without a session.
     */
    private void startInstallPolling() {
        final Device selectedDevice = getCurrentDevice();
        if (selectedDevice == null || selectedDevice.session == null) {
            return;
        }

        selectedDevice.session.pollAppInstall(new InstallPollingCallback(this));
    }

    /**
     * True posts INSTALL_SUCCESSFUL; false and a failure both post EXCEEDED_TIMEOUT as the reason.
     */
    private static class InstallPollingCallback extends WeakOwnerCallback {

        private InstallPollingCallback(AppInstallFragment3 owner) {
            super(owner);
        }

        @Override
        public void handleResult(Boolean isSuccess) {
            AppInstallFragment3 owner = getOwner();
            if (owner == null) {
                return;
            }

            if (isSuccess) {
                Logger.v(TAG, "App install polling success!");

                // Receiver installed, update state
                owner.sendEvent(InstallEvent.INSTALL_SUCCESSFUL);
            } else {
                Logger.w(TAG, "mAppInstallPollingCallback onFailure");
                owner.sendErrorMessage("EXCEEDED_TIMEOUT");
            }
        }

        @Override
        public void onFailure(BelsarioError e) {
            AppInstallFragment3 owner = getOwner();
            if (owner == null) {
                return;
            }

            Logger.w(TAG, "mAppInstallPollingCallback onFailure");
            owner.sendErrorMessage("EXCEEDED_TIMEOUT");
        }
    }

    /**
     * Reports success, with the current device, to the controller if one is attached.
     */
    private void notifyInstallCompleted() {
        AppInstallContract.ContractView controller = getController();
        if (controller != null) {
            controller.showResult(true, getCurrentDevice());
        }
    }

    /**
     * Relaunches the store page on the device. RefreshPageCallback never posts an event, so the
     * step stays as it is.
     */
    private void refreshScreenAppPage() {
        final Device selectedDevice = getCurrentDevice();
        if (selectedDevice == null || selectedDevice.session == null) {
            return;
        }

        Logger.v(TAG, "Refreshing on screen app page...");
        selectedDevice.session.launchAppStore(new RefreshPageCallback(this));
    }

    /**
     * Sends the confirm command again; both outcomes are only logged.
     */
    private void reconfirmScreenAppInstall() {
        final Device selectedDevice = getCurrentDevice();
        if (selectedDevice == null || selectedDevice.session == null) {
            return;
        }

        Logger.v(TAG, "Reconfirming screen app install ...");
        selectedDevice.session.confirmAppInstall(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                Logger.v(TAG, "Reconfirm screen app install success");
            }

            @Override
            public void onFailure(BelsarioError e) {
                Logger.v(TAG, "Reconfirm screen app install failure");
            }
        });
    }

    /**
     * Any success result, true or false, is only logged. A failure shows a fixed toast when the
     * fragment still exists.
     */
    private static class RefreshPageCallback extends WeakOwnerCallback {
        private RefreshPageCallback(AppInstallFragment3 owner) {
            super(owner);
        }

        @Override
        public void handleResult(Boolean isSuccess) {
            Logger.v(TAG, "Refreshed on screen app page!");
        }

        @Override
        public void onFailure(BelsarioError e) {
            AppInstallFragment3 owner = getOwner();
            if (owner == null) {
                return;
            }

            Logger.v(TAG, "Failed to refresh on screen app page!");
            owner.showToast("Failed to refresh app page. Please try again later");
        }
    }

    /**
     * Base for the command callbacks. It holds the fragment weakly so a pending device command
     * does not keep it alive, and it routes onSuccess to handleResult. Both hooks do nothing
     * unless a subclass overrides them, and subclasses that use the fragment check getOwner for
     * null first.
     */
    private static class WeakOwnerCallback implements ICommandCallback<Boolean> {

        final WeakReference<AppInstallFragment3> owner;

        private WeakOwnerCallback(AppInstallFragment3 owner) {
            this.owner = new WeakReference<>(owner);
        }

        protected AppInstallFragment3 getOwner() {
            return owner.get();
        }

        protected void handleResult(Boolean isSuccess) {

        }

        @Override
        public void onSuccess(Boolean result) {
            handleResult(result);
        }

        @Override
        public void onFailure(BelsarioError e) {

        }
    }

  /* ************************************************
   * Install Event enum
   ************************************************ */

    // Important that these items remain sorted in the way that they should be processed

    enum InstallEvent {
        /**
         * Step numbers are also the handler's message codes and the saved-state value, and
         * isAtOrBefore compares them. They must stay unique and rise in processing order; fromStep
         * returns the first match, so a duplicate would hide the later event.
         */
        PROMPT_APP_INSTALL(0, MetricsEvent.APP_INSTALL_CARD_SHOWN),
        LAUNCHING_APP_STORE(1, MetricsEvent.APP_INSTALL_APPSTORE_SCREEN_SHOWN),
        CONFIRMING_APP_INSTALL(2, MetricsEvent.APP_INSTALL_CONFIRMATION_SCREEN_SHOWN),
        WAITING_FOR_APP_INSTALL(3, MetricsEvent.APP_INSTALL_WAITING_SCREEN_SHOWN),
        INSTALL_SUCCESSFUL(4, MetricsEvent.APP_INSTALL_COMPLETED),
        ERROR(5, MetricsEvent.APP_INSTALL_FAILURE);

        private int step;
        private MetricsEvent metricsEvent;

        InstallEvent(int step, MetricsEvent metricsEvent) {
            this.step = step;
            this.metricsEvent = metricsEvent;
        }

        /**
         * Linear search over the six events; an unmatched step, such as fromStep(6), throws
         * NoSuchElementException.
         */
        public static InstallEvent fromStep(int step) {
            for (InstallEvent event : InstallEvent.values()) {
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
         * Compares step numbers, not ordinals. CONFIRMING_APP_INSTALL (2) is at or before
         * WAITING_FOR_APP_INSTALL (3), and an event is at or before itself, which is why the
         * handler drops duplicates.
         */
        public boolean isAtOrBefore(InstallEvent event) {
            return getStep() <= event.getStep();
        }

        public MetricsEvent getMetricsEvent() {
            return metricsEvent;
        }

        @Override
        public String toString() {
            // Log lines show, for example, InstallEvent: ERROR, step: 5.
            return String.format("InstallEvent: %s, step: %d", this.name(), this.step);
        }
    }

}
