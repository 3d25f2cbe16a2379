/*
 * Drives smartPlay and smartHelp from start to finish. A TvDeviceServer with the receiver app is
 * put into DeviceCache as two SSDP services of one device, and the SDK's card is opened in a
 * RemoteActivity built from the recorded intent. Tapping the listed TV must start the app on that
 * server, and with no TV smartPlay must return false so the host plays locally.
 */
package tv.belsario.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.belsario.TvDeviceServer;
import tv.belsario.R;
import tv.belsario.TestLoop;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.castintroduction.CastIntroductionContract;
import tv.belsario.ui.presentations.views.CastIntroductionView;
import tv.belsario.ui.presentations.views.DeviceListView;
import tv.belsario.video.session.CurrentVideoModel;

@RunWith(RobolectricTestRunner.class)
public class SmartPlayTest {

    private TvDeviceServer tv;
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy. It stays null when a
     * test ends before opening it.
     */
    private ActivityController<RemoteActivity> remote;

    @After
    public void tearDown() {
        // the next test starts with no TV connected
        CurrentDeviceModelFactory.getModel().disconnectCurrent();
        if (remote != null) remote.pause().stop().destroy();
        SdkHost.stop();
        if (tv != null) tv.stop();
    }

    /** The Roku "Den" at 127.0.0.31 as discovery reports one of its services. */
    public static SsdpInstance roku(String searchTarget, String url) {
        // The USN ends with the search target, so the ECP and DIAL services get distinct USNs but
        // share the host and friendly name. putTvInReach then expects the cache to count one
        // allowed device. The description URL is url plus dd.xml.
        SsdpInstance service = new SsdpInstance(searchTarget, "127.0.0.31", "server", "uuid:roku-31::" + searchTarget, url + "dd.xml");
        service.manufacturer = "Roku";
        service.friendlyName = "Den";
        service.modelName = "3930X";
        // This is the server's base URL for the ECP service and its apps/ path for the DIAL
        // service, as putTvInReach passes them.
        service.controlUrl = url;
        service.markOn();
        return service;
    }

    /** A Roku with the receiver app installed, as discovery finds it. */
    private void putTvInReach() throws Exception {
        tv = new TvDeviceServer("127.0.0.31").addApp("12345", "belsario", true);
        DeviceCache.getInstance().updateService(roku(SsdpSocket.SEARCH_ROKU_ECP, tv.getUrl()), false);
        DeviceCache.getInstance().updateService(roku(SsdpSocket.SEARCH_DIAL, tv.getUrl() + "apps/"), false);
        // The cache must reach exactly one allowed device within 5 s, so two services seen as
        // separate TVs would fail here.
        assertTrue(TestLoop.await(() -> DeviceCache.getInstance().getAllowedDeviceCount() == 1, 5000));
    }

    @Test
    public void smartPlayLeavesTheVideoToThePhoneWithNoTvAndStartsItOnTheTvPickedFromItsCard() throws Exception {
        HostAdapter adapter = SdkHost.start();
        BelsarioContext sdk = BelsarioContext.getInstance();
        assertTrue(TestLoop.await(sdk::isActive, 20000));
        // the config's smart play flow is on, its card shown on every play
        SdkHost.flowConfig("smartPlay", new JSONObject().put("enable", true).put("frequency", 1));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // no TV in reach: smart play declines and the host app plays it on the phone
        assertFalse(sdk.smartPlay(activity, "video-1", 0));

        putTvInReach();

        // With one TV cached, smartPlay returns true at once. The requested video and the activity
        // start come from looper work, hence the 300 ms pump.
        assertTrue(sdk.smartPlay(activity, "video-2", 5000));
        TestLoop.await(() -> false, 300);
        // HostAdapter gives the metadata the video object itself as its title, so the title equals
        // the id passed to smartPlay.
        assertEquals("video-2", CurrentVideoModel.getInstance().getRequestedVideo().getMetadata().getTitle());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoteActivity.class.getName(), opened.getComponent().getClassName());
        remote = Robolectric.buildActivity(RemoteActivity.class, opened).setup();
        TestLoop.await(() -> false, 300);
        // the smart play card lists the TV: the user taps it
        Fragment card = UIConfigHolder.getUiState().getTopFragment();
        ListView devices = ((DeviceListView) card.getView().findViewById(R.id.device_list_view)).getListView();
        assertEquals(1, devices.getCount());
        // performItemClick needs a row view, so one is built from the adapter for position 0, the
        // only TV.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        assertTrue(TestLoop.await(() -> tv.isRunning("belsario"), 10000));
        // smartPlay itself never called playOnLocalDevice, neither for the declined video-1 nor
        // for video-2.
        assertTrue(adapter.playedOnPhone.isEmpty());
    }

    @Test
    public void smartHelpIntroducesTheTvInReachOnTheCastIntroductionCard() throws Exception {
        // There is no flowConfig here, so smartHelp runs with the sample config's UI settings.
        SdkHost.start();
        BelsarioContext sdk = BelsarioContext.getInstance();
        assertTrue(TestLoop.await(sdk::isActive, 20000));
        putTvInReach();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // smartHelp returns true with a TV in reach, but the card exists only after the recorded
        // intent is built into a RemoteActivity below.
        assertTrue(sdk.smartHelp(activity));
        TestLoop.await(() -> false, 300);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoteActivity.class.getName(), opened.getComponent().getClassName());
        remote = Robolectric.buildActivity(RemoteActivity.class, opened).setup();
        TestLoop.await(() -> false, 300);
        Fragment card = UIConfigHolder.getUiState().getTopFragment();
        assertTrue(String.valueOf(card), card instanceof CastIntroductionContract.View2);
        ListView devices = ((CastIntroductionView) card.getView().findViewById(R.id.vzb_castIntroduction_introduction_view))
                .getDeviceListView().getListView();
        assertEquals(1, devices.getCount());
        // tapping the TV selects that very device: the auto-select policy picks it and the receiver app starts
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        assertTrue(TestLoop.await(() -> tv.isRunning("belsario"), 10000));
    }
}
