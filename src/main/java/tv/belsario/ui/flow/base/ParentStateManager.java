/*
 * Links steps into a parent/child tree. Each root takes a new index from a static counter, and
 * descendants share that index and log one level deeper. start, resume and finish route through
 * the With variants so a caller can be passed along. stopWith finishes this step, clears its child
 * and resumes the parent with that caller. fail resumes the parent with no caller.
 */
package tv.belsario.ui.flow.base;

import java.util.Locale;

/**
 * A flow step that is responsible for handling the lifecycle of executing a series of child steps.
 */
public abstract class ParentStateManager extends CardFlowStep {

    /**
     * Shared by all instances; each root takes the next value, starting at 1.
     */
    private static int nextId = 0;

    private int index;
    private int depth;
    protected ParentStateManager child;
    protected ParentStateManager parent;

    public ParentStateManager(ParentStateManager parent) {
        this.parent = parent;
        // e.g. a grandchild of the second root built logs index 2 at depth 3.
        if (parent == null) {
            depth = 1;
            index = ++nextId;
        } else {
            depth = parent.depth + 1;
            index = parent.index;
        }
    }

    public ParentStateManager root() {
        if (parent == null)
            return this;
        return parent.root();
    }

    @Override
    public boolean start() {
        return startWith(null);
    }

    public boolean startWith(ParentStateManager caller) {
        if (!onStart()) return false;
        return true;
    }

    @Override
    public boolean stop() {
        if (child != null) {
            child.stop();
        }
        return stopIfRunning();
    }

    public boolean stopWith(ParentStateManager caller) {
        // Needs STARTED, RESUMED or STOPPED; otherwise nothing happens and the parent is not
        // resumed.
        if (!finishIfDone()) return false;
        this.child = null;

        if (this.parent != null) {
            this.parent.resumeWith(caller);
        }
        return true;
    }

    @Override
    public boolean resume() {
        return resumeWith(null);
    }

    public boolean resumeWith(ParentStateManager caller) {
        if (!onResume()) return false;
        return true;
    }

    @Override
    public boolean finish() {
        return stopWith(null);
    }

    @Override
    public boolean fail() {
        if (!failIfRunning()) return false;
        // Unlike stopWith, the parent is resumed with no caller, so BaseState sees a null caller.
        this.child = null;

        if (this.parent != null) {
            this.parent.resume();
        }
        return true;
    }

    @Override
    public String describe() {
        // Indent is depth times three characters, e.g. depth 2 pads to six.
        return String.format(Locale.US, "[%d] %s %s", index, String.format("%" + (depth * 3)  + "s", " "), super.describe());
    }

    public ParentStateManager currentChild() {
        return this.child;
    }
}
