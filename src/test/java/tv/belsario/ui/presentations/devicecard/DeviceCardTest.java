/*
 * Tests the device selection and device cards against two Rokus, Den and Lounge, both with the
 * receiver app and both found by the SDK's scan in setUp. The cases are: a TV tapped after the
 * cast button connects and smart play starts the video on it; the device card replaces the list
 * card; the smart play card's close button and phone row each end the flow and leave smartHelp
 * free to show its card; and a tap after a fling still selects. openRemote and closeRemote step
 * the host activity and RemoteActivity through their lifecycles in a set order, and the remote
 * field always holds the current RemoteActivity or null. tearDown clears the device cache so the
 * next test's startSdk counts exactly two.
 */
package tv.belsario.ui.presentations.devicecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.belsario.SsdpResponder;
import standin.belsario.SyncReceiver;
import standin.belsario.TvDeviceServer;
import tv.belsario.R;
import tv.belsario.TestLoop;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.HostAdapter;
import tv.belsario.api.RemoteActivity;
import tv.belsario.api.SdkHost;
import tv.belsario.api.SmartPlayOptions;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.device.Device;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.ui.presentations.CardFixture;
import tv.belsario.ui.presentations.castintroduction.CastIntroductionCard;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionContract;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionFragment;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionSmartPlayOverlayFragment;
import tv.belsario.ui.presentations.views.DeviceListView;
import tv.belsario.video.session.CurrentVideoModel;

@RunWith(RobolectricTestRunner.class)
public class DeviceCardTest {

    private TvDeviceServer den;
    private TvDeviceServer lounge;
    private SsdpResponder ssdp;
    /**
     * The current RemoteActivity. It is replaced on each open and set to null by closeRemote, so
     * tearDown destroys only the one still alive.
     */
    private ActivityController<RemoteActivity> remote;

    @Before
    public void setUp() throws Exception {
        // two Rokus with the receiver app, found by the SDK's scan
        den = new TvDeviceServer("127.0.0.31", "Den", "Roku", "3930X").addApp("12345", "belsario", true);
        lounge = new TvDeviceServer("127.0.0.32", "Lounge", "Roku", "3930X").addApp("12345", "belsario", true);
        // Each TV answers both searches from its own loopback address. startSdk waits for exactly
        // 2 allowed devices, so each TV's two answers count once.
        ssdp = new SsdpResponder("127.0.0.1").add(den, SsdpSocket.SEARCH_ROKU_ECP, SsdpSocket.SEARCH_DIAL)
                .add(lounge, SsdpSocket.SEARCH_ROKU_ECP, SsdpSocket.SEARCH_DIAL);
        CardFixture.startSdk(ssdp, 2);
    }

    @After
    public void tearDown() {
        // The video model lets go of the session first, then the device is disconnected, and only
        // then is the activity torn down and the cache cleared.
        CurrentVideoModel.getInstance().onDisconnect();
        CurrentDeviceModelFactory.getModel().disconnectCurrent();
        if (remote != null) remote.pause().stop().destroy();
        // the Rokus found here would count for the next test's scan
        DeviceCache.getInstance().clearAll();
        SdkHost.stop();
        ssdp.stop();
        den.stop();
        lounge.stop();
    }

    @Test
    public void theTvTappedAfterTheCastButtonConnectsAndSmartPlayStartsTheVideoOnIt() throws Exception {
        // The receiver joins Lounge's channel before anything connects, so it records every
        // message from the first hello on, which the index check below relies on.
        SyncReceiver receiver = CardFixture.receiverOn("Lounge");

        remote = CardFixture.tapCastButton();
        CardFixture.tap("Lounge");
        // the app starts on that TV and its receiver answers: the device card names the connected TV
        assertTrue(CardFixture.shows(CardFixture.awaitCard(DeviceCard.class).getView(), "Lounge"));
        // The card can show before the connection completes, so the state is awaited for up to 20
        // seconds.
        assertTrue(TestLoop.await(() -> CurrentDeviceModelFactory.getInstance().getState()
                == CurrentDeviceModel.ConnectionState.SCREEN_CONNECTED, 20000));
        // Only Lounge runs the app; Den was never launched.
        assertTrue(lounge.isRunning("belsario") && !den.isRunning("belsario"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With Lounge already connected, smartPlay returns true and sends the video over the
        // existing session.
        assertTrue(BelsarioContext.getInstance().smartPlay(host, "video-1", 0));
        assertTrue(TestLoop.await(() -> receiver.received.contains("start_video"), 20000));
        // the app was launched once: one connection's two hellos, then the video
        assertEquals(2, receiver.received.indexOf("start_video"));
    }

    @Test
    public void theDeviceCardTakesThePlaceOfTheListCard() throws Exception {
        CardFixture.receiverOn("Den");
        remote = CardFixture.tapCastButton();
        CardFixture.tap("Den");
        Fragment card = CardFixture.awaitCard(DeviceCard.class);
        // Idling lets the transaction that removes the list card commit before the fragments are
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(card), remote.get().getSupportFragmentManager().getFragments());
    }

    @Test
    public void thePhoneRowOfTheSmartPlayCardPlaysOnThePhoneAndItsCloseButtonEndsTheFlowEachLeavingSmartHelpToShowItsCard() throws Exception {
        // the smart play card on every play, and smart help's cast introduction whatever card came before
        SdkHost.uiConfig(new JSONObject().put("flow", new JSONObject()
                .put("smartPlay", new JSONObject().put("enable", true).put("frequency", 1))
                .put("smartHelp", new JSONObject().put("minimumGapInHours", 0))
                .put("castIntroduction", new JSONObject().put("minimumGapInDays", 0))), false);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        // The cast to HostAdapter gives access to playedOnPhone, which records the videos the host
        // app plays on the phone.
        HostAdapter adapter = (HostAdapter) BelsarioContext.getInstance().getSmartPlayAdapter();

        // the close button: the card and its flow end
        smartPlayCard(host, "video-1").findViewById(R.id.vzb_content_dismiss).performClick();
        smartHelpShowsItsCard(host);
        // Backing out of the cast introduction card, then closing the activity, leaves the host
        // ready for the next smartPlay.
        remote.get().onBackPressed();
        closeRemote(host);

        // the phone row: the card goes and the host app plays the video on the phone
        ((DeviceListView) smartPlayCard(host, "video-2").findViewById(R.id.device_list_view)).getLocalDeviceView().performClick();
        // Only video-2 is recorded; video-1's card was closed without playing.
        assertEquals(Collections.singletonList("video-2"), adapter.playedOnPhone);
        smartHelpShowsItsCard(host);
    }

    @Test
    public void aTvTappedOnceTheFlungDeviceListHasComeToRestIsSelected() {
        List<Device> selected = new ArrayList<>();
        // The card is built without the SDK flow, with a listener that only records selected
        // devices.
        DeviceSelectionFragment card = new DeviceSelectionFragment();
        card.setController(new DeviceSelectionContract.Listener() {
            public void onDeviceSelected(Device device) { selected.add(device); }
            public void onPhoneSelected() { }
            public SmartPlayOptions getSmartPlayOptions() { return null; }
            public void onFragmentDestroyed(Fragment fragment) { }
        });
        // RemoteActivity is built with no intent, and the card is added straight into its content
        // view.
        remote = Robolectric.buildActivity(RemoteActivity.class).setup();
        remote.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        ListView devices = card.getView().findViewById(R.id.vzb_deviceSelection_devicesListView);
        // The two Rokus from setUp fill the list.
        assertEquals(2, devices.getCount());

        // the user flings the list, it scrolls and comes to rest, then the user taps a TV
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(devices, "mOnScrollListener");
        scroll.onScrollStateChanged(devices, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        // Arguments: first visible item 1, one visible item, two items in total.
        scroll.onScroll(devices, 1, 1, 2);
        scroll.onScrollStateChanged(devices, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        devices.performItemClick(devices.getAdapter().getView(1, null, devices), 1, 0);
        // The selection holds exactly the device at row 1.
        assertEquals(Collections.singletonList(devices.getItemAtPosition(1)), selected);
    }

    /** The host app plays a video with smartPlay: its smart play card lists both TVs and the phone. */
    private View smartPlayCard(ActivityController<Activity> host, String video) {
        // smartPlay returns true when it starts the flow; openRemote then takes the intent it
        // started.
        assertTrue(BelsarioContext.getInstance().smartPlay(host.get(), video, 0));
        openRemote(host);
        return CardFixture.awaitCard(DeviceSelectionSmartPlayOverlayFragment.class).getView();
    }

    /** The card closed RemoteActivity; smartHelp then opens it on its card. */
    private void smartHelpShowsItsCard(ActivityController<Activity> host) {
        // The card's action must already have finished RemoteActivity; this is checked before
        // closeRemote tears it down.
        assertTrue(remote.get().isFinishing());
        closeRemote(host);
        // With the gaps at 0, smartHelp starts again right away and opens on the cast introduction
        // card.
        assertTrue(BelsarioContext.getInstance().smartHelp(host.get()));
        openRemote(host);
        CardFixture.awaitCard(CastIntroductionCard.class);
    }

    /** RemoteActivity opens over the host app. */
    private void openRemote(ActivityController<Activity> host) {
        assertTrue(TestLoop.await(() -> shadowOf(host.get()).peekNextStartedActivity() != null, 10000));
        // The host is paused before RemoteActivity is set up, the same order Android uses when one
        // activity opens over another.
        host.pause();
        remote = Robolectric.buildActivity(RemoteActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup();
    }

    /** The finishing RemoteActivity goes once the UI thread has run what it queued, and the host app is back. */
    private void closeRemote(ActivityController<Activity> host) {
        // Work queued by the finishing activity runs before it is paused.
        shadowOf(Looper.getMainLooper()).idle();
        remote.pause();
        // The host resumes before the remote activity stops and is destroyed, matching Android's
        // order for returning to the activity below. Clearing the field afterwards keeps tearDown
        // from tearing it down again.
        host.resume();
        remote.stop().destroy();
        remote = null;
    }
}
