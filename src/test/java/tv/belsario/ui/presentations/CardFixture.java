/*
 * Shared steps for the card tests. Each step drives the SDK through its real UI or session path,
 * then blocks in TestLoop.await until the expected state appears, failing an assertion on timeout.
 * startSdk has to run before tapCastButton, tap or receiverOn, because those read the allowed
 * devices that the scan puts in DeviceCache. tap and awaitCard read the top fragment held by
 * UIConfigHolder's UI state. connectedTv and play skip the scan: they take a device built by
 * CurrentVideoModelTest and set its selection and SCREEN_CONNECTED state on the model directly.
 */
package tv.belsario.ui.presentations;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.belsario.SsdpResponder;
import standin.belsario.SyncReceiver;
import tv.belsario.R;
import tv.belsario.TestLoop;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.RemoteActivity;
import tv.belsario.api.RemoteButton;
import tv.belsario.api.SdkHost;
import tv.belsario.channel.TvFixture;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.discovery.msf.MsfSocket;
import tv.belsario.sync.SyncFixture;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionContract;
import tv.belsario.ui.presentations.views.DeviceListView;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.video.session.CurrentVideoModelTest;

/** The user's way to the cards (TVs found by the scan, the cast button, a tap), a TV that plays, and what a card shows. */
public final class CardFixture {

    /** The host app starts the SDK (SdkHost puts its sync channel on the pub/sub stand-in), whose own SSDP scan finds this many TVs at the responder. */
    public static void startSdk(SsdpResponder tvs, int count) throws Exception {
        // Discovery is pointed at the responder's port on loopback, with MSF at its fixed port,
        // before the SDK starts.
        SdkHost.discoverAt("127.0.0.1", tvs.getPort(), "127.0.0.1", MsfSocket.MSF_PORT);
        SdkHost.start();
        // Both conditions must hold at once: the context is active and the allowed count is
        // exactly count. A device left over from an earlier test keeps the count too high until
        // the timeout, which is why tests clear the cache in tearDown.
        assertTrue(TestLoop.await(() -> BelsarioContext.getInstance().isActive()
                && DeviceCache.getInstance().getAllowedDeviceCount() == count, 20000));
    }

    /** The user taps the cast button in the host app: RemoteActivity opens with the first card (a single TV is picked by itself). */
    public static ActivityController<RemoteActivity> tapCastButton() {
        // A fully set-up host activity carries the button, so the click has an activity to start
        // RemoteActivity from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteButton button = new RemoteButton(activity);
        activity.setContentView(button);
        button.performClick();
        // The click starts RemoteActivity asynchronously. peek leaves the intent in the queue, so
        // getNextStartedActivity below can still take it.
        assertTrue(TestLoop.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000));
        // RemoteActivity is built from the very intent the click started, not from a fresh one.
        return Robolectric.buildActivity(RemoteActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    /** The user taps the TV of this name in the top card's device list. */
    public static void tap(String friendlyName) {
        DeviceListView list = awaitCard(DeviceSelectionContract.View2.class).getView().findViewById(R.id.vzb_deviceSelection_devicesListView);
        ListView devices = list.getListView();
        // A one-element array, because the lambda cannot assign a local variable.
        int[] row = {-1};
        // The list may fill after the card appears, so the rows are scanned again on each poll. If
        // two rows share the name, the last one wins.
        assertTrue(friendlyName + " is not in the list", TestLoop.await(() -> {
            for (int i = 0; i < devices.getCount(); i++) {
                if (friendlyName.equals(((Device) devices.getItemAtPosition(i)).friendlyName)) row[0] = i;
            }
            return row[0] >= 0;
        }, 10000));
        // performItemClick needs a row view, so the adapter builds one for that position. The id
        // passed is 0.
        devices.performItemClick(devices.getAdapter().getView(row[0], null, devices), row[0], 0);
    }

    /** The receiver app of a TV that the scan found, listening on the sync channel that the SDK makes for it. */
    public static SyncReceiver receiverOn(String friendlyName) throws Exception {
        // Only allowed devices are searched, and the first one with the name is used.
        for (Device tv : DeviceCache.getInstance().getAllowedDevices()) {
            if (friendlyName.equals(tv.friendlyName)) {
                // The receiver joins the channel id that the TV session's controller holds in its
                // current sync config, on the server that SyncFixture.start returns.
                return new SyncReceiver(SyncFixture.start(), TvFixture.controllerOf(tv.session).getCurrentSyncConfig().getChannelId());
            }
        }
        throw new AssertionError(friendlyName + " was not found");
    }

    /** The top card once it is of this kind and resumed. */
    public static Fragment awaitCard(Class<?> kind) {
        // The fragment must be of the kind and also resumed. Only a fragment that has reached
        // resume is returned, so callers can use its view at once.
        assertTrue(TestLoop.await(() -> kind.isInstance(UIConfigHolder.getUiState().getTopFragment())
                && UIConfigHolder.getUiState().getTopFragment().isResumed(), 10000));
        return UIConfigHolder.getUiState().getTopFragment();
    }

    /** True when the view shows the text. */
    public static boolean shows(View view, CharSequence text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT collects this view and any descendants whose
        // text contains the given text, ignoring case.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The selected screen, connected over the sync channel to its receiver app. */
    public static Device connectedTv(String ip, SyncReceiver[] receiver) throws Exception {
        // CurrentVideoModelTest.connectedTv fills receiver[0], which callers pass on to play.
        Device tv = CurrentVideoModelTest.connectedTv(SyncFixture.start(), ip, receiver);
        CurrentDeviceModel devices = CurrentDeviceModelFactory.getInstance();
        // Selection and the SCREEN_CONNECTED state are set directly on the model instead of being
        // reached through a connect.
        devices.selectDevice(tv);
        devices.changeState(CurrentDeviceModel.ConnectionState.SCREEN_CONNECTED, tv);
        return tv;
    }

    /** The TV plays "Match of the day". */
    public static void play(Device tv, SyncReceiver receiver) {
        // The video model is told that the connected device changed before it takes the current
        // video. The session then loads the same video at position 0, with a guid built from the
        // device id so each TV gets its own.
        CurrentVideoModel.getInstance().onConnectedDeviceStateChange();
        CurrentVideoModel.getInstance().setCurrentVideo(CurrentVideoModelTest.video("guid-" + tv.id), 0);
        tv.session.loadVideo(CurrentVideoModelTest.video("guid-" + tv.id), 0);
        // The receiver recording "start_video" shows that the load reached the TV over the sync
        // channel.
        assertTrue(TestLoop.await(() -> receiver.received.contains("start_video"), 10000));
    }
}
