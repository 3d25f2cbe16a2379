/*
 * Sends metrics through BelsarioMetrics to a local MetricsEndpoint and reads back the decoded
 * events it received. setUp parses the sample config with its tracking URL replaced by the
 * endpoint's URL. It also resets the dedup cache, because MetricsDedupWorker is a shared instance
 * that would otherwise remember events from an earlier test. The tests cover the sent payload, the
 * config's dedup and filter rules, and Base64 text containing '+' surviving the trip.
 */
package tv.belsario.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.belsario.MetricsEndpoint;
import tv.belsario.TestLoop;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.ConfigResponseParser;
import tv.belsario.metrics.workers.actionrules.dedup.MetricsDedupWorker;
import tv.belsario.utils.UtilsManager;

@RunWith(RobolectricTestRunner.class)
public class BelsarioMetricsTest {

    private MetricsEndpoint endpoint;
    private BelsarioMetrics metrics;

    @Before
    public void setUp() throws Exception {
        endpoint = new MetricsEndpoint(0);
        Context context = RuntimeEnvironment.getApplication();
        UtilsManager.init(context);
        ConfigManager config = ConfigManager.getInstance();
        // Puts externalIpAddress in as the first key: substring(1) drops the sample's opening
        // brace, which the prefix supplies.
        String served = "{\"externalIpAddress\":\"127.0.0.1\"," + TestLoop.sampleConfig().trim().substring(1);
        // The sample's tracking URL is swapped for the endpoint's URL, so events go to this test's
        // server.
        config.setConfig(new ConfigResponseParser().parse(served.replace("http://127.0.0.1:0/track", endpoint.getUrl())));
        // The dedup worker is shared across tests, so its cache is emptied before each one.
        MetricsDedupWorker.getInstance().testResetCache();
        metrics = new BelsarioMetrics(context, config);
    }

    @After
    public void tearDown() {
        endpoint.stop();
        ConfigManager.removeInstance();
    }

    private static MetricsProperties device(String name) {
        MetricsProperties properties = new MetricsProperties();
        properties.put(MetricsProperties.Key.SCREEN_DEVICE_ID, name);
        return properties;
    }

    @Test
    public void anEventReachesTheEndpointAsBase64JsonAndRepeatsAreDropped() throws Exception {
        metrics.log(MetricsEvent.DEVICE_DISCOVERED, device("Living room"));
        // takeEvent waits up to 10 s and returns the event's JSON text, or null when nothing
        // arrives in time, as the later 500 ms call expects.
        JSONObject sent = new JSONObject(endpoint.takeEvent(10000));
        assertEquals("DEVICE_DISCOVERED", sent.getString("event"));
        assertEquals("Living room", sent.getJSONObject("properties").getString("SCREEN_DEVICE_ID"));
        // REMOTE_DEVICE_TYPE was not in the properties passed to log, so the metrics code added
        // it.
        assertEquals("Android", sent.getJSONObject("properties").getString("REMOTE_DEVICE_TYPE"));

        // the config's dedup rule drops the same discovery within a minute, its filter drops network changes
        metrics.log(MetricsEvent.DEVICE_DISCOVERED, device("Living room"));
        metrics.log(MetricsEvent.NETWORK_MONITOR_INPUT, device("Living room"));
        metrics.log(MetricsEvent.DEVICE_DISCOVERED, device("Kitchen"));
        // Of the three events only the new device passes, so the next event received is Kitchen
        // and nothing follows it.
        assertEquals("Kitchen", new JSONObject(endpoint.takeEvent(10000)).getJSONObject("properties").getString("SCREEN_DEVICE_ID"));
        assertNull(endpoint.takeEvent(500));
    }

    @Test
    public void anEventWhoseBase64HoldsAPlusArrivesWhole() throws Exception {
        // each aligned "~~~" encodes as "fn5+", which a query decodes to a space unless escaped
        metrics.log(MetricsEvent.DEVICE_DISCOVERED, device("Den ~~~~~~~~~"));
        assertEquals("Den ~~~~~~~~~", new JSONObject(endpoint.takeEvent(10000)).getJSONObject("properties").getString("SCREEN_DEVICE_ID"));
    }
}
