/*
 * Robolectric test of the AutoDeviceSelectionState policies against a real DeviceCache filled with
 * local TV entries. addRoku registers two services per address under the two search targets, each
 * named and marked on, and the test waits until the cache counts them as allowed devices. pick
 * builds a fresh selection state, sets a policy and an optional device, runs autoSelect and
 * returns what was picked. tearDown removes the ConfigManager instance after each test.
 */
package tv.belsario.ui.workflow.autoselect;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.TestLoop;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.devicecache.SdkFixture;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.ui.workflow.autoselect.AutoDeviceSelectionState.Policy;

@RunWith(RobolectricTestRunner.class)
public class AutoDeviceSelectionStateTest {

    @After
    public void tearDown() {
        ConfigManager.removeInstance();
    }

    private static void addRoku(DeviceCache cache, String ip, String name) {
        for (String searchTarget : new String[] {SsdpSocket.SEARCH_ROKU_ECP, SsdpSocket.SEARCH_DIAL}) {
            // The uuid joins the address and the search target, so one address gives two distinct
            // service ids. The waits below still expect them to count as one device.
            SsdpInstance service = new SsdpInstance(searchTarget, ip, "server", "uuid:" + ip + "::" + searchTarget, "http://" + ip + "/dd.xml");
            service.manufacturer = "Roku";
            service.friendlyName = name;
            service.markOn();
            cache.updateService(service, false);
        }
    }

    private static Device pick(Policy policy, Device specific) {
        AutoDeviceSelectionState selection = new AutoDeviceSelectionState();
        selection.setPolicy(policy, false);
        selection.setSpecificDevice(specific);
        selection.autoSelect();
        return selection.getAutoSelectedDevice();
    }

    @Test
    public void thePolicyPicksTheOnlyTvOrTheChosenOneAndNoneOtherwise() throws Exception {
        DeviceCache cache = SdkFixture.start();
        cache.initialize();
        addRoku(cache, "127.0.0.2", "Den");
        assertTrue(TestLoop.await(() -> cache.getAllowedDeviceCount() == 1, 5000));
        Device den = cache.getAllowedDevices().get(0);
        assertSame(den, pick(Policy.SingleDeviceInstance, null));
        // Policy None is expected to pick nothing even when a present device is passed in.
        assertNull(pick(Policy.None, den));

        addRoku(cache, "127.0.0.3", "Kitchen");
        assertTrue(TestLoop.await(() -> cache.getAllowedDeviceCount() == 2, 5000));
        // with two TVs in reach the cast icon lets the user choose
        assertNull(pick(Policy.SingleDeviceInstance, null));
        // The cache's order is not assumed: kitchen is whichever of the two allowed devices is not
        // den.
        Device kitchen = cache.getAllowedDevices().get(0) == den ? cache.getAllowedDevices().get(1) : cache.getAllowedDevices().get(0);
        assertSame(kitchen, pick(Policy.SpecificDeviceInstance, kitchen));
        // An id that matches no entry in the cache is expected to yield null under
        // SpecificDeviceInstance.
        Device gone = new Device();
        gone.id = "uuid:127.0.0.9";
        assertNull(pick(Policy.SpecificDeviceInstance, gone));
    }
}
