/*
 * Robolectric tests that start the SDK host, wait up to 20 s for the BelsarioContext to become
 * active, and push smartPlay flow settings through SdkHost.flowConfig. One test samples the card
 * decision over a run of plays as a y/n string. The other puts a local TV server in the device
 * cache, opens a smart help that starts RemoteActivity, and then asks for a smart play. tearDown
 * disconnects the current device, takes the remote activity through pause, stop and destroy, and
 * stops the host and the TV server. It guards the two fields that only the second test sets.
 */
package tv.belsario.ui.smartplay.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.belsario.TvDeviceServer;
import tv.belsario.TestLoop;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.RemoteActivity;
import tv.belsario.api.SdkHost;
import tv.belsario.api.SmartPlayTest;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.castintroduction.CastIntroductionContract;

@RunWith(RobolectricTestRunner.class)
public class SmartPlayCheckerTest {

    private TvDeviceServer tv;
    private ActivityController<RemoteActivity> remote;

    @After
    public void tearDown() {
        CurrentDeviceModelFactory.getModel().disconnectCurrent();
        if (remote != null) remote.pause().stop().destroy();
        SdkHost.stop();
        if (tv != null) tv.stop();
    }

    private static void smartPlayFlow(JSONObject smartPlay) throws Exception {
        SdkHost.flowConfig("smartPlay", smartPlay);
    }

    /**
     * Writes one character per play: y when a fresh SmartPlayChecker would show the card, n
     * otherwise. Each play uses a new checker, so a pattern that changes from play to play comes
     * from state kept outside any one instance.
     */
    private static String shownOver(int plays) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < plays; i++) {
            shown.append(new SmartPlayChecker().shouldShowSmartPlay(true) ? 'y' : 'n');
        }
        return shown.toString();
    }

    @Test
    public void theSmartPlayCardFrequencyCountsPlaysAcrossSessions() throws Exception {
        SdkHost.start();
        assertTrue(TestLoop.await(BelsarioContext.getInstance()::isActive, 20000));
        // Resets the stored play count so the pattern below starts from the first play.
        LocalPrefs.setSmartPlayCount(0);
        smartPlayFlow(new JSONObject().put("frequency", 3).put("persistAcrossSessions", true));
        // With frequency 3 and the count kept across sessions, four plays are expected to give n,
        // y, y, n.
        assertEquals("nyyn", shownOver(4));

        LocalPrefs.setSmartPlayCount(0);
        // Adding repeatUntilUserSelectsDevice changes the expected pattern for the same zero start
        // to y, y, n, y.
        smartPlayFlow(new JSONObject().put("frequency", 3).put("persistAcrossSessions", true)
                .put("repeatUntilUserSelectsDevice", true));
        assertEquals("yyny", shownOver(4));

        // Frequency 0 is expected to show the card on every play. The count is not reset first, so
        // this must hold whatever the previous block left.
        smartPlayFlow(new JSONObject().put("frequency", 0));
        assertEquals("yy", shownOver(2));
    }

    @Test
    public void aSmartPlayAfterASmartHelpOffersTheTvInsteadOfThePhone() throws Exception {
        SdkHost.start();
        BelsarioContext sdk = BelsarioContext.getInstance();
        assertTrue(TestLoop.await(sdk::isActive, 20000));
        smartPlayFlow(new JSONObject().put("enable", true).put("frequency", 3).put("repeatUntilUserSelectsDevice", false));
        // Both services point at this one loopback server, the second one under apps/. The wait
        // below expects the cache to count them as a single allowed device.
        tv = new TvDeviceServer("127.0.0.31").addApp("12345", "belsario", true);
        DeviceCache.getInstance().updateService(SmartPlayTest.roku(SsdpSocket.SEARCH_ROKU_ECP, tv.getUrl()), false);
        DeviceCache.getInstance().updateService(SmartPlayTest.roku(SsdpSocket.SEARCH_DIAL, tv.getUrl() + "apps/"), false);
        assertTrue(TestLoop.await(() -> DeviceCache.getInstance().getAllowedDeviceCount() == 1, 5000));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // the help introduces the TV on its card
        assertTrue(sdk.smartHelp(activity));
        // smartHelp is expected to start another activity. Its intent is then used to build
        // RemoteActivity, which is kept in remote so that tearDown can destroy it.
        assertTrue(TestLoop.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        remote = Robolectric.buildActivity(RemoteActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Waits up to 10 s for the cast introduction's View2 to be the top fragment of the UI
        // state.
        assertTrue(TestLoop.await(() -> UIConfigHolder.getUiState().getTopFragment() instanceof CastIntroductionContract.View2, 10000));

        // the next play offers the TV on the smart play card instead of leaving the video to the phone
        assertTrue(sdk.smartPlay(activity, "video-1", 0));
    }
}
