/*
 * Builds a device's controller from its DeviceConfig, or returns null. It first checks the device:
 * it must be non-null, have services, be allowed and have a screen config. It then maps the device
 * to a DeviceConfig and constructs that config's controllerClass by reflection. When the config
 * names an appConnectionStrategy, the controller gets a channel from SyncClientFactory and is
 * wrapped in layers: the strategy, with an AppDisconnectionExtension between them for two client
 * types, then an optional AppletChannel layer for receiver-with-applets apps, then metrics. A null
 * return means any rejection or construction failure.
 */
package tv.belsario.controller.factory;

import java.lang.reflect.Constructor;

import tv.belsario.config.api.ConfigHelper;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.TargetAppType;
import tv.belsario.device.Device;
import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.sync.client.extension.MessageHandler;
import tv.belsario.sync.client.factory.SyncClientFactory;
import tv.belsario.sync.client.impl.DefaultSyncClient;
import tv.belsario.sync.client.impl.googlecast.GoogleCastCustomChannelClient;
import tv.belsario.applet.AppletChannel;
import tv.belsario.device.remote.controller.DeviceConfig;
import tv.belsario.device.remote.controller.client.FailureListenerRegistry;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.device.extension.DeviceClientExtension;
import tv.belsario.device.extension.connection.AppConnectionExtension;
import tv.belsario.sync.monitor.AppDisconnectionExtension;
import tv.belsario.controller.metrics.MetricsDeviceController;
import tv.belsario.controller.metrics.DeviceClientMetricsExtension;
import tv.belsario.utils.Logger;

public class ReflectiveControllerFactory {

    private static final String TAG = "c";

    /**
     * Device Controller Factory - builds a controller by using reflection on the device's controller type.
     *
     * @param deviceInstance The device instance for which a controller needs to be created
     * @return device controller for the input device instance
     */
    public static SyncDeviceController createController(Device deviceInstance) {

        if (deviceInstance == null) {

            // The first of several early exits; callers must handle null for a null device,
            // missing services, a disallowed device, a missing screen config or an unsupported
            // type.
            Logger.e(TAG, "DeviceInstance is null!");
            return null;

        }

        Logger.v(TAG, String.format("\n\nCreating new Controller for %s", deviceInstance.getType().getDisplayName()));

        if (deviceInstance.services == null) {

            Logger.e(TAG, "Services is null!");
            return null;

        } else if (!deviceInstance.isAllowed()) {

            Logger.v(TAG, "Device is not allowed: " + deviceInstance.friendlyName + ", not creating controller");
            return null;

        }

        // Needed both for the type mapping, which reads mAppType, and for the applet log line
        // further down.
        ScreenDeviceConfig deviceAppConfig = deviceInstance.getType().getScreenDeviceConfig();
        if (deviceAppConfig == null) {

            Logger.e(TAG, "Device app config is null for allowed device: " + deviceInstance.friendlyName);
            return null;

        }

        // Determine DeviceConfig from Device
        // In some cases this mapping depends on the ScreenDeviceConfig as well (to get to 'mAppType'), etc.
        DeviceConfig deviceControllerType = ControllerTypeMap.toControllerTypeForConfig(deviceInstance, deviceAppConfig);

        // Logger.wtf marks both a null mapping and UNSUPPORTED as unexpected, and no controller is
        // built.
        if (deviceControllerType == null) {
            Logger.wtf();
            return null;
        } else if (deviceControllerType.equals(DeviceConfig.UNSUPPORTED)) {
            Logger.wtf();
            return null;
        }

        // Look up the type mapping and construct the deviceController using reflection.
        try {
            // Create the deviceController with the deviceInstance as the built-time parameter
            Class<? extends SyncDeviceController> deviceControllerClass = deviceControllerType.controllerClass;
            // The controller class must declare a constructor taking exactly one Device;
            // setAccessible allows a non-public one. A missing constructor throws
            // NoSuchMethodException, which the catch below turns into null.
            Constructor<?> deviceControllerConstructor = deviceControllerClass.getDeclaredConstructor(Device.class);
            deviceControllerConstructor.setAccessible(true);
            SyncDeviceController deviceController = (SyncDeviceController)deviceControllerConstructor.newInstance(deviceInstance);

            // The config is set on the raw controller before any wrapping, so every wrapper sees a
            // configured controller.
            deviceController.setConfig(deviceControllerType);

            // Similarly for the app connection strategy
            Class<? extends DeviceClientExtension> appConnectionStrategy = deviceControllerType.appConnectionStrategy;
            // Without a strategy, the bare controller is returned: no channel is created here and
            // there is no metrics wrapper.
            if (appConnectionStrategy != null) {

                // The strategy needs a constructor taking SyncDeviceController, and every object
                // later passed to it must be one.
                Constructor<?> appConnectionStrategyConstructor = appConnectionStrategy.getDeclaredConstructor(SyncDeviceController.class);
                appConnectionStrategyConstructor.setAccessible(true);

                Logger.i(TAG, String.format("Creating DeviceController for DeviceInstance with type = %s", deviceInstance.getType().configKey));
                Logger.v(TAG, String.format("Using deviceController = %s and appConnectionStrategy = %s", deviceControllerClass.getSimpleName(), appConnectionStrategy.getSimpleName()));

                // Set up the channel correctly
                deviceController.channel = SyncClientFactory.createClient(deviceInstance, deviceControllerType);

                Logger.d(TAG, "Dumping sync extensions ...");
                // logChain runs only when the channel is a MessageHandler; it is purely
                // diagnostic.
                if (deviceController.getChannel() instanceof MessageHandler) {
                    ((MessageHandler) deviceController.getChannel()).logChain();
                }

                // Insert extra behavior based on the client implementation:
                // these clients also get the disconnection extension
                DeviceChannel client = deviceController.getChannel();

                // The channel may wrap the actual client, so look at the inner one
                if (client instanceof MessageHandler) {
                    // The type checks below look at the root client, not the handler wrapping it.
                    client = ((MessageHandler) client).getRoot();
                }

                DeviceClientExtension appConnectionController;
                // Other client types get the strategy straight around the controller.
                // DefaultSyncClient and GoogleCastCustomChannelClient get an
                // AppDisconnectionExtension between the controller and the strategy.
                if (!(client instanceof DefaultSyncClient) && !(client instanceof GoogleCastCustomChannelClient)) {
                    Logger.d(TAG, String.format("[Adding APP Extension] %s extension for %s", appConnectionStrategy, deviceInstance.getType().getDisplayName()));
                    appConnectionController = (DeviceClientExtension)appConnectionStrategyConstructor.newInstance(deviceController);
                } else {
                    Logger.d(TAG, "[Adding APP Extension] DISCONNECTION extension for " + deviceInstance.getType().getDisplayName());
                    AppDisconnectionExtension disconnectionExtension = new AppDisconnectionExtension(deviceController);
                    Logger.d(TAG, String.format("[Adding APP Extension] %s extension for %s", appConnectionStrategy.getSimpleName(), deviceInstance.getType().getDisplayName()));
                    appConnectionController = (DeviceClientExtension)appConnectionStrategyConstructor.newInstance(disconnectionExtension);
                }

                // Receiver-with-applets apps get a second layer: an AppletChannel wraps the first
                // chain, gets its own channel, and is wrapped by its own strategy.
                if (ConfigHelper.Companion.isTargetAppReceiverWithApplets(deviceInstance.getType().configKey)) {

                    Logger.v(TAG, ">>> Target APP ID is " + (deviceAppConfig.mTargetAppType.equals(TargetAppType.RECEIVER_WITH_APPLETS) ? "RECEIVER_WITH_APPLETS" : "VGA!"));
                    Logger.v(TAG, "Setting up appletDeviceClient with appConnectionStrategy = " + appConnectionStrategy.getSimpleName());

                    SyncDeviceController appletDeviceController;

                    // APPLET CONTROLLER
                    appletDeviceController = new AppletChannel(appConnectionController);

                    // The applet layer gets a separate channel from SyncClientFactory, not the one
                    // built for the inner controller.
                    appletDeviceController.channel = SyncClientFactory.createClient(deviceInstance, deviceControllerType);

                    // The channel may wrap the actual client, so look at the inner one
                    client = appletDeviceController.getChannel();
                    if (client instanceof MessageHandler) {
                        client = ((MessageHandler) client).getRoot();
                    }

                    DeviceClientExtension vgaConnectionController;
                    if (!(client instanceof DefaultSyncClient) && !(client instanceof GoogleCastCustomChannelClient)) {
                        Logger.v(TAG, String.format(String.format("[Adding VGA Extension] %s extension for VGA %s", appConnectionStrategy.getSimpleName(), deviceInstance.getType().getDisplayName())));
                        vgaConnectionController = (DeviceClientExtension) appConnectionStrategyConstructor.newInstance(appletDeviceController);
                    } else {
                        Logger.v(TAG, "[Adding VGA Extension] DISCONNECTION extension for VGA " + deviceInstance.getType().getDisplayName());
                        AppDisconnectionExtension disconnectionExtension = new AppDisconnectionExtension(appletDeviceController);
                        Logger.v(TAG, String.format(String.format("[Adding VGA Extension] %s extension for VGA %s", appConnectionStrategy.getSimpleName(), deviceInstance.getType().getDisplayName())));
                        vgaConnectionController = (DeviceClientExtension) appConnectionStrategyConstructor.newInstance(disconnectionExtension);
                    }

                    ((AppConnectionExtension)appConnectionController).setVtvMode(true);
                    appConnectionController = vgaConnectionController;
                }

                Logger.v(TAG, "[Adding Device Extension] METRICS extension for " + deviceInstance.getType().getDisplayName());
                // Example of the resulting order for applets: metrics, then strategy, then an
                // optional disconnection layer, then AppletChannel, then strategy, then an
                // optional disconnection layer, then the controller.
                DeviceClientExtension metricsDeviceClientExtension = new MetricsDeviceController(appConnectionController);

                // FailureListenerRegistry controllers get an extra metrics wrapper that also holds the raw
                // controller, so its extra interface stays reachable.
                return deviceController instanceof FailureListenerRegistry ?
                        new DeviceClientMetricsExtension(metricsDeviceClientExtension, deviceController) :
                        metricsDeviceClientExtension;
            } else {
                // Reached only when no appConnectionStrategy is configured.
                return deviceController;
            }


        } catch (Exception e) {

            // Catches every Exception, including runtime exceptions thrown inside reflected
            // constructors and the casts above, so any construction failure ends as null.
            Logger.d(TAG, "No deviceController constructor found! " + e.toString() + " cause = " + e.getLocalizedMessage());
            return null;
        }
    }

}
