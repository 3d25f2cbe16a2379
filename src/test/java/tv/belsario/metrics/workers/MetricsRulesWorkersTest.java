/*
 * Calls MetricsFilterWorker and MetricsDedupWorker directly and records, in order, whether each
 * event passed (onSuccess) or was dropped (onFailure) through the shared record callback. setUp
 * replaces the sample config's filter actionRules with two matchers and resets the dedup cache, so
 * each test sees only its own events. Each expected string lists one outcome per update call, in
 * the order the calls were made.
 */
package tv.belsario.metrics.workers;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.TestLoop;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.ConfigResponseParser;
import tv.belsario.metrics.workers.actionrules.dedup.MetricsDedupWorker;
import tv.belsario.metrics.workers.actionrules.filter.MetricsFilterWorker;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

@RunWith(RobolectricTestRunner.class)
public class MetricsRulesWorkersTest {

    /**
     * One entry per update call, appended by record and compared as text at the end of each test.
     */
    private final List<String> outcomes = new ArrayList<>();

    private final ICommandCallback<Object> record = new ICommandCallback<Object>() {
        @Override
        public void onSuccess(Object result) {
            outcomes.add("pass");
        }

        @Override
        public void onFailure(BelsarioError error) {
            outcomes.add("drop");
        }
    };

    @Before
    public void setUp() throws Exception {
        JSONObject config = new JSONObject(TestLoop.sampleConfig()).put("externalIpAddress", "");
        JSONObject metrics = config.getJSONObject("data").getJSONArray("items").getJSONObject(0).getJSONObject("metricsParams");
        // A matcher drops an event only when all of its keys match. The first needs an event
        // starting with NETWORK_ together with a WIFI_SSID starting with guest; the second needs
        // exactly SDK_INIT_DIAGNOSTICS.
        metrics.getJSONObject("filter").put("actionRules", new JSONObject(
                "{\"actionMatcher\":[{\"event\":\"^NETWORK_\",\"WIFI_SSID\":\"^guest\"},{\"event\":\"^SDK_INIT_DIAGNOSTICS$\"}]}"));
        ConfigManager.getInstance().setConfig(new ConfigResponseParser().parse(config));
        MetricsDedupWorker.getInstance().testResetCache();
    }

    @After
    public void tearDown() {
        ConfigManager.removeInstance();
    }

    private static JSONObject attributes(String json) throws Exception {
        return new JSONObject(json);
    }

    @Test
    public void theFilterDropsEventsThatMatchAllKeysOfAnyMatcher() throws Exception {
        MetricsFilterWorker filter = new MetricsFilterWorker();
        // This event is dropped although its key is lower case and its value starts "Guest", so
        // keys and values match whatever their case. The next call has a home SSID and passes.
        filter.update("NETWORK_MONITOR_INPUT", attributes("{\"wifi_ssid\":\"Guest-5G\"}"), new JSONObject(), record);
        filter.update("NETWORK_MONITOR_INPUT", attributes("{\"WIFI_SSID\":\"home\"}"), new JSONObject(), record);
        // NETWORK_MONITOR_OUTPUT matches the event pattern but has no WIFI_SSID, so it passes.
        filter.update("NETWORK_MONITOR_OUTPUT", attributes("{}"), new JSONObject(), record);
        filter.update("SDK_INIT_DIAGNOSTICS", attributes("{}"), new JSONObject(), record);
        filter.update("DEVICE_DISCOVERED", attributes("{}"), new JSONObject(), record);
        assertEquals("[drop, pass, pass, drop, pass]", outcomes.toString());
    }

    @Test
    public void dedupDropsARepeatWithinTheGapIgnoringChangingAttributes() throws Exception {
        MetricsDedupWorker dedup = MetricsDedupWorker.getInstance();
        // The first "a" passes. The second differs only in VZB_TIMESTAMP and its custom keys,
        // which dedup ignores, so it is dropped. "b" is new and passes.
        dedup.update("DEVICE_DISCOVERED", attributes("{\"SCREEN_DEVICE_ID\":\"a\",\"VZB_TIMESTAMP\":1,\"CUSTOM_X\":1}"), new JSONObject(), record);
        dedup.update("DEVICE_DISCOVERED", attributes("{\"SCREEN_DEVICE_ID\":\"a\",\"VZB_TIMESTAMP\":2,\"custom_y\":2}"), new JSONObject(), record);
        dedup.update("DEVICE_DISCOVERED", attributes("{\"SCREEN_DEVICE_ID\":\"b\",\"VZB_TIMESTAMP\":3}"), new JSONObject(), record);
        // events the rules do not match are never deduplicated
        dedup.update("DEVICE_SELECTED", attributes("{\"SCREEN_DEVICE_ID\":\"a\"}"), new JSONObject(), record);
        dedup.update("DEVICE_SELECTED", attributes("{\"SCREEN_DEVICE_ID\":\"a\"}"), new JSONObject(), record);
        assertEquals("[pass, drop, pass, pass, pass]", outcomes.toString());
    }
}
