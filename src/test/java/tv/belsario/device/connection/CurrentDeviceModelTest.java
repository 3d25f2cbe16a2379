/*
 * Follows CurrentDeviceModel's broadcasts as a device is selected and then disconnected. A
 * receiver on LocalBroadcastManager records the model's state each time the selected-device
 * state-changed action arrives, so the list shows the order of states. The test waits for each
 * broadcast before asserting, since delivery happens after the call returns. Once the model is
 * disconnected, it refuses a pairing state because no device is selected.
 */
package tv.belsario.device.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.TestLoop;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModel.ConnectionState;
import tv.belsario.devicecache.SdkFixture;

@RunWith(RobolectricTestRunner.class)
public class CurrentDeviceModelTest {

    @After
    public void tearDown() {
        ConfigManager.removeInstance();
    }

    @Test
    public void aSelectedDeviceIsReportedThroughItsStateChanges() throws Exception {
        // SdkFixture sets up the SDK, and CurrentDeviceModelFactory hands out the shared model.
        SdkFixture.start();
        final List<ConnectionState> reported = new ArrayList<>();
        final CurrentDeviceModel model = CurrentDeviceModelFactory.getInstance();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the state when the broadcast arrives, not a value carried in the intent.
                reported.add(model.getState());
            }
        }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));
        Device tv = new Device();
        tv.id = "tv-1";
        tv.friendlyName = "Den";
        // The device is marked on before it is selected.
        tv.markOn();

        model.selectDevice(tv);
        // Waits up to 5000 ms for exactly one broadcast; a second broadcast from the same select
        // would make this wait time out.
        assertTrue(TestLoop.await(() -> reported.size() == 1, 5000));
        assertEquals(ConnectionState.SCREEN_SELECTED, reported.get(0));
        assertSame(tv, model.getCurrentDevice());
        assertTrue(model.isScreenSelectionActive());

        // a connecting state needs a device selected first; disconnecting clears the device
        model.disconnect(false);
        assertTrue(TestLoop.await(() -> reported.size() == 2, 5000));
        assertEquals(ConnectionState.DISCONNECTED, model.getState());
        // Disconnecting clears the current device and reports DISCONNECTED.
        assertNull(model.getCurrentDevice());
        // changeState returns false for a pairing state when no device is selected.
        assertTrue(!model.changeState(ConnectionState.SCREEN_PAIRING_STARTED, tv));
    }
}
