/*
 * Keeps discovered network services indexed by service UUID and groups them into Device objects
 * indexed by a map id. That map id is the device IP while the device is not off and its "SMI_"
 * storage id while it is off. updateService is the entry point: it filters an incoming service,
 * then adds, merges or attaches it, and pushes its IP and state to sibling services.
 * updateDeviceInstance then re-keys the device, marks it on or off and hands it to updateDevice,
 * which maintains the allowed list and schedules a sorted snapshot plus a local broadcast on the
 * UI thread. initialize must run first; it replays the services stored for the current network
 * through the same path, and changes coming from discovery are written back by storeServices.
 */
package tv.belsario.devicecache;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.discovery.instances.DeviceConnectionState;
import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.discovery.instances.GoogleCastInstance;
import tv.belsario.discovery.instances.SamsungMsfInstance;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.environment.Environment;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;

/**
 * The device cache is used to store found services, associating the services
 * to their parent device (probably more than one service) if possible.
 */
public class DeviceCache {

    private static final String TAG = "a";

    /**
     * Shared instance, created lazily by getInstance and replaceable through setInstance.
     */
    private static DeviceCache instance;

    /**
     * Incremented once per storeServices call that gets past the network check, and used only to
     * pair its begin and end log lines.
     */
    private static int storeCount = 0;

    /**
     * Network id read in initialize. reset sets it to empty, which isBssidAvailable rejects, so
     * reading and storing stay skipped until initialize runs again.
     */
    private String bssid;

    /**
     * Because this starts as true, each "!verboseLogging || type == default" guard lets the trace
     * logs through only for services of defaultServiceType or devices of defaultDeviceType.
     */
    private boolean verboseLogging = true;
    /**
     * Every known service by serviceUuid. Each entry is also held in its device's services map
     * under its service type, so a device carries at most one service per type.
     */
    public ConcurrentHashMap<String, DeviceInfo> services = new ConcurrentHashMap<>();

    // Devices by map id.
    private ConcurrentHashMap<String, Device> devices = new ConcurrentHashMap<>();
    // Subset of devices that have been deemed allowed
    private CopyOnWriteArrayList<Device> allowedDevices = new CopyOnWriteArrayList<>();
    // Sorted copy of the allowed devices
    private ArrayList<Device> sortedAllowedDevices = new ArrayList<>();

    /**
     * While false, updateService returns without touching anything. initialize sets it and reset
     * clears it.
     */
    private boolean initialized = false;

    /**
     * Creates the instance on first use when setInstance has not supplied one.
     */
    public static DeviceCache getInstance() {
        if (instance == null) {
            instance = new DeviceCache();
        }
        return instance;
    }

    public static void setInstance(DeviceCache instance) {
         DeviceCache.instance = instance;
    }

    public DeviceCache() {}

    /**
     * Per-update flag, cleared at the start of each updateService pass. It is set when a service
     * is added, when its data is replaced, or when a sibling service is moved to a new IP. At the
     * end of the pass it decides whether storeServices runs, so helpers that set it only matter
     * inside that pass.
     */
    private boolean servicesChanged = false;


    /**
     * These two defaults only decide which services and devices get verbose trace logs.
     */
    private ServiceType defaultServiceType = ServiceType.MEDIA_RENDERER;
    private DeviceType2 defaultDeviceType = DeviceType2.TRACED;

    /**
     * Re-derives the device state from its services, then re-keys the device: under its IP when
     * not off, under its storage id when off. For known types with every service type present, the
     * device is marked on or off and passed to updateDevice while the context is active.
     * UNKNOWN-type devices are only re-keyed, and are reported to metrics when not off.
     */
    private void updateDeviceInstance(Device device) {

        if (!verboseLogging || (device.type == defaultDeviceType)) {
            Logger.v(TAG, "START updateDeviceInstance");
        }

        // Refreshing first makes the isOff check below reflect the current service states,
        // including any changed just before by updateOtherServicesOfDevice.
        device.refreshState();
        device.refreshTypesIfUnknown();

        if (!device.isOff()) {
            updateMapIdForDeviceNotOff(device);

            if (DeviceType2.UNKNOWN == device.getType()) {
                if (BelsarioContext.getInstance().isActive()) {
                    MetricsLogger.logDeviceDiscovered(device);
                }
            } else {
                if (!verboseLogging || (device.type == defaultDeviceType)) {
                    Logger.v(TAG, "UpdateDeviceInstance: for " + device.toDisplayString());
                }

                // A device missing any of its type's service types is re-keyed but is neither
                // marked on nor passed to updateDevice.
                if (device.hasAllServiceTypes()) {

                    if (!verboseLogging || (device.type == defaultDeviceType)) {
                        Logger.v(TAG, "UpdateDeviceInstance: hasRequiredServices=true");
                    }

                    device.updateInfoFromType();

                    if (device.hasAllValidServices()) {

                        if (!verboseLogging || (device.type == defaultDeviceType)) {
                            Logger.v(TAG, "UpdateDeviceInstance: requiredServicesAreValid=true");
                        }

                        device.markOn();

                        if (BelsarioContext.getInstance().isActive()) {

                            // If ensureSession fails, the method returns before updateDevice. The
                            // device stays marked on, but it is not added to the allowed list on
                            // this pass.
                            boolean setControllerSuccess = device.ensureSession();
                            // The discovery metric is sent only while metricsCount is at most 3;
                            // this method does not change that counter.
                            if (device.metricsCount <= 3) {
                                MetricsLogger.logDeviceDiscovered(device);
                            }

                            if (!setControllerSuccess) {
                                if (device.type == defaultDeviceType) {
                                    Logger.v(TAG, "updateDeviceInstance: setController returned false");
                                }
                                return;
                            }
                        }
                    } else {
                        // All service types are present but not all are valid, so the device is
                        // forced off and its session cleared. It still goes to updateDevice below,
                        // which removes it if shouldPersistDevice rejects it.
                        turnOffDevice(device);
                    }

                    if (BelsarioContext.getInstance().isActive()) {
                        if (!verboseLogging || (device.type == defaultDeviceType)) {
                            Logger.v(TAG, "updateDeviceInstance: adding to allowed devices");
                        }
                        updateDevice(device);
                    }
                } else {
                    // do nothing since there is no required service
                }
            }
        } else {
            // An off device goes back under its storage id, which frees its IP key for whichever
            // device answers on that address next.
            updateMapIdForDeviceOff(device);

            if (DeviceType2.UNKNOWN != device.getType()) {
                if (device.hasAllServiceTypes()) {
                    device.updateInfoFromType();
                    turnOffDevice(device);

                    if (BelsarioContext.getInstance().isActive()) {
                        updateDevice(device);
                    }
                } else {
                    // do nothing since there is no required service
                }
            }
        }
        // Unlike the START line, this is logged for every device type.
        Logger.v(TAG, "END updateDeviceInstance");
    }


    /**
     * Check if device that service belongs to is known:
     *
     * If new device, creates new device instance and attach to it
     * If existing device, attaches to it
     */
    private boolean createOrAttachToFoundDevice(DeviceInfo service) {

        if (!verboseLogging || (service.serviceType == defaultServiceType)) {
            Logger.v(TAG, "IN createOrAttachToFoundDevice");
        }

        if (!verboseLogging || (service.serviceType == defaultServiceType)) {
            Logger.v(TAG, "DeviceMapID = " + service.internalMapId);
        }

        Device deviceInstance = devices.get(service.internalMapId);
        if (deviceInstance == null) {
            // This is brand new service and only service of new device
            // Add service as the first service of new device
            deviceInstance = new Device();
            String deviceMapId;
            if (service.internalMapId.contains("SMI_")) {
                deviceMapId = service.internalMapId;
            } else {
                deviceMapId = "SMI_" + service.serviceUuid;
            }
            deviceInstance.storageId = deviceMapId;
            deviceInstance.mapId = service.internalMapId;

            deviceInstance.ipAddress = service.internalIp;
            service.storageMapId = deviceMapId;
            service.deviceInstance = deviceInstance;

            deviceInstance.services.put(service.serviceType, service);
            services.put(service.serviceUuid, service);
            // The device is keyed by the service's current map id, not by its storage id;
            // updateMapIdForDeviceOff switches it later if needed.
            devices.put(deviceInstance.mapId, deviceInstance);

            if (!verboseLogging || (service.serviceType == defaultServiceType)) {
                Logger.v(TAG, "==> UPDATE: NEW SERVICE FOR NEW DEVICE");
            }

            return true;
        } else {

            // Only one service per type is allowed, so a second UUID with the same type on one
            // device is rejected.
            DeviceInfo serviceAlreadyExists = deviceInstance.services.get(service.serviceType);
            if (serviceAlreadyExists != null) {

                if (!verboseLogging || (service.serviceType == defaultServiceType)) {
                    Logger.w(TAG, "SHOULD RARELY HAPPEN: Found duplicate service!" + deviceInstance.toDisplayString());
                }

                return false;
            }

            // Verify service found belongs to a known type of service

            if (deviceInstance.type != DeviceType2.UNKNOWN) {
                // isExpectedType ends up true if any service type listed for the device's type
                // matches, since the loop does not stop early.
                ServiceType[] allowedServiceTypes = deviceInstance.type.getServiceTypes();
                boolean isExpectedType = false;
                for (ServiceType allowedServiceType : allowedServiceTypes) {
                    if (service.serviceType == allowedServiceType) {
                        isExpectedType = true;
                    }
                }
                if (isExpectedType) {

                    service.storageMapId = deviceInstance.storageId;
                    service.deviceInstance = deviceInstance;
                    deviceInstance.services.put(service.serviceType, service);
                    services.put(service.serviceUuid, service);

                    if (!verboseLogging || (service.serviceType == defaultServiceType)) {
                        Logger.v(TAG, "==> UPDATE: NEW SERVICE FOR EXISTING DEVICE");
                    }

                } else {
                    if (!verboseLogging || (service.serviceType == defaultServiceType)) {
                        Logger.d(TAG, "SHOULD RARELY HAPPEN: Found unexpected device for service!" + deviceInstance.toDisplayString());
                        Logger.d(TAG, "ABORTING add of service!" + service.toShortString());
                    }
                    return false;
                }
            } else {
                // Deal with unknown devices for backward compatibility
                service.storageMapId = deviceInstance.storageId;
                // Devices of UNKNOWN type accept a service of any type.
                deviceInstance.services.put(service.serviceType, service);
                service.deviceInstance = deviceInstance;
                services.put(service.serviceUuid, service);

                if (!verboseLogging || (service.serviceType == defaultServiceType)) {
                    Logger.v(TAG, "==> UPDATE: NEW SERVICE FOR EXISTING DEVICE of UNKNOWN TYPE");
                }
            }

            return true;
        }
    }

    /**
     * Clearing the session together with marking off keeps an off device from holding a live
     * session.
     */
    private void turnOffDevice(Device device) {
        device.markOff();
        device.setSession(null);
    }

    private void updateOtherServicesOfDevice(DeviceInfo service) {

        if (!verboseLogging || (service.serviceType == defaultServiceType)) {
            Logger.v(TAG, "IN updateOtherServicesOfDevice");
        }

        service.deviceInstance.ipAddress = service.internalIp;
        for (Iterator<DeviceInfo> it = service.deviceInstance.services.values().iterator(); it.hasNext();) {
            DeviceInfo serv = it.next();

            // Skips the service itself, comparing UUIDs without regard to case.
            if (!serv.serviceUuid.equalsIgnoreCase(service.serviceUuid)) {

                if (!serv.internalIp.equalsIgnoreCase(service.internalIp)) {
                    serv.markOff();
                    serv.internalMapId = service.internalMapId;
                    serv.internalIp = service.internalIp;

                    servicesChanged = true;
                } else if (service.isOn() && (serv.isOff() || serv.isInvalid())) {
                    // When this service is on, turn on the other off or invalid services right away
                    serv.markOn();

                    if (!verboseLogging || (service.serviceType == defaultServiceType)) {
                        Logger.v(TAG, "Fast turn on for device=" + service.deviceInstance.friendlyName + " | ST=" + serv.serviceType.toString() + " due to ST=" + service.serviceType.toString());
                    }
                } else if (service.isOff() && serv.isOn()) {
                    // When this service is off, turn off the other services that are on right away
                    serv.markOff();
                }
            }
        }

    }

    /**
     * Removes the device from the allowed list, the map index and the service index.
     * sortedAllowedDevices is left alone here and is replaced by the broadcast that updateDevice
     * schedules right after.
     */
    private void removeDevice(Device deviceInstance) {

        // Remove device FROM: All devices
        allowedDevices.remove(deviceInstance);

        // Remove Map id -> device instance
        devices.remove(deviceInstance.mapId);

        // Remove All services
        Collection<DeviceInfo> allServices = deviceInstance.services.values();
        for (DeviceInfo service : allServices) {
            // Remove Storage key -> service
            services.remove(service.serviceUuid);
        }
    }


    /**
     * Filters discovery updates only; storage replays skip it. UNKNOWN service types and
     * BAD_DEVICE origins are rejected. A known origin accepts only the service types it marks as
     * required. An UNKNOWN origin accepts everything, with a warning.
     */
    private boolean isRequiredServiceUpdate(DeviceInfo service) {
        ServiceType serviceType = service.serviceType;
        if (serviceType == ServiceType.UNKNOWN) {
            Logger.w(TAG, "Should not happen! Received service update with unknown type!");
            return false;
        }

        DeviceType2 deviceType = service.getOrigin();

        if (deviceType.equals(DeviceType2.BAD_DEVICE)) {
            Logger.w(TAG, "Discarding service with BAD_DEVICE type: " + service.toShortString());
            return false;
        }

        if (deviceType != DeviceType2.UNKNOWN) {
            boolean isItARequiredService = deviceType.isRequiredService(service.serviceType);
            if (!isItARequiredService) {
                if (!verboseLogging || (service.serviceType == defaultServiceType)) {
                    Logger.v(TAG, "Found a service not really required:" + service.friendlyName + " " + service.manufacturer + " " + service.internalIp);
                    Logger.v(TAG, "Found a service not really required: DEV=" + deviceType + " SERV=" + serviceType);
                }
            }
            return isItARequiredService;
        } else { // isDeviceTypeUnknown
            Logger.w(TAG, "isRequiredServiceUpdate() - = " + service.friendlyName + " - " + serviceType);
            return true;
        }
    }

    /**
     * Re-keys a device that is not off under its IP. If a different device already sits under that
     * IP, that device is turned off along with its services and session, moved to its storage id,
     * and passed to updateDevice. This device then takes the key.
     */
    private void updateMapIdForDeviceNotOff(Device deviceInstance) {
        if (!verboseLogging || (deviceInstance.type == defaultDeviceType)) {
            Logger.v(TAG, "IN updateMapIdForDeviceNotOff");
        }

        // A mismatch is only logged; the re-keying goes ahead anyway.
        if (!hasConsistentIds(deviceInstance)) {
            Logger.d(TAG, "SHOULD NOT HAPPEN - inconsistent IDs");
        }

        // Remove old map id if being updated and this is the one being referenced from devices
        if (!deviceInstance.mapId.equalsIgnoreCase(deviceInstance.ipAddress) &&
                devices.containsKey(deviceInstance.mapId)) {
            // Drops the old key only when it differs from the IP, so an entry already under the IP
            // is not removed and re-added.
            devices.remove(deviceInstance.mapId);
        }

        // Each service is also switched to its IP as map id through useIpAsMapId, so device and
        // services share the same key.
        deviceInstance.mapId = deviceInstance.ipAddress;
        for (DeviceInfo service : deviceInstance.services.values()) {
            service.useIpAsMapId();
        }

        Device collidingDevice = devices.get(deviceInstance.mapId);
        if (collidingDevice != null) {

            // The same object already holds the key, so the put below is not needed.
            if (collidingDevice == deviceInstance) {
                // Nothing to do
                return;
            } else {
                // Collision!

                // If we are overriding an existing device, mark old device
                // as off and set the devices dictionary to new device
                if (!verboseLogging || (deviceInstance.type == defaultDeviceType)) {
                    Logger.v(TAG, "Dealing with collision by turning off device");
                }

                collidingDevice.markOff();
                for (DeviceInfo service : collidingDevice.services.values()) {
                    service.markOff();
                }
                collidingDevice.setSession(null);
                // Moving the colliding device to its storage id removes it from the IP key before
                // the put below hands that key to this device.
                updateMapIdForDeviceOff(collidingDevice);

                if (BelsarioContext.getInstance().isActive()) {
                    updateDevice(collidingDevice);
                }
            }
        }

        devices.put(deviceInstance.mapId, deviceInstance);
    }

    /**
     * Moves the device from its current key to its storage id and restores each service's
     * internalMapId from its storageMapId. Nothing happens when the two ids already match,
     * ignoring case.
     */
    private void updateMapIdForDeviceOff(Device deviceInstance) {

        if (!verboseLogging || (deviceInstance.type == defaultDeviceType)) {
            Logger.v(TAG, "IN updateMapIdForDeviceOff ");
        }

        if (!deviceInstance.mapId.equalsIgnoreCase(deviceInstance.storageId)) {

            devices.remove(deviceInstance.mapId);

            deviceInstance.mapId = deviceInstance.storageId;

            for (DeviceInfo service : deviceInstance.services.values()) {
                service.internalMapId = service.storageMapId;
            }

            devices.put(deviceInstance.mapId, deviceInstance);
        }
    }

    // Called whenever the cache is updated (new service or device)
    // Refreshes the sorted allowed devices and broadcasts the local intent
    //   DEVICE_CACHE_CHANGED
    private void broadcastCacheChanged(final Device dev) {

        // create a local shallow copy of the allowedDevices array
        // -- this will allow for allowedDevices to be concurrently modified
        // -- while allowing the sortedAllowedDevices array to use all the power
        // -- of preconstructed utility methods on ArrayList, including sorting
        // -- as covered below.
        final ArrayList<Device> snapshot = new ArrayList<>(allowedDevices);

        // schedule the task to be run on the UI thread
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {

                // The field is replaced rather than sorted in place, so getAllowedDevices reflects
                // a change only after this runnable has run on the UI thread.
                sortedAllowedDevices = snapshot;

                // Sorting may throw an IllegalArgumentException
                // ("Comparison method violates its general contract!"),
                // so any failure is only logged
                try {
                    // Devices are sorted by their natural ordering. If sorting fails, the snapshot
                    // stays in whatever order it reached and the broadcast is still sent.
                    Collections.sort(sortedAllowedDevices);
                }
                catch (Exception e)
                {
                    Logger.w(TAG, e.getLocalizedMessage());
                }

                // send out a single DEVICE_CACHE_CHANGED intent
                final Intent intent = new Intent("tv.belsario.action.DEVICE_CACHE_CHANGED");
                // reset and clearAll pass null, which sends the intent without a device id extra.
                if (dev != null) {
                    intent.putExtra("tv.belsario.EXTRA.DEVICE_CACHE_DEVICE_ID", dev.id);
                }

                // LocalBroadcastManager delivers only to receivers registered in this app process.
                LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext()).sendBroadcast(intent);
            }
        });


    }

    /**
     * True when every service's storageMapId matches the device's storage id and every service IP
     * matches the device IP, ignoring case. A device with no services counts as consistent.
     */
    private boolean hasConsistentIds(Device device) {

        String mapId = device.storageId;
        String ip = device.ipAddress;

        for (DeviceInfo service : device.services.values()) {
            // Check consistency of mapIds
            if (!service.storageMapId.equalsIgnoreCase(mapId)) {
                return false;
            }
            // Check consistency of ips
            if (!service.internalIp.equalsIgnoreCase(ip)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Also drives updateDevice: an off device that fails this check is removed from the cache
     * instead of being kept.
     */
    private boolean shouldPersistDevice(Device device) {
        // Only devices the config allows, with all their services, are kept for the next start.
        return device.isAllowed() && device.hasAllServiceTypes();
    }

    /**
     * Read stored services from storage
     */
    private void readStoredServices() {

        // Without a usable network id there is no stored data to key by, so nothing is read.
        if (!isBssidAvailable()) {
            Logger.w(TAG, "Unable to read stored services, BSSID is unavailable");
            return;
        }

        Logger.d("BelsarioStorage", "=== Begin ReadServices: BSSID = + " + bssid + " ===");

        // Retrieve saved service info / type
        ArrayList<ServiceType> serviceTypes = LocalPrefs.getBssidServiceTypes(bssid);
        ArrayList<String> serviceDetails = LocalPrefs.getBssidServiceDetails(bssid);

        if (serviceTypes != null && serviceDetails != null) {
            for (int i = 0; i < serviceTypes.size(); i++) {
                ServiceType serviceType = serviceTypes.get(i);
                String serviceInfo = serviceDetails.get(i);

                DeviceInfo serviceInstance;
                // The null check comes before isSsdp. Null types, and types other than SSDP,
                // SAMSUNG_MSF and GOOGLECAST, produce no instance and are skipped.
                if (serviceType != null && serviceType.isSsdp()) {
                    serviceInstance = new SsdpInstance();
                } else if (serviceType == ServiceType.SAMSUNG_MSF) {
                    serviceInstance = new SamsungMsfInstance();
                } else if (serviceType == ServiceType.GOOGLECAST) {
                    serviceInstance = new GoogleCastInstance();
                } else {
                    serviceInstance = null;
                }

                if (serviceInstance == null) {
                    Logger.d("BelsarioStorage", "SHOULD NOT HAPPEN -- null instance");
                    continue;
                }

                serviceInstance.loadFromJson(serviceInfo);

                // Restored services start under their storage map id. Types whose
                // keepsStatusFromStorage is false start off, whatever status was stored.
                serviceInstance.useStorageMapId();
                if (!serviceInstance.serviceType.keepsStatusFromStorage()) {
                    serviceInstance.markOff();
                }

                serviceInstance.resetVerification();

                Logger.v("BelsarioStorage", "Recovered service (" + i + ")\n" + serviceInstance.toShortString());

                // Services idle longer than this threshold are dropped. The rest go through
                // updateService with isFromStorage true, which skips the required-service filter,
                // the IP and map id check, the off/invalid rejection for new services, and storing
                // back.
                if (serviceInstance.getIdleMillis() <= 2592000000L) {
                    // Call updateService but mark services updated from storage in general
                    updateService(serviceInstance, true);
                } else {
                    Logger.w("BelsarioStorage", "Ignoring service older than 60 days!" + serviceInstance.toShortString());
                }
            }
        }

        Logger.d("BelsarioStorage", "=== End ReadServices: BSSID = + " + bssid + " ===");
    }

    private boolean isBssidAvailable() {
        // The literal "UNKNOWN" counts as unavailable, just like null or empty.
        return bssid != null && !bssid.isEmpty() && !"UNKNOWN".equals(bssid);
    }


    /**
     * Counts a particular type of service
     */
    int countServicesOfType(ServiceType serviceType) {
        // Linear scan over all cached services; called for each new service of a limited type.
        int count = 0;
        for (DeviceInfo serviceInstance : services.values()) {
            if (serviceInstance.serviceType == serviceType) {
                count += 1;
            }
        }
        return count;
    }



    /*****************************************
     * Update cache
     */

    /**
     * Update an individual device instance that has changed.
     */
    public void updateDevice(Device device) {
        // Only allowed devices change the cache. An off device that should not persist is removed;
        // any other device is added once, since contains prevents duplicates. A broadcast is
        // scheduled either way, and logState runs on every call.
        if (device.isAllowed()) {
            if (device.isOff() && !shouldPersistDevice(device)) {
                removeDevice(device);
            } else if (!allowedDevices.contains(device)) {
                allowedDevices.add(device);
            }
            broadcastCacheChanged(device);
        }

        logState();
    }

    /**
     * Update an individual service instance that was just received
     */
    public void updateService(DeviceInfo service, boolean isFromStorage) {

        // Merges one service into the cache. A new service is checked against the type limit and
        // its state, then attached to a device. A known service either takes the new state or
        // data, or causes an early return when nothing changed. From there the cached instance
        // drives the sibling and device updates.
        if (!verboseLogging || (service.serviceType == defaultServiceType)) {
            Logger.v(TAG, "updateService " + (isFromStorage ? "from storage = " : "from discovery = ") + service.toShortString());
        }

        if (!initialized) {
            if (!verboseLogging || (service.serviceType == defaultServiceType)) {
                Logger.v(TAG, "Skipping service update, DeviceCache is not initialized!");
            }
            return;
        }

        // For on services from discovery, IP and map id are expected to be equal. A mismatch is
        // reported through Logger, and this method does not return here.
        if ((!isFromStorage) && (service.isOn()) && (!service.internalIp.equals(service.internalMapId))) {
            Logger.e(TAG, "Trying to update device cache with the service instance whose internalIP and deviceMapID are not same");
            Logger.wtf();
        }

        // Filter out irrelevant services
        if (!isFromStorage && !isRequiredServiceUpdate(service)) {
            if (!verboseLogging || (service.serviceType == defaultServiceType)) {
                Logger.v(TAG, "Filtering out service that is not required -" + service.friendlyName + " " + service.internalIp + " " + service.serviceType);
            }
            return;
        }

        // Cleared here so that only changes made in this pass trigger storeServices.
        servicesChanged = false;

        DeviceInfo existingService = services.get(service.serviceUuid);

        if (existingService == null) {
            // New service discovered

            // See if we should block service due to a limit on the number
            // stored services of a particular type
            if (isServiceLimitReached(service.serviceType)) {
                Logger.w(TAG, "TOO MANY SERVICES: dropping service update due to limit on total services " + service);
                return;
            }

            // Status is refreshed before the check. Discovery must not introduce a new service
            // that is already off or invalid; storage replays may.
            service.refreshStatus();
            if (!isFromStorage &&
                    (DeviceConnectionState.OFF == service.state ||
                    DeviceConnectionState.INVALID == service.state)) {
                // Should not receive offline/invalid advertisements for new services
                Logger.w(TAG, "SHOULD NOT HAPPEN: Received service update with OFF/INVALID status for new service!");
                return;
            }

            Logger.v(TAG, "Adding new service = " + service.toShortString());
            // A rejected attach returns without touching any device.
            if (createOrAttachToFoundDevice(service)) {
                servicesChanged = true;
            } else {
                return;
            }

        } else {
            // When the data differs, an off or invalid update copies only the state and keeps the
            // old details. Any other update copies everything through the matching subclass
            // copyFrom. When the data is the same, only a state change goes on.
            existingService.refreshStatus();
            // Update existing service
            if (!existingService.isSameAs(service)) {
                if (service.state == DeviceConnectionState.OFF || service.state == DeviceConnectionState.INVALID) {
                    if (!verboseLogging || (service.serviceType == defaultServiceType)) {
                        Logger.v(TAG, "Turning off service = " + existingService.toShortString());
                    }
                    existingService.state = service.state;
                } else {
                    if (!verboseLogging || (service.serviceType == defaultServiceType)) {
                        Logger.v(TAG, "Updating existing service [" + existingService.toShortString() + "] with  new service: [" + service.toShortString() + "]");
                    }

                    if (!existingService.friendlyName.equalsIgnoreCase(service.friendlyName)) {
                        Logger.v(TAG, "SHOULD NOT HAPPEN!");
                        Logger.v(TAG, existingService.toDetailedString());
                        Logger.v(TAG, service.toDetailedString());
                    }
                    // storageMapId is saved before copyFrom and restored after, so the cached
                    // service keeps its device storage key whatever the new advertisement carries.
                    String deviceMapId = existingService.storageMapId;


                    if (existingService instanceof GoogleCastInstance && service instanceof GoogleCastInstance) {
                        ((GoogleCastInstance) existingService).copyFrom((GoogleCastInstance) service);
                    } else if (existingService instanceof SsdpInstance && service instanceof SsdpInstance) {
                        ((SsdpInstance) existingService).copyFrom((SsdpInstance) service);
                    } else if (existingService instanceof SamsungMsfInstance && service instanceof SamsungMsfInstance) {
                        ((SamsungMsfInstance) existingService).copyFrom((SamsungMsfInstance) service);
                    } else {
                        Logger.d(TAG, "SHOULD NOT HAPPEN - unknown service type");
                        // Mismatched subclasses leave the cached service unchanged and stop the
                        // update.
                        return;
                    }

                    existingService.storageMapId = deviceMapId;

                    existingService.updateLastActiveTime();
                    servicesChanged = true;
                }
            } else {
                // Route and cast device objects are refreshed even when the advertisement is
                // otherwise identical.
                if (existingService instanceof GoogleCastInstance && service instanceof GoogleCastInstance) {
                    ((GoogleCastInstance) existingService).routeInfo = ((GoogleCastInstance) service).routeInfo;
                    ((GoogleCastInstance) existingService).castDevice = ((GoogleCastInstance) service).castDevice;
                }

                // Same data and same state: the method returns before sibling propagation, device
                // re-evaluation and storing.
                if (existingService.state == service.state) {
                    Logger.w(TAG, "Received unnecessary service update!");
                    logState();
                    return;
                } else {
                    existingService.state = service.state;
                    if (DeviceConnectionState.ON == service.state) {
                        existingService.updateLastActiveTime();
                    }
                }
            }
            // From here on the cached instance stands in for the incoming one, so sibling and
            // device updates act on the objects held in the maps.
            service = existingService;
        }

        // deviceInstance is set whenever createOrAttachToFoundDevice returns true, so this guards
        // only services that got into the map some other way.
        if (service.deviceInstance == null) {
            Logger.w(TAG, "SHOULD NOT HAPPEN: null pointer for service.mDeviceInstance!");
            return;
        }

        updateOtherServicesOfDevice(service);

        Device deviceInstance = service.deviceInstance;
        updateDeviceInstance(deviceInstance);

        // State-only changes of existing services do not set the flag themselves, so they are
        // stored only if a sibling moved IP during this pass.
        if (servicesChanged && !isFromStorage) {
            storeServices();
        }
    }

    /**
     * Returns true if a known service is equivalent to the given one and both are on
     * (the known service is then marked as seen) or both are off.
     */
    public boolean mergeIfEquivalent(DeviceInfo serviceInstance) {
        // Does not change state, attach services, re-evaluate devices or broadcast; at most it
        // updates the last active time. It returns false for an unknown UUID or when the two
        // services are in different states.
        DeviceInfo existingService = services.get(serviceInstance.serviceUuid);
        boolean doMerge = false;
        if (existingService != null) {
            existingService.refreshStatus();
            doMerge = existingService.isSameAs(serviceInstance);
            if ((serviceInstance.isOn() && existingService.isOn() && doMerge)) {
                existingService.updateLastActiveTime();
                return true;
            }

            if (serviceInstance.isOff() && existingService.isOff() && doMerge) {
                return true;
            }
        }
        return false;
    }


    public void initialize() {
        // The flag is set before readStoredServices, because updateService drops replayed services
        // while the cache is uninitialized.
        initialized = true;
        bssid = Environment.getNetworkManager().getDefaultNetworkId();
        Logger.v(TAG, "[" + bssid + "] Device Cache Initializing");
        readStoredServices();
        Logger.v(TAG, "[" + bssid + "] Logging state after initial read of stored services");
        logState();
    }

    /**
     * @param serviceType
     * @return boolean - true indicates the service type in question has reached a limit in the DeviceCache
     */
    boolean isServiceLimitReached(ServiceType serviceType) {
        // Only WAN_DEVICE and WIFI_DEVICE are capped, using a configured limit that defaults to
        // 10. With the default and 10 WAN services cached, an eleventh new one is dropped. Updates
        // to services already cached are never checked against the limit.
        String limitPath = null;

        if (serviceType == ServiceType.WAN_DEVICE) {
            limitPath = "discoveryModule.cache.wanServicesLimit";
        } else if (serviceType == ServiceType.WIFI_DEVICE) {
            limitPath = "discoveryModule.cache.wifiServicesLimit";
        } else {
            return false;
        }

        long limitValue = ConfigManager.getInstance().getFeatureIntegerConfig(limitPath, 10);

        int currentCount = countServicesOfType(serviceType);

        if (currentCount >= limitValue) {
            Logger.w(TAG, "Service type limit reached for " + serviceType + " with " + currentCount);
            return true;
        }

        return false;
    }

    /*****************************************
     * Reset methods
     */

    /**
     * Clears all services and devices and marks the cache as not initialized
     */

    public void reset() {
        // Storage is left untouched. The cache stays inert until initialize runs, and the
        // null-device broadcast later replaces the sorted list with an empty snapshot.
        initialized = false;
        bssid = "";
        services.clear();
        allowedDevices.clear();
        devices.clear();
        sortedAllowedDevices.clear();
        broadcastCacheChanged(null);
    }

    /**
     * Clears all discovered services and devices in memory and stores the
     * resulting state
     */
    public void clearAll() {
        // Unlike reset, this keeps the initialized flag and network id, then stores the now-empty
        // state for the current network.
        Logger.v(TAG, "Clearing all devices and services and storage!");
        services.clear();
        allowedDevices.clear();
        devices.clear();
        sortedAllowedDevices.clear();
        broadcastCacheChanged(null);
        storeServices();
    }

    /*****************************************
     * Getters and store/read
     */

    public Collection<Device> getDevices() {
        // Returns the live view of the concurrent map's values, which changes as devices are
        // re-keyed or removed.
        return devices.values();
    }

    public int getDeviceCount() {
        return devices.size();
    }

    /**
     * Returns the current sorted list object. A later broadcast swaps in a new list and does not
     * add to this one.
     */
    public ArrayList<Device> getAllowedDevices() {
        return sortedAllowedDevices;
    }

    public int getAllowedDeviceCount() {
        return sortedAllowedDevices.size();
    }

    public void pushDevicesToAllowed()
    {
        Logger.v(TAG, "START: Pushing found devices to allowed devices");

        // The values are copied into a list first, because updateDeviceInstance removes and
        // re-puts entries in the devices map while each device is processed.
        Collection<Device> defaultDevices = devices.values();

        ArrayList<Device> newDevices = new ArrayList<>();
        for (Device dvc : defaultDevices)
        {
            newDevices.add(dvc);
        }

        for (Device dvc : newDevices)
        {
            updateDeviceInstance(dvc);
        }

        Logger.v(TAG, "END: Pushing found devices to allowed devices");
    }

    /**
     * Store services found on this network to storage
     */
    void storeServices() {

        // Without a usable network id there is no key to store under, so nothing is written.
        if (!isBssidAvailable()) {
            Logger.w(TAG, "Unable to store services, BSSID is unavailable");
            return;
        }

        Logger.d("BelsarioStorage", "=== Begin StoreServices [" + ++storeCount + "]  BSSID = " + bssid + "===");

        // Both maps are keyed by service UUID: one holds the JSON of each service, the other its
        // type name. Only services of devices that pass shouldPersistDevice are included.
        HashMap<String, String> allServicesForStorage = new HashMap<>();
        HashMap<String, String> allServiceTypesForStorage = new HashMap<>();

        for (Device device : devices.values()) {
            if (shouldPersistDevice(device)) {
                Logger.d("BelsarioStorage", "SAVING device : " + device.type.toString() + " | " + device.friendlyName + " | " + device.storageId);

                for (DeviceInfo service : device.services.values()) {
                    String instanceForStorage = service.toJsonString();
                    allServicesForStorage.put(service.serviceUuid, instanceForStorage);
                    allServiceTypesForStorage.put(service.serviceUuid, service.serviceType.toString());

                    Logger.d("BelsarioStorage", "SAVING service: " + service.serviceType.toString() + " | " + service.storageMapId);
                }
            } else {
                Logger.d("BelsarioStorage", "SKIPPING device : " + device.type.toString() + " | " + device.friendlyName + " | " + device.storageId);
            }
        }

        // The whole set for this network is written in one call, covering only the devices kept
        // above.
        LocalPrefs.saveBssidServices(bssid, allServicesForStorage, allServiceTypesForStorage);

        Logger.d("BelsarioStorage", "=== End StoreServices [" + storeCount + "]  BSSID = " + bssid + "===");
    }

    /*****************************************
     * Logging
     */

    public void logState() {
        // Dumps the service index, the device map, the allowed list and a per-device performance
        // table. It runs after each updateDevice, after initialize, and on redundant service
        // updates.
        Logger.i(TAG, "=================================");
        Logger.i(TAG, "Device Cache: SDKActive=" + BelsarioContext.getInstance().isActive());
        Logger.i(TAG, "=================================");
        Logger.i(TAG, String.format("%-2s %-3s %-20s %-12s %-20s %-20s %-15s %-15s %-15s %-15s %-20s\n",
                "#", "STA", "FRIENDLY NAME", "TYPE", "MANUFACTURER", "MODEL NAME", "MODEL NUMBER",
                "IP ADDRESS", "STORAGE ID", "MAP ID", "Service UUID"));
        Logger.i(TAG, "-----------------------------------------------------------------");
        Logger.i(TAG, "Services (" + services.size() + ")");
        Logger.i(TAG, "-----------------------------------------------------------------");

        // This local shadows the field, which is why the map is read through this.services.
        Collection<DeviceInfo> services = this.services.values();

        int serviceNum = 0;
        for (DeviceInfo service : services) {
            Logger.i(TAG, String.format("%02d %s", ++serviceNum, service.toShortString()));
        }

        Logger.i(TAG, "---------------------------------");
        Logger.i(TAG, "All Devices (" + devices.size() + ")");
        Logger.i(TAG, "---------------------------------");

        Collection<Device> deviceInstances = devices.values();

        int deviceNum = 0;
        for (Device deviceInstance : deviceInstances) {
            Logger.i(TAG, String.format("%02d %s", ++deviceNum, deviceInstance.toDisplayString()));
        }

        Logger.i(TAG, "---------------------------------");
        Logger.i(TAG, "Allowed Devices (" + allowedDevices.size() + ")");
        Logger.i(TAG, "---------------------------------");

        int allowedDeviceNum = 0;
        for (Device device : allowedDevices) {
            Logger.i(TAG, String.format("%02d %s", ++allowedDeviceNum, device.toDisplayString()));
        }

        Logger.i(TAG, "=================================");
        Logger.i(TAG, "\n");

        Logger.i("PerformanceTesting", "---------------------------------------------------------");
        Logger.i("PerformanceTesting", "Device Cache Performance (" + allowedDevices.size() + ")");
        Logger.i("PerformanceTesting", "---------------------------------------------------------");
        Logger.i("PerformanceTesting", String.format("%-3s %-20s %-8s %-8s %-8s %-8s %-12s %-12s\n",
                "STA", "FRIENDLY NAME", "T2ON_W", "T2ON_S", "T2OFF_W", "T2OFF_S", "T2OFF_BELKIN", "T2ON_BELKIN"));
        Logger.i("PerformanceTesting", "---------------------------------------------------------");
        // Only allowed devices appear in the performance table, not all mapped devices.
        for (Device device : allowedDevices) {
            Logger.i("PerformanceTesting", device.toPerformanceString());
        }

        Logger.i("PerformanceTesting", "---------------------------------------------------------");
        Logger.i("PerformanceTesting", "\n");
    }

}
