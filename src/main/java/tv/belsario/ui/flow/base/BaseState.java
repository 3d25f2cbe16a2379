/*
 * Runs child steps one at a time. startChild pauses this step, builds the child by reflection from
 * a class the layout presenter may remap, and starts it. When a child stops or fails,
 * ParentStateManager resumes this step, and resumeWith chooses what to do from the child's state.
 * A FAILED child fails this step in turn. A FINISHED child whose caller is a StopFlow stops this
 * step too.
 */
package tv.belsario.ui.flow.base;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.stop.StopFlow;
import tv.belsario.utils.Logger;

public class BaseState extends ActiveState {

    public BaseState(ParentStateManager parent) {
        super(parent);
    }

    protected void startChild(Class flowClass) {
        // Pauses first, so this step is PAUSED while the child runs.
        pause();
        ParentStateManager child = createChild(flowClass);
        if (child != null) {
            this.child = child;
            this.child.start();
        } else {
            Logger.e(tag, "Error starting child");
            fail();
        }
    }

    public ParentStateManager createChild(Class flowClass) {
        // The resolved class needs a constructor taking a ParentStateManager; that constructor
        // receives this step as the child's parent.
        flowClass = UIConfigHolder.getLayoutPresenter().resolveClass(flowClass);
        try {
            Constructor constructor = flowClass.getDeclaredConstructor(ParentStateManager.class);
            return (ParentStateManager)constructor.newInstance(this);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected boolean handleChildFinished(ParentStateManager child) {
        // A StopFlow caller stops this step, which in turn resumes its own parent with the same
        // StopFlow. Returns false in that case and true otherwise.
        if (child instanceof StopFlow) {
            stopWith(child);
            return false;
        }
        return true;
    }

    @Override
    public boolean resumeWith(ParentStateManager caller) {
        if (!super.resumeWith(caller)) return false;

        if (this.child == null) {
            Logger.d(tag, "Resume called when child is nil!");
            return false;
        }
        // STARTED and PAUSED match no case and do nothing. RESUMED and STOPPED only log.
        switch (this.child.state) {
            case RESUMED:
                Logger.d(tag, "Resume called when child is resumed!");
                break;
            case STOPPED:
                Logger.d(tag, "Resume called when child is stopped!");
                break;
            case FAILED:
                onChildFailed();
                break;
            case FINISHED:
                // The caller is the step that ended, not this.child. For example, AuthFlow calls
                // stopWith(new StopFlow(this)), finishes, and resumes this step with the StopFlow,
                // which then stops this step.
                handleChildFinished(caller);
                break;
            case IDLE:
                this.child.start();
                break;
        }
        return true;
    }

    /**
     * Clears the child reference, then fails this step. When running, ParentStateManager.fail
     * resumes the parent, which sees this step FAILED and repeats the same handling one level up.
     */
    protected void onChildFailed() {
        this.child = null;
        fail();
    }
}
