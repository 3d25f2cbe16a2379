package tv.belsario.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    @Test
    public void smartPlayWithNoTvInReachLeavesTheVideoToThePhone() throws Exception {
        HostAdapter host = SdkHost.start();
        BelsarioContext sdk = BelsarioContext.getInstance();
        assertTrue(TestLoop.await(sdk::isActive, 20000));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(sdk.smartPlay(activity, "video-1", 0));
        assertTrue(TestLoop.await(() -> host.playedOnPhone.contains("video-1"), 5000));
    }
}
