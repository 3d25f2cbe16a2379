/*
 * Moves start, stop, resume and finish onto the main thread through AsyncManager. Called on the
 * main thread, each runs the base behaviour at once and returns true. Called elsewhere, each posts
 * a task that repeats the call on the main thread and returns false, so false means deferred.
 * While started, the step also listens for a local CARD_DISMISSED broadcast and stops itself if
 * its card is showing.
 */
package tv.belsario.ui.flow.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

import tv.belsario.ui.flow.stop.StopFlow;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;

public class ActiveState extends ParentStateManager {

    /**
     * Holds the flow weakly, so a registration does not by itself keep the flow reachable; if the
     * flow has been collected, the broadcast is ignored.
     */
    private static class DismissReceiver extends BroadcastReceiver {
        private final WeakReference<ActiveState> flowRef;

        private DismissReceiver(ActiveState flow) {
            this.flowRef = new WeakReference<>(flow);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ActiveState flow = flowRef.get();
            if (flow != null) flow.onCardDismissed();
        }
    }

    /**
     * Base for the posted tasks. The flow and the step are held weakly, so a queued task does not
     * keep either reachable; run does nothing here.
     */
    private static class UiTask implements Runnable {
        final WeakReference<ActiveState> flowRef;
        final WeakReference<ParentStateManager> stepRef;

        UiTask(ActiveState flow, ParentStateManager step) {
            this.flowRef = new WeakReference<>(flow);
            this.stepRef = new WeakReference<>(step);
        }

        @Override
        public void run() {}
    }

    private static class StartTask extends UiTask {
        StartTask(ActiveState flow, ParentStateManager step) {
            super(flow, step);
        }

        @Override
        public void run() {
            ActiveState flow = flowRef.get();
            ParentStateManager step = stepRef.get();
            // A null step, whether passed as null or already collected, falls back to the flow's
            // own start().
            if (flow != null) {
                if (step != null) flow.startWith(step);
                else flow.start();
            }
        }
    }

    private static class ResumeTask extends UiTask {
        ResumeTask(ActiveState flow, ParentStateManager step) {
            super(flow, step);
        }

        @Override
        public void run() {
            ActiveState flow = flowRef.get();
            ParentStateManager step = stepRef.get();
            // Unlike StartTask, a null or collected step is passed on to resumeWith as null.
            if (flow != null) {
                flow.resumeWith(step);
            }
        }
    }

    private static class StopTask extends UiTask {
        StopTask(ActiveState flow, ParentStateManager step) {
            super(flow, step);
        }

        @Override
        public void run() {
            ActiveState flow = flowRef.get();
            ParentStateManager step = stepRef.get();
            if (flow != null) {
                flow.stopWith(step);
            }
        }
    }

    public ActiveState(ParentStateManager parent) {
        super(parent);
    }

    /**
     * Acts only while a card is set and marked SHOWING, so a broadcast arriving after hideCard is
     * ignored. The StopFlow caller reaches the parent's resumeWith, where BaseState stops the
     * parent too.
     */
    private void onCardDismissed() {
        if (this.card != null && this.cardState == CardVisibility.SHOWING) {
            Logger.d(tag, "Stopping because card controller was dismissed");
            stopWith(new StopFlow(this));
        }
    }

    @Override
    public boolean startWith(ParentStateManager caller) {
        // The base result is not passed back: on the main thread this returns true even if onStart
        // refused.
        if (AsyncManager.isMain()) {
            super.startWith(caller);
            return true;
        } else {
            AsyncManager.runOnUI(new StartTask(this, caller));
            return false;
        }
    }

    @Override
    public boolean stopWith(ParentStateManager caller) {
        if (AsyncManager.isMain()) {
            super.stopWith(caller);
            return true;
        } else {
            AsyncManager.runOnUI(new StopTask(this, caller));
            return false;
        }
    }

    @Override
    public boolean resumeWith(ParentStateManager caller) {
        if (AsyncManager.isMain()) {
            super.resumeWith(caller);
            return true;
        } else {
            AsyncManager.runOnUI(new ResumeTask(this, caller));
            return false;
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Registered through registerReceiver, so removeListeners drops it when the step stops,
        // fails or finishes.
        registerReceiver(new DismissReceiver(this), new IntentFilter("tv.belsario.action.CARD_DISMISSED"));
    }

    @Override
    public boolean finish() {
        if (AsyncManager.isMain()) {
            super.finish();
            return true;
        } else {
            // Off the main thread, finish posts a StopTask with no caller. That task calls
            // stopWith(null), the same path ParentStateManager.finish takes.
            AsyncManager.runOnUI(new StopTask(this, null));
            return false;
        }
    }
}
