package tv.belsario.ui.presentations.pairing;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.belsario.WebOsServer;
import tv.belsario.R;
import tv.belsario.TestLoop;
import tv.belsario.api.RemoteActivity;
import tv.belsario.channel.TvFixture;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.guidedinstall.state.PairingFlow;
import tv.belsario.ui.presentations.CardFixture;

@RunWith(RobolectricTestRunner.class)
public class PinEntryCardTest {

    private WebOsServer tv;

    private ActivityController<RemoteActivity> remote;

    @After
    public void tearDown() throws Exception {
        remote.pause().stop().destroy();
        tv.stop();
        ConfigManager.removeInstance();
    }

    @Test
    public void thePinEnteredOnTheCardPairsTheTv() throws Exception {
        TvFixture.start();
        tv = new WebOsServer("127.0.0.54", 3000, "43214321", "tv.belsario.receiver");
        Device lg = TvFixture.device(DeviceType2.LgWebOsDeviceType, "lg-54");
        TvFixture.ssdp(lg, ServiceType.LG_WEBOS, "127.0.0.54", null);
        assertTrue(lg.ensureSession());
        CurrentDeviceModelFactory.getInstance().selectDevice(lg);

        remote = CardFixture.openRemote();
        // the stand-in runs webOS 4.1.0, whose TVs show an 8-digit code
        // the device selection flow's pairing step, under the cast entry flow
        new PairingFlow(UIConfigHolder.getLayoutPresenter().createEntryPointManager()).start();
        Fragment card = CardFixture.awaitCard(PinEntryContract.PinEntryView.class);
        View view = card.getView();
        assertTrue(CardFixture.shows(view, "Enter the 8-digit code shown on your TV lg-54."));

        for (int digit : new int[] {R.id.pinNumFour, R.id.pinNumThree, R.id.pinNumTwo, R.id.pinNumOne,
                R.id.pinNumFour, R.id.pinNumThree, R.id.pinNumTwo, R.id.pinNumOne}) {
            view.findViewById(digit).performClick();
        }
        // the TV took the PIN: its client key is kept, and with its only card gone RemoteActivity closes
        assertTrue(TestLoop.await(() -> "standin-client-key".equals(LocalPrefs.getWebosPin("lg-54-" + ServiceType.LG_WEBOS)), 10000));
        assertTrue(TestLoop.await(() -> remote.get().isFinishing(), 10000));
    }
}
