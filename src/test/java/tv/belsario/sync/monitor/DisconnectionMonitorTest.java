/*
 * Checks that AppDisconnectionExtension reports a lost receiver app as a disconnection. A
 * TvDeviceServer serves the device and its app list, and TvFixture.ssdp records ECP and DIAL
 * entries for the device that point at that server. A RokuController with a sync DeviceChannel is
 * wrapped by the extension. After connectToSync succeeds over the pub/sub server, the SyncReceiver
 * stops answering, and the test waits for onDisconnection carrying EXCEEDED_TIMEOUT.
 */
package tv.belsario.sync.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.belsario.PubSubServer;
import standin.belsario.SyncReceiver;
import standin.belsario.TvDeviceServer;
import tv.belsario.TestLoop;
import tv.belsario.channel.RokuController;
import tv.belsario.channel.TvFixture;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.remote.controller.DeviceConfig;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.SyncFixture;
import tv.belsario.sync.client.factory.SyncClientFactory;
import tv.belsario.utils.BelsarioError;

@RunWith(RobolectricTestRunner.class)
public class DisconnectionMonitorTest {

    /**
     * A field rather than a local so that tearDown can stop it; tearDown relies on the test having
     * assigned it.
     */
    private TvDeviceServer tv;

    @After
    public void tearDown() {
        tv.stop();
        ConfigManager.removeInstance();
        SyncFixture.stop();
    }

    @Test
    public void losingTheTvAppIsReportedAsADisconnection() throws Exception {
        TvFixture.start();
        PubSubServer server = SyncFixture.start();
        tv = new TvDeviceServer("127.0.0.51").addApp("12345", "belsario", true);
        Device roku = TvFixture.device(DeviceType2.RokuDeviceType, "roku-51");
        // Set to the same address the TvDeviceServer binds, so the device and both service entries
        // below lead to that server.
        roku.ipAddress = "127.0.0.51";
        TvFixture.ssdp(roku, ServiceType.ECP, "127.0.0.51", tv.getUrl());
        // The DIAL entry points at the apps/ path under the same server URL that the ECP entry
        // uses.
        TvFixture.ssdp(roku, ServiceType.DIAL, "127.0.0.51", tv.getUrl() + "apps/");
        RokuController controller = new RokuController(roku);
        controller.setConfig(DeviceConfig.ROKU);
        controller.channel = SyncClientFactory.createClient(roku, DeviceConfig.ROKU);
        AppDisconnectionExtension monitored = new AppDisconnectionExtension(controller);
        // The channel id comes from the extension's own config and is handed to the SyncReceiver,
        // so both ends listen on the same channel.
        SyncChannelConfig config = monitored.getCurrentSyncConfig();
        SyncReceiver receiver = new SyncReceiver(server, config.getChannelId());

        AtomicReference<Object> connected = new AtomicReference<>();
        AtomicReference<BelsarioError> lost = new AtomicReference<>();
        monitored.connectToSync(config, false, new IChannelProvider.IChannelStatusCallback() {
            public void onConnectionSuccess() { connected.set(true); }
            public void onConnectionFailure(BelsarioError error) { connected.set(error); }
            public void onDisconnection(BelsarioError error) { lost.set(error); }
        });
        assertTrue(TestLoop.await(() -> connected.get() != null, 15000));
        assertEquals(true, connected.get());

        // the receiver app goes away: no more sync messages and, on the TV, no app running
        receiver.answering = false;
        // The wait of 30 seconds, twice the connect wait, leaves room for the monitor's timeout to
        // run out before the assert.
        assertTrue(TestLoop.await(() -> lost.get() != null, 30000));
        assertEquals("EXCEEDED_TIMEOUT", lost.get().getError());
    }
}
