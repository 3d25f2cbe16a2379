package tv.belsario.ui.presentations.devicecard;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.belsario.SyncReceiver;
import tv.belsario.R;
import tv.belsario.TestLoop;
import tv.belsario.api.SdkHost;
import tv.belsario.api.RemoteActivity;
import tv.belsario.channel.TvFixture;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.devicecard.DeviceCardPresenter;
import tv.belsario.ui.presentations.CardFixture;

@RunWith(RobolectricTestRunner.class)
public class DeviceCardTest {

    private ActivityController<RemoteActivity> remote;

    @After
    public void tearDown() {
        remote.pause().stop().destroy();
        CurrentDeviceModelFactory.getModel().disconnectCurrent();
        ConfigManager.removeInstance();
    }

    @Test
    public void theCardNamesTheConnectedTvAndItsButtonDisconnectsIt() throws Exception {
        TvFixture.start();
        SdkHost.uiConfig(new JSONObject().put("card", new JSONObject().put("deviceStatus", new JSONObject()
                .put("connectedText", "Now on <screen_friendly_name>").put("disconnectButtonText", "Leave the TV"))), true);
        SyncReceiver[] receiver = new SyncReceiver[1];
        Device tv = CardFixture.connectedTv("127.0.0.56", receiver);

        remote = CardFixture.openRemote();
        // the device selection's last step, once the TV is connected and nothing plays
        new DeviceCardPresenter(UIConfigHolder.getLayoutPresenter().createEntryPointManager()).start();
        View card = CardFixture.awaitCard(DeviceCard.class).getView();
        assertTrue(CardFixture.shows(card, "Now on " + tv.friendlyName));
        assertTrue(CardFixture.shows(card, "Leave the TV"));

        ArrayList<View> disconnect = new ArrayList<>();
        card.findViewById(R.id.deviceCard_device_status).findViewsWithText(disconnect, "Leave the TV", View.FIND_VIEWS_WITH_TEXT);
        disconnect.get(0).performClick();
        // the receiver app is told to exit and the phone is the screen again
        assertTrue(TestLoop.await(() -> receiver[0].received.contains("exit"), 10000));
        assertTrue(TestLoop.await(() -> CurrentDeviceModelFactory.getInstance().getCurrentDevice() != tv, 10000));
    }
}
