/*
 * Discovers Samsung MSF devices on the local network using two background loops that share one
 * MsfSocket. The scan loop multicasts a discover request every 2 seconds while DiscoveryService
 * reports active, and every 60 seconds otherwise. The receive loop parses incoming replies.
 * Received services, and cached ones that have gone stale, pass through verifyService, which asks
 * ServiceInfoFetcher for the device's info. On a reply or a failure, the service is marked on or
 * off and then either merged into DeviceCache or queued on ScanEventQueue. start must run first so
 * the socket and multicast lock exist; stop clears both loop flags, cancels the tasks, closes the
 * socket and releases the lock.
 */
package tv.belsario.discovery.msf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Future;

import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.discovery.instances.SamsungMsfInstance;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.devicecache.ScanEventQueue;
import tv.belsario.discovery.core.DiscoveryService;
import tv.belsario.discovery.core.DiscoverySource;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * A single shared scanner is created lazily by getInstance; the context passed on the first call
 * is the one later used to obtain the Wi-Fi multicast lock.
 */
public class MsfScanner extends DiscoveryService {
    private static final String TAG = "b";
    private static final int FAST_SCAN_MS = 2000;
    private static final int SLOW_SCAN_MS = 60000;
    public static MsfScanner instance = null;
    /**
     * Both futures are kept so that stop can cancel the running tasks.
     */
    private Future<?> receiveFuture;
    private Future<?> scanFuture;
    /**
     * Each task sets its flag to true when it starts running and back to false when its loop ends;
     * start reads the flags to decide whether to launch a task, and stop clears them so the loops
     * exit.
     */
    private boolean scanning;
    /**
     * Holds -1 until the first round sends a discover request, then the wall-clock time of the
     * latest send.
     */
    private long lastScanTime;
    private boolean receiving;
    private MsfSocket msfSocket;
    private WifiManager.MulticastLock multicastLock;
    private Context context;

    private MsfScanner(Context context) {
        super(DiscoverySource.MSF);
        this.scanning = false;
        this.receiving = false;
        this.lastScanTime = -1;
        this.context = context;
    }

    /**
     * Later calls return the existing scanner and ignore their context argument.
     */
    public static MsfScanner getInstance(Context context) {
        if (instance == null) {
            instance = new MsfScanner(context);
        }
        return instance;
    }

    /**
     * age is the current scan interval passed in by the scan task. A cached MSF service that has
     * been idle for less than verifyAge, is not off and is not already verifying is left alone;
     * any other one is re-verified. For example, in fast mode verifyAge is 4000 ms, so a service
     * idle for 3000 ms is skipped and one idle for 5000 ms is verified; in slow mode both values
     * are 60000 ms.
     */
    private void verifyActiveServices(long age) {
        long verifyAge;
        // Fast scans give services twice the scan interval before they are verified again
        if (age == FAST_SCAN_MS) {
            verifyAge = 2 * age;
        } else {
            verifyAge = age;
        }
        for (DeviceInfo service : DeviceCache.getInstance().services.values()) {
            if (service.serviceType == ServiceType.SAMSUNG_MSF) {
                SamsungMsfInstance msfService = (SamsungMsfInstance) service;
                if (service.getIdleMillis() < verifyAge && age != -1 && !service.isOff() && !service.isVerifying()) {
                    Logger.v(TAG, "NOT VERIFYING [STILL ACTIVE] : device=" + service.friendlyName + " serviceType=" + service.serviceType.toString());
                } else {
                    // An active service whose verification started less than 60 seconds ago still
                    // has a request outstanding; returning here also ends the pass for every
                    // service not yet visited.
                    if (msfService.isActive() && msfService.getVerifyElapsedMillis() < SLOW_SCAN_MS) {
                        Logger.d(TAG, "NOT VERIFYING [PENDING REQUEST] : device=" + msfService.friendlyName + " serviceType=" + msfService.serviceType.toString());
                        return;
                    }
                    Logger.d(TAG, "VERIFYING: [" + msfService.isActive() + ", " + msfService.getVerifyElapsedMillis() + "] device=" + msfService.friendlyName + " serviceType=" + msfService.serviceType.toString());
                    // The cached entry is marked active and verifying before the fetch, so the
                    // next round's checks see the pending request. The fetch then works on a new
                    // instance built from the cached entry, not on the cached entry itself.
                    msfService.setActive();
                    msfService.startVerifying();
                    verifyService(true, new SamsungMsfInstance(msfService));
                }
            }
        }
    }

    /**
     * multicast is true when called from the verification pass and false when called for a
     * received alive message. For a received message whose cached match is already on, only the
     * last active time is refreshed and no HTTP request is made. A URL of "UNKNOWN" is logged and
     * skipped, and any other service is fetched.
     */
    private void verifyService(boolean multicast, final SamsungMsfInstance service) {
        SamsungMsfInstance cache;
        if (!multicast && (cache = (SamsungMsfInstance) DeviceCache.getInstance().services.get(service.serviceUuid)) != null && service.matchesOther(cache) && cache.isOn()) {
            cache.updateLastActiveTime();
            Logger.v(TAG, "VERIFIED ON->ON WITH MULTICAST: device=" + cache.friendlyName + " serviceType=" + cache.serviceType);
        } else if (service.serviceUrl.equalsIgnoreCase("UNKNOWN")) {
            Logger.v(TAG, "Service URL is UNKNOWN " + service.toTableRow());
        } else {
            ServiceInfoFetcher fetcher = new ServiceInfoFetcher();
            // Used only to log how long the fetch took.
            final long startTime = System.currentTimeMillis();
            fetcher.fetchServiceInfo(service, new ICommandCallback<SamsungMsfInstance>() {
                @Override
                public void onSuccess(SamsungMsfInstance msfDeviceService) {
                    SamsungMsfInstance verifiedService = msfDeviceService;
                    // A successful fetch marks the service on; mergeIfEquivalent returning true
                    // means the cache already held an equivalent entry, otherwise the service is
                    // queued as an update.
                    verifiedService.markOn();
                    verifiedService.useIpAsMapId();
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (DeviceCache.getInstance().mergeIfEquivalent(verifiedService)) {
                        Logger.v(MsfScanner.TAG, "VERIFIED ON->ON WITH JSON in t=" + elapsed + " device=" + verifiedService.friendlyName + " serviceType=" + verifiedService.serviceType);
                        return;
                    }
                    Logger.v(MsfScanner.TAG, "DISCOVERED ON WITH JSON in t=" + elapsed + " device=" + verifiedService.friendlyName + " serviceType=" + verifiedService.serviceType);
                    ScanEventQueue.enqueueUpdate(verifiedService);
                }

                @Override
                public void onFailure(BelsarioError mdlError) {
                    String message;
                    if (mdlError != null) {
                        message = mdlError.getMessage();
                    } else {
                        message = "";
                    }
                    Logger.i(MsfScanner.TAG, "cmdGetServiceInfo failed! " + message);
                    DeviceCache deviceCache = DeviceCache.getInstance();
                    // A failure is acted on only when the uuid is already cached; a failed fetch
                    // for a service not in the cache is just logged.
                    DeviceInfo mdlDeviceService = deviceCache.services.get(service.serviceUuid);
                    if (mdlDeviceService != null) {
                        SamsungMsfInstance msfDeviceService = service;
                        msfDeviceService.markOff();
                        long elapsed = System.currentTimeMillis() - startTime;
                        if (DeviceCache.getInstance().mergeIfEquivalent(msfDeviceService)) {
                            Logger.v(MsfScanner.TAG, "VERIFIED OFF->OFF WITH NOJSON in t=" + elapsed + " device=" + mdlDeviceService.friendlyName + " serviceType=" + mdlDeviceService.serviceType);
                            return;
                        }
                        Logger.v(MsfScanner.TAG, "DISCOVERED OFF WITH NO-JSON in t=" + elapsed + " device=" + mdlDeviceService.friendlyName + " serviceType=" + mdlDeviceService.serviceType);
                        Logger.v(MsfScanner.TAG, "old service =" + mdlDeviceService.toTableRow());
                        Logger.v(MsfScanner.TAG, "new service =" + msfDeviceService.toTableRow());
                        ScanEventQueue.enqueueUpdate(msfDeviceService);
                    }
                }
            });
        }
    }

    /**
     * The lock is created once and reused afterwards. Without a context or a Wi-Fi service the
     * method returns without a lock, and start still goes on to open the socket.
     */
    private synchronized void acquireMulticastLock() {
        WifiManager wifiManager;
        if (this.multicastLock == null) {
            if (this.context == null || (wifiManager = (WifiManager) this.context.getSystemService("wifi")) == null) {
                return;
            } else {
                this.multicastLock = wifiManager.createMulticastLock("MSF");
            }
        }
        if (!this.multicastLock.isHeld()) {
            this.multicastLock.acquire();
        }
    }

    private synchronized void releaseMulticastLock() {
        if (this.multicastLock != null && this.multicastLock.isHeld()) {
            this.multicastLock.release();
        }
    }

    @Override // tv.belsario.discovery.core.DiscoveryService
    public void start() {
        Logger.d(TAG, "Starting scan");
        acquireMulticastLock();
        if (this.msfSocket == null) {
            this.msfSocket = new MsfSocket();
            try {
                this.msfSocket.open();
            } catch (Exception e) {
                Logger.w(TAG, "Failed MSFSocket init " + e.toString());
                this.msfSocket = null;
                return;
            }
        }
        if (!this.receiving) {
            this.receiveFuture = AsyncManager.runInBackground(new MsfReceiveTask());
        }
        if (!this.scanning) {
            this.scanFuture = AsyncManager.runInBackground(new MsfScanTask());
        }
    }

    @Override // tv.belsario.discovery.core.DiscoveryService
    public void pause() {
    }

    @Override // tv.belsario.discovery.core.DiscoveryService
    public void stop() {
        Logger.d(TAG, "Stopping scan");
        this.scanning = false;
        this.receiving = false;
        if (this.scanFuture != null) {
            this.scanFuture.cancel(true);
        }
        if (this.receiveFuture != null) {
            this.receiveFuture.cancel(true);
        }
        if (this.msfSocket != null) {
            this.msfSocket.close();
            this.msfSocket = null;
        }
        releaseMulticastLock();
    }

    class MsfReceiveTask implements Runnable {
        MsfReceiveTask() {
        }

        @Override
        public void run() {
            MsfScanner.this.receiving = true;
            // The socket's 500 ms timeout makes receive return regularly with a
            // SocketTimeoutException, which is ignored, so the flag is re-checked at least twice a
            // second.
            while (MsfScanner.this.receiving) {
                try {
                    SamsungMsfInstance service = MsfScanner.this.msfSocket.receive();
                    if (service != null) {
                        Logger.v(MsfScanner.TAG, "MSF = " + service.toTableRow());
                        // Passing false lets an already-on cached match skip the HTTP fetch.
                        MsfScanner.this.verifyService(false, service);
                    }
                } catch (SocketTimeoutException e) {
                } catch (SocketException e) {
                    // The socket was closed, so stop receiving
                    break;
                } catch (IOException e) {
                    Logger.e(MsfScanner.TAG, Log.getStackTraceString(e));
                } catch (Exception e) {
                }
            }
            // Reset here so a later start can launch a new receive task.
            MsfScanner.this.receiving = false;
        }
    }

    class MsfScanTask implements Runnable {
        MsfScanTask() {
        }

        @Override
        public void run() {
            MsfScanner.this.scanning = true;
            int roundIndex = 0;
            while (MsfScanner.this.scanning) {
                try {
                    // For example, while DiscoveryService.isActive() is true each round sleeps
                    // 2000 ms and cached services are verified against a 4000 ms idle limit.
                    int fastMode = -1;
                    if (DiscoveryService.isActive()) {
                        fastMode = MsfScanner.FAST_SCAN_MS;
                    } else {
                        fastMode = MsfScanner.SLOW_SCAN_MS;
                    }
                    roundIndex++;
                    Logger.v(MsfScanner.TAG, "----------------------------------");
                    Logger.v(MsfScanner.TAG, "MSF Scan Round = " + roundIndex);
                    Logger.v(MsfScanner.TAG, "----------------------------------");
                    // Verification runs before the new discover is sent, so it judges services by
                    // replies from earlier rounds.
                    MsfScanner.this.verifyActiveServices(fastMode);
                    Logger.v(MsfScanner.TAG, "----------------------------------");
                    Logger.v(MsfScanner.TAG, "MSF Scan Round = " + roundIndex + " : Scan mode = " + DiscoveryService.state);
                    Logger.v(MsfScanner.TAG, "----------------------------------");
                    MsfScanner.this.lastScanTime = System.currentTimeMillis();
                    MsfScanner.this.msfSocket.sendDiscover();
                    // An interrupt from stop's cancel lands here or in sendDiscover's blocking
                    // work and ends the loop through InterruptedException.
                    Thread.sleep(fastMode);
                } catch (InterruptedException e) {
                    Logger.d(MsfScanner.TAG, "SendMSFDiscoverTask was interrupted");
                    break;
                } catch (IOException e) {
                    Logger.d(MsfScanner.TAG, "SendMSFDiscoverTask IOException");
                    // A failed send ends the loop; scanning is reset below, so start can launch a
                    // new task later.
                    break;
                }
            }
            MsfScanner.this.scanning = false;
        }
    }
}
