// Stand-in for the media engine's requirements watcher (com.bitmovin.media3): tells its listener when the device
// starts or stops meeting the requirements, checked on connectivity and power changes.
package com.bitmovin.media3.exoplayer.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public final class RequirementsWatcher {
    public interface Listener {
        void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements);
    }

    private final Context context;
    private final Listener listener;
    private final Requirements requirements;
    private BroadcastReceiver receiver;
    private int notMetRequirements;

    public RequirementsWatcher(Context context, Listener listener, Requirements requirements) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.requirements = requirements;
    }

    public int start() {
        notMetRequirements = requirements.getNotMetRequirements(context);
        // Only connectivity and power broadcasts are watched here. Media3 also watches idle-state
        // and storage changes, and on newer API levels it uses a network callback.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int notMet = requirements.getNotMetRequirements(context);
                if (notMet != notMetRequirements) {
                    notMetRequirements = notMet;
                    listener.onRequirementsStateChanged(RequirementsWatcher.this, notMet);
                }
            }
        };
        context.registerReceiver(receiver, filter);
        return notMetRequirements;
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public Requirements getRequirements() {
        return requirements;
    }
}
