/*
 * Browses the network with Android NSD (DNS-SD) for each mDNS type in serviceTypes and turns each
 * found service into a device update. onPassive fills the type list, and start then runs one
 * discovery listener per type. Each listener is recorded in discoveryListeners so that stop, or
 * the listener's own failure callbacks, can tear it down. Found services go to ResolveQueue, which
 * resolves them one after another. Each resolved service is handed to ParserRegistry, and any
 * DeviceInfo it returns is posted to ScanEventQueue. The listener list is shared between the
 * caller's thread and the NSD callbacks, so every change to it is made under the instance lock.
 */
package tv.belsario.discovery.mdns;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdManager.DiscoveryListener;
import android.net.nsd.NsdManager.ResolveListener;
import android.net.nsd.NsdServiceInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.devicecache.ScanEventQueue;
import tv.belsario.discovery.core.DiscoveryService;
import tv.belsario.discovery.core.DiscoverySource;
import tv.belsario.discovery.mdns.parser.ParserRegistry;
import tv.belsario.utils.Logger;

public class MdnsDiscovery extends DiscoveryService {

    private static final String TAG = "a";

    /**
     * Shared object created by getInstance on its first call; later calls return it and ignore
     * their Context.
     */
    public static MdnsDiscovery instance = null;

    /**
     * Listeners for discoveries that have been started and not yet stopped; stopDiscovery removes
     * entries, including from inside listener callbacks.
     */
    private final List<DiscoveryListener> discoveryListeners;

    /**
     * Types browsed by start; while the list is empty, start launches no discovery.
     */
    private final List<String> serviceTypes;

    /**
     * May be null if the system service lookup yields none; start and resolve check for that
     * before using it.
     */
    private NsdManager nsdManager;

    private ResolveQueue resolveQueue;

    public static MdnsDiscovery getInstance(Context context) {
        if (instance == null) {
            instance = new MdnsDiscovery(context);
        }
        return instance;
    }

    private MdnsDiscovery(Context context) {
        super(DiscoverySource.MDNS);
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        resolveQueue = new ResolveQueue();
        serviceTypes = new ArrayList<String>();
        discoveryListeners = new ArrayList<DiscoveryListener>();
    }

    /**
     * Shared by stop and the listener failure callbacks; an exception from NSD is only logged, so
     * the listener is still removed afterwards.
     */
    private void stopDiscovery(final DiscoveryListener listener) {
        if (nsdManager != null) {
            try {
                nsdManager.stopServiceDiscovery(listener);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
            // Runs even when the NSD stop threw, so a listener whose discovery never started does
            // not stay in the list.
            synchronized (this) {
                discoveryListeners.remove(listener);
            }
        }
    }

    /**
     * Expects nsdManager to be non-null, which start checks before calling. The listener is
     * recorded before discoverServices, so it is in the list when the start-failure callback
     * removes it.
     */
    private void startDiscovery(final String serviceType) {
        Logger.d(TAG, "Starting service discovery for search target: " +
                serviceType);
        final DiscoveryListener listener = createDiscoveryListener();

        synchronized (this) {
            discoveryListeners.add(listener);
        }
        try {
            // PROTOCOL_DNS_SD is the only protocol NsdManager accepts for discovery.
            nsdManager.discoverServices(serviceType,
                    NsdManager.PROTOCOL_DNS_SD, listener);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * A new listener is made for every discovery because NsdManager rejects a listener that is
     * already registered.
     */
    private DiscoveryListener createDiscoveryListener() {
        return new DiscoveryListener() {

            @Override
            public void onStartDiscoveryFailed(
                    final String serviceType,
                    final int errorCode) {
                Logger.v(TAG, "onStartDiscoveryFailed: " +
                        "serviceType = " + serviceType +
                        " errorCode = " + errorCode +
                        " listener = " + this);
                // Here this is the anonymous listener, so only this discovery is stopped and
                // dropped from the list.
                stopDiscovery(this);
            }

            @Override
            public void onStopDiscoveryFailed(
                    final String serviceType,
                    final int errorCode) {
                Logger.v(TAG, "onStopDiscoveryFailed: " +
                        "serviceType = " + serviceType +
                        " errorCode = " + errorCode +
                        " listener = " + this);
                // Dropping the listener means a later stop will not try to stop it again.
                stopDiscovery(this);
            }

            @Override
            public void onDiscoveryStarted(final String serviceType) {
                Logger.v(TAG, "onDiscoveryStarted: " +
                        "serviceType = " + serviceType +
                        " listener = " + this);
            }

            @Override
            public void onDiscoveryStopped(final String serviceType) {
                Logger.v(TAG, "onDiscoveryStopped: " +
                        "serviceType = " + serviceType +
                        " listener = " + this);
            }

            @Override
            public void onServiceFound(final NsdServiceInfo serviceInfo) {
                Logger.v(TAG, "onServiceFound: " +
                        "serviceInfo = " +
                        (serviceInfo != null ? serviceInfo.toString() : "") +
                        " listener = " + this);

                // Only non-null finds are queued; onServiceLost just logs, so lost services are
                // not reported anywhere from here.
                if (serviceInfo != null) {
                    resolveQueue.enqueue(serviceInfo);
                }
            }

            @Override
            public void onServiceLost(final NsdServiceInfo serviceInfo) {
                Logger.v(TAG, "onServiceLost: " +
                        "serviceInfo = " +
                        (serviceInfo != null ? serviceInfo.toString() : "") +
                        " listener = " + this);
            }
        };
    }

    void setNsdManager(NsdManager nsdManager) {
        this.nsdManager = nsdManager;
    }

    /**
     * Listeners read resolveQueue on each find, so finds after this call go to the replacement
     * queue.
     */
    void setState(ResolveQueue resolveQueue) {
        this.resolveQueue = resolveQueue;
    }

    @Override
    public void onPassive() {

        Logger.d(TAG, "initScanPostConfig");

        // The contains check keeps the type unique, so repeated onPassive calls do not make start
        // launch duplicate discoveries.
        if (!serviceTypes.contains(ServiceType.VIZIOCAST.mdnsType)) {
            serviceTypes.add(ServiceType.VIZIOCAST.mdnsType);
        }

    }

    @Override
    public void start() {
        Logger.d(TAG, "Starting scan");
        // Calling start twice without stop launches a second listener per type; both are tracked
        // and stop ends both.
        if (nsdManager != null) {
            for (String serviceType : serviceTypes) {
                startDiscovery(serviceType);
            }
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {
        Logger.d(TAG, "Stopping scan");

        List<DiscoveryListener> listeners;
        synchronized (this) {
            // The list is copied because stopDiscovery removes from it; iterating the original
            // would throw ConcurrentModificationException.
            listeners = new ArrayList<DiscoveryListener>(discoveryListeners);
        }

        for (DiscoveryListener listener : listeners) {
            stopDiscovery(listener);
        }
    }

    public List<String> getServiceTypes() {
        return serviceTypes;
    }

    public List<DiscoveryListener> getDiscoveryListeners() {
        return discoveryListeners;
    }

    /**
     * Queue used to resolve found services one at a time.
     */
    class ResolveQueue {
        private final Queue<NsdServiceInfo> queue = new LinkedList<NsdServiceInfo>();

        /**
         * Volatile so that different threads do not cache this variable
         */
        private volatile boolean resolving;

        /**
         * Resolve the next NsdServiceInfo from the queue, or mark the queue idle if it is empty.
         */
        private void resolveNext() {
            // If the queue still holds a service, the resolving flag stays set and that service is
            // resolved next.
            if (this.queue.peek() != null) {
                resolve(this.queue.remove());
            } else {
                // Clearing the flag lets the next enqueue resolve at once instead of waiting in
                // the queue.
                this.resolving = false;
            }
        }

        /**
         * Tell the NsdManager to resolve / get more info about the service
         */
        private void resolve(final NsdServiceInfo serviceInfo) {
            if (nsdManager != null) {
                // The flag is set before the request, so services found meanwhile are queued; it
                // clears only when a callback finds the queue empty.
                this.resolving = true;
                nsdManager.resolveService(serviceInfo, this.createResolveListener(serviceInfo));
            } else {
                // Without a manager the service is not resolved and is not kept.
                this.resolving = false;
            }
        }

        private ResolveListener createResolveListener(final NsdServiceInfo serviceInfo) {
            return new ResolveCallback(serviceInfo);
        }

        Queue<NsdServiceInfo> getQueue() {
            return queue;
        }

        void enqueue(NsdServiceInfo resolveServiceInfo) {
            Logger.v(TAG, "ResolveServiceQueue resolveServiceInfo:  " + resolveServiceInfo.toString());

            // Example: A is found while idle and resolved at once, setting the flag; B arrives and
            // is queued; A's callback pops B; B's callback finds the queue empty and clears the
            // flag.
            if (this.resolving) {
                this.queue.add(resolveServiceInfo);
            } else {
                this.resolve(resolveServiceInfo);
            }
        }

        class ResolveCallback implements ResolveListener {
            /**
             * Service type as reported at discovery; it is put back on the resolved info before parsing.
             */
            private final String serviceType;

            ResolveCallback(NsdServiceInfo service) {
                // The type is captured when the resolve is requested, before NSD fills in the
                // resolved info.
                this.serviceType = service.getServiceType();
            }

            /**
             * Restores the discovered service type, parses the device and queues it as a scan update.
             */
            private void applyResolvedService(NsdServiceInfo serviceInfo) {
                // ParserRegistry matches parsers by exact type, so the type seen at discovery is
                // the one that decides the parser.
                serviceInfo.setServiceType(serviceType);
                DeviceInfo discoveryEvent = ParserRegistry.parse(serviceInfo);
                // Null means no parser exists for the type, and nothing is posted.
                if (discoveryEvent != null) {
                    ScanEventQueue.enqueueUpdate(discoveryEvent);

                }

            }

            @Override
            public void onResolveFailed(final NsdServiceInfo serviceInfo, final int errorCode) {
                Logger.w(TAG, "ResolveServiceQueue onResolveFailed - " +
                        "name: " +
                        (serviceInfo != null ? serviceInfo.getServiceName() : "") +
                        ", " +
                        "type: " +
                        (serviceInfo != null ? serviceInfo.getServiceType() : "") +
                        ", " +
                        "errorCode: " + errorCode);

                // A failure still advances the queue; otherwise the flag would stay set and later
                // finds would wait forever.
                resolveNext();
            }

            @Override
            public void onServiceResolved(final NsdServiceInfo serviceInfo) {
                Logger.i(TAG, "ResolveServiceQueue onServiceResolved - " +
                        " name: " +
                        (serviceInfo != null ? serviceInfo.getServiceName() : "") + ", " +
                        "type: " +
                        (serviceInfo != null ? serviceInfo.getServiceType() : ""));
                if (serviceInfo != null) {
                    applyResolvedService(serviceInfo);
                }

                // The queue advances after parsing whether or not the info was null.
                resolveNext();
            }
        }
    }
}
