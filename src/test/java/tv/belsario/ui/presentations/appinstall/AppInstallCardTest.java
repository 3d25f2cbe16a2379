package tv.belsario.ui.presentations.appinstall;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.belsario.TvDeviceServer;
import tv.belsario.R;
import tv.belsario.TestLoop;
import tv.belsario.api.SdkHost;
import tv.belsario.api.RemoteActivity;
import tv.belsario.channel.TvFixture;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.guidedinstall.state.AppInstallFlow;
import tv.belsario.ui.presentations.CardFixture;

@RunWith(RobolectricTestRunner.class)
public class AppInstallCardTest {

    private TvDeviceServer tv;

    private ActivityController<RemoteActivity> remote;

    @After
    public void tearDown() {
        remote.pause().stop().destroy();
        tv.stop();
        ConfigManager.removeInstance();
    }

    @Test
    public void installConfirmedOpensTheStoreAndTheDigitalRemoteSendsKeysToTheTv() throws Exception {
        TvFixture.start();
        SdkHost.uiConfig(new JSONObject().put("card",
                new JSONObject().put("appInstall", new JSONObject().put("layout", "interstitial_v2")
                        .put("prompt", new JSONObject().put("title", "Get the app on your <screen_device_type>")
                                .put("subTitle", "It installs by itself").put("confirmActionLabel", "Install now"))
                        .put("confirmation", new JSONObject().put("keypadTitle", "Enter your PIN"))
                        .put("success", new JSONObject().put("title", "Installed")))), false);
        tv = new TvDeviceServer("127.0.0.52").addApp("12345", "belsario", false);
        Device roku = TvFixture.device(DeviceType2.RokuDeviceType, "roku-52");
        TvFixture.ssdp(roku, ServiceType.ECP, "127.0.0.52", tv.getUrl());
        TvFixture.ssdp(roku, ServiceType.DIAL, "127.0.0.52", tv.getUrl() + "apps/");
        assertTrue(roku.ensureSession());
        CurrentDeviceModelFactory.getInstance().selectDevice(roku);

        remote = CardFixture.openRemote();
        // the device selection flow's install step, under the cast entry flow
        AppInstallFlow flow = new AppInstallFlow(UIConfigHolder.getLayoutPresenter().createEntryPointManager());
        flow.start();
        View card = CardFixture.awaitCard(AppInstallFragment3.class).getView();
        assertTrue(CardFixture.shows(card, "Get the app on your " + DeviceType2.RokuDeviceType.getDisplayName()));
        assertTrue(CardFixture.shows(card, "It installs by itself"));
        assertTrue(CardFixture.shows(card, "Install now"));

        card.findViewById(R.id.vzb_appInstallPrompt_installButton).performClick();
        assertTrue(TestLoop.await(() -> !tv.storeLaunches.isEmpty(), 10000));
        // the store opened, the install is confirmed with Select and the keypad takes the PIN
        assertTrue(TestLoop.await(() -> CardFixture.shows(card, "Enter your PIN"), 10000));
        assertTrue(tv.keys.contains("Select"));
        card.findViewById(R.id.pinNumFive).performClick();
        assertTrue(TestLoop.await(() -> tv.keys.contains("Lit_5"), 10000));
        // once the TV has the app, the install check sees it: the card says so and the flow moves on
        tv.addApp("12345", "belsario", true);
        assertTrue(TestLoop.await(() -> CardFixture.shows(card, "Installed"), 10000));
        assertTrue(TestLoop.await(() -> !flow.isRunning(), 10000));
    }
}
