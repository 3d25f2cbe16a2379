/*
 * Resolves the many names a screen device can be given to one canonical kind, and reads that
 * kind's cloud config. Alias constants copy every field from their kind and keep its name, so
 * forType, fromString and nameIn compare resolved kinds rather than the aliases themselves.
 * fromString and forType turn text or an alias into a kind. getScreenDeviceConfig, isSupported and
 * getScreenType then ask ConfigManager for the config under the shared key on every call; the enum
 * keeps no mutable state.
 */
package tv.belsario.device;

import java.util.List;

import tv.belsario.api.ScreenType;
import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.discovery.instances.ServiceType;


/**
 * The kinds of screen device. A discovered service resolves to one of the *DeviceType kinds; each has
 * a key in the cloud config's allowedScreenDevices ("roku", "chromecast"...) and lists the services a
 * device of that kind needs. The other constants are the names that other parts give a kind (the
 * config key they carry is that kind's); forType maps them to it.
 */
public enum DeviceType2 {

    /**
     * UNKNOWN has no service types, so isRequiredService is false for every service; forType(null)
     * and unmatched text in fromString both land here.
     */
    UNKNOWN("unknown", "Unknown", false),
    LOCAL_DEVICE("phone", "Phone", false),

    /**
     * A Roku kind lists two services, and the list is described as all needed, so a device
     * offering only DIAL does not have all of them.
     */
    RokuDeviceType("roku", "Roku", false, ServiceType.ECP, ServiceType.DIAL),
    AmazonDeviceType("firetv", "Fire TV", false, ServiceType.DIAL),
    ChromecastDeviceType("chromecast", "Chromecast", false, ServiceType.GOOGLECAST),
    SonyAndroidTvDeviceType("sony_androidtv", "Sony Android TV", true, ServiceType.GOOGLECAST),
    SonyScalarDeviceType("sony_scalar", "Sony TV", true, ServiceType.SONY_SCALAR_WEB_API),
    SonyBlurayDeviceType("sony_bdp", "Sony Blu-ray Player", false, ServiceType.DIAL),
    GenericSmartTvDeviceType("smarttv", "Smart TV", false, ServiceType.DIAL),
    LgWebOsDeviceType("lg_webos", "LG webOS TV", true, ServiceType.LG_WEBOS),
    LgNetcastDeviceType("lg_netcast", "LG NetCast TV", false, ServiceType.MEDIA_RENDERER),
    XboxDeviceType("xbox_one", "Xbox One", false, ServiceType.MEDIA_RENDERER, ServiceType.DIAL),
    SamsungTizenDeviceType("samsungtv_tizen", "Samsung TV", true, ServiceType.SAMSUNG_MSF),
    /**
     * Shares the display name "Samsung TV" with the Tizen kind, so only configKey or the constant
     * tells the two apart.
     */
    SamsungLegacyDeviceType("samsungtv_legacy", "Samsung TV", false, ServiceType.SAMSUNG_MSF, ServiceType.DIAL),
    VizioSmartcastDeviceType("vizio_smartcast", "VIZIO SmartCast TV", true, ServiceType.VIZIOCAST),
    AirPlayDeviceType("airplay", "AirPlay", false, ServiceType.AIRPLAY),
    WanDeviceType("wan_device", "Router", false, ServiceType.WAN_DEVICE),
    WifiDeviceType("wifi_device", "Wi-Fi Device", false, ServiceType.WIFI_DEVICE),

    /**
     * Every test kind needs only ServiceType.TEST and differs from the others only by key and
     * display name.
     */
    TEST("test", "Test Device", false, ServiceType.TEST),
    TEST_CHROMECAST("test_chromecast", "Test Chromecast", false, ServiceType.TEST),
    TEST_PAIRING("test_pairing", "Test Pairing Device", false, ServiceType.TEST),
    TEST_DEVICE_4("test_device_4", "Test Device", false, ServiceType.TEST),
    TEST_DEVICE_5("test_device_5", "Test Device", false, ServiceType.TEST),

    // the names other parts give the kinds above
    UnknownDeviceType(UNKNOWN), NONE(UNKNOWN), TRACED(UNKNOWN), BAD_DEVICE(UNKNOWN), UNSUPPORTED(UNKNOWN),
    /**
     * An alias can point only to a kind declared above it; pointing to a later constant is an
     * illegal forward reference in Java.
     */
    PHONE(LOCAL_DEVICE),
    ROKU(RokuDeviceType), ROKU_ALT(RokuDeviceType), ROKU_TV(RokuDeviceType), ROKU_DIAL(RokuDeviceType),
    ROKU_HEADLESS(RokuDeviceType), ROKU_SIMULATOR(RokuDeviceType), ROKU_SIMULATOR_ALT(RokuDeviceType), ECP(RokuDeviceType),
    FireTvDeviceType(AmazonDeviceType), FIRETV(AmazonDeviceType), FIRE_TV(AmazonDeviceType), FIRETV_DIAL(AmazonDeviceType),
    FIRETV_AWP(AmazonDeviceType), FLING(AmazonDeviceType),
    CHROMECAST(ChromecastDeviceType), GOOGLE_CAST_GENERIC(ChromecastDeviceType),
    /**
     * SONY resolves to the Android TV kind but SONY_TV resolves to the Scalar kind, so
     * fromString("sony") and fromString("sony_tv") return different kinds.
     */
    SONY(SonyAndroidTvDeviceType), SONY_TV(SonyScalarDeviceType), SONY_ALT(SonyScalarDeviceType),
    SONY_SCALAR(SonyScalarDeviceType), SONY_BDP(SonyBlurayDeviceType),
    LG(LgWebOsDeviceType), LG_WEBOS(LgWebOsDeviceType), LG_LED_TV(LgWebOsDeviceType), LG_OLED_TV(LgWebOsDeviceType),
    /**
     * MEDIA_RENDERER resolves to GenericSmartTvDeviceType while MEDIA_RENDERER_ALT resolves to
     * LgNetcastDeviceType, even though the NetCast kind's only service is MEDIA_RENDERER.
     */
    LG_ALT(LgNetcastDeviceType), MEDIA_RENDERER(GenericSmartTvDeviceType), MEDIA_RENDERER_ALT(LgNetcastDeviceType),
    XBOX(XboxDeviceType), XBOX_ONE(XboxDeviceType),
    SamsungDeviceType(SamsungTizenDeviceType), SAMSUNG(SamsungTizenDeviceType), SAMSUNG_TV(SamsungTizenDeviceType),
    SAMSUNG_TIZEN(SamsungTizenDeviceType), SAMSUNG_MSF(SamsungTizenDeviceType), SAMSUNG_ALT(SamsungLegacyDeviceType),
    SAMSUNG_DIAL(SamsungLegacyDeviceType),
    VIZIO(VizioSmartcastDeviceType), VIZIO_ALT(VizioSmartcastDeviceType),
    WAN(WanDeviceType), WAN_DEVICE(WanDeviceType), WIFI(WifiDeviceType), WIFI_DEVICE(WifiDeviceType),
    OPPO(GenericSmartTvDeviceType), PHILIPS(GenericSmartTvDeviceType), PHILIPS_TV(GenericSmartTvDeviceType),
    PHILIPS_VIDI(GenericSmartTvDeviceType), PHILIPS_VIDI_ALT(GenericSmartTvDeviceType),
    IT_COMMON(GenericSmartTvDeviceType), SYNC_TV(GenericSmartTvDeviceType), SYNC_TV_ALT(GenericSmartTvDeviceType),
    LIGHTNING_TV(GenericSmartTvDeviceType), LIGHTNING_TV_SIMULATOR(GenericSmartTvDeviceType),
    BOOTSTRAP(TEST), STORE_RETRY(TEST), FOCUS_SENSITIVE(TEST), TYPE_ONE(TEST), TYPE_TWO(TEST);

    /** The kind's key in the cloud config. */
    public final String configKey;
    /**
     * Copied unchanged from the kind for every alias, like the other fields.
     */
    public final boolean isWolSupported;
    private final String displayName;
    private final ServiceType[] serviceTypes;
    /**
     * Null for a kind; for an alias, the name() of the kind it stands for, which forType passes to
     * valueOf.
     */
    private final String kindName;

    DeviceType2(String configKey, String displayName, boolean isWolSupported, ServiceType... serviceTypes) {
        this.configKey = configKey;
        this.displayName = displayName;
        this.isWolSupported = isWolSupported;
        this.serviceTypes = serviceTypes;
        this.kindName = null;
    }

    /**
     * The alias keeps the same serviceTypes array object as its kind, so any change to one array
     * would show through both.
     */
    DeviceType2(DeviceType2 kind) {
        this.configKey = kind.configKey;
        this.displayName = kind.displayName;
        this.isWolSupported = kind.isWolSupported;
        this.serviceTypes = kind.serviceTypes;
        this.kindName = kind.name();
    }

    /** The kind that this name stands for (itself for a kind). */
    public static DeviceType2 forType(DeviceType2 type) {
        // Example: forType(ROKU_TV) finds kindName "RokuDeviceType" and returns valueOf of it,
        // RokuDeviceType; forType(RokuDeviceType) returns itself because its kindName is null.
        return type == null ? UNKNOWN : type.kindName == null ? type : valueOf(type.kindName);
    }

    /** The kind with this name or config key, ignoring case; UNKNOWN for any other text. */
    public static DeviceType2 fromString(String text) {
        // Scans in declaration order and stops at the first match, which is then resolved. A null
        // text matches nothing and gives UNKNOWN. For "roku", RokuDeviceType matches first through
        // its config key, and the ROKU alias would resolve to the same kind anyway.
        for (DeviceType2 type : values()) {
            if (type.name().equalsIgnoreCase(text) || type.configKey.equalsIgnoreCase(text)) {
                return forType(type);
            }
        }
        return UNKNOWN;
    }

    /**
     * The first of these names that stands for this type's kind, or this type when none does. The
     * generic smart TV kind names no maker, so only its own names match it.
     */
    public DeviceType2 nameIn(List<DeviceType2> names) {
        for (DeviceType2 name : names) {
            // Example: ROKU.nameIn([CHROMECAST, ROKU_TV]) returns ROKU_TV because both resolve to
            // RokuDeviceType. OPPO.nameIn([PHILIPS]) returns OPPO, since both resolve to the
            // generic kind, which is excluded. An empty list returns this.
            if (name == this || (forType(name) == forType(this) && forType(this) != GenericSmartTvDeviceType)) {
                return name;
            }
        }
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The services that a device of this kind needs, all of them, to be used. */
    public ServiceType[] getServiceTypes() {
        // Returns a copy because kinds and their aliases share one array; a caller changing the
        // result cannot alter that shared array.
        return serviceTypes.clone();
    }

    /**
     * A linear identity scan of the shared array; false for a null argument and for kinds with no
     * services.
     */
    public boolean isRequiredService(ServiceType serviceType) {
        for (ServiceType type : serviceTypes) {
            if (type == serviceType) {
                return true;
            }
        }
        return false;
    }

    /** The cloud config of this kind, or null when the config does not allow it or is not fetched. */
    public ScreenDeviceConfig getScreenDeviceConfig() {
        try {
            // Nothing is cached here, so each call goes to ConfigManager again and reflects the
            // current config.
            return ConfigManager.getInstance().getScreenDeviceConfig(configKey);
        } catch (ConfigDBException e) {
            return null;
        }
    }

    /** Whether the cloud config allows devices of this kind. */
    public boolean isSupported() {
        // Depends entirely on the lookup above, so a ConfigDBException makes the kind unsupported.
        return getScreenDeviceConfig() != null;
    }

    public ScreenType getScreenType() {
        ScreenType screenType = new ScreenType();
        // The type name is the config key, so an alias such as ROKU_TV reports "roku".
        screenType.setTypeName(configKey);
        ScreenDeviceConfig config = getScreenDeviceConfig();
        if (config != null && config.mStreamInfo != null) {
            // The stream info is copied into a new HashMap, so the ScreenType does not share the
            // config's map. Without a config or stream info, it is not set at all.
            screenType.setStreamInfo(new java.util.HashMap<>(config.mStreamInfo));
        }
        return screenType;
    }
}
