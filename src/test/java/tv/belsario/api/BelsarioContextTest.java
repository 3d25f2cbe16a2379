/*
 * Runs one full init of BelsarioContext against a local ConfigServer and MetricsEndpoint. It
 * checks that the SDK turns active, that discovery reaches ACTIVE, and that the collector receives
 * exactly one SDK_INIT_DIAGNOSTICS event.
 */
package tv.belsario.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.belsario.ConfigServer;
import standin.belsario.MetricsEndpoint;
import tv.belsario.TestLoop;
import tv.belsario.config.controller.ConfigFetcher;
import tv.belsario.discovery.core.DiscoveryService;

@RunWith(RobolectricTestRunner.class)
public class BelsarioContextTest {

    private MetricsEndpoint metrics;
    private ConfigServer config;

    @Before
    public void setUp() throws Exception {
        metrics = new MetricsEndpoint(0);
        config = new ConfigServer(0);
    }

    @After
    public void tearDown() {
        // SdkHost.stop runs before the servers stop, so the scans end and the URL properties are
        // cleared while the endpoints still answer.
        SdkHost.stop();
        config.stop();
        metrics.stop();
    }

    @Test
    public void initFetchesTheConfigMakesTheSdkActiveStartsDiscoveryAndSendsTheInitDiagnostics() throws Exception {
        // the config service's metrics URL points at a collector
        config.putConfig("app1", TestLoop.sampleConfig().replace("http://127.0.0.1:0/track", metrics.getUrl()));
        // prepare sets the config URL property to SdkHost's own server, so the next line must come
        // after it. That redirects the fetch to this test's server, whose config carries the
        // collector's URL.
        SdkHost.prepare();
        System.setProperty(ConfigFetcher.CONFIG_URL_PROPERTY, config.getUrl());
        BelsarioContext sdk = BelsarioContext.getInstance();
        sdk.init(RuntimeEnvironment.getApplication(), "app1", new HostAdapter(), false);
        // The SDK is polled for up to 20 s while the looper runs, and the test fails if it never
        // turns active.
        assertTrue(TestLoop.await(sdk::isActive, 20000));
        assertEquals(DiscoveryService.ServiceState.ACTIVE, DiscoveryService.state);

        // once active, the SDK sends SDK_INIT_DIAGNOSTICS among its events, and only once
        int diagnostics = 0;
        // Drains the collector until takeEvent gives null after a 3 s wait, so a late duplicate
        // would still be counted and break the expected total of 1.
        for (String event; (event = metrics.takeEvent(3000)) != null; ) {
            diagnostics += new JSONObject(event).getString("event").equals("SDK_INIT_DIAGNOSTICS") ? 1 : 0;
        }
        assertEquals(1, diagnostics);
    }
}
