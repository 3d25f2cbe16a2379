package tv.belsario.devicecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import standin.belsario.MsfResponder;
import standin.belsario.SsdpResponder;
import standin.belsario.TvDeviceServer;
import tv.belsario.TestLoop;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.discovery.core.DiscoveryService;
import tv.belsario.ssdp.SsdpSocket;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryManagerTest {

    private DeviceCache cache;
    private TvDeviceServer roku;
    private SsdpResponder ssdp;
    private MsfResponder samsung;

    @Before
    public void setUp() throws Exception {
        // each test has its own Application: the SDK on Wi-Fi, the scanners and the Cast media router start again with it
        tv.belsario.api.SdkHost.prepare();
        // DiscoveryManager keeps its singleton in the private static field instance. Nulling it by
        // reflection keeps getInstance from returning the previous test's manager.
        java.lang.reflect.Field instance = DiscoveryManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        cache = SdkFixture.start();
        roku = new TvDeviceServer("127.0.0.2", "Den", "Roku", "3930X");
        // The responder answers for both search targets, so the device gets the pair of services
        // it needs to be published.
        ssdp = new SsdpResponder("127.0.0.2").add(roku, SsdpSocket.SEARCH_ROKU_ECP, SsdpSocket.SEARCH_DIAL);
        samsung = new MsfResponder("127.0.0.3", "samsung-1", "Living Room", "QN55Q60", "14_HAWKM_UHD");
        tv.belsario.api.SdkHost.discoverAt("127.0.0.2", ssdp.getPort(), "127.0.0.3", samsung.getPort());
        DiscoveryManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Everything started in setUp is stopped here, and ConfigManager is removed so that the
        // next test installs its own config.
        tv.belsario.api.SdkHost.stop();
        ssdp.stop();
        roku.stop();
        samsung.stop();
        ConfigManager.removeInstance();
    }

    @Test
    public void ssdpAndMsfScannersFindTheDevicesOnLoopback() {
        final AtomicInteger changes = new AtomicInteger();
        // Counts every local broadcast of the cache-changed action. The receiver is registered
        // before scanning starts, so early changes are counted too.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.incrementAndGet();
            }
        }, new IntentFilter("tv.belsario.action.DEVICE_CACHE_CHANGED"));

        // Both the Wi-Fi signal and a fetched config are given before any device is expected.
        DiscoveryManager.getInstance().onWifiConnected();
        DiscoveryManager.getInstance().onConfigFetchSuccess();

        // Discovery over loopback can take a while, so up to 20 s is allowed.
        assertTrue(TestLoop.await(() -> DeviceCache.getInstance().getAllowedDeviceCount() == 2, 20000));
        Set<String> found = new HashSet<>();
        for (Device device : DeviceCache.getInstance().getAllowedDevices()) {
            assertTrue(device.isOn());
            // Each device is reduced to "type name ip", so the set comparison ignores the order of
            // the list.
            found.add(device.getType() + " " + device.friendlyName + " " + device.ipAddress);
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList(DeviceType2.RokuDeviceType + " Den 127.0.0.2",
                DeviceType2.SamsungTizenDeviceType + " Living Room 127.0.0.3")), found);
        assertTrue(changes.get() > 0);
    }

    @Test
    public void scannersFollowTheWifiUiAndForegroundSignals() {
        DiscoveryManager manager = DiscoveryManager.getInstance();
        manager.onWifiConnected();
        // state is static on DiscoveryService, so the test reads it without holding a reference to
        // any scanner.
        assertEquals(DiscoveryService.ServiceState.ACTIVE, DiscoveryService.state);
        manager.onBelsarioUiHidden();
        assertEquals(DiscoveryService.ServiceState.PASSIVE, DiscoveryService.state);
        manager.onBelsarioUiShown();
        assertEquals(DiscoveryService.ServiceState.ACTIVE, DiscoveryService.state);
        manager.onBackground();
        assertEquals(DiscoveryService.ServiceState.STOPPED, DiscoveryService.state);
        manager.onForeground();
        assertEquals(DiscoveryService.ServiceState.ACTIVE, DiscoveryService.state);
        // an active scan falls back to passive after 30 s
        TestLoop.await(() -> false, 10);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertEquals(DiscoveryService.ServiceState.PASSIVE, DiscoveryService.state);
        // A failed config fetch stops scanning completely and empties scanners.
        manager.onConfigFetchFailure();
        assertEquals(DiscoveryService.ServiceState.STOPPED, DiscoveryService.state);
        assertTrue(manager.scanners.isEmpty());
    }
}
