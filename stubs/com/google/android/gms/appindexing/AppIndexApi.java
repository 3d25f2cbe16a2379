// Stand-in for Google's app indexing SDK (play-services-appindexing, not served), an on-device indexing service
// that is not rebuilt: it keeps the actions in view that were started through a connected client and not ended.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class AppIndexApi {
    private final List<Action> started = new ArrayList<>();

    AppIndexApi() {
    }

    /**
     * Returns nothing here, unlike the SDK, which returns a PendingResult<Status> for each start
     * and end.
     */
    public synchronized void start(GoogleApiClient client, Action action) {
        if (client.isConnected() && client.hasApi(AppIndex.API)) {
            started.add(action);
            Log.d("AppIndexApi", "start " + action);
        }
    }

    public synchronized void end(GoogleApiClient client, Action action) {
        if (started.remove(action)) {
            Log.d("AppIndexApi", "end " + action);
        }
    }
}
