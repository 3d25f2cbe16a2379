package tv.belsario.ui.presentations;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.belsario.SyncReceiver;
import tv.belsario.TestLoop;
import tv.belsario.api.RemoteActivity;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.sync.SyncFixture;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.video.session.CurrentVideoModelTest;

/** RemoteActivity open for the cards that a flow shows, a TV that plays, and what a card shows. */
public final class CardFixture {

    /** RemoteActivity as the card stack starts it, before the flow pushes its card. */
    public static ActivityController<RemoteActivity> openRemote() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteActivity.class)
                .putExtra(RemoteActivity.EXTRA_SOURCE, "d");
        return Robolectric.buildActivity(RemoteActivity.class, intent).setup();
    }

    /** The top card once it is of this kind and resumed. */
    public static Fragment awaitCard(Class<?> kind) {
        assertTrue(TestLoop.await(() -> kind.isInstance(UIConfigHolder.getUiState().getTopFragment())
                && UIConfigHolder.getUiState().getTopFragment().isResumed(), 10000));
        return UIConfigHolder.getUiState().getTopFragment();
    }

    /** True when the view shows the text. */
    public static boolean shows(View view, CharSequence text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The selected screen, connected over the sync channel to its receiver app. */
    public static Device connectedTv(String ip, SyncReceiver[] receiver) throws Exception {
        Device tv = CurrentVideoModelTest.connectedTv(SyncFixture.start(), ip, receiver);
        CurrentDeviceModel devices = CurrentDeviceModelFactory.getInstance();
        devices.selectDevice(tv);
        devices.changeState(CurrentDeviceModel.ConnectionState.SCREEN_CONNECTED, tv);
        return tv;
    }

    /** The TV plays "Match of the day". */
    public static void play(Device tv, SyncReceiver receiver) {
        CurrentVideoModel.getInstance().onConnectedDeviceStateChange();
        CurrentVideoModel.getInstance().setCurrentVideo(CurrentVideoModelTest.video("guid-" + tv.id), 0);
        tv.session.loadVideo(CurrentVideoModelTest.video("guid-" + tv.id), 0);
        assertTrue(TestLoop.await(() -> receiver.received.contains("start_video"), 10000));
    }
}
