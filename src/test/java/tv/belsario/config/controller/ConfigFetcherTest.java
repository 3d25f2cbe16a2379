/*
 * Tests ConfigManager.init against a local ConfigServer that holds a sample config for "app1";
 * ConfigFetcher finds the server through a system property. setUp starts the server and clears the
 * ConfigManager singleton. tearDown stops the server and clears both the property and the
 * singleton, so each test starts with no config. The init helpers pass a callback that stores
 * either the SDKMode or the BelsarioError, then wait up to 20 seconds with TestLoop.await for it.
 */
package tv.belsario.config.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import standin.belsario.ConfigServer;
import tv.belsario.TestLoop;
import tv.belsario.config.api.ConfigMode;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SDKMode;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherTest {

    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        server = new ConfigServer(0);
        server.putConfig("app1", TestLoop.sampleConfig());
        // The property is set before any manager is made in a test.
        System.setProperty(ConfigFetcher.CONFIG_URL_PROPERTY, server.getUrl());
        ConfigManager.removeInstance();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ConfigFetcher.CONFIG_URL_PROPERTY);
        ConfigManager.removeInstance();
    }

    private Object init(String appId) {
        return init(ConfigManager.getInstance(), appId);
    }

    private Object init(ConfigManager manager, String appId) {
        // Either callback sets the reference, so any non-null value means init has finished. The
        // atomic carries it from the callback thread to the test thread.
        final AtomicReference<Object> outcome = new AtomicReference<>();
        manager.init(RuntimeEnvironment.getApplication(), appId, new ICommandCallback<SDKMode>() {
            @Override
            public void onSuccess(SDKMode mode) {
                outcome.set(mode);
            }

            @Override
            public void onFailure(BelsarioError error) {
                outcome.set(error);
            }
        });
        // await returns false on timeout, which fails the test here instead of returning null.
        assertTrue(TestLoop.await(() -> outcome.get() != null, 20000));
        return outcome.get();
    }

    @Test
    public void initFetchesTheCloudConfigIntoConfigManager() throws Exception {
        assertEquals(SDKMode.ACTIVE, init("app1"));

        ConfigManager config = ConfigManager.getInstance();
        assertEquals(ConfigMode.CONFIG_SERVICE_MODE, config.getConfigMode());
        // Compared as sets, so the order of allowed devices doesn't matter.
        assertEquals(new HashSet<>(Arrays.asList("roku", "samsungtv_tizen", "lg_webos",
                "chromecast")), config.getAllowedDeviceSet());
        assertEquals("12345", config.getScreenDeviceConfig("roku").mAppStoreId);
        assertEquals("pubnub", config.getSyncChannelConfig().getChannelType());
        assertEquals("sub-local", config.getChannelConfig().mSubKey);
        assertEquals(".*", config.getMetricsConfig().getBelsarioFilter());
        // 0 is the default for a missing key; the sample config is expected to give 10.
        assertEquals(10, config.getFeatureIntegerConfig("discoveryModule.cache.wifiServicesLimit", 0));
        assertTrue(config.getFeatureBooleanConfig("discoveryModule.scanners.shouldSearchForWAN"));
        assertEquals("127.0.0.1", config.getExternalIPV4Address());
    }

    @Test
    public void aManagerMadeWithItsOwnDbFetchesTheConfigIntoItself() {
        // Built directly rather than through getInstance(), so its config mode is read from this
        // manager, not from the singleton.
        ConfigManager manager = new ConfigManager(null, new ConfigDB());
        assertEquals(SDKMode.ACTIVE, init(manager, "app1"));
        assertEquals(ConfigMode.CONFIG_SERVICE_MODE, manager.getConfigMode());
    }

    @Test
    public void aConfigTheServiceRefusesLeavesTheSdkInactive() {
        // The server has no config for this id. The 4xx answer is expected to leave the SDK
        // inactive with no config.
        Object outcome = init("unknown-app");

        assertEquals(BelsarioError.HTTP_4XX_ERROR, ((BelsarioError) outcome).getError());
        assertEquals(SDKMode.INACTIVE, ConfigManager.getInstance().getSdkMode());
        assertEquals(ConfigMode.NO_CONFIG_MODE, ConfigManager.getInstance().getConfigMode());
    }

    @Test
    public void aCallbackThatFetchesTheAddressAgainHearsOfTheSecondFetch() throws Exception {
        assertEquals(SDKMode.ACTIVE, init("app1"));
        final AtomicReference<Object> again = new AtomicReference<>();
        final ICommandCallback<SDKMode> second = new ICommandCallback<SDKMode>() {
            @Override
            public void onSuccess(SDKMode mode) {
                again.set(mode);
            }

            @Override
            public void onFailure(BelsarioError error) {
                again.set(error);
            }
        };
        // The second fetch starts from inside the first fetch's onSuccess, and the test expects
        // the nested call's own callback to report ACTIVE. A failure of the first fetch also sets
        // the result, so the wait still ends.
        ConfigManager.getInstance().fetchExternalIPV4Address(new ICommandCallback<SDKMode>() {
            @Override
            public void onSuccess(SDKMode mode) {
                ConfigManager.getInstance().fetchExternalIPV4Address(second);
            }

            @Override
            public void onFailure(BelsarioError error) {
                again.set(error);
            }
        });

        assertTrue(TestLoop.await(() -> again.get() != null, 10000));
        assertEquals(SDKMode.ACTIVE, again.get());
    }
}
