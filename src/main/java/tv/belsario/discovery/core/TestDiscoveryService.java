/*
 * Produces a fixed set of fake discovery results so the scanning pipeline can run without real
 * devices. start builds one DiscoveryRequest per canned device and pushes it to ScanEventQueue,
 * but only for app ids allowed by the list that addAppFilter fills. publish lets a caller push one
 * arbitrary request marked on or off, bypassing the filter. A lazily created shared instance is
 * reachable through getInstance, and pause and stop do nothing, so requests already queued are
 * never withdrawn by this class.
 */
package tv.belsario.discovery.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.belsario.devicecache.ScanEventQueue;
import tv.belsario.device.DeviceType2;
import tv.belsario.discovery.instances.DiscoveryRequest;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.channel.ChannelSettings;
import tv.belsario.device.remote.controller.DeviceConfig;

public class TestDiscoveryService extends DiscoveryService {

  private static final String TAG = "c";

  private static TestDiscoveryService instance = null;

  /**
   * Source-retention marker only: it is discarded at compile time and just flags the constants
   * below as test fixtures.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface TestOnly {}

  /**
   * Each constant is the app id carried by a canned device, so it is also the value to pass to
   * addAppFilter to select that device.
   */
  @TestOnly public static final String TEST_DEVICE_1 = "test_device_1_test";
  @TestOnly
  public static final String TEST_DEVICE_1_WITH_APP_STATUS_DELAY =
      "test_device_1_test_with_appstatusdelay";
  @TestOnly
  public static final String TEST_DEVICE_1_APP_INSTALL_PAIRING =
      "test_device1_test_appinstall_pairing_confirmappinstalldelay";
  @TestOnly public static final String TEST_DEVICE_2 = "test_device_2_test";
  @TestOnly public static final String TEST_DEVICE_3 = "test_device_3_test";

  @TestOnly public static final String TEST_XBOX_ONE_NO_APP = "test_xbox_one_no_app";

  @TestOnly public static final String TEST_FIRE_TV_NO_APP = "test_fire_tv_no_app";

  @TestOnly public static final String TEST_ROKU_NO_APP = "test_roku_no_app";

  @TestOnly public static final String TEST_LG_WEBOS = "test_lg_webos";

  /**
   * App ids that start will publish; an empty list means no filtering. Entries accumulate across
   * addAppFilter calls and are never cleared, and duplicates are harmless because only contains is
   * checked.
   */
  private final List<String> appFilters = new ArrayList<>();

  public TestDiscoveryService(DiscoverySource source) {
    super(source);
  }

  /**
   * Gate for start: with filters [test_roku_no_app] only the two Roku entries pass, while with no
   * filters every entry is queued. The request is queued as constructed, without markOn or
   * markOff.
   */
  private void addIfFiltered(
      DeviceType2 deviceType,
      ServiceType serviceType,
      String friendlyName,
      String serviceName,
      String ipAddress,
      String appId,
      ChannelSettings channelSettings) {
    if (appFilters.isEmpty() || appFilters.contains(appId)) {
      DiscoveryRequest discoveryService =
          new DiscoveryRequest(
              deviceType,
              serviceType,
              friendlyName,
              serviceName,
              ipAddress,
              appId,
              channelSettings);
      ScanEventQueue.enqueueUpdate(discoveryService);
    }
  }

  /**
   * Creates the shared instance on first call, tagged with the TEST source; the public constructor
   * still allows separate instances with other sources, which getInstance never returns.
   */
  public static TestDiscoveryService getInstance() {
    if (instance == null) {
      instance = new TestDiscoveryService(DiscoverySource.TEST);
    }
    return instance;
  }

  /**
   * Unlike start, this ignores appFilters; add selects markOn or markOff on the request before it
   * is queued.
   */
  public void publish(
      DeviceType2 deviceType,
      ServiceType serviceType,
      String friendlyName,
      String serviceName,
      String ipAddress,
      String appId,
      ChannelSettings channelSettings,
      boolean add) {
    DiscoveryRequest discoveryService =
        new DiscoveryRequest(
            deviceType, serviceType, friendlyName, serviceName, ipAddress, appId, channelSettings);
    if (add) {
      discoveryService.markOn();
    } else {
      discoveryService.markOff();
    }

    ScanEventQueue.enqueueUpdate(discoveryService);
  }

  /**
   * Appends rather than replaces; calling with no arguments adds nothing and leaves filtering off
   * if the list was empty.
   */
  public void addAppFilter(String... appIds) {
    appFilters.addAll(Arrays.asList(appIds));
  }

  /**
   * Publishes every canned device through addIfFiltered in a fixed order without checking
   * DiscoveryService state, so it behaves the same in any mode.
   */
  @Override
  public void start() {
    addIfFiltered(
        DeviceType2.TEST,
        ServiceType.TEST,
        "Device 1",
        "test_device_1",
        "test_ip_1",
        TEST_DEVICE_1,
        new ChannelSettings.Builder().setDeviceConfig(DeviceConfig.TEST).build());
    addIfFiltered(
        DeviceType2.TEST,
        ServiceType.TEST,
        "Device 1",
        "test_device_1",
        "test_ip_1",
        TEST_DEVICE_1,
        new ChannelSettings.Builder().setDeviceConfig(DeviceConfig.TEST).build());

    // Same name and address as device 1 but a separate app id with a 1000 ms host-ready delay, so
    // this delayed case can be selected alone by filter.
    addIfFiltered(
        DeviceType2.TEST,
        ServiceType.TEST,
        "Device 1",
        "test_device_1_with_appStatusDelay",
        "test_ip_1",
        TEST_DEVICE_1_WITH_APP_STATUS_DELAY,
        new ChannelSettings.Builder()
            .setDeviceConfig(DeviceConfig.TEST)
            .setHostReadyDelayMs(1000L)
            .build());

    // Uses the GOOGLE_CAST config and an app id that has no constant, so filtering to it needs the
    // literal string.
    addIfFiltered(
        DeviceType2.TEST_CHROMECAST,
        ServiceType.TEST,
        "Test Chromecast Device",
        "test_device_with_chromecast_with_googlecast_client",
        "test_ip_for_chromecast",
        "test_device_with_chromecast_with_googlecast_client",
        new ChannelSettings.Builder().setDeviceConfig(DeviceConfig.GOOGLE_CAST).build());

    // Pairing case: skips waiting for hello and launching on RSVP, and adds a 1500 ms pairing
    // delay.
    addIfFiltered(
        DeviceType2.TEST_PAIRING,
        ServiceType.TEST,
        "TEST DEVICE PAIRING",
        "test_device1_appinstall_pairing_confirmappinstalldelay",
        "test_device1_pairing_ip",
        TEST_DEVICE_1_APP_INSTALL_PAIRING,
        new ChannelSettings.Builder()
            .setWaitForHello(false)
            .setLaunchOnRsvp(false)
            .setDeviceConfig(DeviceConfig.TEST_PAIRING)
            .setPairingDelayMs(1500L)
            .build());

    // Devices 2 and 3 differ only in waitForHello, true versus false.
    addIfFiltered(
        DeviceType2.TEST,
        ServiceType.TEST,
        "Device 2",
        "test_device_2",
        "test_ip_2",
        TEST_DEVICE_2,
        new ChannelSettings.Builder()
            .setWaitForHello(true)
            .setDeviceConfig(DeviceConfig.TEST)
            .build());
    addIfFiltered(
        DeviceType2.TEST,
        ServiceType.TEST,
        "Device 3",
        "test_device_3",
        "test_ip_3",
        TEST_DEVICE_3,
        new ChannelSettings.Builder()
            .setWaitForHello(false)
            .setDeviceConfig(DeviceConfig.TEST)
            .build());
    // Devices 4 and 5 also use literal app ids; device 5 additionally turns off launch on RSVP.
    addIfFiltered(
        DeviceType2.TEST_DEVICE_4,
        ServiceType.TEST,
        "Device 4",
        "test_device_4",
        "test_ip_4",
        "test_device_4_test",
        new ChannelSettings.Builder()
            .setWaitForHello(false)
            .setDeviceConfig(DeviceConfig.TEST_DEVICE_4)
            .build());
    addIfFiltered(
        DeviceType2.TEST_DEVICE_5,
        ServiceType.TEST,
        "Device 5",
        "test_device_5",
        "test_ip_5",
        "test_device_5_test",
        new ChannelSettings.Builder()
            .setLaunchOnRsvp(false)
            .setWaitForHello(false)
            .setDeviceConfig(DeviceConfig.TEST_DEVICE_5)
            .build());
    // This app id is published twice, as MEDIA_RENDERER and as DIAL with the same name and
    // address, so filtering on TEST_XBOX_ONE_NO_APP yields two requests.
    addIfFiltered(
        DeviceType2.XBOX_ONE,
        ServiceType.MEDIA_RENDERER,
        "XBOX ONE w/o app",
        "test_xbox_one_no_app_dial",
        "test_xbox_one_no_app_ip",
        TEST_XBOX_ONE_NO_APP,
        new ChannelSettings.Builder()
            .setWaitForHello(false)
            .setDeviceConfig(DeviceConfig.XBOX)
            .build());
    addIfFiltered(
        DeviceType2.XBOX_ONE,
        ServiceType.DIAL,
        "XBOX ONE w/o app",
        "test_xbox_one_no_app_dial",
        "test_xbox_one_no_app_ip",
        TEST_XBOX_ONE_NO_APP,
        new ChannelSettings.Builder()
            .setWaitForHello(false)
            .setDeviceConfig(DeviceConfig.XBOX)
            .build());
    addIfFiltered(
        DeviceType2.FIRE_TV,
        ServiceType.DIAL,
        "Fire TV w/o app",
        "test_fire_tv_no_app_dial",
        "test_fire_tv_no_app_ip",
        TEST_FIRE_TV_NO_APP,
        new ChannelSettings.Builder()
            .setWaitForHello(false)
            .setDeviceConfig(DeviceConfig.FIRETV_AWP)
            .build());
    // This ECP entry is the only one built with null channel settings; the DIAL entry below
    // carries the ROKU config.
    addIfFiltered(
        DeviceType2.ROKU,
        ServiceType.ECP,
        "Roku w/o app",
        "test_roku_no_app_ecp",
        "test_roku_no_app_ip",
        TEST_ROKU_NO_APP,
        null);
    addIfFiltered(
        DeviceType2.ROKU,
        ServiceType.DIAL,
        "Roku w/o app",
        "test_roku_no_app_dial",
        "test_roku_no_app_ip",
        TEST_ROKU_NO_APP,
        new ChannelSettings.Builder()
            .setWaitForHello(false)
            .setDeviceConfig(DeviceConfig.ROKU)
            .build());
    addIfFiltered(
        DeviceType2.SAMSUNG_TIZEN,
        ServiceType.SAMSUNG_MSF,
        "Samsung Tizen w/o app",
        "test_samsung_tizen_no_app_msf",
        "test_samsung_tizen_no_app_ip",
        "test_samsung_tizen_no_app",
        new ChannelSettings.Builder()
            .setWaitForHello(false)
            .setDeviceConfig(DeviceConfig.SAMSUNG_TIZEN)
            .build());
    // The service name and app id are both TEST_LG_WEBOS, and launch on RSVP is disabled.
    addIfFiltered(
        DeviceType2.LG_WEBOS,
        ServiceType.LG_WEBOS,
        "LG WebOS",
        TEST_LG_WEBOS,
        "test_lg_webos_ip",
        TEST_LG_WEBOS,
        new ChannelSettings.Builder()
            .setLaunchOnRsvp(false)
            .setDeviceConfig(DeviceConfig.LG_WEBOS)
            .build());
  }

  /**
   * Nothing runs in the background here, so pause and stop have nothing to undo.
   */
  @Override
  public void pause() {}

  @Override
  public void stop() {}
}
