package tv.belsario.ui.presentations.multidevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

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
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.RemoteActivity;
import tv.belsario.api.SdkHost;
import tv.belsario.api.SmartPlayTest;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.ui.presentations.CardFixture;
import tv.belsario.ui.presentations.views.SmartInstallView;

@RunWith(RobolectricTestRunner.class)
public class SmartInstallCardTest {

    private TvDeviceServer tv;
    private ActivityController<RemoteActivity> remote;

    @After
    public void tearDown() {
        CurrentDeviceModelFactory.getModel().disconnectCurrent();
        if (remote != null) remote.pause().stop().destroy();
        SdkHost.stop();
        if (tv != null) tv.stop();
    }

    @Test
    public void smartHelpOffersTheReceiverAppOnATvThatLacksItAndItsButtonStartsTheAppOnThatTv() throws Exception {
        SdkHost.start();
        BelsarioContext sdk = BelsarioContext.getInstance();
        assertTrue(TestLoop.await(sdk::isActive, 20000));
        // the single-device smart install card, its texts from the config; no cast introduction first
        SdkHost.uiConfig(new JSONObject()
                .put("flow", new JSONObject().put("castIntroduction", new JSONObject().put("enable", false))
                        .put("smartInstall", new JSONObject().put("enable", true).put("minimumGapInDays", 0))
                        .put("deepLink", new JSONObject().put("showDeviceSelection", false)))
                .put("card", new JSONObject().put("smartInstall", new JSONObject().put("layout", "overlay")
                        .put("title", "Watch on <screen_friendly_name>").put("subTitle", "Add the app to your TV")
                        .put("confirmActionLabel", "Add it"))), false);
        // a Roku in reach without the receiver app
        tv = new TvDeviceServer("127.0.0.31").addApp("12345", "belsario", false);
        DeviceCache.getInstance().updateService(SmartPlayTest.roku(SsdpSocket.SEARCH_ROKU_ECP, tv.getUrl()), false);
        DeviceCache.getInstance().updateService(SmartPlayTest.roku(SsdpSocket.SEARCH_DIAL, tv.getUrl() + "apps/"), false);
        assertTrue(TestLoop.await(() -> DeviceCache.getInstance().getAllowedDeviceCount() == 1, 5000));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(sdk.smartHelp(activity));
        TestLoop.await(() -> false, 300);
        remote = Robolectric.buildActivity(RemoteActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        View card = CardFixture.awaitCard(SmartInstallOverlayCard.class).getView();
        assertTrue(CardFixture.shows(card, "Watch on Den"));
        assertTrue(CardFixture.shows(card, "Add the app to your TV"));
        SmartInstallView install = card.findViewById(R.id.vzb_smartinstall_introduction_view);
        assertEquals("Add it", install.getActionControlsView().getConfirmActionButton().getText().toString());

        install.getActionControlsView().getConfirmActionButton().performClick();
        // the offered TV becomes the selected one and the flow launches the app on it (the store follows if that fails)
        assertTrue(TestLoop.await(() -> CurrentDeviceModelFactory.getInstance().getCurrentDevice() != null, 10000));
        assertEquals("Den", CurrentDeviceModelFactory.getInstance().getCurrentDevice().friendlyName);
        assertTrue(TestLoop.await(() -> CurrentDeviceModelFactory.getInstance().getState()
                == CurrentDeviceModel.ConnectionState.SCREEN_APP_LAUNCH_STARTED, 10000));
    }
}
