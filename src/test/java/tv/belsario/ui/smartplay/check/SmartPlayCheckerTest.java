package tv.belsario.ui.smartplay.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.TestLoop;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.SdkHost;
import tv.belsario.prefs.LocalPrefs;

@RunWith(RobolectricTestRunner.class)
public class SmartPlayCheckerTest {

    @After
    public void tearDown() {
        SdkHost.stop();
    }

    private static void smartPlayFlow(JSONObject smartPlay) throws Exception {
        SdkHost.flowConfig("smartPlay", smartPlay);
    }

    private static String shownOver(int plays) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < plays; i++) {
            shown.append(new SmartPlayChecker().shouldShowSmartPlay(true) ? 'y' : 'n');
        }
        return shown.toString();
    }

    @Test
    public void theSmartPlayCardFrequencyCountsPlaysAcrossSessions() throws Exception {
        SdkHost.start();
        assertTrue(TestLoop.await(BelsarioContext.getInstance()::isActive, 20000));
        LocalPrefs.setSmartPlayCount(0);
        smartPlayFlow(new JSONObject().put("frequency", 3).put("persistAcrossSessions", true));
        assertEquals("nyyn", shownOver(4));

        LocalPrefs.setSmartPlayCount(0);
        smartPlayFlow(new JSONObject().put("frequency", 3).put("persistAcrossSessions", true)
                .put("repeatUntilUserSelectsDevice", true));
        assertEquals("yyny", shownOver(4));

        smartPlayFlow(new JSONObject().put("frequency", 0));
        assertEquals("yy", shownOver(2));
    }
}
