/*
 * Links media3 scheduler Requirements to Android. It exposes the requirements, builds a
 * RequirementsWatcher that reports to a listener for a Context, and schedules the given
 * requirements against a Context.
 */
package com.bitmovin.player.core.requirements;

import android.content.Context;

import com.bitmovin.media3.exoplayer.scheduler.Requirements;
import com.bitmovin.media3.exoplayer.scheduler.RequirementsWatcher;

public interface RequirementsScheduler {
    Requirements getRequirements();

    RequirementsWatcher createWatcher(Context context, RequirementsWatcher.Listener listener);

    void schedule(Requirements requirements, Context context);
}
