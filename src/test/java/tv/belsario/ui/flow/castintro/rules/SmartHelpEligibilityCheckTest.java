/*
 * Walks the smart help eligibility check through each condition that decides whether the cast
 * introduction is shown: the enabled subflows value, a TV in reach, the gap since any card was
 * presented, the flow's enable flag, and whether a screen is selected. eligibility() turns the
 * check's callback into the string "shown" or "not shown". The device cache, the selected device,
 * the usage tracker and the pushed flow config all carry over from one step to the next, so each
 * step changes one condition and restores it before the next. tearDown disconnects the device,
 * clears the cache, stops the SDK and drops the config manager, so no state leaks into other
 * tests.
 */
package tv.belsario.ui.flow.castintro.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.TestLoop;
import tv.belsario.api.SdkHost;
import tv.belsario.api.SmartHelpOptions;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.devicecache.SdkFixture;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.cards.CardType;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

@RunWith(RobolectricTestRunner.class)
public class SmartHelpEligibilityCheckTest {

    @After
    public void tearDown() {
        CurrentDeviceModelFactory.getInstance().disconnectCurrent();
        // the Roku put in reach here would count for the next test's scan
        DeviceCache.getInstance().clearAll();
        SdkHost.stop();
        ConfigManager.removeInstance();
    }

    /**
     * The answer is read as soon as evaluate returns, so it is filled only if the check calls back
     * before returning. If neither callback runs, the result is empty and matches neither expected
     * string.
     */
    private static String eligibility() {
        StringBuilder answer = new StringBuilder();
        new SmartHelpEligibilityCheck().evaluate(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                answer.append("shown");
            }

            @Override
            public void onFailure(BelsarioError error) {
                answer.append("not shown");
            }
        });
        return answer.toString();
    }

    private static SsdpInstance roku(String searchTarget) {
        SsdpInstance service = new SsdpInstance(searchTarget, "127.0.0.2", "server", "uuid:roku-1::" + searchTarget, "http://127.0.0.2/dd.xml");
        service.manufacturer = "Roku";
        service.friendlyName = "Den";
        service.markOn();
        return service;
    }

    @Test
    public void theCastIntroductionNeedsItsSubflowATvInReachNoneSelectedAndNoCardWithinItsGap() throws Exception {
        SdkHost.prepare();
        DeviceCache cache = SdkFixture.start();
        cache.initialize();
        SmartHelpOptions options = new SmartHelpOptions();
        // 12 is 8 plus 4. Further down, 12 passes while 8 fails, so the 4 that 12 has beyond 8 is
        // what this check needs.
        options.enabledSubflows = 12;
        UIConfigHolder.getLayoutPresenter().createEntryPointManager().getPresenter().setSmartHelpOptions(options);
        // The subflow is enabled but the cache has no TV yet, so the check fails.
        assertEquals("not shown", eligibility());

        cache.updateService(roku(SsdpSocket.SEARCH_ROKU_ECP), false);
        cache.updateService(roku(SsdpSocket.SEARCH_DIAL), false);
        // The ECP and DIAL answers from the same Roku count as one allowed device, so the count
        // settles at 1, not 2.
        assertTrue(TestLoop.await(() -> cache.getAllowedDeviceCount() == 1, 5000));
        assertEquals("shown", eligibility());
        options.enabledSubflows = 8;
        assertEquals("not shown", eligibility());
        // Restored so that the steps below vary only the gap, the enable flag and the selection.
        options.enabledSubflows = 12;

        // any card shown today is within the config's gap of days
        UIConfigHolder.getUiState().getUsageTracker().markPresented(CardType.DEVICE_SELECTION);
        // A one-day gap with a card marked today blocks the introduction; a gap of 0 lets it
        // through.
        SdkHost.flowConfig("castIntroduction", new JSONObject().put("minimumGapInDays", 1));
        assertEquals("not shown", eligibility());
        SdkHost.flowConfig("castIntroduction", new JSONObject().put("minimumGapInDays", 0));
        assertEquals("shown", eligibility());
        // The enable flag set to false wins even though the gap of 0 would allow the card.
        SdkHost.flowConfig("castIntroduction", new JSONObject().put("minimumGapInDays", 0).put("enable", false));
        assertEquals("not shown", eligibility());

        // Back to an enabled flow with no gap, so only the selection differs from here on.
        SdkHost.flowConfig("castIntroduction", new JSONObject().put("minimumGapInDays", 0));
        // The Roku is the only allowed device; once it is selected, the check fails.
        CurrentDeviceModelFactory.getInstance().selectDevice(cache.getAllowedDevices().get(0));
        assertEquals("not shown", eligibility());
        // the phone, picked or fallen back to, is no screen selected
        CurrentDeviceModelFactory.getInstance().selectDevice(Device.getLocalDevice());
        assertEquals("shown", eligibility());
    }
}
