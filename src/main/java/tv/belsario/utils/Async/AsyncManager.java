package tv.belsario.utils.Async;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tv.belsario.utils.Logger;

/**
 * Run the provided Runnable on a background task or on the UI thread
 */
public class AsyncManager {

    private static final String LOG_TAG = AsyncManager.class.getSimpleName();

    //Handler for running tasks on the UI thread
    private static Handler mUIThreadHandler = new Handler(Looper.getMainLooper());

    //Counter used to name background threads
    private static final AtomicInteger mBackgroundThreadCounter = new AtomicInteger(0);

    //Counter used to name scheduled threads
    private static final AtomicInteger mScheduledExecutorThreadCounter = new AtomicInteger(0);

    /**
     * Executor for background tasks
     */
    private static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    // Names run TV BG: 000, TV BG: 001 and so on; the counter is atomic because
                    // threads may be created concurrently.
                    thread.setName(String.format(Locale.US, "TV BG: %03d",
                            mBackgroundThreadCounter.getAndIncrement()));
                    return thread;
                }
            });

    /**
     * Executor for scheduled tasks
     */
    private static final ScheduledThreadPoolExecutor SCHEDULED_EXECUTOR =
            new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    thread.setName(String.format(Locale.US, "Thread-Scheduled: %03d",
                            mScheduledExecutorThreadCounter.getAndIncrement()));
                    return thread;
                }
            });

    static {
        // Cancelled tasks are removed from the queue at once instead of staying until their delay
        // passes.
        SCHEDULED_EXECUTOR.setRemoveOnCancelPolicy(true);
    }

    /**
     * Is running on UI thread
     * @return boolean
     */
    public static boolean isMain() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * Execute the runnable on the UI thread
     * @param runnable Runnable to execute
     */
    public static void runOnUI(Runnable runnable) {
        mUIThreadHandler.post(runnable);
    }

    /**
     * Execute the runnable on the UI thread
     * @param runnable Runnable to execute
     * @param delay Delay in ms
     */
    public static void runOnUIDelayed(Runnable runnable, long delay) {
        mUIThreadHandler.postDelayed(runnable, delay);
    }

    /**
     * Cancel the runnable on the UI thread
     * @param runnable Runnable to cancel
     */
    public static void cancelUIRunnable(Runnable runnable) {
        // Removes only pending posts of this exact Runnable instance; one already running is not
        // stopped.
        mUIThreadHandler.removeCallbacks(runnable);
    }

    /**
     * Execute the runnable in the background
     * @param runnable Runnable to execute
     */
    public static Future<?> runInBackground(final Runnable runnable ) {
        // The returned Future can cancel the task; an exception thrown by the runnable is kept in
        // the Future, not rethrown.
        Future<?> future = BACKGROUND_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                logPerformance("AsyncManager-RunInBackground");
                runnable.run();
            }
        });
        return future;
    }

    /**
     * Schedules the runnable.
     * @param runnable Runnable to execute
     */
    public static Future<?> scheduleTask(final Runnable runnable, long timeout, TimeUnit timeUnit ) {
        Future<?> future = SCHEDULED_EXECUTOR.schedule(new Runnable() {
            @Override
            public void run() {
                logPerformance("AsyncManager-ScheduleTask");
                runnable.run();
            }
        }, timeout, timeUnit);
        return future;
    }

    /**
     * Schedules the runnable at fixed rate.
     * @param runnable Runnable to execute
     */
    public static Future<?> scheduleTaskAtFixedRate(final Runnable runnable, long initialDelay, long period, TimeUnit timeUnit ) {
        // If a run throws, later runs are suppressed; a slow run delays the next instead of
        // overlapping it.
        Future<?> future = SCHEDULED_EXECUTOR.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                logPerformance("AsyncManager-ScheduleTaskAtFixedRate");
                runnable.run();
            }
        }, initialDelay, period, timeUnit);
        return future;
    }

    private static void logPerformance(String logTag) {
        try {
            Logger.v(logTag,
                    String.format(Locale.US,"Executing runnable on Thread: %s, C = %03d",
                            Thread.currentThread().getName(),
                            ((ThreadPoolExecutor) BACKGROUND_EXECUTOR).getActiveCount()));
        } catch (Exception e) {
        }
    }
}
