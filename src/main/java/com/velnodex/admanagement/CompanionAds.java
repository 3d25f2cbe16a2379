/*
 * Holds an advert's companion creatives and their required attribute, filters them by resource
 * type, answers membership checks and starts background prefetching of their resources. An advert
 * builds the empty form when no companions were parsed, so its calls here never meet a null list.
 */
package com.velnodex.admanagement;

import com.velnodex.admanagement.util.CustomStringBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class CompanionAds {

    private final String mRequired;
    private final List<CompanionCreative> mCompanions;

    /**
     * Empty form: no companions and a null required attribute, which getRequired then returns.
     */
    CompanionAds() {
        mRequired = null;
        mCompanions = Collections.emptyList();
    }

    CompanionAds(final String required, List<CompanionCreative> companions) {
        mRequired = required;
        // A null list becomes empty; otherwise the given list is wrapped read-only as a view, so
        // changes the caller later makes to it still show through here.
        mCompanions = null == companions ? Collections.emptyList() : Collections.unmodifiableList(companions);
    }

    @Override
    public String toString() {

        // With no companions nothing is printed, not even the required attribute.
        if (!mCompanions.isEmpty()) {

            final StringBuilder buffer = new StringBuilder();
            buffer.append("\n--- Companion Ads required:").append(mRequired);

            for (CompanionCreative companion : mCompanions) {
                buffer.append(CustomStringBuilder.toIndentedString(companion));
            }

            return buffer.toString();
        }

        return "";
    }

    /**
     * Builds a new list in stored order, empty when no companion matches the type.
     */
    List<CompanionCreative> getCompanions(Resource.ResourceType type) {

        final ArrayList<CompanionCreative> subset = new ArrayList<>();

        for (CompanionCreative companion : mCompanions) {

            // UNKNOWN also matches companions that have no resources at all
            if (companion.getResource(type) != null
                    || (type == Resource.ResourceType.UNKNOWN && companion.getResources().isEmpty())) {
                subset.add(companion);
            }
        }

        return subset;
    }

    List<CompanionCreative> getCompanions() {
        return Collections.unmodifiableList(mCompanions);
    }

    /**
     * List membership uses equals, whereas Advert compares its linear creative by identity.
     */
    boolean containsCreative(Creative creative) {
        return mCompanions.contains(creative);
    }

    /**
     * Returns at once; each companion's prefetch runs later on its own thread with the given
     * latency, which Advert takes from the session resource timeout.
     */
    void prefetchResources(final int latency) {

        // Start threading to prefetch in the background
        final ScheduledExecutorService prefetchService = Executors.newSingleThreadScheduledExecutor();

        // Schedule prefetching to start immediately
        prefetchService.schedule(new Runnable() {
            @Override
            public void run() {

                for (CompanionCreative companion : mCompanions) {
                    companion.prefetchResources(latency);
                }
            }
        }, 0, TimeUnit.MILLISECONDS);

        // Shutting down right after scheduling still lets the queued task run, then lets the
        // thread end.
        prefetchService.shutdown();
    }

    String getRequired() {
        return mRequired;
    }
}
