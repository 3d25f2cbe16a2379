package tv.belsario.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.TestLoop;
import tv.belsario.discovery.core.DiscoveryService;

@RunWith(RobolectricTestRunner.class)
public class BelsarioContextTest {

    @After
    public void tearDown() {
        SdkHost.stop();
    }

    @Test
    public void initFetchesTheConfigMakesTheSdkActiveAndStartsDiscovery() throws Exception {
        SdkHost.start();
        BelsarioContext sdk = BelsarioContext.getInstance();
        assertTrue(TestLoop.await(sdk::isActive, 20000));
        assertEquals(DiscoveryService.ServiceState.ACTIVE, DiscoveryService.state);
    }
}
