/*
 * Checks RemoteButton across the SDK's life: DEACTIVATED before any init, UNAVAILABLE once the SDK
 * runs with no TV found, and a tap that starts RemoteActivity. That activity's top card must be
 * the device-selection view showing the config's no-devices text.
 */
package tv.belsario.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import tv.belsario.TestLoop;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionContract;

@RunWith(RobolectricTestRunner.class)
public class RemoteButtonTest {

    @After
    public void tearDown() {
        SdkHost.stop();
    }

    @Test
    public void theButtonFollowsTheSdkAndATapOpensTheCardsInRemoteActivity() throws Exception {
        // reset, not start, so the button is built while no BelsarioContext instance exists and
        // must report DEACTIVATED.
        SdkHost.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteButton button = new RemoteButton(activity);
        activity.setContentView(button);
        assertEquals(CastingState.DEACTIVATED, button.getCastingState());

        SdkHost.start();
        assertTrue(TestLoop.await(() -> button.getCastingState() == CastingState.UNAVAILABLE, 20000));

        button.performClick();
        // A condition that never holds turns await into a fixed 200 ms pump of the main looper,
        // which lets the click's posted work start the activity.
        TestLoop.await(() -> false, 200);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoteActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric records started activities but does not create them, so the recorded intent
        // is built into a RemoteActivity here to run its fragments.
        RemoteActivity remote = Robolectric.buildActivity(RemoteActivity.class, opened).setup().get();
        TestLoop.await(() -> false, 200);
        Fragment card = UIConfigHolder.getUiState().getTopFragment();
        assertTrue(String.valueOf(card), card instanceof DeviceSelectionContract.View2);
        // The card must belong to this activity's fragment manager, not to one left behind by an
        // earlier test's RemoteActivity.
        assertTrue(remote.getSupportFragmentManager().getFragments().contains(card));
        // no TV in reach: the card says so in the config's words
        ArrayList<View> title = new ArrayList<>();
        card.getView().findViewsWithText(title, LayoutsConfigProvider.getInstance().getNoDevicesText(), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
    }
}
