/*
 * Checks the player card for a TV that is already connected and playing, set up through
 * CardFixture's direct paths with no scan: a TvFixture, a sync receiver and a device.
 * RemoteActivity, opened without an intent, finds the playing TV and shows its player card. The
 * card's pause, play and seek controls each send a message that the receiver records. tearDown
 * destroys the activity, releases the video model, drops the config manager and stops the sync
 * fixture.
 */
package tv.belsario.ui.presentations.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.belsario.SyncReceiver;
import tv.belsario.R;
import tv.belsario.TestLoop;
import tv.belsario.api.RemoteActivity;
import tv.belsario.channel.TvFixture;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.sync.SyncFixture;
import tv.belsario.ui.presentations.CardFixture;
import tv.belsario.video.session.CurrentVideoModel;

@RunWith(RobolectricTestRunner.class)
public class PlayerCardTest {

    private ActivityController<RemoteActivity> remote;

    @After
    public void tearDown() {
        remote.pause().stop().destroy();
        CurrentVideoModel.getInstance().onDisconnect();
        ConfigManager.removeInstance();
        SyncFixture.stop();
    }

    @Test
    public void theReceiverFlowShowsThePlayerCardWhoseButtonsDriveTheTv() throws Exception {
        // TvFixture is started before connectedTv builds the device.
        TvFixture.start();
        // connectedTv fills this one-element array with the receiver.
        SyncReceiver[] receiver = new SyncReceiver[1];
        Device tv = CardFixture.connectedTv("127.0.0.51", receiver);
        CardFixture.play(tv, receiver[0]);

        // opened as from the cast notification: the entry flow finds the TV playing and shows its player card
        remote = Robolectric.buildActivity(RemoteActivity.class).setup();
        Fragment card = CardFixture.awaitCard(PlayerCardContract.PlayerView2.class);
        // The card must be in the activity's own fragment manager, not just on top of the UI
        // state.
        assertTrue(remote.get().getSupportFragmentManager().getFragments().contains(card));
        View view = card.getView();
        // "Match of the day" is the title of the video that CardFixture.play loads.
        assertTrue(CardFixture.shows(view, "Match of the day"));
        assertTrue(CardFixture.shows(view, tv.friendlyName));

        view.findViewById(R.id.vzb_player_pauseButton).performClick();
        assertTrue(TestLoop.await(() -> receiver[0].received.contains("pause"), 10000));
        View play = view.findViewById(R.id.vzb_player_playButton);
        // The play button is awaited until it is visible, once the pause has taken effect, before
        // it is clicked.
        assertTrue(TestLoop.await(() -> play.getVisibility() == View.VISIBLE, 10000));
        play.performClick();
        assertTrue(TestLoop.await(() -> receiver[0].received.contains("play"), 10000));

        SeekBar seekBar = view.findViewById(R.id.videoSeekBar_seekBar);
        seekBar.setProgress(30000);
        // setProgress alone does not fire onStopTrackingTouch, so the listener is called by hand.
        // The model's position then reads 30000, in the same unit as the progress value.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(TestLoop.await(() -> CurrentVideoModel.getInstance().getCurrentPosition() == 30000, 10000));
        // "seek" is the last message the receiver got, so nothing was sent after the seek.
        assertEquals("seek", receiver[0].received.get(receiver[0].received.size() - 1));
    }
}
