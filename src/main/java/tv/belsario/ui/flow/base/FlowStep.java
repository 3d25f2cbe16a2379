/*
 * Base state machine for a workflow step. Public calls delegate to protected hooks that subclasses
 * extend. Stop and fail are accepted only from STARTED or RESUMED, and finish only from those or
 * STOPPED. Start, resume and pause set their status from any state. Each change is logged with
 * describe.
 */
package tv.belsario.ui.flow.base;

import tv.belsario.utils.Logger;

/**
 * Base for each actual workflow step. Each step is its own little state machine.
 */
public abstract class FlowStep {
    /**
     * Shared log tag used by setStatus for every step; tag below is per class.
     */
    public static final String TAG = "a";
    protected final String tag = this.getClass().getSimpleName();
    /**
     * Public and mutable; describe pads or cuts it to 30 characters.
     */
    public String name = getClass().getSimpleName();
    public State state = State.IDLE;

    public enum State {
        IDLE,
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED,
        FINISHED,
        FAILED;

        @Override
        public String toString() {
            // Right-aligns in 16 characters, e.g. FAILED becomes ten spaces then FAILED. No name
            // here exceeds 16, so the cut never applies.
            return String.format("%16s", name().substring(0, Math.min(name().length(), 16)));
        }
    }

    /**
     * No guard: start, resume and pause change the status even from FINISHED or FAILED.
     */
    protected boolean onStart() {
        setStatus(State.STARTED);
        return true;
    }

    protected boolean onResume() {
        setStatus(State.RESUMED);
        return true;
    }

    public void setStatus(State status) {
        this.state = status;
        Logger.d(TAG, String.format("%s %s", status.toString(), describe()));
    }

    public boolean isRunning() {
        return state == State.STARTED || state == State.RESUMED;
    }

    /**
     * True for STARTED, RESUMED or STOPPED, the states finish accepts; IDLE, PAUSED, FAILED and
     * FINISHED are refused.
     */
    public boolean isDone() {
        return isRunning() || state == State.STOPPED;
    }

    public boolean isActive() {
        return state == State.STARTED || state == State.PAUSED || state == State.STOPPED;
    }

    public boolean start() {
        return onStart();
    }

    public boolean resume() {
        return onResume();
    }

    public boolean pause() {
        return onPause();
    }

    public String describe() {
        // Left-aligns in 30 characters and cuts longer names.
        return String.format("%-30s", name.substring(0, Math.min(name.length(), 30)));
    }

    protected boolean onPause() {
        setStatus(State.PAUSED);
        return true;
    }

    public boolean stop() {
        return stopIfRunning();
    }

    protected boolean stopIfRunning() {
        // Returns false when not running, so overriding hooks skip their cleanup.
        if (isRunning()) {
            setStatus(State.STOPPED);
            return true;
        }
        return false;
    }

    public boolean fail() {
        return failIfRunning();
    }

    protected boolean failIfRunning() {
        if (isRunning()) {
            setStatus(State.FAILED);
            return true;
        }
        return false;
    }
    public boolean finish() {
        return finishIfDone();
    }

    protected boolean finishIfDone() {
        if (isDone()) {
            setStatus(State.FINISHED);
            return true;
        }
        return false;
    }
}
