/*
 * Robolectric tests of CastBarFragment against a running SDK host and fixture TVs. The shared
 * setup starts the SDK, waits until its context is active, starts the TVs and pushes a UI config
 * that makes the bar visible while connected, with a title and a subtitle. One test attaches the
 * bar before a TV connects and then drives the mini player through playback and a pause click; the
 * other connects first and attaches the bar afterwards. tearDown clears the current video model
 * and stops the host after each test.
 */
package tv.belsario.ui.castbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.belsario.SyncReceiver;
import tv.belsario.R;
import tv.belsario.TestLoop;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.CastBarFragment;
import tv.belsario.api.SdkHost;
import tv.belsario.channel.TvFixture;
import tv.belsario.device.Device;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.ui.presentations.CardFixture;
import tv.belsario.video.session.CurrentVideoModel;

@RunWith(RobolectricTestRunner.class)
public class CastBarTest {

    @After
    public void tearDown() {
        CurrentVideoModel.getInstance().onDisconnect();
        SdkHost.stop();
    }

    /** Starts the SDK and the TVs, with a cast bar that shows while connected and the texts it shows then. */
    private static void startWithConnectedBarTexts() throws Exception {
        SdkHost.start();
        // Waits up to 20000 ms for the context to become active before the TVs start and the UI
        // config is sent.
        assertTrue(TestLoop.await(BelsarioContext.getInstance()::isActive, 20000));
        TvFixture.start();
        // The title holds a "<screen_friendly_name>" placeholder, which the test below expects to
        // be replaced by the TV's friendly name.
        SdkHost.uiConfig(new JSONObject()
                .put("flow", new JSONObject().put("castBar", new JSONObject().put("state",
                        new JSONObject().put("connected", new JSONObject().put("visible", true)))))
                .put("card", new JSONObject().put("castBar", new JSONObject().put("connected",
                        new JSONObject().put("title", "Ready on <screen_friendly_name>").put("subtitle", "Pick a video")))), true);
    }

    @Test
    public void theCastBarShowsTheConnectedTvThenItsMiniPlayer() throws Exception {
        startWithConnectedBarTexts();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.Theme_Belsario_Remote);
        CastBarFragment castBar = new CastBarFragment();
        // commitNow attaches the fragment at once, so getView returns its view straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, castBar).commitNow();

        // A one-slot array, so CardFixture.connectedTv can hand back the receiver for later use as
        // receiver[0].
        SyncReceiver[] receiver = new SyncReceiver[1];
        Device tv = CardFixture.connectedTv("127.0.0.53", receiver);
        // Putting the connected TV in the device cache is what should make the bar visible with
        // the TV's name.
        DeviceCache.getInstance().updateDevice(tv);
        View bar = castBar.getView();
        assertTrue(TestLoop.await(() -> bar.getVisibility() == View.VISIBLE && CardFixture.shows(bar, "Ready on " + tv.friendlyName), 10000));
        assertTrue(CardFixture.shows(bar, "Pick a video"));

        // the TV plays: the mini player shows the video, and its button pauses it on the TV
        CardFixture.play(tv, receiver[0]);
        // "Match of the day" is the title shown for the video CardFixture.play starts.
        assertTrue(TestLoop.await(() -> CardFixture.shows(bar, "Match of the day"), 10000));
        View button = bar.findViewById(R.id.button);
        // The click is made only once the button is enabled.
        assertTrue(TestLoop.await(button::isEnabled, 10000));
        button.performClick();
        // The pause must reach the TV's receiver as a "pause" command.
        assertTrue(TestLoop.await(() -> receiver[0].received.contains("pause"), 10000));
    }

    @Test
    public void aCastBarAddedWhileATvIsConnectedStylesItsText() throws Exception {
        startWithConnectedBarTexts();
        Device tv = CardFixture.connectedTv("127.0.0.54", new SyncReceiver[1]);
        DeviceCache.getInstance().updateDevice(tv);
        // The host is built only once the session manager reports state 4, so the bar is made
        // after the TV is connected.
        assertTrue(TestLoop.await(() -> BelsarioContext.getInstance().getSessionManager().getSessionState() == 4, 10000));

        // the host is started already, so the bar draws its state as soon as it is made
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.Theme_Belsario_Remote);
        CastBarFragment castBar = new CastBarFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, castBar).commitNow();
        TextView subtitle = castBar.getView().findViewById(R.id.subtitle_view);
        assertEquals("Pick a video", subtitle.getText().toString());
        // Twelve scaled pixels turned into pixels: with a scaledDensity of 2.0 the text size must
        // be 24 px, within 0.01.
        assertEquals(12 * host.getResources().getDisplayMetrics().scaledDensity, subtitle.getTextSize(), 0.01f);
    }
}
