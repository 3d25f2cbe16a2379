/*
 * Tests the install card for a Roku registered with its receiver app marked absent. setUp starts
 * one TV server and an SSDP responder that answers the Roku ECP and DIAL searches, starts the SDK
 * until it finds one device, then applies a UI config: cast introduction off, smart install on
 * with no gap, deep link without device selection, an overlay smart install card, and an install
 * prompt title. Each test reaches the install card either through the cast button or through
 * smartHelp, and ends when the TV server records a store launch for app id 12345. tearDown
 * disconnects, destroys any RemoteActivity, and stops the SDK, the responder and the server, in
 * that order.
 */
package tv.belsario.ui.presentations.appinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.belsario.SsdpResponder;
import standin.belsario.TvDeviceServer;
import tv.belsario.R;
import tv.belsario.TestLoop;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.RemoteActivity;
import tv.belsario.api.SdkHost;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.ui.presentations.CardFixture;
import tv.belsario.ui.presentations.multidevice.SmartInstallOverlayCard;
import tv.belsario.ui.presentations.views.SmartInstallView;

/** A Roku found by the scan that lacks the receiver app: the way to the store. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallCardTest {

    /**
     * The Roku's server. Its storeLaunches list holds the app ids the store was opened for.
     */
    private TvDeviceServer tv;
    private SsdpResponder ssdp;
    /**
     * Stays null until a test opens RemoteActivity; tearDown destroys it only when it is set.
     */
    private ActivityController<RemoteActivity> remote;

    @Before
    public void setUp() throws Exception {
        // The third test calls uiConfig again with an empty object, replacing the interstitial_v2
        // layout with the default install card.
        tv = new TvDeviceServer("127.0.0.33", "Den", "Roku", "3930X").addApp("12345", "belsario", false);
        ssdp = new SsdpResponder("127.0.0.1").add(tv, SsdpSocket.SEARCH_ROKU_ECP, SsdpSocket.SEARCH_DIAL);
        CardFixture.startSdk(ssdp, 1);
        // the install card and the single-device smart install card, with no cast introduction first
        uiConfig(new JSONObject().put("layout", "interstitial_v2"));
    }

    /**
     * The prompt is put into the caller's appInstall object itself before that object goes into
     * the config. The title placeholders resolve as the tests assert: <screen_device_type> to
     * "Roku" and <screen_friendly_name> to "Den".
     */
    private static void uiConfig(JSONObject appInstall) throws Exception {
        SdkHost.uiConfig(new JSONObject()
                .put("flow", new JSONObject().put("castIntroduction", new JSONObject().put("enable", false))
                        .put("smartInstall", new JSONObject().put("enable", true).put("minimumGapInDays", 0))
                        .put("deepLink", new JSONObject().put("showDeviceSelection", false)))
                .put("card", new JSONObject().put("smartInstall", new JSONObject().put("layout", "overlay")
                        .put("title", "Watch on <screen_friendly_name>"))
                        .put("appInstall", appInstall
                                .put("prompt", new JSONObject().put("title", "Get the app on your <screen_device_type>")))), false);
    }

    @After
    public void tearDown() {
        // The device is disconnected before RemoteActivity is torn down.
        CurrentDeviceModelFactory.getModel().disconnectCurrent();
        if (remote != null) remote.pause().stop().destroy();
        SdkHost.stop();
        ssdp.stop();
        tv.stop();
    }

    @Test
    public void theCastButtonShowsTheInstallCardWhoseButtonOpensTheStore() throws Exception {
        // the only TV is picked by itself and the launch fails: the card offers the app
        remote = CardFixture.tapCastButton();
        View card = CardFixture.awaitCard(AppInstallContract.ContractListener.class).getView();
        // The prompt's <screen_device_type> comes out as "Roku" for this TV.
        assertTrue(CardFixture.shows(card, "Get the app on your Roku"));
        // its button opens the app's page in the TV's store
        card.findViewById(R.id.vzb_appInstallPrompt_installButton).performClick();
        // The click works asynchronously. The wait ends when the server records 12345, the id
        // given to addApp.
        assertTrue(TestLoop.await(() -> tv.storeLaunches.contains("12345"), 10000));
    }

    @Test
    public void smartInstallOffersTheAppAndTheInstallCardOpensTheStoreByItself() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // smartHelp returns true when it starts its flow; the RemoteActivity intent it starts is
        // awaited next.
        assertTrue(BelsarioContext.getInstance().smartHelp(activity));
        assertTrue(TestLoop.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        remote = Robolectric.buildActivity(RemoteActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        View card = CardFixture.awaitCard(SmartInstallOverlayCard.class).getView();
        // The title's <screen_friendly_name> is filled with "Den", the name given to the TV
        // server.
        assertTrue(CardFixture.shows(card, "Watch on Den"));

        ((SmartInstallView) card.findViewById(R.id.vzb_smartinstall_introduction_view)).getActionControlsView()
                .getConfirmActionButton().performClick();
        // the card closes RemoteActivity and the app is launched on that TV; it has none, so the install card
        // opens RemoteActivity again and, asked for from smart install, opens the store by itself
        assertTrue(TestLoop.await(() -> shadowOf(remote.get()).peekNextStartedActivity() != null, 10000));
        // The field now holds the second RemoteActivity, which is the one tearDown destroys.
        remote = Robolectric.buildActivity(RemoteActivity.class, shadowOf(remote.get()).getNextStartedActivity()).setup();
        // No button on this card is clicked, so the store launch awaited below can only come from
        // the card itself.
        CardFixture.awaitCard(AppInstallContract.ContractListener.class);
        assertTrue(TestLoop.await(() -> tv.storeLaunches.contains("12345"), 10000));
    }

    @Test
    public void theInstallCardRecreatedWhileItOpensTheStoreShowsThatStepAgain() throws Exception {
        // the default install card, asked for from smart install, opens the store by itself
        uiConfig(new JSONObject());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(BelsarioContext.getInstance().smartHelp(activity));
        assertTrue(TestLoop.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        remote = Robolectric.buildActivity(RemoteActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        View card = CardFixture.awaitCard(SmartInstallOverlayCard.class).getView();
        ((SmartInstallView) card.findViewById(R.id.vzb_smartinstall_introduction_view)).getActionControlsView()
                .getConfirmActionButton().performClick();
        assertTrue(TestLoop.await(() -> shadowOf(remote.get()).peekNextStartedActivity() != null, 10000));
        remote = Robolectric.buildActivity(RemoteActivity.class, shadowOf(remote.get()).getNextStartedActivity()).setup();
        // The instanceof check ties the default layout to AppInstallFragment.
        assertTrue(CardFixture.awaitCard(AppInstallContract.ContractListener.class) instanceof AppInstallFragment);
        assertTrue(TestLoop.await(() -> tv.storeLaunches.contains("12345"), 10000));

        // the phone turns: the card comes back on its store step, not blank
        remote.recreate();
        // Idling the main looper lets the recreated activity run its queued fragment work before
        // the view tree is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup steps = remote.get().findViewById(R.id.vzb_appInstall_rootView);
        // Exactly one child: zero would be a blank card, and two would be stacked steps.
        assertEquals(1, steps.getChildCount());
    }
}
