/*
 * Checks both ways PowerOnManager turns a device on: an IR code through the phone's
 * ConsumerIrManager for a device found by discovery, and a Wake-on-LAN packet for a device with a
 * MAC address on its scalar service. powerOn reports only once the device is seen on, so each test
 * marks the device on after the signal has gone out and then waits for true. IrEmitter replaces
 * the IR service in the first test, and the second sends the packet to a local UDP socket set
 * through system properties. tearDown clears all of these, the cache, the SDK and the config.
 */
package tv.belsario.poweron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import tv.belsario.TestLoop;
import tv.belsario.api.SdkHost;
import tv.belsario.api.SmartPlayTest;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.devicecache.SdkFixture;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

@RunWith(RobolectricTestRunner.class)
public class PowerOnManagerTest {

    /** The phone's IR emitter, which keeps each code that it sends: [carrier frequency, first pulse]. */
    @Implements(ConsumerIrManager.class)
    public static class IrEmitter {
        /**
         * Static, so the test can read what the shadow instance sent; a thread-safe list, because
         * the test polls it while powerOn is running.
         */
        static final List<int[]> sent = new CopyOnWriteArrayList<>();

        /**
         * An empty constructor, so the manager can be built without real IR hardware.
         */
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected boolean hasIrEmitter() {
            return true;
        }

        @Implementation
        protected void transmit(int carrierFrequency, int[] pattern) {
            // Keeps only the frequency and the first pulse, which is enough to tell which code was
            // sent.
            sent.add(new int[]{carrierFrequency, pattern[0]});
        }
    }

    @After
    public void tearDown() {
        // Clearing these properties stops later tests from sending packets to this test's port.
        System.clearProperty("belsario.wol.address");
        System.clearProperty("belsario.wol.port");
        IrEmitter.sent.clear();
        // the Roku found here would make the next test's SDK start with a TV in reach
        DeviceCache.getInstance().clearAll();
        SdkHost.stop();
        ConfigManager.removeInstance();
    }

    @Test
    @Config(shadows = IrEmitter.class)
    public void turnsOnARokuFoundByDiscoveryWithItsIrCode() throws Exception {
        SdkHost.prepare();
        DeviceCache cache = SdkFixture.start();
        cache.initialize();
        // Two SSDP services of one device, ECP and then DIAL, are what make it publishable.
        cache.updateService(SmartPlayTest.roku(SsdpSocket.SEARCH_ROKU_ECP, "http://127.0.0.31:1/"), false);
        cache.updateService(SmartPlayTest.roku(SsdpSocket.SEARCH_DIAL, "http://127.0.0.31:1/apps/"), false);
        assertTrue(TestLoop.await(() -> cache.getAllowedDeviceCount() == 1, 5000));
        Device den = cache.getAllowedDevices().get(0);
        // Marked off, so the manager has a device to turn on rather than one that is already on.
        den.markOff();
        PowerOnManager powerOn = new PowerOnManager(RuntimeEnvironment.getApplication());
        // a Roku has no Wake-on-LAN: the phone's IR emitter turns it on
        assertTrue(powerOn.canPowerOn(den));

        AtomicReference<Object> result = new AtomicReference<>();
        powerOn.powerOn(den, 10000, new ICommandCallback<Boolean>() {
            public void onSuccess(Boolean on) { result.set(on); }
            public void onFailure(BelsarioError error) { result.set(error); }
        });
        // powerOn is asynchronous, so the test waits until the emitter has recorded a code.
        assertTrue(TestLoop.await(() -> !IrEmitter.sent.isEmpty(), 5000));
        // the Roku power code: 38 kHz, led by its 8918 us pulse
        assertEquals(38028, IrEmitter.sent.get(0)[0]);
        assertEquals(8918, IrEmitter.sent.get(0)[1]);
        // The callback fires only after the device is on, so marking it on here completes the call
        // with true.
        den.markOn();
        assertTrue(TestLoop.await(() -> result.get() != null, 5000));
        assertEquals(true, result.get());
    }

    @Test
    public void wakesTheTvWithAMagicPacket() throws Exception {
        // A UDP socket bound to loopback on a free port receives the packet, and the 10 s timeout
        // keeps receive from blocking forever.
        try (DatagramSocket listener = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))) {
            listener.setSoTimeout(10000);
            System.setProperty("belsario.wol.address", "127.0.0.1");
            System.setProperty("belsario.wol.port", String.valueOf(listener.getLocalPort()));
            Device sony = new Device();
            sony.type = DeviceType2.SonyScalarDeviceType;
            SsdpInstance scalar = new SsdpInstance();
            scalar.macAddress = "a4:5e:60:01:02:03";
            // Only the MAC on the SONY_SCALAR_WEB_API service is given, and that is enough for
            // canPowerOn to return true.
            sony.services.put(ServiceType.SONY_SCALAR_WEB_API, scalar);
            sony.markOff();
            PowerOnManager powerOn = new PowerOnManager(RuntimeEnvironment.getApplication());
            assertTrue(powerOn.canPowerOn(sony));

            AtomicReference<Object> result = new AtomicReference<>();
            powerOn.powerOn(sony, 10000, new ICommandCallback<Boolean>() {
                public void onSuccess(Boolean on) { result.set(on); }
                public void onFailure(BelsarioError error) { result.set(error); }
            });
            DatagramPacket packet = new DatagramPacket(new byte[200], 200);
            listener.receive(packet);
            // A magic packet is 6 bytes of 0xff followed by the MAC 16 times: 6 + 16 × 6 = 102
            // bytes.
            assertEquals(102, packet.getLength());
            for (int i = 0; i < 6; i++) {
                assertEquals((byte) 0xff, packet.getData()[i]);
            }
            byte[] mac = {(byte) 0xa4, 0x5e, 0x60, 1, 2, 3};
            for (int i = 6; i < 102; i++) {
                // (i - 6) % 6 walks the MAC bytes in order across all 16 copies; e.g. byte 12
                // gives (12 - 6) % 6 = 0, which is mac[0].
                assertEquals(mac[(i - 6) % 6], packet.getData()[i]);
            }
            // the TV turns up on the network
            sony.markOn();
            assertTrue(TestLoop.await(() -> result.get() != null, 5000));
            assertEquals(true, result.get());
        }
    }
}
