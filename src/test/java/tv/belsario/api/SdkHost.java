/*
 * Setup and teardown for tests that run the real SDK. prepare points discovery, sync and config
 * fetching at local servers through system properties, marks the active network as Wi-Fi with
 * internet, and clears static singletons that would outlive the per-test Application; start then
 * calls init. stop clears those properties and the per-test UI state. uiConfig and flowConfig put
 * an edited copy of the sample config straight into ConfigManager.
 */
package tv.belsario.api;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;

import standin.belsario.ConfigServer;
import tv.belsario.TestLoop;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.ConfigFetcher;
import tv.belsario.config.controller.ConfigResponseParser;
import tv.belsario.devicecache.DiscoveryManager;
import tv.belsario.discovery.msf.MsfSocket;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.ssdp.SsdpSocket;
import tv.belsario.ui.UIConfigHolder;

/** A host app on Wi-Fi that starts the SDK, as BelsarioAppAdapter does, against the config stand-in. */
public final class SdkHost {

    /**
     * Created on first prepare and then reused for the rest of the run. It serves app1 the
     * unmodified sample config, and nothing here stops it.
     */
    private static ConfigServer server;

    public static HostAdapter start() throws Exception {
        prepare();
        HostAdapter adapter = new HostAdapter();
        BelsarioContext.getInstance().init(RuntimeEnvironment.getApplication(), "app1", adapter, false);
        return adapter;
    }

    /** SSDP and MSF discovery's searches go to these loopback addresses and ports, where the tests' TVs answer. */
    public static void discoverAt(String ssdpAddress, int ssdpPort, String msfAddress, int msfPort) {
        System.setProperty("belsario.ssdp.address", ssdpAddress);
        System.setProperty("belsario.ssdp.port", String.valueOf(ssdpPort));
        System.setProperty("belsario.msf.address", msfAddress);
        System.setProperty("belsario.msf.port", String.valueOf(msfPort));
    }

    /** Wi-Fi, the config stand-in with app "app1", discovery on loopback, and a fresh SDK for this test's Application. */
    public static void prepare() throws Exception {
        // Only the SSDP address is checked, so a test that called discoverAt beforehand keeps its
        // addresses. After stop clears them, the next prepare sets the loopback defaults again.
        if (System.getProperty("belsario.ssdp.address") == null) {
            discoverAt("127.0.0.1", SsdpSocket.SSDP_PORT, "127.0.0.1", MsfSocket.MSF_PORT);
        }
        // and the sync channel at the pub/sub stand-in
        tv.belsario.sync.SyncFixture.start();
        if (server == null) {
            server = new ConfigServer(0);
            server.putConfig("app1", TestLoop.sampleConfig());
        }
        // Set on every call because stop clears it. A test may still override it afterwards, as
        // BelsarioContextTest does.
        System.setProperty(ConfigFetcher.CONFIG_URL_PROPERTY, server.getUrl());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network gets Wi-Fi transport plus internet capability, so SDK code that
        // queries ConnectivityManager sees a Wi-Fi connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        reset();
        // and so does the media router that finds Cast devices, whose framework half Robolectric resets
        Field router = androidx.mediarouter.media.MediaRouter.class.getDeclaredField("sGlobal");
        router.setAccessible(true);
        router.set(null, null);
        // The Cast discovery singleton is dropped as well, so the next start creates it again.
        tv.belsario.discovery.core.gcast.ChromecastDiscoveryService.instance = null;
    }

    /** The stand-in's config with this UI config, as the config service sends it; and the test screen type when allowed. */
    public static void uiConfig(JSONObject uiConfig, boolean testScreenAllowed) throws Exception {
        // A fresh copy of the file is read on each call, so edits from an earlier call never pile
        // up.
        JSONObject config = new JSONObject(TestLoop.sampleConfig()).put("externalIpAddress", "10.0.0.2");
        JSONObject item = config.getJSONObject("data").getJSONArray("items").getJSONObject(0).put("uiConfig", uiConfig);
        if (testScreenAllowed) {
            // Appends an entry of type test to the first item's allowedScreenDevices. The file
            // must already hold that array, or getJSONArray throws.
            item.getJSONArray("allowedScreenDevices").put(new JSONObject().put("type", "test").put("appStoreId", "belsario"));
        }
        // The parsed result goes straight into ConfigManager with no request to ConfigServer.
        ConfigManager.getInstance().setConfig(new ConfigResponseParser().parse(config));
    }

    /** The stand-in's config with one section of the UI flow config. */
    public static void flowConfig(String flow, JSONObject section) throws Exception {
        // For example, flowConfig("smartPlay", {enable:true, frequency:1}) gives the uiConfig
        // {flow:{smartPlay:{enable:true, frequency:1}}}, with no test screen.
        uiConfig(new JSONObject().put("flow", new JSONObject().put(flow, section)), false);
    }

    /** Each test has its own Application: the SDK's singleton starts again with it. */
    public static void reset() throws Exception {
        // Reflection on private statics, so renaming instance, prefs or editor in the SDK makes
        // this throw NoSuchFieldException.
        Field instance = BelsarioContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // and so do the SDK's preferences, which LocalPrefs binds to the first Application that it meets
        for (String name : new String[] {"prefs", "editor"}) {
            Field prefs = LocalPrefs.class.getDeclaredField(name);
            prefs.setAccessible(true);
            prefs.set(null, null);
        }
    }

    /** Stops the scans while this test's Android still stands (the next test starts them again), and clears the settings. */
    public static void stop() {
        // Scans are stopped through DiscoveryManager's Wi-Fi-lost path.
        DiscoveryManager.getInstance().onWifiDisconnected();
        for (String name : new String[] {"belsario.ssdp.address", "belsario.ssdp.port", "belsario.msf.address",
                "belsario.msf.port", ConfigFetcher.CONFIG_URL_PROPERTY}) {
            // Clearing the SSDP address is what lets the next prepare install the loopback
            // defaults.
            System.clearProperty(name);
        }
        tv.belsario.sync.SyncFixture.stop();
        // a video that this test asked for and no TV started would start on the next test's TV
        tv.belsario.video.session.CurrentVideoModel.getInstance().clearRequestedAndCurrent();
        // the card flow that this test left running would refuse the next test's entry point and act on
        // its device changes, and the UI state would push the next test's cards onto this test's RemoteActivity
        if (UIConfigHolder.getLayoutPresenter().getEntryPointManager() != null) {
            UIConfigHolder.getLayoutPresenter().getEntryPointManager().stop();
        }
        // Set to null even when it already was, so the next test's flow starts with no manager.
        UIConfigHolder.getLayoutPresenter().setEntryPointManager(null);
        UIConfigHolder.getUiState().releaseReferences();
        // Runs the main-looper tasks posted by the stops above while this test's looper still
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
