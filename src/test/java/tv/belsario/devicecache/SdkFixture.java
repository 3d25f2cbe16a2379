/*
 * Brings the SDK to a known starting point for cache tests: the SDK context and ACTIVE state, a
 * parsed config, Environment, no stored services, and a new DeviceCache set as the instance. It
 * also stops any ScanWorker still running from an earlier test, so the returned cache only
 * receives results from scans started after this call. initialize is not called on the cache here;
 * tests that need it call it themselves.
 */
package tv.belsario.devicecache;

import android.app.Application;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import tv.belsario.TestLoop;
import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.ConfigResponseParser;
import tv.belsario.environment.Environment;
import tv.belsario.prefs.LocalPrefs;

/** An active SDK with the stand-in's config, on network "10.0.0.2", and a fresh device cache. */
public final class SdkFixture {

    public static DeviceCache start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BelsarioContext.getInstance().setContext(app);
        BelsarioContext.getInstance().setState(BelsarioContext.SdkState.ACTIVE);
        JSONObject config = new JSONObject(TestLoop.sampleConfig()).put("externalIpAddress", "10.0.0.2");
        ConfigManager.getInstance().setConfig(new ConfigResponseParser().parse(config));
        Environment.init(app);
        // Clears the services stored by earlier tests, so the new cache starts empty when it is
        // initialized.
        LocalPrefs.clearBssidServices();
        DeviceCache cache = new DeviceCache();
        DeviceCache.setInstance(cache);
        // a worker left running by an earlier test feeds the cache it started with: the next scan event starts another
        java.lang.reflect.Field worker = ScanWorker.class.getDeclaredField("instance");
        worker.setAccessible(true);
        ScanWorker running = (ScanWorker) worker.get(null);
        // requestStop asks the worker's loop to end, interrupt wakes the thread if it is blocked,
        // and join waits until it has exited, so no old worker can touch the new cache.
        if (running != null) {
            running.requestStop();
            running.interrupt();
            running.join();
        }
        return cache;
    }
}
