/*
 * Runs SSDP discovery. start() opens one SsdpSocket and launches three background tasks: one sends
 * a search per target every round, and two receive multicast and unicast replies. Every reply goes
 * through getServiceInfo, which either refreshes a matching cached entry that is on, or fetches
 * the description XML and merges the result into DeviceCache, queuing an update when nothing
 * equivalent was cached. Each send round first runs verifyServices, which re-fetches idle entries
 * so they end up marked on or off. The volatile flags are set by each task when it begins and
 * cleared by stop(), which also cancels the futures and closes the socket.
 */
package tv.belsario.ssdp;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Future;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SDKMode;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.devicecache.ScanEventQueue;
import tv.belsario.discovery.core.DiscoveryService;
import tv.belsario.discovery.core.DiscoverySource;
import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SsdpScanner extends DiscoveryService {

    private static final String TAG = "b";

    public static SsdpScanner instance = null;

    private static final String PERFORMANCE_TAG = "SSDPPerformance";

    /**
     * Rounds repeat every 2000 ms while DiscoveryService.isActive() is true and every 60000 ms
     * otherwise; verifyServices derives its idle limit from the same two values.
     */
    private static final long SHORT_INTERVAL_MS = 2000;
    private static final long LONG_INTERVAL_MS = 60000;

    /**
     * Opened by start() and set to null by stop() or when opening fails; each task remembers the
     * socket it began with, which lets it tell whether the socket was replaced while it ran.
     */
    SsdpSocket socket;

    /**
     * Time of the latest round of searches, which receivers use to log how long after it each
     * reply arrived; it stays -1 until the first round.
     */
    private long sendTimeMs = -1;

    /**
     * Each flag is set true by its own task when run() begins and cleared by stop() to end that
     * task's loop; start() launches a task only while its flag is false.
     */
    private volatile boolean sendingActive = false;
    private volatile boolean multicastActive = false;
    private volatile boolean unicastActive = false;
    private boolean multicastEnabled = true;

    private Future<?> sendFuture;
    private Future<?> multicastFuture;
    private Future<?> unicastFuture;

    /**
     * SendTask iterates searchTargets each round, and onPassive always appends
     * defaultSearchTargets to it after the mode-specific targets.
     */
    private ArrayList<String> defaultSearchTargets = new ArrayList<>();
    private ArrayList<String> searchTargets = new ArrayList<>();

    /**
     * Set from the shouldAcceptAllSearchTargets feature flag in ACTIVE SDK mode and false
     * otherwise, unless overridden through setAcceptAllTargets.
     */
    private boolean acceptAllTargets;

    /**
     * Numbers each getServiceInfo call so its log lines can be matched; start() resets it to 0, so
     * the first call of a scan logs id 0.
     */
    private long requestCounter = 0;

    /**
     * Lazily created shared instance; the Context argument plays no part in creating it.
     */
    public static SsdpScanner getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new SsdpScanner();
        }
        return instance;
    }

    private SsdpScanner() {
        super(DiscoverySource.SSDP);
    }

    @Override
    public void onActive() {
        // Rebuilt on each activation. searchTargets then refers to the same list, so the four
        // defaults are also the current targets until onPassive gives searchTargets a new list.
        defaultSearchTargets = new ArrayList<>();
        defaultSearchTargets.add("urn:dial-multiscreen-org:service:dial:1");
        defaultSearchTargets.add("urn:lge-com:service:webos-second-screen:1");
        defaultSearchTargets.add("urn:schemas-sony-com:service:ScalarWebAPI:1");
        defaultSearchTargets.add("urn:schemas-upnp-org:device:MediaRenderer:1");

        searchTargets = defaultSearchTargets;
        acceptAllTargets = false;
    }

    /***
     * Ensure that all services are still active. If not, update them to be OFF.
     *
     * @param interval current scan interval; -1 forces verification
     */
    void verifyServices(long interval) {

        // With the short interval, allow 2 periods to expire.
        long maxIdle = (interval == SHORT_INTERVAL_MS) ? (SHORT_INTERVAL_MS*2) : interval;

        // Verify service entries in the in-memory cache
        for (DeviceInfo service : DeviceCache.getInstance().services.values()) {
            // Only SSDP entries are checked, and the cast below relies on every SSDP entry in the
            // cache being an SsdpInstance.
            if (service.serviceType.isSsdp()) {
                SsdpInstance ssdpService = (SsdpInstance) service;
                // An entry is due for a check when it has been idle for at least maxIdle (4000 ms
                // with the 2000 ms interval, 60000 ms with the long one), when interval is -1, or
                // when it is already off or mid-verification.
                if (ssdpService.getIdleMillis() >= maxIdle || interval == -1 || ssdpService.isOff() || ssdpService.isVerifying()) {
                    // An active entry whose verification began less than 60000 ms ago is left
                    // alone, and the loop moves on to the next entry.
                    if (ssdpService.isActive() && ssdpService.getVerifyElapsedMillis() < LONG_INTERVAL_MS) {
                        Logger.d(TAG, "NOT VERIFYING [PENDING REQUEST] : device=" + ssdpService.friendlyName + " serviceType=" + ssdpService.serviceType.toString());
                        continue;
                    } else {
                        Logger.d(TAG, "VERIFYING: ["+ssdpService.isActive()+", "+ssdpService.getVerifyElapsedMillis()+"] device=" + ssdpService.friendlyName + " serviceType=" + ssdpService.serviceType.toString() + " XML=" + ssdpService.xmlUrl);
                        // Marking the entry active and verifying before the fetch is what makes
                        // the pending-request check above skip it on later rounds until 60000 ms
                        // pass. A copy is fetched with force true, so the cache shortcut in
                        // getServiceInfo is bypassed and the result reaches the cache through
                        // mergeIfEquivalent.
                        ssdpService.setActive();
                        ssdpService.startVerifying();
                        getServiceInfo(true, new SsdpInstance(ssdpService));
                    }
                } else {
                    Logger.d(TAG, "NOT VERIFYING [STILL ACTIVE] : device=" + service.friendlyName + " serviceType=" + service.serviceType.toString());
                }
            }
        }

    }

    /**
     * Stored by reference and used the next time onPassive rebuilds searchTargets.
     */
    public void setDefaultSearchTargets(ArrayList<String> searchTargets) {
        this.defaultSearchTargets = searchTargets;
    }

    public void setSendFuture(Future<?> sendFuture)
    {
        this.sendFuture = sendFuture;
    }

    public void setSendingActive(boolean sendingActive)
    {
        this.sendingActive = sendingActive;
    }

    /**
     * Resolves one received or re-verified instance. With force false it first tries to answer
     * from the cache; otherwise, or when that fails, it starts an asynchronous fetch of xmlUrl and
     * returns before the result arrives, leaving the callbacks to update DeviceCache or
     * ScanEventQueue.
     */
    public void getServiceInfo(boolean force, final SsdpInstance serviceInstance)
    {

        final long cmdRequestId = requestCounter++;

        Logger.d(TAG, "[" + cmdRequestId + "] In GET SERVICE INFO: service= " + serviceInstance);

        // Try and use an existing instance
        if (!force) {
            // The cache is looked up by service UUID first; the device UUID is a fallback unless
            // it is the literal NONE placeholder.
            SsdpInstance existingService = (SsdpInstance) DeviceCache.getInstance().services.get(serviceInstance.serviceUuid);
            String deviceUuid = serviceInstance.getUuid();
            if (existingService == null && !deviceUuid.equalsIgnoreCase("NONE")) {
                existingService = (SsdpInstance) DeviceCache.getInstance().services.get(deviceUuid);
            }
            // Only a matching entry that is already on short-circuits, with its last-active time
            // refreshed and no HTTP request made. A mismatch, a missing entry or a matching entry
            // that is off all fall through to a fresh fetch.
            if (existingService != null) {
                if (serviceInstance.matchesOther(existingService)) {
                    if (existingService.isOn()) {
                        existingService.updateLastActiveTime();
                        Logger.d(TAG, "[" + cmdRequestId + "] VERIFIED ON->ON WITH MULTICAST: device=" + existingService.friendlyName + " serviceType=" + existingService.serviceType);
                        return;
                    }
                } else {
                    Logger.v(TAG, "[" + cmdRequestId + "] Multicast mismatch! " + serviceInstance.toShortString() + " , " + existingService.toShortString());
                }
            } else {
                Logger.v(TAG, "[" + cmdRequestId + "] Existing service is null: " + serviceInstance.toShortString());
            }
        }

        // Re-query the instance
        if (serviceInstance.xmlUrl.equalsIgnoreCase("NONE")) {
            Logger.v(PERFORMANCE_TAG, "[" + cmdRequestId + "] Service URL is NONE " + serviceInstance.toTableRow());
        } else {
            final long startMs = System.currentTimeMillis();

            Logger.v(PERFORMANCE_TAG, "---------- REQUEST Instance dump----------");
            Logger.v(PERFORMANCE_TAG, "Timestamp = " + startMs);
            Logger.v(PERFORMANCE_TAG, serviceInstance.toTableRow());
            Logger.v(PERFORMANCE_TAG, "---------- REQUEST Instance dump----------");

            SsdpServiceFetcher svcFetcher = new SsdpServiceFetcher();

            // The callbacks run after this method has returned; startMs is captured so each of
            // them can log the fetch duration.
            svcFetcher.fetchServiceInfo(serviceInstance.xmlUrl, serviceInstance, new ICommandCallback<SsdpInstance>() {

                @Override
                public void onSuccess(SsdpInstance ssdpService) {
                    ssdpService.markOn();
                    final long endMs = System.currentTimeMillis();

                    Logger.v(PERFORMANCE_TAG, "---------- SUCCESS Instance dump----------");
                    Logger.v(PERFORMANCE_TAG, "Timestamp = " + endMs);
                    Logger.v(PERFORMANCE_TAG, ssdpService.toTableRow());
                    Logger.v(PERFORMANCE_TAG, "----------SUCCESS Instance dump----------");

                    long finalTime = endMs - startMs;
                    // A true result means an equivalent entry already existed and absorbed this
                    // one; only on false is the instance queued as a new or changed service.
                    if (DeviceCache.getInstance().mergeIfEquivalent(ssdpService)) {
                        Logger.d(TAG, "[" + cmdRequestId + "]VERIFIED ON->ON WITH XML in t=" + finalTime
                                + " device=" + ssdpService.friendlyName + " serviceType=" + ssdpService.serviceType);
                    } else {
                        Logger.d(TAG, "[" + cmdRequestId + "]DISCOVERED ON WITH XML in t=" + finalTime
                                + " device=" + ssdpService.friendlyName + " serviceType=" + ssdpService.serviceType);
                        ScanEventQueue.enqueueUpdate(ssdpService);
                    }
                }

                @Override
                public void onFailure(BelsarioError myError) {
                    String message = (myError != null ? myError.getMessage() : "");
                    Logger.d(TAG, String.format("[%d] cmdGetServiceInfo failed for URL=%s error=%s", cmdRequestId, serviceInstance.xmlUrl, message));
                    // A failure only has an effect for a service already cached under its service
                    // UUID, which is then reported off; a new service whose XML cannot be fetched
                    // is dropped with a warning.
                    DeviceInfo ssdpService = DeviceCache.getInstance().services.get(serviceInstance.serviceUuid);
                    if (ssdpService != null) {
                        // The passed instance, not the cached one, is marked off and then merged
                        // or queued, so the off state reaches the cache by the same path as a
                        // success.
                        serviceInstance.markOff();
                        final long endMs = System.currentTimeMillis();

                        Logger.v(PERFORMANCE_TAG, "---------- FAILURE Instance dump----------");
                        Logger.v(PERFORMANCE_TAG, "Timestamp = " + endMs);
                        Logger.v(PERFORMANCE_TAG, serviceInstance.toTableRow());
                        Logger.v(PERFORMANCE_TAG, "----------FAILURE Instance dump----------");

                        long finalTime = endMs - startMs;
                        if (DeviceCache.getInstance().mergeIfEquivalent(serviceInstance)) {
                            Logger.d(TAG, "[" + cmdRequestId + "]VERIFIED OFF->OFF WITH NOXML in t=" + finalTime
                                    + " device=" + ssdpService.friendlyName + " serviceType=" + ssdpService.serviceType);
                        } else {
                            Logger.d(TAG, "[" + cmdRequestId + "]DISCOVERED OFF WITH NOXML in t=" + finalTime
                                    + " device=" + ssdpService.friendlyName + " serviceType=" + ssdpService.serviceType);
                            Logger.v(TAG, "old service =" + ssdpService.toTableRow());
                            Logger.v(TAG, "new service =" + serviceInstance.toTableRow());
                            ScanEventQueue.enqueueUpdate(serviceInstance);
                        }
                    } else {
                        Logger.w(TAG, "[" + cmdRequestId + "]FAILED to get XML for new service");
                    }
                }
            });
        }
        return;
    }

    @Override
    public void onPassive() {
        // Starts from an empty list on every call, so repeated calls never duplicate targets.
        // Outside ACTIVE SDK mode only the defaults are added and acceptAllTargets stays false.
        acceptAllTargets = false;
        searchTargets = new ArrayList<>();

        if (ConfigManager.getInstance().getSdkMode() == SDKMode.ACTIVE) {
            acceptAllTargets = ConfigManager.getInstance().getFeatureBooleanConfig("discoveryModule.scanners.shouldAcceptAllSearchTargets");
            if (acceptAllTargets) {
                Logger.i(TAG, "Setting YES to accepting all search targets");
            } else {
                Logger.i(TAG, "Setting NO to accepting all search targets");
            }
            if (ConfigManager.getInstance().getFeatureBooleanConfig("discoveryModule.scanners.shouldSearchForWAN")) {
                Logger.i(TAG, "Adding WAN device search targets");
                searchTargets.add("urn:schemas-upnp-org:device:WANDevice:1");
            } else {
                Logger.i(TAG, "Skipping WAN device search targets");
            }
            if (ConfigManager.getInstance().getFeatureBooleanConfig("discoveryModule.scanners.shouldSearchForWIFI")) {
                Logger.i(TAG, "Adding WIFI device search targets");
                searchTargets.add("urn:schemas-wifialliance-org:device:WFADevice:1");
            } else {
                Logger.i(TAG, "Skipping WIFI device search targets");
            }
            // Unlike the WAN and WIFI lookups, this one passes true as its default, so the ECP
            // target is added when the key is absent.
            if (ConfigManager.getInstance().getFeatureBooleanConfig("discoveryModule.scanners.ssdp.shouldSearchForECP", true)) {
                Logger.i(TAG, "Adding ECP device search targets");
                searchTargets.add("roku:ecp");
            } else {
                Logger.i(TAG, "Skipping ECP device search targets");
            }
        }

        // Always add the default search targets (DIAL, webOS, Sony, MediaRenderer)
        searchTargets.addAll(defaultSearchTargets);

    }

    public void setSearchTargets(ArrayList<String> searchTargets)
    {
        this.searchTargets = searchTargets;
    }

    public void setMulticastFuture(Future<?> multicastFuture)
    {
        this.multicastFuture = multicastFuture;
    }

    public void setMulticastActive(boolean multicastActive)
    {
        this.multicastActive = multicastActive;
    }

    public void setUnicastFuture(Future<?> unicastFuture)
    {
        this.unicastFuture = unicastFuture;
    }

    public void setUnicastActive(boolean unicastActive)
    {
        this.unicastActive = unicastActive;
    }

    @Override
    public void start() {

        Logger.d(TAG, "Starting scan");

        requestCounter = 0;

        // The socket is opened once and reused across start() calls. If open() throws, the field
        // is reset to null and no task is launched, so a later start() tries again.
        if (socket == null) {
            socket = new SsdpSocket();
            try {
                socket.open();
            } catch (Exception e) {
                Logger.w(TAG, "Failed SSDPSocket init " + e.toString());
                socket = null;
                return;
            }
        }

        // The flags, not the futures, decide whether a task is launched; multicast reception can
        // also be switched off entirely with setMulticastEnabled.
        if (!multicastActive && multicastEnabled) {
            multicastFuture = AsyncManager.runInBackground(new MulticastReceiver());
        }

        if (!unicastActive) {
            unicastFuture = AsyncManager.runInBackground(new UnicastReceiver());
        }

        if (!sendingActive) {
            sendFuture = AsyncManager.runInBackground(new SendTask());
        }

    }

    public void setMulticastEnabled(boolean multicastEnabled)
    {
        this.multicastEnabled = multicastEnabled;
    }

    /**
     * Does nothing, so the tasks and the socket keep running until stop().
     */
    @Override
    public void pause() {

    }

    public void setAcceptAllTargets(boolean acceptAllTargets)
    {
        this.acceptAllTargets = acceptAllTargets;
    }

    @Override
    public void stop() {
        Logger.d(TAG, "Stopping scan");

        // The flags are cleared before cancelling so each loop exits at its next check even if the
        // interrupt from cancel(true) does not wake it. Nulling the socket makes the next start()
        // open a new one and tells old tasks they no longer own it.
        sendingActive = false;
        multicastActive = false;
        unicastActive = false;

        if (sendFuture != null) sendFuture.cancel(true);
        if (multicastFuture != null) multicastFuture.cancel(true);
        if (unicastFuture != null) unicastFuture.cancel(true);

        if (socket != null) {
            socket.close();
            socket = null;
        }

    }

    public boolean getSendingActive()
    {
        return sendingActive;
    }

    public boolean getMulticastActive()
    {
        return multicastActive;
    }

    public boolean getUnicastActive()
    {
        return unicastActive;
    }

    public boolean getMulticastEnabled()
    {
        return multicastEnabled;
    }

    public Future<?> getSendFuture()
    {
        return sendFuture;
    }

    public Future<?> getMulticastFuture()
    {
        return multicastFuture;
    }

    public Future<?> getUnicastFuture()
    {
        return unicastFuture;
    }

    public ArrayList<String> getDefaultSearchTargets()
    {
        return defaultSearchTargets;
    }

    public ArrayList<String> getSearchTargets()
    {
        return searchTargets;
    }

    public boolean getAcceptAllTargets()
    {
        return acceptAllTargets;
    }

    /**
     * Receives multicast SSDP messages until multicastActive is cleared or the socket throws
     * IOException. Each message is resolved with force false, so a known service that is on is
     * only refreshed.
     */
    class MulticastReceiver implements Runnable {

        public void run() {
            // Captured before the loop so the exit check can tell whether stop() and a new start()
            // replaced the socket in the meantime.
            final SsdpSocket ownSocket = socket;
            multicastActive = true;
            while (multicastActive) {
                try {
                    SsdpInstance mc = socket.receiveMulticast();
                    if (mc != null) {
                        // Measured from the latest round of searches whatever caused the message,
                        // so for an unsolicited announcement it is simply the time since that
                        // round.
                        long responseTime = System.currentTimeMillis() - sendTimeMs;
                        Logger.v(TAG, "SSDP multicast response time=" + Long.toString(responseTime)
                                + " for videoURL=" + mc.xmlUrl);
                        getServiceInfo(false, mc);
                    }
                }
                catch (IOException e) {
                    Logger.d(TAG, "MulticastRecvSSDPTask IOException");
                    break;
                }
            }
            // Clearing the flag on exit lets a later start() launch a new receiver. It is left
            // alone once the socket has been replaced, since a newer receiver then owns it.
            if (socket == ownSocket) {
                multicastActive = false;
            }
        }

    }

    /**
     * Same loop as MulticastReceiver but for unicast replies, and it passes getServiceInfo a copy
     * of each received instance.
     */
    class UnicastReceiver implements Runnable {

        public void run() {
            final SsdpSocket ownSocket = socket;
            unicastActive = true;
            while (unicastActive) {
                try {
                    SsdpInstance uc = socket.receiveUnicast();
                    if (uc != null) {
                        long responseTime = System.currentTimeMillis() - sendTimeMs;
                        Logger.v(TAG, "SSDP unicast response time=" + Long.toString(responseTime)
                                        + " for videoURL=" + uc.xmlUrl);
                        getServiceInfo(false, new SsdpInstance(uc));
                    }
                } catch (IOException e) {
                    Logger.d(TAG, "UnicastRecvSSDPTask IOException");
                    break;
                }
            }
            // As in the multicast receiver, the flag is cleared only if this task's socket is
            // still the current one.
            if (socket == ownSocket) {
                unicastActive = false;
            }
        }

    }

    /**
     * Drives the scan rounds: choose the interval, verify cached entries, send one search per
     * target, then sleep. An InterruptedException from cancel(true) during the sleep, or an
     * IOException while sending, ends the loop.
     */
    class SendTask implements Runnable {

        public void run() {

            final SsdpSocket ownSocket = socket;
            sendingActive = true;

            long scanInterval;
            int round = 0;

            while (sendingActive) {
                try {
                    // Re-evaluated every round, so switching between active and passive discovery
                    // changes the pace from the next round on; verifyServices then allows 4000 or
                    // 60000 ms of idleness.
                    scanInterval = (DiscoveryService.isActive()) ? SHORT_INTERVAL_MS : LONG_INTERVAL_MS;
                    round++;
                    Logger.d(TAG, "----------------------------------");
                    Logger.d(TAG, "SSDP Scan Round = " + round + " : Verification");
                    Logger.d(TAG, "----------------------------------");
                    verifyServices(scanInterval);
                    Logger.d(TAG, "----------------------------------");
                    Logger.d(TAG, "SSDP Scan Round = " + round + " : Scan mode = " + state);
                    Logger.d(TAG, "----------------------------------");
                    // Recorded just before sending so receivers can log each reply's delay.
                    // searchTargets is read anew each round, so a list replaced by onPassive or
                    // setSearchTargets is used from the next round.
                    sendTimeMs = System.currentTimeMillis();
                    for (String st : searchTargets) {
                        socket.sendSearch(st);
                    }
                    Thread.sleep(scanInterval);
                }
                catch (InterruptedException e) {
                    Logger.d(TAG, "SendSSDPTask sleep failed");
                    break;
                }
                catch (IOException e) {
                    Logger.d(TAG, "SendSSDPTask IOException");
                    break;
                }
            }
            if (socket == ownSocket) {
                sendingActive = false;
            }
        }
    }

}
