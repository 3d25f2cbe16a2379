/*
 * Drives a step-by-step flow that gets an app installed on the selected screen device: prompt,
 * store launch, confirmation, waiting, then success or an error. Within a running flow, clicks and
 * asynchronous session callbacks move the step only by posting messages whose `what` is a step
 * number to EventHandler. EventHandler accepts only steps later than the current `state`, stores
 * the new step, shows the matching view built by StepViewFactory and issues the next session
 * command. The factory and the named callback classes hold the fragment through weak references
 * and do nothing once it is gone. A static ElapsedTimer feeds stage times to MetricsLogger, and
 * the step number is saved and restored with the instance state.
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

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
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
import tv.belsario.graphics.ElapsedTimer;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.metrics.MetricsEvent;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.cardtext.UiConfigTextEnricher;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.views.StyleableBelsarioTVBundle;
import tv.belsario.ui.presentations.views.StyleableBelsarioTelevisionView;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * `state` is read and written on the handler's thread. The step numbers below double as
 * Message.what codes, so they must stay unique and ascending, because EventHandler compares them
 * numerically to reject moves backwards.
 */
public class AppInstallFragment extends BaseFragment<AppInstallContract.ContractView> implements AppInstallContract.ContractListener {

    private static final String TAG = "d";

    // Error message key
    private static final String ERROR_MSG_KEY = "ERROR_MSG";

    //
    // Int definitions for the install steps. Make sure they match install events.
    //
    public static final int STEP_PROMPT = 0;
    /**
     * The numbers are ordered by progress and isAtOrBefore compares them directly. For example, a
     * WAITING (3) message that arrives after SUCCESS (4) is dropped. ERROR uses 5 in the enum,
     * which is later than every step here but has no view.
     */
    public static final int STEP_LAUNCHING = 1;
    public static final int STEP_CONFIRMING = 2;
    public static final int STEP_WAITING = 3;
    public static final int STEP_SUCCESS = 4;

    /**
     * Static, so every instance shares one timer, and the static EventHandler reads it without a
     * fragment reference. onCreate replaces it, and most handler cases log elapsedSinceLast and
     * elapsedSinceFirst before calling mark().
     */
    protected static ElapsedTimer tracker;
    // Step value for saved instance key
    private static final String STEP_KEY = "current_step";
    /**
     * Last accepted step. It starts at the prompt (0), so the first LAUNCHING (1) message passes
     * the forward-only check. EventHandler and onViewCreated both write it.
     */
    protected InstallStep state = InstallStep.PROMPT_APP_INSTALL;
    // Timing
    private static final int INSTALL_TIMEOUT_MS = 30000;
    /**
     * Created in onCreateView, so showStep can only run once the view hierarchy exists.
     */
    protected StepViewFactory viewFactory;
    /**
     * Created in onCreate. Every step transition, including errors, goes through its message
     * queue.
     */
    protected EventHandler handler;
    /**
     * Root group of the inflated layout; showStep keeps at most one step view in it.
     */
    protected ViewGroup container;
    /**
     * Last view that showStep added. It is left unchanged when the factory returns null.
     */
    protected View currentView;

    /**
     * Lint-only constraint on createViewForStep (SOURCE retention): only the five view steps are
     * allowed, and ERROR's 5 is not one of them.
     */
    @IntDef({STEP_PROMPT, STEP_LAUNCHING, STEP_CONFIRMING, STEP_WAITING, STEP_SUCCESS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StepDef {
    }
    /**
     * Updates the view to show the current step
     *
     * @param step The step for the view
     */
    private void showStep(int step) {
        // Remove all views and add the current view
        container.removeAllViews();
        // The container is emptied before the factory runs. If the factory returns null because
        // the fragment reference was cleared, the screen is left blank and currentView keeps the
        // previous view.
        final View view = viewFactory.createViewForStep(step);
        if (view != null) {
            currentView = view;
            container.addView(view);
        }
    }

    /**
     * Posts the event to the message queue
     */
    private void postEvent(InstallStep event) {
        // A detached fragment drops the event here. EventHandler checks again, because a message
        // already queued can still be delivered after detachment.
        if (isDetached()) {
            Logger.i(TAG, "skipping handleInstallEvent(): event = " + event.name());
            return;
        }
        Logger.i(TAG, "handleInstallEvent(): event = " + event.toString());
        // Only the step number travels in the message. The handler maps it back with
        // InstallStep.fromStep, which is why each step number must belong to exactly one enum
        // value.
        handler.sendEmptyMessage(event.getStep());
    }

    private void postEventDelayed(InstallStep event, int delayMillis) {

        if (isDetached()) {

            Logger.i(TAG, "skipping handleInstallEvent(): event = " + event.name());
            return;
        }

        Logger.i(TAG, "handleInstallEvent(): event = " + event.toString() + " delay: " + delayMillis);

        // A delayed message stays queued until it is delivered or cancelPendingEvents removes it
        // in onDestroy. If a later step was reached in the meantime, the handler discards it as a
        // backwards move.
        handler.sendEmptyMessageDelayed(event.getStep(), delayMillis);
    }

    /**
     * Posts the error to the message queue.
     */
    private void postError(@Nullable String errorMsg) {

        if (isDetached()) {

            Logger.i(TAG, "skipping handleInstallEvent(): event = " + InstallStep.ERROR.name());
            return;
        }

        // The error code travels in the message's data bundle under ERROR_MSG_KEY. A null errorMsg
        // is stored as null and read back as null in the ERROR case.
        Bundle info = new Bundle();
        info.putString(ERROR_MSG_KEY, errorMsg);

        final Message message = new Message();
        message.what = InstallStep.ERROR.getStep();
        message.setData(info);

        // Sent without delay. ERROR (5) is accepted from any earlier step, but a second ERROR is
        // dropped because 5 is not later than 5.
        handler.sendMessage(message);
    }

    /**
     * Passes the raw code string, such as "COMMAND_FAILED" or "EXCEEDED_TIMEOUT", to the
     * controller's toast. The handler calls this only after it has shown the configured failure
     * text, and nothing is shown when there is no controller.
     */
    private void showError(@Nullable String errorMsg) {

        Logger.w(TAG, "App install stopped due to error");

        final AppInstallContract.ContractView controller = getController();
        if (controller != null) {

            controller.showToast(errorMsg);
        }
    }

    /**
     * Runs from the handler after `state` became CONFIRMING. If the session says it can confirm
     * the install itself, the confirm command is sent and ConfirmCallback posts the next step.
     * Otherwise the confirming screen is shown and WAITING is scheduled 30000 ms later whatever
     * happens on the device. The install poll starts in both branches.
     */
    private void startConfirmation() {

        Device device = getCurrentDevice();

        // The direct path needs a device, a session and a true canConfirmInstall(). A missing
        // device or session falls through to the manual confirmation screen.
        if(device!= null && device.session!=null && device.session.canConfirmInstall()) {
            confirmAppInstall();
        } else {
            showConfirming();

            MetricsLogger.logStageTime(MetricsEvent.APP_INSTALL_CONFIRMATION_SCREEN_SHOWN, tracker.elapsedSinceLast(), tracker.elapsedSinceFirst());
            tracker.mark();
            // Example: the confirming screen is shown at time t and WAITING arrives at t + 30 s.
            // If the poll has already reported success, `state` is SUCCESS (4) and this WAITING
            // (3) is ignored.
            postEventDelayed(InstallStep.WAITING_FOR_APP_INSTALL, INSTALL_TIMEOUT_MS);
        }

        // The poll decides the outcome. A true result posts INSTALL_SUCCESSFUL, and a false result
        // or a failure posts an error.
        pollAppInstall();
    }

    /**
     * Loops over every enum value, ERROR included, so both immediate and delayed messages for all
     * six step codes are removed.
     */
    private void cancelPendingEvents() {

        for (InstallStep event : InstallStep.values()) {
            handler.removeMessages(event.getStep());
        }
    }

    /**
     * These wrappers each rebuild the step's view from scratch through showStep. None of them
     * changes `state`.
     */
    private void showPrompt() {

        showStep(STEP_PROMPT);
    }

    private void showLaunching() {

        showStep(STEP_LAUNCHING);
    }

    private void showConfirming() {

        showStep(STEP_CONFIRMING);
    }

    private void showWaiting() {

        showStep(STEP_WAITING);
    }

    private void showSuccess() {

        showStep(STEP_SUCCESS);
    }

    /**
     * Click handler of the prompt's install button. It posts instead of calling the session, so
     * the forward-only rule applies: once LAUNCHING is accepted, further taps are dropped.
     */
    private void launchAppStore() {

        postEvent(InstallStep.LAUNCHING_APP_STORE);
    }

    /**
     * Re-sends the store launch through RefreshCallback. The step does not change whatever the
     * result.
     */
    private void onRefreshClicked() {

        refreshOnScreenApp();
    }

    /**
     * Re-sends the confirm command with a callback that only logs, so the step stays at WAITING.
     */
    private void onRetryClicked() {

        reconfirmAppInstall();
    }

    /**
     * Private Command Methods
     */

    // Requests app launch store
    private void requestLaunchAppStore() {

        // With no device or session, no request is sent and no callback fires. The launching
        // screen then stays up with nothing queued to move it on.
        Device device = getCurrentDevice();
        if (device != null && device.session != null) {

            device.session.launchAppStore(new LaunchCallback(this));
        }
    }


    private void confirmAppInstall() {

        // ConfirmCallback posts WAITING on a true result and COMMAND_FAILED otherwise.
        Device device = getCurrentDevice();
        if (device != null && device.session != null) {
            device.session.confirmAppInstall(new ConfirmCallback(this));
        }
    }

    // Check if app is installed
    private void pollAppInstall() {

        // Issued once per startConfirmation call. PollingCallback turns the single reported result
        // into SUCCESS or ERROR.
        Device device = getCurrentDevice();
        if (device != null && device.session != null) {
            device.session.pollAppInstall(new PollingCallback(this));
        }
    }



    /**
     * Hands the result and the current device to the controller. Without a controller the success
     * screen is shown but no one is notified.
     */
    private void notifyInstallSuccess() {

        final AppInstallContract.ContractView controller = getController();
        if (controller != null) {
            controller.showResult(true, getCurrentDevice());
        }
    }

    /**
     * Refreshes target launch page
     */
    private void refreshOnScreenApp() {

        // Uses the same session call as the store launch but with RefreshCallback: success only
        // logs, and failure shows a toast.
        Device device = getCurrentDevice();
        if (device != null && device.session != null) {

            Logger.v(TAG, "Refreshing on screen app page...");

            device.session.launchAppStore(new RefreshCallback(this));
        }
    }

    /**
     * Asks the screen device to confirm the app install again.
     */
    private void reconfirmAppInstall() {

        Device device = getCurrentDevice();
        if (device != null && device.session != null) {

            Logger.v(TAG, "Reconfirming screen app install ...");

            // This callback holds no fragment reference and only logs either result, so a retry
            // never posts a step.
            device.session.confirmAppInstall(new tv.belsario.utils.ICommandCallback<Boolean>() {

                @Override
                public void onSuccess(Boolean success) {

                    Logger.v(TAG, "Reconfirm screen app install success");
                }

                @Override
                public void onFailure(BelsarioError error) {

                    Logger.v(TAG, "Reconfirm screen app install failure");
                }
            });
        }
    }

    //
    // Lifecycle
    //
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Created before anything can post. postEvent and postError dereference `handler` without
        // a null check.
        handler = new EventHandler(this);
        // Each creation replaces the shared static timer, and reset followed by mark starts its
        // timing at creation.
        tracker = new ElapsedTimer();
        // With a retained instance, the same fragment object, with its handler, `state` and queued
        // messages, survives a configuration change while onCreateView rebuilds the views.
        setRetainInstance(true);

        tracker.reset();
        tracker.mark();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup parent,
                             Bundle savedInstanceState) {

            // Inflated with attachToRoot false, because the fragment framework attaches the
            // returned view to `parent` itself.
            View layout = inflater.inflate(R.layout.vzb_fragment_styleable_app_install, parent, false);
            // `container` must be set before any showStep call, and onViewCreated makes such calls
            // right after this returns.
            container = layout.findViewById(R.id.vzb_appInstall_rootView);

            // Set the view factory
            viewFactory = new StepViewFactory(getActivity(), this);
            return layout;

    }

    @Override
    public void onDestroy() {

        // Steps 0 to 3 count as unfinished, so leaving before success or error is logged as a
        // cancellation from the current stage. Example: destroying on the confirming screen logs
        // APP_INSTALL_CANCELLED from APP_INSTALL_CONFIRMATION_SCREEN_SHOWN.
        if (state.isAtOrBefore(InstallStep.WAITING_FOR_APP_INSTALL)) {

            Logger.v(TAG, "Clearing selected device, current state = " + state.toString());
            MetricsLogger.logStageTransition(MetricsEvent.APP_INSTALL_CANCELLED, state.getMetricsEvent(), tracker.elapsedSinceLast(), tracker.elapsedSinceFirst(), "DISMISS_BUTTON");
            tracker.mark();
        }

        // Removes every pending install message, including the delayed
        // CONFIRMING and WAITING posts, so none reach the handler after destruction.
        cancelPendingEvents();

        super.onDestroy();
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saves the step number, including 5 for ERROR, which onViewCreated maps back through
        // fromStep.
        outState.putInt(STEP_KEY, state.getStep());
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Falls back to the prompt when there is no saved bundle or the key is absent.
        final int step =  savedInstanceState != null
                ? savedInstanceState.getInt(STEP_KEY, STEP_PROMPT)
                : STEP_PROMPT;

        // fromStep throws NoSuchElementException for any number outside 0 to 5.
        state = InstallStep.fromStep(step);

        final AppInstallContract.ContractView controller = getController();
        // The controller's current step takes precedence over the saved one when a controller
        // exists.
        final InstallStep currentState = InstallStep.fromStep(controller != null
                ? controller.getController()
                : step);
        // Except for LAUNCHING, these cases rebuild only the screen and send no session command.
        // `state` keeps the saved step even when the controller's step is the one shown.
        switch (currentState) {

            case PROMPT_APP_INSTALL:
                showPrompt();
                // Logged with zero times because the card marks the start of the flow.
                MetricsLogger.logStageTime(MetricsEvent.APP_INSTALL_CARD_SHOWN, 0, 0);

                break;


            case LAUNCHING_APP_STORE:
                // Re-posting, not showing the view directly, so the handler moves state forward
                // and issues the store launch request. State is set back to the prompt step first
                // so the handler accepts this event.
                state = InstallStep.PROMPT_APP_INSTALL;
                postEvent(InstallStep.LAUNCHING_APP_STORE);
                break;

            case CONFIRMING_APP_INSTALL:
                showConfirming();
                break;

            case WAITING_FOR_APP_INSTALL:
                showWaiting();
                break;

            case INSTALL_SUCCESSFUL:
                showSuccess();
                break;

            case ERROR:
                // ERROR has no view, so the screen is closed through finish() instead.
                finish();
                break;


        }

    }

    /**
     * Builds a fresh view for each step. It fills texts from LayoutsConfigProvider with the
     * "<screen_device_type>" token replaced, and wires buttons back to the fragment. Device type,
     * app name and icons are looked up once and cached for the factory's lifetime, which runs from
     * one onCreateView to the next.
     */
    protected static class StepViewFactory {

        // We keep a reference to last created step view
        private View lastView;

        // Managed references
        private LayoutInflater inflater;
        /**
         * Weak, so the factory does not keep the fragment alive. Every create method returns null
         * once the reference is cleared.
         */
        private WeakReference<AppInstallFragment> fragmentRef;

        // Cache
        private String cachedDeviceType = "";
        /**
         * An empty string means "not resolved yet". A device type or app name that really resolves
         * to empty is therefore looked up again on every call.
         */
        private String cachedAppName = "";
        /**
         * Null means "not resolved yet". resolveAppIcon tries again on later calls while the
         * activity is missing.
         */
        private Drawable appIcon = null;
        private Drawable defaultIcon = null;

        // ------------------------------------------------------------------------
        // Construction & resources
        // ------------------------------------------------------------------------

        StepViewFactory(final Context context, final AppInstallFragment fragment) {


            // The inflater comes from the context passed in (the activity), so the inflated views
            // use its theme.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            fragmentRef = new WeakReference<>(fragment);
        }

        // ------------------------------------------------------------------------
        // Cached lookups
        // ------------------------------------------------------------------------

        private String resolveDeviceType(final AppInstallFragment fragment) {

            // Caches the display name the first time a device is present. A later change of device
            // is not reflected in this factory.
            Device device = fragment.getCurrentDevice();
            if(TextUtils.isEmpty(cachedDeviceType) && device!= null) {
                cachedDeviceType = device.getType().getDisplayName();
            }

            return cachedDeviceType;
        }

        private String resolveAppName(final AppInstallFragment fragment) {

            Device device = fragment.getCurrentDevice();
            if(TextUtils.isEmpty(cachedAppName) && device!= null) {
                try {
                    // Any exception from the lookup is logged and leaves the name empty, so the
                    // next call tries again.
                    cachedAppName = ConfigManager.getInstance().getScreenDeviceConfig(device.getType().configKey).mAppName;
                } catch (Exception e) {
                    Logger.w(TAG,e.getLocalizedMessage());
                    cachedAppName = "";
                }
            }
            return cachedAppName;
        }

        private Drawable resolveAppIcon(final AppInstallFragment fragment) {
            // Resolved at most once per factory. If the activity is null the icon stays null, the
            // view gets a null icon, and the next call tries again.
            if (appIcon == null) {
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    String appName = resolveAppName(fragment);
                    // Only an app named "Belsario", ignoring case, gets the bundled icon; every
                    // other name, including an empty one, uses the theme's vzb_appIcon attribute.
                    if(!appName.isEmpty() && (appName.equalsIgnoreCase("Belsario"))) {
                        appIcon = ContextCompat.getDrawable(activity, R.drawable.vzb_ic_vga);
                    } else {
                        appIcon = ViewUtils.getThemeDrawable(activity, R.attr.vzb_appIcon);
                    }
                }
            }

            return appIcon;
        }

        private Drawable resolveDefaultIcon(final AppInstallFragment fragment) {
            if (defaultIcon == null) {
                // Always taken from the theme's vzb_appIcon attribute, whatever the app name. The
                // prompt uses it as the phone icon.
                defaultIcon = ViewUtils.getThemeDrawable(
                    fragment.getActivity(), R.attr.vzb_appIcon
                );
            }

            return defaultIcon;
        }

        // ------------------------------------------------------------------------
        // View creation
        // ------------------------------------------------------------------------

        View createViewForStep(@StepDef int step) {

            // Each call inflates a new view and records it in lastView. Any number outside the
            // five view steps, such as ERROR's 5, throws NoSuchElementException.
            switch (step) {
                case STEP_PROMPT:
                    lastView = createPromptView();
                    break;

                case STEP_LAUNCHING:
                    lastView = createLaunchingView();
                    break;

                case STEP_CONFIRMING:
                    lastView = createConfirmingView();
                    break;

                case STEP_WAITING:
                    lastView = createWaitingView();
                    break;

                case STEP_SUCCESS:
                    lastView = createSuccessView();
                    break;

                default:
                    throw new NoSuchElementException("Use an AppInstallView IntDef");
            }

            return lastView;
        }

        private View createPromptView() {
            // Returns null once the fragment has been collected, and showStep then leaves the
            // container empty.
            final AppInstallFragment fragment = fragmentRef.get();
            View currentView = null;

            if (fragment != null) {

                currentView = inflater.inflate(R.layout.vzb_layout_app_install_prompt_install_styleable, fragment.container, false);

                // Result layout
                LayoutsConfigProvider config = LayoutsConfigProvider.getInstance();

                TextView headerTextView = currentView.findViewById(R.id.vzb_appInstall_headerTextView);
                // Header and footer each get their own map, holding the same
                // "<screen_device_type>" entry with the cached display name.
                UiConfigTextEnricher textEnricher = new UiConfigTextEnricher(BelsarioContext.getInstance().getContext());
                HashMap<String, String> tokenMap = new HashMap<>();
                tokenMap.put("<screen_device_type>", resolveDeviceType(fragment));
                headerTextView.setText(textEnricher.replaceTokens(config.getAppInstallPromptTitle(), tokenMap));

                StyleableBelsarioTVBundle belsarioTVBundle = currentView.findViewById(R.id.vzb_appInstall_televisionView);
                // The television side shows the app icon chosen by app name, and the phone side
                // shows the theme default.
                belsarioTVBundle.setTelevisionIcon(resolveAppIcon(fragment));
                belsarioTVBundle.setPhoneIcon(resolveDefaultIcon(fragment));

                TextView footerTextView = currentView.findViewById(R.id.vzb_appInstallPrompt_footerTextView);

                HashMap<String, String> footerTextTokenMap = new HashMap<>();
                footerTextTokenMap.put("<screen_device_type>", resolveDeviceType(fragment));
                footerTextView.setText(textEnricher.replaceTokens(config.getAppInstallPromptSubtitle(), footerTextTokenMap));

                // The label comes from configuration. A tap posts LAUNCHING_APP_STORE through
                // launchAppStore instead of calling the session directly.
                final Button launchStoreBtn = currentView.findViewById(R.id.vzb_appInstallPrompt_installButton);
                launchStoreBtn.setText(config.getConfirmInstallLabel());
                launchStoreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.launchAppStore();
                    }
                });
            }

            return currentView;
        }

        private View createLaunchingView() {

            final AppInstallFragment fragment = fragmentRef.get();
            View currentView = null;

            if (fragment != null) {

                // This screen has no buttons. It stays until LaunchCallback posts CONFIRMING 2000
                // ms after a successful launch, or an error arrives.
                currentView = inflater.inflate(R.layout.vzb_layout_app_install_launching_store_styleable,
                        fragment.container, false);

                // Result layout
                LayoutsConfigProvider config = LayoutsConfigProvider.getInstance();

                TextView headerTextView = currentView.findViewById(R.id.vzb_appInstall_headerTextView);
                UiConfigTextEnricher textEnricher = new UiConfigTextEnricher(BelsarioContext.getInstance().getContext());
                HashMap<String, String> tokenMap = new HashMap<>();
                tokenMap.put("<screen_device_type>", resolveDeviceType(fragment));
                headerTextView.setText(textEnricher.replaceTokens(config.getInstallLaunchingMessage(), tokenMap));

                StyleableBelsarioTelevisionView belsarioTVBundle = currentView.findViewById(R.id.vzb_appInstall_televisionView);
                belsarioTVBundle.setTelevisionIcon(resolveAppIcon(fragment));
            }

            return currentView;
        }

        private View createConfirmingView() {

            final AppInstallFragment fragment = fragmentRef.get();
            View currentView = null;

            if (fragment != null) {

                currentView = inflater.inflate(R.layout.vzb_layout_app_install_confirming,
                    fragment.container, false);

                // Result layout
                LayoutsConfigProvider config = LayoutsConfigProvider.getInstance();

                TextView headerTextView = currentView.findViewById(R.id.vzb_appInstall_headerTextView);
                UiConfigTextEnricher textEnricher = new UiConfigTextEnricher(BelsarioContext.getInstance().getContext());
                HashMap<String, String> tokenMap = new HashMap<>();
                tokenMap.put("<screen_device_type>", resolveDeviceType(fragment));
                headerTextView.setText(textEnricher.replaceTokens(config.getAppInstallConfirmationTitle(), tokenMap));

                final Device device = fragment.getCurrentDevice();
                if(device != null) {
                    // Turns on a device-specific instruction group for the listed device types.
                    // Any other type keeps both groups at their layout default.
                    switch (device.getType()) {
                        case AmazonDeviceType:
                            currentView.findViewById(R.id.vzb_appInstallConfirming_fireTVGroup).setVisibility(View.VISIBLE);
                            break;
                        case SamsungTizenDeviceType:
                        case SamsungLegacyDeviceType:
                            currentView.findViewById(R.id.vzb_appInstallConfirming_samsungTVGroup).setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }

                }

                // Refresh re-launches the store page on the screen device and leaves the step
                // unchanged.
                Button button = currentView.findViewById(R.id.vzb_appInstallConfirming_refreshButton);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.onRefreshClicked();
                    }
                });
            }

            return currentView;
        }

        private View createWaitingView() {

            final AppInstallFragment fragment = fragmentRef.get();
            View currentView = null;

            if (fragment != null) {

                currentView = inflater.inflate(R.layout.vzb_layout_app_install_waiting_styleable, fragment.container, false);

                // Result layout
                LayoutsConfigProvider config = LayoutsConfigProvider.getInstance();

                TextView headerTextView = currentView.findViewById(R.id.vzb_appInstall_headerTextView);
                UiConfigTextEnricher textEnricher = new UiConfigTextEnricher(BelsarioContext.getInstance().getContext());
                HashMap<String, String> tokenMap = new HashMap<>();
                tokenMap.put("<screen_device_type>", resolveDeviceType(fragment));
                headerTextView.setText(textEnricher.replaceTokens(config.getInstallWaitingText(), tokenMap));

                StyleableBelsarioTelevisionView belsarioTVBundle = currentView.findViewById(R.id.vzb_appInstall_televisionView);
                belsarioTVBundle.setTelevisionIcon(resolveAppIcon(fragment));

                Device device = fragment.getCurrentDevice();
                if(device != null) {
                    switch (device.getType()) {
                        case AmazonDeviceType:
                            currentView.findViewById(R.id.vzb_appInstallWaiting_fireTVGroup).setVisibility(View.VISIBLE);
                            break;
                        case SamsungTizenDeviceType:
                        case SamsungLegacyDeviceType:
                            currentView.findViewById(R.id.vzb_appInstallWaiting_samsungTVGroup).setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }

                }

                if (device != null && device.getType().equals(DeviceType2.STORE_RETRY)) // Only this device type offers a retry
                {

                    // Reuses the header's token map, so the device type is substituted in the
                    // label and the button text as well.
                    TextView footerTextView = currentView.findViewById(R.id.vzb_appInstallWaiting_installNotStartedLabel);
                    footerTextView.setText(textEnricher.replaceTokens(config.getInstallNotStartedText(), tokenMap));

                    Button button = currentView.findViewById(R.id.vzb_appInstallWaiting_retryButton);
                    button.setText(textEnricher.replaceTokens(config.getRetryLabel(), tokenMap));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            fragment.onRetryClicked();
                        }
                    });

                    // For every other device type the footer keeps the visibility set in its
                    // layout.
                    currentView.findViewById(R.id.vzb_appInstallWaiting_footer).setVisibility(View.VISIBLE);
                }
            }

            return currentView;
        }

        private View createSuccessView() {

            final AppInstallFragment fragment = fragmentRef.get();
            View currentView = null;

            if (fragment != null) {

                // Shows only the success text and the app icon. The controller is told separately
                // by notifyInstallSuccess.
                currentView = inflater.inflate(R.layout.vzb_layout_app_install_success_styleable, fragment.container, false);

                // Result layout
                LayoutsConfigProvider config = LayoutsConfigProvider.getInstance();

                TextView headerTextView = currentView.findViewById(R.id.vzb_appInstall_headerTextView);
                UiConfigTextEnricher textEnricher = new UiConfigTextEnricher(BelsarioContext.getInstance().getContext());
                HashMap<String, String> tokenMap = new HashMap<>();
                tokenMap.put("<screen_device_type>", resolveDeviceType(fragment));
                headerTextView.setText(textEnricher.replaceTokens(config.getInstallSuccessText(), tokenMap));

                StyleableBelsarioTelevisionView belsarioTVBundle = currentView.findViewById(R.id.vzb_appInstall_televisionView);
                belsarioTVBundle.setTelevisionIcon(resolveAppIcon(fragment));
            }

            return currentView;
        }
    }

    //
    // Install step info
    //
    enum InstallStep {

        // Status
        PROMPT_APP_INSTALL(STEP_PROMPT, MetricsEvent.APP_INSTALL_CARD_SHOWN),
        /**
         * Declared in ascending step order, 0 to 5. Comparisons use the stored step numbers, not
         * ordinal().
         */
        LAUNCHING_APP_STORE(STEP_LAUNCHING, MetricsEvent.APP_INSTALL_APPSTORE_SCREEN_SHOWN),
        CONFIRMING_APP_INSTALL(STEP_CONFIRMING, MetricsEvent.APP_INSTALL_CONFIRMATION_SCREEN_SHOWN),
        WAITING_FOR_APP_INSTALL(STEP_WAITING, MetricsEvent.APP_INSTALL_WAITING_SCREEN_SHOWN),

        INSTALL_SUCCESSFUL(STEP_SUCCESS, MetricsEvent.APP_INSTALL_COMPLETED),
        // Error
        ERROR(5, MetricsEvent.APP_INSTALL_FAILURE);

        // Current step
        private int step;
        /**
         * Logged as the "previous stage" when a later failure or cancellation is recorded.
         */
        private MetricsEvent metricsEvent;

        InstallStep(int step, MetricsEvent metricsEvent) {

            this.step = step;
            this.metricsEvent = metricsEvent;
        }

        /**
         * Linear search over the six values. An unknown number throws, and the exception
         * propagates to handleMessage or onViewCreated.
         */
        public static InstallStep fromStep(int step) {

            for (InstallStep t : InstallStep.values()) {

                if (t.getStep() == step) {
                    return t;
                }
            }

            throw new NoSuchElementException("Event does not exist with step: " + step);
        }

        public int getStep() {

            return step;
        }

        /**
         * Inclusive, so a step counts as at or before itself and re-posting the current step is
         * ignored. Example: WAITING(3).isAtOrBefore(SUCCESS(4)) is true, so WAITING is dropped
         * after success.
         */
        public boolean isAtOrBefore(InstallStep event) {

            return getStep() <= event.getStep();
        }

        public MetricsEvent getMetricsEvent() {

            return metricsEvent;
        }

        @Override
        public String toString() {

            // Appears in log lines, e.g. "InstallEvent: ERROR, step: 5".
            return String.format("InstallEvent: %s, step: %d", name(), step);
        }
    }

    //
    // Callbacks
    //
    private static class PollingCallback extends WeakFragmentCallback {

        private PollingCallback(AppInstallFragment fragment) {

            super(fragment);
        }

        @Override
        public void onSuccess(Boolean success) {

            // A false poll result and a failure both post "EXCEEDED_TIMEOUT" as the error code.
            AppInstallFragment fragment = fragmentRef.get();
            if (fragment != null) {

                if (success) {

                    Logger.v(TAG, "App install polling success!");

                    fragment.postEvent(InstallStep.INSTALL_SUCCESSFUL);
                } else {

                    Logger.w(TAG, "mAppInstallPollingCallback onFailure");
                    fragment.postError("EXCEEDED_TIMEOUT");
                }
            }
        }

        @Override
        public void onFailure(BelsarioError error) {

            AppInstallFragment fragment = fragmentRef.get();
            if (fragment != null) {

                Logger.w(TAG, "mAppInstallPollingCallback onFailure");
                fragment.postError("EXCEEDED_TIMEOUT");
            }
        }
    }

    private static class ConfirmCallback extends WeakFragmentCallback {

        private ConfirmCallback(AppInstallFragment fragment) {

            super(fragment);
        }

        public void onSuccess(Boolean success) {

            // Used only by startConfirmation's direct path. A true result posts WAITING at once,
            // and a false result or a failure posts "COMMAND_FAILED".
            AppInstallFragment fragment = fragmentRef.get();
            if (fragment != null) {

                if (success) {
                    fragment.postEvent(InstallStep.WAITING_FOR_APP_INSTALL);
                } else {

                    Logger.w(TAG, "mAppConfirmInstallCallback onFailure");
                    fragment.postError("COMMAND_FAILED");
                }
            }
        }

        public void onFailure(BelsarioError error) {

            AppInstallFragment fragment = fragmentRef.get();
            if (fragment != null) {

                Logger.w(TAG, "mAppConfirmInstallCallback onFailure");
                fragment.postError("COMMAND_FAILED");
            }
        }
    }

    private static class LaunchCallback extends WeakFragmentCallback {

        private LaunchCallback(AppInstallFragment fragment) {

            super(fragment);
        }

        // Launch request
        @Override
        public final void onSuccess(Boolean success) {

            // On success, CONFIRMING is posted after 2000 ms, so the launching screen stays up
            // until then. A false result or a failure posts "COMMAND_FAILED" at once.
            AppInstallFragment fragment = fragmentRef.get();
            if (fragment != null) {

                if (success) {

                    Logger.v(TAG, "Launch app store onSuccess");
                    fragment.postEventDelayed(InstallStep.CONFIRMING_APP_INSTALL, 2000);
                } else {

                    Logger.w(TAG, "Launch app store onSuccess = false");
                    fragment.postError("COMMAND_FAILED");
                }
            }
        }

        @Override
        public void onFailure(BelsarioError error) {

            AppInstallFragment fragment = fragmentRef.get();
            if (fragment != null) {

                Logger.w(TAG, "Launch app store onFailure");
                fragment.postError("COMMAND_FAILED");
            }
        }

    }

    private static class RefreshCallback extends WeakFragmentCallback {

        private RefreshCallback(AppInstallFragment fragment) {

            super(fragment);
        }

        @Override
        public void onSuccess(Boolean success) {

            // Success only logs. The step and the screen stay as they are.
            Logger.v(TAG, "Refreshed on screen app page!");
        }

        @Override
        public void onFailure(BelsarioError error) {

            AppInstallFragment fragment = fragmentRef.get();
            if (fragment != null) {

                Logger.v(TAG, "Failed to refresh on screen app page!");
                // Failure uses a fixed message string rather than configured text, and the step
                // does not change.
                fragment.showToast("Failed to refresh app page. Please try again later");
            }
        }
    }

    /**
     * Base for the fragment-bound callbacks. It holds the fragment weakly so a slow device reply
     * does not keep it alive, and by default ignores both results. Each subclass checks
     * fragmentRef.get() before acting.
     */
    private static class WeakFragmentCallback implements ICommandCallback<Boolean> {

        final WeakReference<AppInstallFragment> fragmentRef;

        private WeakFragmentCallback(AppInstallFragment fragment) {

            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void onSuccess(Boolean success) {

        }

        public void onFailure(BelsarioError error) {

        }
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * runs onCreate.
     */
    private static class EventHandler extends Handler {


        WeakReference<AppInstallFragment> fragmentRef;

        public EventHandler(AppInstallFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        private AppInstallFragment getFragment() {

            return fragmentRef.get();
        }

        @Override
        public void handleMessage(Message msg) {

            // The step is mapped before the attachment check, so an unknown `what` throws even
            // when the fragment is gone.
            final InstallStep event = InstallStep.fromStep(msg.what);
            Logger.i(TAG, "Handling event: " + event.toString());

            // We need the view to be attached and the selected device to be non-null
            if (getFragment() == null || getFragment().getActivity() == null || getFragment().getCurrentDevice() == null) {

                Logger.i(TAG, "Ignoring event because view detached:");
                return;
            }

            // We only accept new event, current event is attempting to go backwards. Ignore.
            if (event.isAtOrBefore(getFragment().state)) {

                Logger.i(TAG, "Ignoring unnecessary event message: " + event.toString() + " currentEvent = " + getFragment().state.toString());
                return;
            }


            // Current event from our view is the old event since we haven't set new event yet
            final InstallStep previousEvent = getFragment().state;

            // Update to the latest event
            getFragment().state = event;

            // Each case builds the new screen, sends the next command or schedules the next event,
            // and logs the stage time. PROMPT (0) has no case because it is never later than any
            // state.
            switch (event) {

                // Event from user

                case LAUNCHING_APP_STORE:
                    // Prompt App Store
                    getFragment().showLaunching();

                    // Make request
                    getFragment().requestLaunchAppStore();

                    MetricsLogger.logStageTime(MetricsEvent.APP_INSTALL_APPSTORE_SCREEN_SHOWN, tracker.elapsedSinceLast(), tracker.elapsedSinceFirst());
                    tracker.mark();
                    break;

                // Event from callback

                case CONFIRMING_APP_INSTALL:

                    // Move to confirming state, or confirm right away when the device can confirm the install.
                    getFragment().startConfirmation();
                    break;

                case WAITING_FOR_APP_INSTALL:
                    // Prompt await install
                    getFragment().showWaiting();

                    // Unlike the launching and success cases, no tracker.mark() follows here.
                    MetricsLogger.logStageTime(MetricsEvent.APP_INSTALL_WAITING_SCREEN_SHOWN, tracker.elapsedSinceLast(), tracker.elapsedSinceFirst());
                    break;

                case INSTALL_SUCCESSFUL:

                    getFragment().showSuccess();
                    // Notify the controller of the successful install
                    getFragment().notifyInstallSuccess();

                    MetricsLogger.logStageTime(MetricsEvent.APP_INSTALL_COMPLETED, tracker.elapsedSinceLast(), tracker.elapsedSinceFirst());
                    tracker.mark();
                    break;

                // Error

                case ERROR:
                    // Show error message
                    final Device device = getFragment().getCurrentDevice();
                    String deviceType = device != null
                        ? device.getType().getDisplayName()
                        : "";
                    LayoutsConfigProvider config = LayoutsConfigProvider.getInstance();

                    UiConfigTextEnricher textEnricher = new UiConfigTextEnricher(BelsarioContext.getInstance().getContext());
                    HashMap<String, String> tokenMap = new HashMap<>();
                    tokenMap.put("<screen_device_type>", deviceType);
                    // The user first sees the configured failure text with the device type
                    // substituted. The raw code then goes to metrics and, through showError, to
                    // the controller's toast.
                    String errorMessage = textEnricher.replaceTokens(config.getInstallFailureMessage(), tokenMap);
                    getFragment().showToast(errorMessage);

                    String errorMsg = msg.getData().getString(ERROR_MSG_KEY);

                    // Recorded against the step before the error. Example: a failed poll while
                    // waiting logs APP_INSTALL_FAILURE from APP_INSTALL_WAITING_SCREEN_SHOWN.
                    MetricsLogger.logStageFailure(MetricsEvent.APP_INSTALL_FAILURE, previousEvent.getMetricsEvent(), tracker.elapsedSinceLast(), tracker.elapsedSinceFirst(), BelsarioError.newError(errorMsg, "Error installing app"));

                    getFragment().showError(errorMsg);
                    break;

                default:
                    // Only PROMPT could reach this branch, and the forward-only check has already
                    // dropped it.
                    super.handleMessage(msg);
                    break;
            }
        }
    }

}
