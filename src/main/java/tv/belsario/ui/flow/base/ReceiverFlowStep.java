/*
 * Ties local broadcast receivers to the step lifecycle. Subclasses register receivers in
 * addListeners, which runs once the step has started. Every registered receiver is removed when
 * the step stops, fails or finishes.
 */
package tv.belsario.ui.flow.base;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

import tv.belsario.api.BelsarioContext;
import tv.belsario.utils.Logger;

public abstract class ReceiverFlowStep extends FlowStep {

    /**
     * Keyed by receiver, so registering the same receiver twice keeps one entry with the latest
     * filter; only the keys are used to unregister.
     */
    protected HashMap<BroadcastReceiver, IntentFilter> receivers = new HashMap<>();

    protected void addListeners() {
        Logger.d(tag, "Adding listeners");
    }

    protected void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
        // Registration goes through LocalBroadcastManager with the context from BelsarioContext,
        // so only in-process broadcasts arrive.
        LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext()).registerReceiver(receiver, filter);
    }

    protected void removeListeners() {
        Logger.d(tag, "Removing listeners");
        // Unregisters each stored receiver, then empties the map so a later start begins with
        // none.
        for (BroadcastReceiver receiver : receivers.keySet()) {
            LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext()).unregisterReceiver(receiver);
        }
        receivers.clear();
    }

    @Override
    protected boolean onStart() {
        // Listeners are added only after the status became STARTED.
        if (super.onStart()) {
            addListeners();
            return true;
        }
        return false;
    }

    @Override
    protected boolean stopIfRunning() {
        // Cleanup runs only if the step was running, so repeated stops do not unregister twice.
        if (super.stopIfRunning()) {
            removeListeners();
            return true;
        }
        return false;
    }

    @Override
    protected boolean failIfRunning() {
        if (super.failIfRunning()) {
            removeListeners();
            return true;
        }
        return false;
    }

    @Override
    protected boolean finishIfDone() {
        if (super.finishIfDone()) {
            removeListeners();
            return true;
        }
        return false;
    }
}
