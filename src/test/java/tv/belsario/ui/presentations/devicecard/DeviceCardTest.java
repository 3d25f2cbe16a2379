package tv.belsario.ui.presentations.devicecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.belsario.SsdpResponder;
import standin.belsario.SyncReceiver;
import standin.belsario.TvDeviceServer;
import tv.belsario.TestLoop;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.RemoteActivity;
import tv.belsario.api.SdkHost;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.ui.presentations.CardFixture;
import tv.belsario.video.session.CurrentVideoModel;

@RunWith(RobolectricTestRunner.class)
public class DeviceCardTest {

    private TvDeviceServer den;
    private TvDeviceServer lounge;
    private SsdpResponder ssdp;
    private ActivityController<RemoteActivity> remote;

    @After
    public void tearDown() {
        CurrentVideoModel.getInstance().onDisconnect();
        CurrentDeviceModelFactory.getModel().disconnectCurrent();
        if (remote != null) remote.pause().stop().destroy();
        SdkHost.stop();
        ssdp.stop();
        den.stop();
        lounge.stop();
    }

    @Test
    public void theTvTappedAfterTheCastButtonConnectsAndSmartPlayStartsTheVideoOnIt() throws Exception {
        // two Rokus with the receiver app, found by the SDK's scan
        den = new TvDeviceServer("127.0.0.31", "Den", "Roku", "3930X").addApp("12345", "belsario", true);
        lounge = new TvDeviceServer("127.0.0.32", "Lounge", "Roku", "3930X").addApp("12345", "belsario", true);
        ssdp = new SsdpResponder("127.0.0.1").add(den, SsdpSocket.SEARCH_ROKU_ECP, SsdpSocket.SEARCH_DIAL)
                .add(lounge, SsdpSocket.SEARCH_ROKU_ECP, SsdpSocket.SEARCH_DIAL);
        CardFixture.startSdk(ssdp, 2);
        SyncReceiver receiver = CardFixture.receiverOn("Lounge");

        remote = CardFixture.tapCastButton();
        CardFixture.tap("Lounge");
        // the app starts on that TV and its receiver answers: the device card names the connected TV
        assertTrue(CardFixture.shows(CardFixture.awaitCard(DeviceCard.class).getView(), "Lounge"));
        assertTrue(TestLoop.await(() -> CurrentDeviceModelFactory.getInstance().getState()
                == CurrentDeviceModel.ConnectionState.SCREEN_CONNECTED, 20000));
        assertTrue(lounge.isRunning("belsario") && !den.isRunning("belsario"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(BelsarioContext.getInstance().smartPlay(host, "video-1", 0));
        assertTrue(TestLoop.await(() -> receiver.received.contains("start_video"), 20000));
        // the app was launched once: one connection's two hellos, then the video
        assertEquals(2, receiver.received.indexOf("start_video"));
    }
}
