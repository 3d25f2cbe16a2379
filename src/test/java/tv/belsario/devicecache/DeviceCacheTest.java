/*
 * Drives DeviceCache by hand with SSDP and MSF service records, without any network scan. The
 * tests check how services merge into devices, which devices are published as allowed, and what
 * survives a restart through LocalPrefs. Each test starts from SdkFixture, which installs a fresh
 * cache and clears stored services; initialize runs before any update. Publishing can lag behind
 * updateService, so counts are polled with TestLoop.await. ConfigManager is removed after each
 * test so that the next one installs its config again.
 */
package tv.belsario.devicecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.TestLoop;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.discovery.instances.SamsungMsfInstance;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.environment.Environment;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.ssdp.SsdpSocket;

@RunWith(RobolectricTestRunner.class)
public class DeviceCacheTest {

    private DeviceCache cache;

    @Before
    public void setUp() throws Exception {
        cache = SdkFixture.start();
        cache.initialize();
    }

    @After
    public void tearDown() {
        ConfigManager.removeInstance();
    }

    /**
     * Builds an SSDP record whose USN is "uuid:<uuid>::<searchTarget>", so records with two search
     * targets and one uuid belong to one device. The record is marked on, so the cache treats it
     * as seen.
     */
    private static SsdpInstance service(String searchTarget, String ip, String uuid, String manufacturer) {
        SsdpInstance service = new SsdpInstance(searchTarget, ip, "server", "uuid:" + uuid + "::" + searchTarget, "http://" + ip + "/dd.xml");
        service.manufacturer = manufacturer;
        service.friendlyName = "Den";
        service.modelName = "3930X";
        service.modelNumber = "3930X";
        service.modelDescription = manufacturer + " player";
        service.markOn();
        return service;
    }

    /**
     * With only its SEARCH_ROKU_ECP service the device is not published straight away (the count
     * stays 0). Adding the SEARCH_DIAL service with the same uuid completes it, and exactly one
     * allowed device then appears.
     */
    private void addRoku() {
        cache.updateService(service(SsdpSocket.SEARCH_ROKU_ECP, "127.0.0.2", "roku-1", "Roku"), false);
        assertEquals(0, cache.getAllowedDeviceCount());
        cache.updateService(service(SsdpSocket.SEARCH_DIAL, "127.0.0.2", "roku-1", "Roku"), false);
        assertTrue(TestLoop.await(() -> cache.getAllowedDeviceCount() == 1, 5000));
    }

    @Test
    public void servicesOfOneDeviceMergeAndOnlyAllowedKindsArePublished() {
        addRoku();
        Device roku = cache.getAllowedDevices().get(0);
        assertEquals(DeviceType2.RokuDeviceType, roku.getType());
        // Both services share the uuid "roku-1", so they end up under one Device.
        assertEquals(2, roku.services.size());
        assertTrue(roku.isOn());
        assertEquals("Den", roku.friendlyName);

        // a known kind that the config does not allow stays out of the list
        cache.updateService(service(SsdpSocket.SEARCH_DIAL, "127.0.0.3", "bdp-1", "Sony Blu-ray"), false);
        // a service that its kind does not need, and a new service that arrives off, are dropped
        cache.updateService(service(SsdpSocket.SEARCH_MEDIA_RENDERER, "127.0.0.4", "tv-1", "Acme"), false);
        SsdpInstance off = service(SsdpSocket.SEARCH_DIAL, "127.0.0.5", "roku-2", "Roku");
        off.markOff();
        cache.updateService(off, false);
        // Nothing here should become published, so the test waits a fixed 200 ms (the condition
        // never holds) to let pending updates land before counting.
        TestLoop.await(() -> false, 200);
        // getDeviceCount also counts the device that the config doesn't allow, while the dropped
        // records are in neither count: 2 in total, 1 allowed.
        assertEquals(2, cache.getDeviceCount());
        assertEquals(1, cache.getAllowedDeviceCount());

        // when all its services go off the device is off, and kept
        SsdpInstance gone = service(SsdpSocket.SEARCH_ROKU_ECP, "127.0.0.2", "roku-1", "Roku");
        gone.markOff();
        cache.updateService(gone, false);
        SsdpInstance goneDial = service(SsdpSocket.SEARCH_DIAL, "127.0.0.2", "roku-1", "Roku");
        goneDial.markOff();
        cache.updateService(goneDial, false);
        // The device reports off only after both of its services are off. It stays in the allowed
        // list, so get(0) still finds it.
        assertTrue(TestLoop.await(() -> cache.getAllowedDevices().get(0).isOff(), 5000));
    }

    @Test
    public void devicesAreKeptAcrossARestartThroughLocalPrefs() {
        addRoku();
        // An MSF record carries its own id and URI instead of an SSDP USN, and this one service
        // alone is enough for the device to be published.
        SamsungMsfInstance samsung = new SamsungMsfInstance("sam-1", "127.0.0.6", "http://127.0.0.6:8001/api/v2/");
        samsung.friendlyName = "Lounge";
        samsung.manufacturer = "Samsung SmartTV";
        samsung.modelName = samsung.modelNumber = "14_TIZEN";
        samsung.markOn();
        cache.updateService(samsung, false);
        assertTrue(TestLoop.await(() -> cache.getAllowedDeviceCount() == 2, 5000));

        // A second DeviceCache reads back what the first one stored in LocalPrefs; setInstance
        // makes it the instance that getInstance returns.
        DeviceCache restarted = new DeviceCache();
        DeviceCache.setInstance(restarted);
        restarted.initialize();
        assertTrue(TestLoop.await(() -> restarted.getAllowedDeviceCount() == 2, 5000));
        // services is keyed by the service id, here "sam-1", and the stored host address comes
        // back unchanged.
        assertEquals("127.0.0.6", restarted.services.get("sam-1").hostAddress);
        // The device is found by its type rather than by its position in the list.
        Device roku = restarted.getAllowedDevices().stream().filter(d -> d.getType() == DeviceType2.RokuDeviceType).findFirst().get();
        assertEquals("Den", roku.friendlyName);
        assertEquals(DeviceType2.RokuDeviceType, roku.getType());
        assertEquals(2, roku.services.size());
        // until a scan sees it again
        assertTrue(roku.isOff());
    }

    @Test
    public void aStoredServiceOfAnUnknownTypeIsLeftOutOnRestart() {
        addRoku();
        // Stored services are filed under the default network's id. Index 1 is the second service
        // stored for the device added by addRoku.
        String bssid = Environment.getNetworkManager().getDefaultNetworkId();
        SsdpInstance second = new SsdpInstance();
        second.loadFromJson(LocalPrefs.getBssidServiceDetails(bssid).get(1));
        // stored by an SDK version with a service type that this one does not know
        LocalPrefs.setString("v1_key_bssid_saved_service_types_prefix_" + bssid + "_0", "ROKU_LEGACY");

        DeviceCache restarted = new DeviceCache();
        DeviceCache.setInstance(restarted);
        restarted.initialize();
        // Only the entry with a known type is loaded, and it is the same service that was read at
        // index 1.
        assertEquals(1, restarted.services.size());
        assertEquals(second.serviceUuid, restarted.services.values().iterator().next().serviceUuid);
    }
}
