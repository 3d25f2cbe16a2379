/*
 * Feeds ConfigResponseParser the sample config as JSON text and reads the resulting ConfigDB, or
 * expects it to refuse. served() returns a fresh copy with an external address added, so each case
 * can change its own copy, and items() reaches into the first item that holds the settings.
 * assertRefused accepts either a JSONException or a RuntimeException as a refusal.
 */
package tv.belsario.config.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.TestLoop;
import tv.belsario.config.api.ScreenDeviceConfig;

@RunWith(RobolectricTestRunner.class)
public class ConfigResponseParserTest {

    /**
     * A new JSONObject each call, so the changes one test makes never leak into another.
     */
    private static JSONObject served() throws Exception {
        return new JSONObject(TestLoop.sampleConfig()).put("externalIpAddress", "10.0.0.2");
    }

    private static JSONObject items(JSONObject config) throws Exception {
        return config.getJSONObject("data").getJSONArray("items").getJSONObject(0);
    }

    private static void assertRefused(String config) {
        try {
            new ConfigResponseParser().parse(config);
            // fail throws an AssertionError, which neither catch type matches, so a config that
            // parses makes the test fail.
            fail("parsed " + config);
        } catch (JSONException | RuntimeException expected) {
        }
    }

    @Test
    public void parsesTheDevicesMetricsAndSyncSettings() throws Exception {
        ConfigDB db = new ConfigResponseParser().parse(served().toString());

        ScreenDeviceConfig roku = db.getScreenDeviceConfig("roku");
        assertEquals("belsario", roku.mDialName);
        assertEquals(Integer.valueOf(1), roku.priority);
        // vizio_smartcast is not in the sample config; only TvFixture adds it.
        assertNull(db.getScreenDeviceConfig("vizio_smartcast"));
        assertEquals("10.0.0.2", db.getExternalIPV4Address());
        assertEquals("3", db.getMetricsParams().get("deviceDiscoveredEventLimit"));
        assertEquals("true", db.getFeatures().get("smartPlay"));
        // The sync channel config is read through a static method on ConfigDB, not from the db
        // instance.
        assertEquals("belsario", ConfigDB.getSyncChannelConfig().getOptions().get("id"));
        // A dotted path walks nested objects: metricsParams, then dedup, then actionRules.
        assertEquals(60, db.getFeatureJSONObjectConfig("metricsParams.dedup.actionRules", null)
                .getJSONObject("actionParams").getInt("timeGapInSecs"));
    }

    @Test
    public void aFeaturePathThroughANullEntryGivesTheDefault() throws Exception {
        JSONObject noDedup = served();
        // dedup is set to JSON null rather than removed, so the walk meets a null in the middle of
        // the path.
        items(noDedup).getJSONObject("metricsParams").put("dedup", JSONObject.NULL);
        ConfigDB db = new ConfigResponseParser().parse(noDedup.toString());
        JSONObject none = new JSONObject();
        // assertSame shows the caller's own default object comes back, not a copy or an empty
        // object.
        assertSame(none, db.getFeatureJSONObjectConfig("metricsParams.dedup.actionRules", none));
    }

    @Test
    public void refusesAFatalErrorMissingItemsOrIncompleteChannelKeys() throws Exception {
        // Error code 100 is refused even though the JSON is otherwise valid.
        assertRefused("{\"error\":{\"code\":100,\"message\":\"app disabled\"}}");

        JSONObject noItems = served();
        // An empty items array leaves nothing to read settings from.
        noItems.getJSONObject("data").put("items", new org.json.JSONArray());
        assertRefused(noItems.toString());

        JSONObject noKeys = served();
        // An empty channelKeys object counts as incomplete keys.
        items(noKeys).put("channelKeys", new JSONObject());
        assertRefused(noKeys.toString());

        JSONObject noMetrics = served();
        // With metricsParams removed, the config is refused.
        items(noMetrics).remove("metricsParams");
        assertRefused(noMetrics.toString());

        // an error other than 100 is not fatal
        new ConfigResponseParser().parse(served().put("error", new JSONObject("{\"code\":7,\"message\":\"x\"}")).toString());
    }
}
