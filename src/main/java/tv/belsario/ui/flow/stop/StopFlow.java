/*
 * Finishes as soon as it starts; passed as a stopWith caller, it makes BaseState stop the parent
 * too. Off the main thread, finish waits for the posted start.
 */
package tv.belsario.ui.flow.stop;

import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.ParentStateManager;

public class StopFlow extends ActiveState {

    public StopFlow(ParentStateManager parent) {
        super(parent);
    }

    @Override
    public boolean start() {
        if (!super.start()) return false;

        // Finishes right away
        finish();
        return true;
    }
}
