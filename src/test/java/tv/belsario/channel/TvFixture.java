/*
 * Prepares what the controller tests share: an active SDK whose config allows more kinds of TV,
 * devices built in memory, and services attached to them at loopback addresses. start() must run
 * before a controller or factory is built, because they read the allowed screens from
 * ConfigManager. ssdp and service put the service into the device's services map under its type,
 * replacing any earlier one of that type. controllerOf and assertInstalledAndStopped help the
 * tests look inside a built controller and check its app state.
 */
package tv.belsario.channel;

import android.app.Application;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import tv.belsario.TestLoop;
import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.ConfigResponseParser;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.extension.DeviceClientExtension;
import tv.belsario.device.remote.controller.DeviceController;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.discovery.instances.SsdpInstance;

/** An active SDK whose config allows the TVs of the controller tests, and devices reached on loopback. */
public final class TvFixture {

    /**
     * Gives the SDK the Robolectric application as its context, marks it ACTIVE and installs the
     * parsed config; each test undoes the config with ConfigManager.removeInstance.
     */
    public static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BelsarioContext.getInstance().setContext(app);
        BelsarioContext.getInstance().setState(BelsarioContext.SdkState.ACTIVE);
        JSONObject config = new JSONObject(TestLoop.sampleConfig());
        // Only the first item's allowedScreenDevices is extended, and a getter throws
        // JSONException if the sample config lacks that path.
        JSONArray screens = config.getJSONObject("data").getJSONArray("items").getJSONObject(0).getJSONArray("allowedScreenDevices");
        // Each entry gives a kind its config key plus the appStoreId, dialName or packageName that
        // the controllers look up.
        screens.put(new JSONObject().put("type", "firetv").put("appStoreId", "B00BEL").put("dialName", "belsario"));
        screens.put(new JSONObject().put("type", "smarttv").put("appStoreId", "belsario").put("dialName", "belsario"));
        screens.put(new JSONObject().put("type", "lg_netcast").put("appStoreId", "belsario").put("dialName", "belsario"));
        screens.put(new JSONObject().put("type", "xbox_one").put("appStoreId", "9BEL").put("dialName", "belsario"));
        screens.put(new JSONObject().put("type", "vizio_smartcast").put("appStoreId", "belsario").put("packageName", "tv.belsario.receiver"));
        screens.put(new JSONObject().put("type", "test").put("appStoreId", "belsario"));
        // The lg_webos entry already comes from the sample config; its appStoreId is replaced so
        // it matches the app that WebOsServer reports in the foreground.
        for (int i = 0; i < screens.length(); i++) {
            if ("lg_webos".equals(screens.getJSONObject(i).getString("type"))) {
                screens.getJSONObject(i).put("appStoreId", "tv.belsario.receiver");
            }
        }
        // Overwrites the external address the sample carries, so the parsed config reports
        // 10.0.0.2.
        config.put("externalIpAddress", "10.0.0.2");
        ConfigManager.getInstance().setConfig(new ConfigResponseParser().parse(config));
    }

    public static Device device(DeviceType2 type, String id) {
        Device device = new Device();
        device.type = type;
        device.id = id;
        device.friendlyName = "TV " + id;
        // The device is marked on before it is returned; callers then add services with ssdp or
        // service.
        device.markOn();
        return device;
    }

    /** A service found by SSDP at a stand-in: its control URL, on the stand-in's loopback address. */
    public static SsdpInstance ssdp(Device device, ServiceType type, String host, String controlUrl) {
        SsdpInstance instance = new SsdpInstance();
        instance.serviceType = type;
        instance.internalIp = host;
        // The uuid joins the device id and the type, for example lg-23 and LG_WEBOS;
        // LgWebOsControllerTest reads the paired key back under that same string.
        instance.serviceUuid = device.id + "-" + type;
        instance.controlUrl = controlUrl;
        // A second call with the same type replaces the earlier service in the map.
        device.services.put(type, instance);
        return instance;
    }

    /**
     * Same as ssdp for a DeviceInfo subtype the caller has already filled, such as
     * SamsungMsfInstance, and it also sets deviceId.
     */
    public static DeviceInfo service(Device device, ServiceType type, DeviceInfo instance, String host) {
        instance.serviceType = type;
        instance.internalIp = host;
        instance.deviceId = device.id;
        instance.serviceUuid = device.id + "-" + type;
        device.services.put(type, instance);
        return instance;
    }

    /** The controller inside the extensions that ReflectiveControllerFactory wraps around it. */
    public static SyncDeviceController controllerOf(SyncDeviceController built) {
        // Unwraps any number of nested extensions and stops at the first object that is not one; a
        // bare controller comes back unchanged.
        while (built instanceof DeviceClientExtension) {
            built = ((DeviceClientExtension) built).delegate;
        }
        return built;
    }

    /** The TV has the receiver app installed, and it is not running. */
    public static void assertInstalledAndStopped(DeviceController controller) {
        LaunchResult<Boolean> installed = new LaunchResult<>();
        controller.checkAppInstalled(installed);
        assertEquals(true, installed.await());
        LaunchResult<Boolean> running = new LaunchResult<>();
        // Each check waits on its own LaunchResult, so the running check starts only after the
        // installed result has arrived.
        controller.isAppRunning(running);
        assertEquals(false, running.await());
    }
}
