/*
 * Runs one event through the ordered `workers` list, one worker at a time. It moves to the next
 * worker only from inside the current worker's success callback. The director first runs its own
 * base logging and hook with no callback. It then recurses through the private update with a
 * growing index. Any worker's failure ends the chain and goes straight to the caller, and passing
 * the last worker reports success. `workers` must be filled and non-null before update is called,
 * because `workers.size()` is read on the first step.
 */
package tv.belsario.metrics.workers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public abstract class MetricsDirector extends MetricsWorker {

    // ----------------------------------------------------------------------
    //
    // PRIVATE CONSTANTS
    //
    // ----------------------------------------------------------------------

    private final static String LOG_TAG = MetricsDirector.class.getSimpleName();

    // ----------------------------------------------------------------------
    //
    // PROTECTED DATA
    //
    // ----------------------------------------------------------------------

    protected ArrayList<MetricsWorker> workers;

    // ----------------------------------------------------------------------
    //
    // PUBLIC METHODS
    //
    // ----------------------------------------------------------------------

    @Override
    public void update(final String event,
                       final JSONObject eventAttributes,
                       final JSONObject regAttributes,
                       final ICommandCallback<Object> callback) throws JSONException {

        // A null callback keeps the base class from reporting success early, so the caller hears
        // back only once the whole chain has finished.
        super.update(event, eventAttributes, regAttributes, null);

        // Starts the chain at index 0; each success callback re-enters the private update with the
        // next index.
        update(event, eventAttributes, regAttributes, 0, callback);
    }

    // ----------------------------------------------------------------------
    //
    // PRIVATE METHODS
    //
    // ----------------------------------------------------------------------

    private void update(final String event,
                        final JSONObject eventAttributes,
                        final JSONObject regAttributes,
                        final int fromIndex,
                        final ICommandCallback<Object> callback) throws JSONException {

        // This is the end of the chain: with three workers, the call with index 3 lands here after
        // workers 0, 1 and 2 all succeeded. An empty list reports success at once.
        if (fromIndex >= workers.size()) {
            if (callback != null) callback.onSuccess(null);
            return;
        }

        final MetricsWorker worker = workers.get(fromIndex);

        // The next step is started from this callback and not after the call returns, so the order
        // holds even when a worker completes later. A worker that never calls back leaves the
        // chain waiting.
        worker.update(event, eventAttributes, regAttributes, new ICommandCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    update(event, eventAttributes, regAttributes, fromIndex + 1, callback);
                } catch (JSONException e) {
                    // A JSONException from a later step is only logged here, and the caller's
                    // callback is not called on this path.
                    Logger.e(LOG_TAG, "Exception while calling iterative update method", e);
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                // Failure skips every remaining worker, and the error object is handed through
                // unchanged.
                if (callback != null) callback.onFailure(error);
            }
        });
    }
}
