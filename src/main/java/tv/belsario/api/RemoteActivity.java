/*
 * Hosts the remote UI screen and ties Android lifecycle events to the UI state held by
 * UIConfigHolder. onCreate applies the developer theme, inflates the layout, hands this activity
 * to the UI state and runs pending transactions; onResume sets orientation and handles the current
 * intent once, as a deep link or a cast notification tap. Teardown runs in onPause when finishing,
 * otherwise in onDestroy, and isClearingPerformed keeps it from running twice.
 */
package tv.belsario.api;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.R;
import tv.belsario.devicecache.DiscoveryManager;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.views.MenuPresenter;
import tv.belsario.utils.Logger;

/**
 * RemoteActivity hosts the Belsario remote UI and provides
 * back press behavior and rotation behavior.
 *
 */
public class RemoteActivity extends AppCompatActivity {

    private static final String TAG = "RemoteActivity";

    public static final String EXTRA_PENDING_TRANSACTION = "tv.belsario.api.RemoteActivity.EXTRA_PENDING_TRANSACTION";
    private static final String EXTRA_DUPLICATE_LAUNCH  = "tv.belsario.launcher.duplicate";
    public static final String EXTRA_SOURCE = "tv.belsario.api.RemoteActivity.EXTRA_SOURCE";

    private List<View> keyEventListeners = new ArrayList<>();
    /**
     * True only between a finishing onPause, which did the teardown, and the next onResume;
     * onDestroy skips teardown while it is true.
     */
    private boolean isClearingPerformed = false;

    //////////////////////////////////////////////////////////////////////
    // Private Methods
    //////////////////////////////////////////////////////////////////////

    /**
     * Handle a pending transaction, if it exists
     */

    private void consumePendingTransaction() {
        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            return;
        }

        if (extras.getBoolean(EXTRA_PENDING_TRANSACTION)) {
            UIConfigHolder.getUiState().executePendingTransactions();
            extras.remove(EXTRA_PENDING_TRANSACTION);
        }
    }

    /**
     * Handle notification generated during a cast session.
     *
     * @param intent Associated intent
     */

    private boolean handleCastNotification(Intent intent) {
        Bundle extras = intent.getExtras();

        // Only the presence of EXTRA_SOURCE is checked, not its value; any other intent, including
        // one without extras such as a plain launch, counts as a notification tap and attaches
        // this activity.
        if (extras != null && extras.containsKey(EXTRA_SOURCE)) {
            return false;
        } else {
            BelsarioContext.getInstance().attachActivity(this);
            return true;
        }
    }

    private void handleNewIntent() {
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();

        // Without this check every resume, for example returning from another screen, would re-run
        // deep link or notification handling on the same intent.
        if (extras != null && extras.getBoolean(EXTRA_DUPLICATE_LAUNCH)) {
            Logger.d(TAG, "Saw duplicate intent");
            return;
        }

        if (handleDeepLink(intent)) {
            Logger.d(TAG, "Handling new intent as deeplink");
        } else if (handleCastNotification(intent)) {
            Logger.d(TAG, "Handling new intent as cast notification tap");
        }

        // Clearing the action stops handleDeepLink from matching ACTION_VIEW again, and the flag
        // triggers the early return above; a fresh intent from onNewIntent has neither, so it is
        // handled.
        intent.setAction("");
        intent.putExtra(EXTRA_DUPLICATE_LAUNCH, true);
    }

    private boolean handleDeepLink(Intent intent) {
        String action = intent.getAction();
        if (action != null &&
                action.equalsIgnoreCase(Intent.ACTION_VIEW)) {
            Uri uriRef = intent.getData();
            if (uriRef != null) {
                String videoId = uriRef.getLastPathSegment();
                String parsedPath;
                Logger.d(TAG, "From DeepLink: " + uriRef.toString() +
                        " host: " + uriRef.getHost() +
                        " path: " + uriRef.getPath() +
                        " video:" + videoId
                );
                parsedPath = uriRef.getPath();
                // Only single-segment paths count: for path "/abc123" the last segment is "abc123"
                // and it matches, but "/videos/abc123" does not equal "/abc123", so false is
                // returned and the intent falls through to handleCastNotification.
                if (!TextUtils.isEmpty(parsedPath) && parsedPath.equals("/" + videoId)) {
                    UIConfigHolder.getLayoutPresenter().createEntryPointManager()
                            .handleDeepLink(videoId, this);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handle screen rotation for this activity.
     */

    private void updateOrientation() {
        // Small screens are checked first, so a device reported as both small and a tablet gets
        // portrait; other tablets without forced landscape, and all remaining devices, return
        // early and keep any orientation requested before.
        final int orientation;

        // calculate orientation to use for the device's screen size
        if (ViewUtils.isSmallScreen(this)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (ViewUtils.isTablet(this)
                && UIConfigHolder.getLayoutsConfig()
                .isForceTabletLandscapeOrientation()) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            return;
        }

        // set screen orientation
        setRequestedOrientation(orientation);
    }

    //////////////////////////////////////////////////////////////////////
    // Public Methods
    //////////////////////////////////////////////////////////////////////

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;

        for (View listener : keyEventListeners) {
            // The non-short-circuit |= offers the event to every registered view even after one
            // reports it handled; super runs only when none did.
            handled |= listener.dispatchKeyEvent(event);
        }

        handled = handled || super.dispatchKeyEvent(event);
        return handled;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity by itself; the UI state decides
        // what back does.
        UIConfigHolder.getUiState().onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.v(TAG, "OnCreate");

        // Look for theme from developer
        int theme = BelsarioContext.getInstance().getTheme();
        // A theme of 0 means none was supplied, so the manifest theme stays; setTheme runs before
        // setContentView so the inflated layout uses it.
        if (theme != 0) {
            setTheme(theme);
        }

        setContentView(R.layout.vzb_activity_remote);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Ensure that no built-in UI is visible
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // notify the UI state that the activity was created
        UIConfigHolder.getUiState().setActivity(this);

        // process pending transactions
        consumePendingTransaction();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuPresenter.addDismissMenuItem(this, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        // Teardown here mirrors the finishing branch of onPause and runs only when the last
        // onPause did not do it, such as when the activity is destroyed without finishing.
        super.onDestroy();

        Logger.v(TAG,
                "OnDestroy - clearing things based on isClearingPerformed = " +
                        isClearingPerformed);

        // avoid double-triggering clearing flow
        if (isClearingPerformed == false) {
            Logger.v(TAG, "onDestroy - do clear things here");

            // clear views with clearing capabilities
            keyEventListeners.clear();

            // notify the UI state that the activity is gone
            UIConfigHolder.getUiState().releaseReferences();

            // Remove unnecessary filters
            DiscoveryManager.getInstance().onBelsarioUiHidden();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.v(TAG, "OnNewIntent");

        // setIntent makes getIntent return this intent, and onResume, which follows, processes it
        // through handleNewIntent.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // process home and dismiss items as back presses
        if (android.R.id.home == id || R.id.menu_item_dismiss == id) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.v(TAG,
                "OnPause isFinishing = " + isFinishing() + " isClearingPerformed = "
                        + isClearingPerformed);

        // prevent transition animations
        overridePendingTransition(0, 0);

        // When the activity is closing, teardown happens here instead of waiting for onDestroy,
        // and the flag stops onDestroy from repeating it.
        if (isFinishing()) {
            Logger.v(TAG, "onPause - the activity is finishing, do clear things here");

            // clear views with clearing capabilities
            keyEventListeners.clear();

            // notify the UI state that the activity is gone
            UIConfigHolder.getUiState().releaseReferences();

            // Remove unnecessary filters
            DiscoveryManager.getInstance().onBelsarioUiHidden();

            // update clearing flag
            isClearingPerformed = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.v(TAG, "OnResume");

        updateOrientation();
        // Runs on every resume; the reset of the clearing flag below lets onDestroy tear down if
        // the next pause is not a finishing one.
        handleNewIntent();

        // Update clearing flag
        isClearingPerformed = false;
    }

    public void registerKeyEventListener(View view) {
        // The list allows duplicates, so a view registered twice receives each key event twice and
        // needs two unregister calls; teardown empties the list.
        this.keyEventListeners.add(view);
    }

    public void unregisterKeyEventLister(View view) {
        this.keyEventListeners.remove(view);
    }

}
