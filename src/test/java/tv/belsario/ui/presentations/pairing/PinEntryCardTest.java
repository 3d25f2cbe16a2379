package tv.belsario.ui.presentations.pairing;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.belsario.SsdpResponder;
import standin.belsario.TvDeviceServer;
import standin.belsario.WebOsServer;
import tv.belsario.R;
import tv.belsario.TestLoop;
import tv.belsario.api.RemoteActivity;
import tv.belsario.api.SdkHost;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.ui.presentations.CardFixture;

@RunWith(RobolectricTestRunner.class)
public class PinEntryCardTest {

    /**
     * Serves the TV's description at the address the scan reports, with its name, manufacturer and
     * model.
     */
    private TvDeviceServer description;
    /**
     * The webOS endpoint on port 3000. It holds the PIN 43214321 and the app id that counts as
     * launched.
     */
    private WebOsServer tv;
    private SsdpResponder ssdp;
    private ActivityController<RemoteActivity> remote;

    @After
    public void tearDown() throws Exception {
        CurrentDeviceModelFactory.getModel().disconnectCurrent();
        if (remote != null) remote.pause().stop().destroy();
        SdkHost.stop();
        ssdp.stop();
        description.stop();
        tv.stop();
    }

    /**
     * Each character's offset from '0' indexes the id array: '4' gives index 4, R.id.pinNumFour.
     * Only the digits 0 to 9 fall inside the array.
     */
    private static void enter(View card, String pin) {
        for (char digit : pin.toCharArray()) {
            card.findViewById(new int[] {R.id.pinNumZero, R.id.pinNumOne, R.id.pinNumTwo, R.id.pinNumThree, R.id.pinNumFour,
                    R.id.pinNumFive, R.id.pinNumSix, R.id.pinNumSeven, R.id.pinNumEight, R.id.pinNumNine}[digit - '0']).performClick();
        }
    }

    @Test
    public void theCastButtonPairsTheTvWithThePinItShowsAfterAWrongOne() throws Exception {
        // an LG webOS TV found by the scan, which shows the 8-digit PIN 43214321 when asked to pair
        description = new TvDeviceServer("127.0.0.54", "Bedroom", "LG Electronics", "OLED55C9");
        tv = new WebOsServer("127.0.0.54", 3000, "43214321", "com.belsario.app");
        ssdp = new SsdpResponder("127.0.0.1").add(description, SsdpSocket.SEARCH_WEBOS_SCREEN);
        CardFixture.startSdk(ssdp, 1);

        // the only TV is picked by itself; it refuses the launch until paired
        remote = CardFixture.tapCastButton();
        View card = CardFixture.awaitCard(PinEntryContract.PinEntryView.class).getView();
        // The prompt names the TV by its friendly name, Bedroom.
        assertTrue(CardFixture.shows(card, "Enter the 8-digit code shown on your Bedroom."));
        enter(card, "11112222");
        // The TV answers asynchronously, so the "Wrong code." prompt is awaited rather than
        // checked at once.
        assertTrue(TestLoop.await(() -> CardFixture.shows(card, "Wrong code. Enter the 8-digit code shown on your Bedroom."), 10000));
        enter(card, "43214321");
        // the TV took the PIN and the receiver app starts on it
        assertTrue(TestLoop.await(() -> "com.belsario.app".equals(tv.getForegroundApp()), 20000));
    }
}
