/*
 * Holds scan events in FIFO order, at most 256 pending, for the ScanWorker thread. Each helper
 * wraps an event type in a ScanEvent stamped with the current time unless a timestamp is given.
 * enqueue restarts the worker if none is running before adding the event. takeNextEvent blocks
 * until an event arrives.
 */
package tv.belsario.devicecache;

import java.util.Calendar;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import tv.belsario.discovery.instances.DeviceInfo;

public class ScanEventQueue {

   static BlockingQueue<ScanEvent> pendingEvents = new ArrayBlockingQueue<>(256);

   // Add events
   public static void enqueueInit() {
      ScanEventQueue.enqueue(new ScanEvent(EventType.INIT));
   }

   /**
    * Synchronized so callers running at the same time restart the worker only once; offer drops
    * the event when 256 are already pending.
    */
   private static synchronized void enqueue(ScanEvent event) {
      if (!ScanWorker.isRunning()) {
         ScanWorker.restart();
      }

      pendingEvents.offer(event);
   }

   public static void enqueueUpdate(DeviceInfo device) {
      ScanEventQueue.enqueueUpdate(device, Calendar.getInstance().getTimeInMillis());
   }

   /**
    * The worker skips this update if a later timestamp was already handled for the same
    * serviceUuid.
    */
   public static void enqueueUpdate(DeviceInfo device, long timestamp) {
      ScanEventQueue.enqueue(new ScanEvent(EventType.UPDATE_SERVICE, device, timestamp));
   }

   public static void enqueueUninit() {
      ScanEventQueue.enqueue(new ScanEvent(EventType.UNINIT));
   }

   public static void enqueuePushEarlyDevices() {
      ScanEventQueue.enqueue(new ScanEvent(EventType.PUSH_EARLY_DETECTED_DEVICES));
   }

   public static void enqueueStoreServices() {
      ScanEventQueue.enqueue(new ScanEvent(EventType.STORE_SERVICES));
   }

   public static ScanEvent takeNextEvent() {
      try {
         return pendingEvents.take();
      } catch (InterruptedException e) {
         // Returns null when the waiting worker is interrupted, as restart does to the old worker.
         return null;
      }
   }

   public static class ScanEvent {
      final EventType type;
      final DeviceInfo device;
      final long timestamp;

      /**
       * Events other than updates carry no device.
       */
      ScanEvent(EventType event) {
         this(event, null, Calendar.getInstance().getTimeInMillis());
      }

      ScanEvent(EventType event, DeviceInfo device, long timestamp) {
         this.type = event;
         this.device = device;
         this.timestamp = timestamp;
      }
   }

   public enum EventType {
      UPDATE_SERVICE,
      PUSH_EARLY_DETECTED_DEVICES,
      STORE_SERVICES,
      UNINIT,
      INIT,
   }
}
