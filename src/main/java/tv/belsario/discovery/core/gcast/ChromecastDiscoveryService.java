/*
 * Tracks Google Cast receivers for one cast app id through the AndroidX MediaRouter and turns
 * route events into ScanEventQueue updates. Added or changed routes, and routes found by a direct
 * scan at start, pass through ignoreSonicDevice and then pruneAndUpdate, which cancels any pending
 * removal for the same service UUID before queueing the update. Removed routes are not dropped at
 * once: a RemovalTask posted on a private HandlerThread queues the removal after the delay. start
 * and stop register and unregister the callback on the UI thread and resume or pause pending
 * removal tasks.
 */
package tv.belsario.discovery.core.gcast;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import tv.belsario.devicecache.ScanEventQueue;
import tv.belsario.discovery.core.DiscoveryService;
import tv.belsario.discovery.core.DiscoverySource;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceFilter;
import tv.belsario.device.DeviceType2;
import tv.belsario.discovery.instances.DeviceConnectionState;
import tv.belsario.discovery.instances.GoogleCastInstance;
import tv.belsario.environment.Environment;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

public class ChromecastDiscoveryService extends DiscoveryService {

  private static final String TAG = "a";

  /**
   * Grace period before a lost route is reported gone; a route that returns within 10000 ms has
   * its removal cancelled.
   */
  private static final long PRUNE_DELAY_MS = 10000;

  private volatile MediaRouter router;
  private volatile MediaRouteSelector selector;
  private volatile RouteCallback routeCallback;

  /**
   * Set on the first getInstance call; later calls return it even when given a different context
   * or app id.
   */
  public static ChromecastDiscoveryService instance;
  private Handler handler;
  /**
   * Removal tasks, pending or already run; a task that has run stays here until the next
   * pruneAndUpdate sees it cancelled and drops it.
   */
  private ArrayList<RemovalTask> removalTasks;

  /**
   * The selector limits routes to the Cast category for appId; the HandlerThread started here runs
   * removal tasks off the UI thread and is not quit by this class.
   */
  private ChromecastDiscoveryService(Context context, String appId) {
    super(DiscoverySource.GCAST);
    router = MediaRouter.getInstance(context);
    selector =
        new MediaRouteSelector.Builder()
            .addControlCategory(CastMediaControlIntent.categoryForCast(appId))
            .build();
    routeCallback = new RouteCallback();
    removalTasks = new ArrayList<>();
    HandlerThread t = new HandlerThread("GCScannerThread");
    t.start();
    handler = new Handler(t.getLooper());
  }

  public static ChromecastDiscoveryService getInstance(Context context, String appId) {
    if (instance == null) {
      instance = new ChromecastDiscoveryService(context, appId);
    }
    return instance;
  }

  /**
   * The device already carries state INVALID from onRouteRemoved; it is queued when the task runs,
   * not now.
   */
  private void scheduleRemoval(final GoogleCastInstance device) {
    Logger.w(TAG, String.format("[Marking Service for removal: %s]", device.friendlyName));
    RemovalTask task = new RemovalTask(device);
    removalTasks.add(task);
    handler.postDelayed(task, PRUNE_DELAY_MS);
  }

  /**
   * Walks every task: tasks that already ran are dropped, and any still pending for the same
   * serviceUuid are unposted and dropped, so a route that disappears and returns within the delay
   * never yields a removal. The update is queued only after this cleanup.
   */
  private void pruneAndUpdate(final GoogleCastInstance device) {

    // drop finished tasks and cancel pending removal if we are rediscovering this device
    Iterator<RemovalTask> itr = removalTasks.iterator();
    while (itr.hasNext()) {

      RemovalTask task = itr.next();
      boolean shouldRemove = false;
      if (task.isCancelled()) {
        Logger.v(TAG, String.format("[Pruning expired task for device: %s]", task.device.friendlyName));
        shouldRemove = true;
      } else if (task.matchesDevice(device)) {
        Logger.i(TAG, String.format("[Cancelling removal of device: %s]", task.device.friendlyName));
        shouldRemove = true;
      }

      if (shouldRemove) {
        handler.removeCallbacks(task);
        itr.remove();
      }
    }

    Logger.v(TAG, String.format("[Updating Service for device: %s]", device.friendlyName));
    ScanEventQueue.enqueueUpdate(device);
  }

  /**
   * Builds a throwaway Device marked ignored that holds only this cast service, lets it derive its
   * types and info from that service, and sends it to metrics; it is never queued as a scan
   * result.
   */
  private void reportDevice(GoogleCastInstance castService) {
    // Wrap the ignored service in a device marked as ignored
    Device devicePlaceholder = new Device();
    devicePlaceholder.ignored = true;
    devicePlaceholder.services.put(castService.serviceType, castService);
    devicePlaceholder.refreshTypesIfUnknown();

    devicePlaceholder.updateInfoFromType();

    // Report the ignored device to metrics
    MetricsLogger.logDeviceDiscovered(devicePlaceholder);
  }

  // Listener for Receiver Scan
  private class RouteCallback extends MediaRouter.Callback {

    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
      super.onRouteAdded(router, route);
      if (route != null) {
        Logger.d(
            TAG, String.format("onRouteAdded: %s", route.getDescription()));
      }
      GoogleCastInstance device = new GoogleCastInstance(route);
      // Filtered routes are reported to metrics and skip pruneAndUpdate, so they neither update
      // nor cancel a pending removal.
      if (ignoreSonicDevice(device)) return;

      pruneAndUpdate(device);
    }

    @Override
    public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
      super.onRouteChanged(router, route);
      if (route != null) {
        Logger.d(
            TAG, String.format("onRouteChanged: %s", route.getDescription()));
      }
      GoogleCastInstance device = new GoogleCastInstance(route);
      if (ignoreSonicDevice(device)) return;

      pruneAndUpdate(device);
    }

    @Override
    public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
      super.onRouteRemoved(router, route);
      if (route != null) {
        Logger.d(
            TAG, String.format("onRouteRemoved: %s", route.getDescription()));
      }
      GoogleCastInstance device = new GoogleCastInstance(route);
      // Set before scheduling so the update later queued by RemovalTask carries the invalid state.
      device.state = DeviceConnectionState.INVALID;

      if (ignoreSonicDevice(device)) return;

      scheduleRemoval(device);
    }
  }

  /**
   * Re-posts each listed task with a fresh full 10 second delay, so time that passed before a stop
   * is not carried over.
   */
  private void resumeRemovalTasks() {
    Logger.i(TAG, "[Resume polling removal tasks]");
    for (RemovalTask task : removalTasks) {
      try {
        handler.postDelayed(task, PRUNE_DELAY_MS);
      } catch (Exception e) {
        Logger.w(TAG, e.getLocalizedMessage());
      }
    }
  }

  private void pauseRemovalTasks() {
    for (RemovalTask task : removalTasks) {
      handler.removeCallbacks(task);
    }
    Logger.i(TAG, String.format("[Pause polling removal tasks]"));
  }

  /**
   * Picks up receivers the router already knows before any callback fires; only routes matching
   * the Cast selector go through the same filter and prune path as onRouteAdded.
   */
  private void scanRoutes() {

    Logger.d(TAG, "[Scanner checkMediaRoutes]");

    // Get the media route list.
    List<MediaRouter.RouteInfo> routes = router.getRoutes();
    for (MediaRouter.RouteInfo route : routes) {

      if (route.matchesSelector(selector)) {
        GoogleCastInstance device = new GoogleCastInstance(route);
        if (ignoreSonicDevice(device)) continue;

        pruneAndUpdate(device);
      }
    }
  }

  /**
   * Delegates the decision to DeviceFilter with a lookup whose internalIP entry lists loopback and
   * unspecified IPv4 and IPv6 addresses; a true result reports the device to metrics and tells
   * callers to skip it.
   */
  public boolean ignoreSonicDevice(GoogleCastInstance gcast) {
    ConcurrentHashMap<String, String> macLookup = new ConcurrentHashMap<>();
    macLookup.put("internalIP", "0.0.0.0|127.0.0.1|::|::1|0:0:0:0:0:0:0:1");
    if (DeviceFilter.filterByDeviceType(gcast, DeviceType2.ChromecastDeviceType, macLookup)) {
      Logger.v(TAG,
          "IGNORING sonic networking device update - " + gcast.toDetailedString());
      reportDevice(gcast);
      return true;
    }
    return false;
  }

  /**
   * Calls stop first so the callback and removal tasks from an earlier start are cleared before
   * being added again. The mode is read when start runs: ACTIVE requests an active scan, any other
   * state only requests discovery.
   */
  @Override
  public void start() {
    stop();
    AsyncManager.runOnUI(
        DiscoveryService.isActive()
            ? new Runnable() {
              @Override
              public void run() {
                Logger.d(TAG, "[Scanner Started (ACTIVE)] Wifi enabled: " + Environment.isConnectedToLocalNetwork());
                resumeRemovalTasks();
                router.addCallback(selector, routeCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
                scanRoutes();
              }
            }
            : new Runnable() {
              @Override
              public void run() {
                Logger.d(TAG, "[Scanner Started (PASSIVE)] Wifi enabled: " + Environment.isConnectedToLocalNetwork());
                resumeRemovalTasks();
                router.addCallback(selector, routeCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
                scanRoutes();
              }
            });
  }

  /**
   * Pause leaves the callback registered and removal tasks pending; only stop removes them.
   */
  @Override
  public void pause() {
  }

  @Override
  public void stop() {
    Logger.d(TAG, "[Scanner Stopped]");
    if (router != null) {
      AsyncManager.runOnUI(
          new Runnable() {
            @Override
            public void run() {
              router.removeCallback(routeCallback);
              pauseRemovalTasks();
            }
          });
    }
  }

  /**
   * One-shot removal for one device; addedAt records when the route was lost and is passed along
   * with the queued update.
   */
  private static class RemovalTask implements Runnable {

    private final GoogleCastInstance device;
    private final long addedAt;
    private boolean cancelled = false;

    public RemovalTask(GoogleCastInstance gCastService) {
      device = gCastService;
      addedAt = Calendar.getInstance().getTimeInMillis();
    }

    public boolean isCancelled() {
      return cancelled;
    }

    /**
     * Identity is the serviceUuid alone, so a rediscovered route with a new name or address still
     * cancels the removal.
     */
    public boolean matchesDevice(GoogleCastInstance newDevice) {
      return device.serviceUuid.equals(newDevice.serviceUuid);
    }

    /**
     * In the background the removal is skipped, but the task is still marked cancelled, so the
     * next pruneAndUpdate drops it from the list.
     */
    @Override
    public void run() {
      // only remove if we are still in the foreground
      if (AppStateMonitor.getInstance().isAppInForeground()) {
        Logger.w(
            TAG, String.format("[Removing Service for device: %s]", device.friendlyName));
        ScanEventQueue.enqueueUpdate(device, addedAt);
      }
      cancelled = true;
    }
  }
}
