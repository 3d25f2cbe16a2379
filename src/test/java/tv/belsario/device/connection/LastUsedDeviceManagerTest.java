/*
 * Checks that LastUsedDeviceManager keeps the last device in LocalPrefs under one key and drops
 * the entry once it is older than five days. A second manager reads what the first wrote, so the
 * data lives in prefs, not in the instance. The test ages the entry by rewriting its timestamp in
 * prefs and then expects the lookup both to fail and to delete the entry.
 */
package tv.belsario.device.connection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.devicecache.SdkFixture;
import tv.belsario.prefs.LocalPrefs;

@RunWith(RobolectricTestRunner.class)
public class LastUsedDeviceManagerTest {

    @After
    public void tearDown() {
        ConfigManager.removeInstance();
    }

    /**
     * Only the id is set, so a match depends on the id alone.
     */
    private static Device device(String id) {
        Device device = new Device();
        device.id = id;
        return device;
    }

    @Test
    public void theLastUsedDeviceIsKeptInLocalPrefsForFiveDays() throws Exception {
        SdkFixture.start();
        LastUsedDeviceManager manager = new LastUsedDeviceManager();
        manager.addDevice(device("tv-1"));
        // A new manager still finds tv-1, so the value is read back from LocalPrefs.
        assertTrue(new LastUsedDeviceManager().isLastUsedDevice(device("tv-1")));
        assertFalse(manager.isLastUsedDevice(device("tv-2")));

        JSONObject stored = LocalPrefs.getJson("tv.belsario.LastUsedDeviceManager");
        // Six days back: 6 × 24 × 3600 × 1000 = 518,400,000 ms, one day past the five-day limit.
        stored.getJSONObject("COMMON_WIFI_BSSID").put("timestamp", System.currentTimeMillis() - 6L * 24 * 3600 * 1000);
        LocalPrefs.setJson("tv.belsario.LastUsedDeviceManager", stored);
        // The lookup after aging reports false.
        assertFalse(manager.isLastUsedDevice(device("tv-1")));
        // a stale entry is deleted
        assertFalse(LocalPrefs.getJson("tv.belsario.LastUsedDeviceManager").has("COMMON_WIFI_BSSID"));
    }
}
