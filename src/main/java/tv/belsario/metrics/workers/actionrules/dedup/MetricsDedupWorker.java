/*
 * Drops repeats of an event seen within a configured time window. When the rules match, doAction
 * strips attributes that change from one send to the next, such as timestamps, network ids and
 * custom fields. It turns the rest into a sorted key string and looks the key up in an in-memory
 * map of key to last accepted time. A new key, or a key whose window has passed, is stored with
 * the current time and passes. A key still inside its window is reported as a failure, which stops
 * a director's chain. The single shared instance keeps the map for the life of the process, and
 * only testResetCache empties it.
 */
package tv.belsario.metrics.workers.actionrules.dedup;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.metrics.workers.actionrules.MetricsBaseActionRulesWorker;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class MetricsDedupWorker extends MetricsBaseActionRulesWorker {

    // ----------------------------------------------------------------------
    //
    // PRIVATE CONSTANTS
    //
    // ----------------------------------------------------------------------

    private final static String KEY_TIMESTAMP = "VZB_TIMESTAMP";
    private final static String KEY_DISTINCT_ID = "distinct_id";
    private final static String KEY_NETWORK_SESSION_ID = "REMOTE_NETWORK_SESSION_ID";
    private final static String KEY_NETWORK_WIFI_BSSID = "WIFI_BSSID";
    private final static String KEY_NETWORK_WIFI_SSID = "WIFI_SSID";
    private final static String KEY_NETWORK_WIFI_ON_COUNT = "WIFI_ON_COUNT";
    private final static String KEY_SDK_ENTRY_POINT = "SDK_ENTRY_POINT";
    private final static String KEY_PRV_SDK_ENTRY_POINT = "PRV_SDK_ENTRY_POINT";
    /**
     * Both prefix checks are case-sensitive, so a key starting with "Custom" is kept.
     */
    private final static String KEY_PREFIX_CUSTOM_SMALLS = "custom";
    private final static String KEY_PREFIX_CUSTOM_CAPS = "CUSTOM";

    private final static String LOG_TAG = MetricsDedupWorker.class.getSimpleName();

    // ----------------------------------------------------------------------
    //
    // PRIVATE DATA
    //
    // ----------------------------------------------------------------------

    private HashMap<String, Date> dedupCache = new HashMap<>();

    // ----------------------------------------------------------------------
    //
    // PRIVATE DATA
    //
    // ----------------------------------------------------------------------

    private static MetricsDedupWorker sInstance = null;

    // ----------------------------------------------------------------------
    //
    // PUBLIC METHODS
    //
    // ----------------------------------------------------------------------

    public static MetricsDedupWorker getInstance() {
        // The instance is created lazily on first use, and every later call returns the same one,
        // so all callers share one dedup map.
        if (sInstance == null) {
            sInstance = new MetricsDedupWorker();
        }

        return sInstance;
    }

    // ----------------------------------------------------------------------
    //
    // PRIVATE CONSTRUCTOR
    //
    // ----------------------------------------------------------------------

    private MetricsDedupWorker() {
        // Fixed config path of the dedup rules.
        super("metricsParams.dedup.actionRules");
    }

    // ----------------------------------------------------------------------
    //
    // OVERRIDE METHODS
    //
    // ----------------------------------------------------------------------

    @Override
    public void doAction(JSONObject actionParams, JSONObject eventAttributes, ICommandCallback<Object> callback) throws JSONException {
        // A matching rule with no action params deduplicates nothing.
        if (actionParams == null) {
            completeWithSuccess(callback);
            return;
        }

        // Is the time gap defined correctly in config
        long timeGapInSecs = actionParams.optLong("timeGapInSecs");
        // optLong gives 0 when "timeGapInSecs" is missing or not a number, so a missing window
        // turns dedup off and does not drop every event.
        if (timeGapInSecs <= 0) {
            completeWithSuccess(callback);
            return;
        }

        // Remove known attrs
        maskAttributes(eventAttributes);

        // Masking comes first, so two events that differ only in a stripped field share a key. The
        // "event" entry survives masking, so different event names never share a key.
        String masked = convertToString(eventAttributes);

        Logger.v(LOG_TAG, String.format("Masked string for event %s = %s",
                eventAttributes.optString("event"),
                masked));

        Date lastTime = dedupCache.get(masked);
        // The first sighting of a key is recorded and always passes.
        if (lastTime == null) {
            // In-memory cache doesn't contain the attrs map
            // So record this in the cache and allow move on
            dedupCache.put(masked, new Date());
            completeWithSuccess(callback);
            return;
        }

        // The result is negative: the elapsed time since the last accepted event. Take a 10 s
        // window. If the event was last seen 4 s ago, diffSecs is -4 and 10-4=6≥0, so it is
        // dropped. If it was seen 12 s ago, -12 gives -2, so it passes. Division truncates toward
        // zero, so 10.9 s ago gives -10, the sum is 0 and the event is still dropped.
        long diffMS = lastTime.getTime() - (new Date()).getTime();
        long diffSecs = diffMS / (1000);
        // A dropped event does not refresh the stored time, so the window always counts from the
        // last accepted occurrence.
        if (timeGapInSecs+diffSecs >= 0) {
            if (callback != null) {
                // "event" is always present here because the base class put it into the copy
                // before doAction.
                logEvent(eventAttributes.getString("event"),
                        eventAttributes,
                        String.format(Locale.US, "DROPPING duplicate event received within time = %d seconds",
                                -diffSecs));
                callback.onFailure(BelsarioError.newError("GENERIC_ERROR",
                        "Already in dedup cache"));
            }
            return;
        }

        // The window has passed, so the time is refreshed and the event passes.
        dedupCache.put(masked, new Date());
        completeWithSuccess(callback);
    }

    // ----------------------------------------------------------------------
    //
    // PRIVATE METHODS
    //
    // ----------------------------------------------------------------------

    /**
     * Convert JSONObject into a sorted string to make it usable as a Map key in an in-memory cache
     *
     * Example result - "deviceType=SENDER_SDK|number=123|smallCaps=string"
     *
     * @param json JSON object, cannot be null or have null keys
     * @return the sorted "key=value" pairs joined by "|", or an empty string for an empty object
     */
    String convertToString(final JSONObject json) {
        // An empty object maps to the empty key, so all empty payloads count as duplicates of each
        // other.
        if (json.length() == 0) {
            return "";
        }

        ArrayList<String> kvList = new ArrayList<>();
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            final String key = iter.next();
            // Each value is written with its string form, so the number 123 and the string "123"
            // produce the same pair.
            kvList.add(String.format("%s=%s", key, json.opt(key)));
        }

        // Sorting makes the key independent of the order keys() returns. The case-insensitive
        // order puts "A=2" before "b=1".
        Collections.sort(kvList, String.CASE_INSENSITIVE_ORDER);
        return TextUtils.join("|", kvList);
    }

    /**
     * Remove attrs from the JSON payload that are known changing attributes.
     * Removes
     *      Time-stamp
     *      Network-Session-Id
     *      Network-WiFI-BSSID
     *      Network-WiFI-SSID
     *      Network-WiFI-on-count
     *      Distinct-Id
     *      SDK-entry-point
     *      Previous-SDK-entry-point
     * Removes anything that starts with "CUSTOM" or "custom" otherwise
     *
     * @param json event attributes to mask in place
     */
    void maskAttributes(final JSONObject json) {
        json.remove(KEY_TIMESTAMP);
        json.remove(KEY_NETWORK_SESSION_ID);
        json.remove(KEY_NETWORK_WIFI_BSSID);
        json.remove(KEY_NETWORK_WIFI_SSID);
        json.remove(KEY_NETWORK_WIFI_ON_COUNT);
        json.remove(KEY_DISTINCT_ID);
        json.remove(KEY_SDK_ENTRY_POINT);
        json.remove(KEY_PRV_SDK_ENTRY_POINT);

        // Keys are deleted through the iterator so entries can be removed while the loop walks
        // them.
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            if (key.startsWith(KEY_PREFIX_CUSTOM_CAPS) ||
                key.startsWith(KEY_PREFIX_CUSTOM_SMALLS)) {
                iter.remove();
            }
        }
    }

    // ----------------------------------------------------------------------
    //
    // TESTING METHODS
    //
    // ----------------------------------------------------------------------

    public void testResetCache() {
        // Replaces the map, so every key counts as never seen.
        dedupCache = new HashMap<>();
    }
}
