/*
 * Maps workflow base classes to concrete classes for the configured layout and keeps track of the
 * current entry-point state. resolveClass builds a WorkflowClassResolver from the LayoutsConfig on
 * first use. createEntryPointManager uses it to instantiate the entry state by reflection and
 * records the result. The getters then read the presenter and trigger back through that recorded
 * state.
 */
package tv.belsario.ui.workflow;

import java.lang.reflect.InvocationTargetException;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.flow.CastPresenter;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.castentry.CastEntryFlow;
import tv.belsario.ui.entry.cast.CastEntryState;
import tv.belsario.utils.Logger;

/**
 * Resolves workflow classes for the configured layout and keeps track of the last entry point manager
 */
public class LayoutPresenter {

    private static final String TAG = "UIWorkflowManager";

    /**
     * Required by resolveClass. The private no-argument constructor leaves it null, and then
     * resolving throws when the resolver reads the workflow type.
     */
    private LayoutsConfig layoutsConfig;

    /**
     * Created on the first resolveClass call and reused afterwards, so it keeps the config given
     * to the constructor.
     */
    private WorkflowClassResolver classResolver;

    private CastEntryState entryPointManager;

    @SuppressWarnings("unused")
    private LayoutPresenter() {
    }

    public LayoutPresenter(LayoutsConfig layoutsConfig) {
        this.layoutsConfig = layoutsConfig;
    }

    /**
     * Returns the concrete class for the given workflow type, or the same class when no
     * layout-specific mapping applies.
     */
    public Class resolveClass(Class classOfWorkflow) {

        if (classResolver == null) {
            classResolver = new WorkflowClassResolver(layoutsConfig);
        }

        return classResolver.resolve(classOfWorkflow);
    }


    public CastEntryState createEntryPointManager() {

        CastEntryState castEntryState = null;

        // The resolved class needs a public no-argument constructor. Any reflection failure caught
        // below is only printed and leaves castEntryState null.
        Class classOfState = resolveClass(CastEntryState.class);
        try {
            castEntryState = (CastEntryState) classOfState.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        Logger.v(TAG, "Setting LastEntryPointManager");

        // Both branches record the result as the current entry point manager. Later
        // getCurrentWorkflowState calls therefore see either the resolved state or the
        // CastEntryFlow fallback.
        if (castEntryState != null) {
            entryPointManager = castEntryState;
            return castEntryState;
        } else {
            // Creating a state machine failed
            // Fallback on a simple cast entry flow
            Logger.e(TAG, "Error constructing EntryPointManager");
            entryPointManager = new CastEntryFlow();
            return entryPointManager;
        }

    }


    public CastPresenter getWorkflowStateFor(ParentStateManager parentStateManager) {

        // Assumes the root of the parent manager is a CastEntryState; any other root type makes
        // this cast throw ClassCastException.
        CastEntryState castEntryState = (CastEntryState) parentStateManager.root();

        CastPresenter castPresenter = castEntryState.getPresenter();

        return castPresenter;
    }

    public void setEntryPointManager(CastEntryState castEntryState) {
        entryPointManager = castEntryState;
    }

    public CastEntryState getEntryPointManager() {
        return entryPointManager;
    }

    public CastPresenter getCurrentWorkflowState() {

        CastPresenter lastPresenter = null;
        if (entryPointManager != null) {
            lastPresenter = entryPointManager.getPresenter();
        }
        return lastPresenter;
    }

    public CastEntryState.CastTrigger getCurrentWorkflowStatus() {

        // Defaults to UNKNOWN when no entry point manager has been set or it has no presenter.
        CastEntryState.CastTrigger castTrigger = CastEntryState.CastTrigger.UNKNOWN;

        CastPresenter lastPresenter = getCurrentWorkflowState();

        if (lastPresenter != null) {
            castTrigger = lastPresenter.getTrigger();
        }

        return castTrigger;
    }


}
