/*
 * Queues analytics events and delivers them, one at a time and in insertion order, to a single
 * listener on a background daemon thread. Callers get the shared instance from getInstance,
 * register a listener with setAnalyticsListener, and pass events to putEvent, which only enqueues
 * and returns. The dispatch loop blocks on the queue and hands each event's type and value map to
 * the listener. Events taken while no listener is set are discarded, not kept for later.
 */
package com.valdano.android.adobe.ui.utils;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * TvePickerAnalyticsHelper is an event dispatch queue
 */
public class TvePickerAnalyticsHelper {

    public static final String EVENT_TYPE_PICKER_VIEW = "PickerView";
    public static final String EVENT_TYPE_LIST_VIEW = "MvpdListView";
    public static final String EVENT_TYPE_SIGN_IN = "MvpdSignIn";
    public static final String EVENT_TYPE_SIGN_IN_SUCCESS = "MvpdSignInSuccess";
    public static final String EVENT_TYPE_PICKER_CLOSE = "PickerClose";
    public static final String EVENT_TYPE_HELP_OPEN = "HelpOpen";
    public static final String EVENT_TYPE_MVPD_NOT_FOUND = "MvpdNotFound";

    public static final String EVENT_KEY_MVPD = "mvpd";
    public static final String EVENT_KEY_COUNTRY = "country";
    public static final String EVENT_KEY_SAVED_PROVIDER = "savedProvider";

    /**
     * TvePickerAnalyticsHelper singleton instance
     */
    private static TvePickerAnalyticsHelper instance = null;

    /**
     * Pairs an event type with its value map while it waits in the queue.
     */
    private static class AnalyticsEvent {

        private String type;
        private Map<String, String> valueMap;

        public AnalyticsEvent(String type, Map<String, String> valueMap) {
            this.type = type;
            this.valueMap = valueMap;
        }

        public String getType() {
            return type;
        }

        public Map<String, String> getValueMap() {
            return valueMap;
        }
    }

    public interface AnalyticsListener {
        void onAnalyticsEvent(String type, Map<String, String> values);
    }

    /**
     * Tag string used for debugging
     */
    private static final String TAG = TvePickerAnalyticsHelper.class.getSimpleName();

    /**
     * AnalyticsEvent FIFO queue
     */
    private BlockingQueue<AnalyticsEvent> analyticsEventQueue = new LinkedBlockingQueue<>();

    /**
     * Reference the posting thread created in the constructor
     */
    private Thread analyticsPostThread;

    /**
     * The receiver client set callback, delivered asynchronously
     */
    private AnalyticsListener analyticsListener;

    /**
     * Runs on the posting thread: take() blocks until an event arrives, so the loop idles instead
     * of spinning, and it only ends on interruption.
     */
    private Runnable dispatchThread = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    AnalyticsEvent nextEvent = analyticsEventQueue.take();
                    // The listener is read at delivery time, so events dequeued before a listener
                    // is set are dropped.
                    if (nextEvent != null && analyticsListener != null) {
                        analyticsListener.onAnalyticsEvent(nextEvent.getType(), nextEvent.getValueMap());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // After interruption the reference is cleared and the loop ends; nothing in
                    // this class starts another dispatch thread, so later events stay queued.
                    analyticsPostThread = null;
                    Log.d(TAG, "exiting analytic posting thread");
                    return;
                }
            }
        }
    };

    /**
     * Construct thread for this event dispatcher and start it
     */
    public TvePickerAnalyticsHelper() {
        analyticsPostThread = new Thread(dispatchThread);
        // As a daemon, this endlessly blocking thread does not keep the process alive.
        analyticsPostThread.setDaemon(true);
        analyticsPostThread.setName("TveAuthAnalyticsEventPostingThread");
        analyticsPostThread.start();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance and dispatch thread.
     */
    public static TvePickerAnalyticsHelper getInstance() {
        if (instance == null) {
            synchronized (TvePickerAnalyticsHelper.class) {
                if (instance == null) {
                    instance = new TvePickerAnalyticsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Put an analytics event
     * @param name
     *      Event name string
     * @param valueMap
     *      A map of data values to deliver
     */
    public void putEvent(String name, Map<String, String> valueMap) {
        // add on this unbounded queue returns at once; the listener is called later on the posting
        // thread, not the caller's.
        analyticsEventQueue.add(new AnalyticsEvent(name, valueMap));
    }

    public void setAnalyticsListener(AnalyticsListener analyticsListener) {
        this.analyticsListener = analyticsListener;
    }
}
