package tv.belsario.devicecache;

import java.util.HashMap;
import java.util.Map;

import tv.belsario.utils.Logger;

/**
 * Processes queued scan events on a background thread and applies them to the device cache.
 */
public class ScanWorker extends Thread {

   /**
    * Single worker at a time; stopRequested is static and shared, so it tells the current thread
    * when to quit.
    */
   private static final String LOG_TAG = "d";

   private static boolean stopRequested = false;
   private static ScanWorker instance;
   private final Map<String, Long> lastRequestTimes = new HashMap<>();

   /**
    * If the scan worker is running, this method stops it and clears the active instance of the worker before
    * creating and running a new one.
    */
   public static void restart() {
      if (instance != null) {
         instance.requestStop();
         instance.interrupt();
         instance = null;
      }

      stopRequested = false;
      instance = new ScanWorker();
      instance.start();
   }

   /**
    * Handles the check to see if an update request has been overridden by a later one.
    *
    * @param update The update request to check
    * @return If the device update should be processed, updates the keys->timestamps map.
    */
   private boolean shouldProcess(ScanEventQueue.ScanEvent update) {
      // Keyed by device id; an update older than the newest seen for that id is dropped, and equal
      // timestamps are still applied.
      Long lastRequestTime = lastRequestTimes.get(update.device.serviceUuid);
      if (lastRequestTime != null && lastRequestTime > update.timestamp) {
         Logger.w(LOG_TAG, "Skipping delayed update request. Request was overridden by later update.");
         return false;
      } else {
         lastRequestTimes.put(update.device.serviceUuid, update.timestamp);
         return true;
      }
   }

   /**
    * Checks to see if there is a non-terminated ScanWorker.
    *
    * @return Whether the ScanWorker is currently running.
    */
   public static boolean isRunning() {
      return instance != null && instance.getState() != Thread.State.TERMINATED;
   }

   public void requestStop() {
      stopRequested = true;
   }

   @Override
   public void run() {

      DeviceCache deviceCache = DeviceCache.getInstance();
      // The flag is checked between events only; a thread blocked in take leaves only by
      // interrupt.
      while (!stopRequested) {
         ScanEventQueue.ScanEvent event = ScanEventQueue.takeNextEvent();
         if (event != null) {
            switch (event.type) {
               case UPDATE_SERVICE:
                  if (shouldProcess(event)) {
                     deviceCache.updateService(event.device, false);
                  }
                  break;

               case PUSH_EARLY_DETECTED_DEVICES:
                  deviceCache.pushDevicesToAllowed();
                  break;

               case INIT:
                  // INIT and UNINIT forget timestamps so a new session does not reject updates
                  // against old ones.
                  lastRequestTimes.clear();
                  deviceCache.initialize();
                  break;

               case UNINIT:
                  lastRequestTimes.clear();
                  deviceCache.reset();
                  break;

               case STORE_SERVICES:
                  deviceCache.storeServices();
                  break;

               default:
                  Logger.w(LOG_TAG, "Shouldn't be here! " + event.type.name());
                  break;
            }
         }
      }
   }
}
