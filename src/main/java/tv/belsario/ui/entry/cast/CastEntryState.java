/*
 * Entry state for a cast flow. The show, start and handle methods record on this state's
 * CastPresenter which trigger started the flow. For smart play and smart help they also record the
 * options, and for smart play the request, that go with it. Other code reads these values back
 * through getPresenter.
 */
package tv.belsario.ui.entry.cast;

import android.app.Activity;
import android.content.Intent;

import tv.belsario.api.SmartHelpOptions;
import tv.belsario.api.SmartPlayOptions;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.BelsarioRequest;
import tv.belsario.device.Device;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.CastPresenter;
import tv.belsario.ui.flow.base.BaseState;
import tv.belsario.ui.flow.base.ParentStateManager;

public class CastEntryState extends BaseState {

    /**
     * Created with the state and never replaced, so every value the entry methods set lands on the
     * presenter that getPresenter returns.
     */
    private final CastPresenter presenter = new CastPresenter();

    public CastEntryState(ParentStateManager manager) {
        super(manager);
    }

    public void showCastIcon(Activity activity) {
        presenter.setTrigger(CastTrigger.CAST_ICON);
    }

    /**
     * None of the other entry methods reset the smart play options or request, so they stay set if
     * a later call changes only the trigger.
     */
    public void startSmartPlay(Activity activity, BelsarioRequest request, SmartPlayOptions smartPlayOptions) {
        presenter.setTrigger(CastTrigger.SMART_PLAY);
        presenter.setSmartPlayOptions(smartPlayOptions);
        presenter.setRequest(request);
    }

    public void handleDeepLink(String deepLink, Activity activity) {
        presenter.setTrigger(CastTrigger.DEEP_LINK);
    }

    public void showSmartHelp(SmartHelpOptions smartHelpOptions, Activity activity) {
        presenter.setTrigger(CastTrigger.SMART_HELP);
        presenter.setSmartHelpOptions(smartHelpOptions);
    }

    public void onDeviceSelected(Device device) {
    }

    public void showCastBar(Activity activity) {
        presenter.setTrigger(CastTrigger.CAST_BAR);
    }

    public void onActivityReady(Activity activity) {
    }

    public CastPresenter getPresenter() {
        return presenter;
    }

    /**
     * True from start until the flow finishes, fails or stops, including while a child runs.
     */
    public boolean isInProgress() {
        return isRunning() || state == State.PAUSED;
    }

    protected void relaunchApp() {
        // The app relaunches from the activity the UI layer last presented on. When there is none,
        // nothing happens.
        Activity lastPresentationActivity = UIConfigHolder.getUiState().getActivity();
        if (lastPresentationActivity != null) {
            // Determine the package name of the current app
            String packageName = BelsarioContext.getInstance().getContext().getPackageName();
            Intent launchIntent = BelsarioContext.getInstance().getContext().getPackageManager().getLaunchIntentForPackage(packageName);
            // This flag asks Android to clear the task the launched activity joins before starting
            // it, so the app comes back at its launch screen.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            lastPresentationActivity.startActivity(launchIntent);
        }
    }

    /**
     * Records what started the cast flow, and SingleDeviceState reads it back to detect CAST_ICON.
     * This class itself sets CAST_ICON, SMART_PLAY, DEEP_LINK, SMART_HELP and CAST_BAR.
     */
    public enum CastTrigger {
        SMART_HELP,
        SELECT_DEVICE,
        CAST_ICON,
        CAST_BAR,
        SMART_PLAY,
        DEEP_LINK,
        POST_AUTH,
        UNKNOWN
    }

}
