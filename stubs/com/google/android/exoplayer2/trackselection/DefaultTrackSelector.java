// Stand-in for ExoPlayer 2.x (not served by a registry): the default track selector and its parameters.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.source.TrackGroupArray;

public class DefaultTrackSelector extends MappingTrackSelector {
    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    public static final class Parameters {
        public final int maxVideoBitrate;
        private final SparseBooleanArray rendererDisabledFlags;
        private final SparseArray<SelectionOverride> selectionOverrides;

        Parameters(int maxVideoBitrate, SparseBooleanArray rendererDisabledFlags, SparseArray<SelectionOverride> selectionOverrides) {
            this.maxVideoBitrate = maxVideoBitrate;
            this.rendererDisabledFlags = rendererDisabledFlags;
            this.selectionOverrides = selectionOverrides;
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return rendererDisabledFlags.get(rendererIndex);
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {
        private int maxVideoBitrate;
        private final SparseBooleanArray rendererDisabledFlags;
        private final SparseArray<SelectionOverride> selectionOverrides;

        ParametersBuilder(Parameters parameters) {
            maxVideoBitrate = parameters.maxVideoBitrate;
            rendererDisabledFlags = parameters.rendererDisabledFlags.clone();
            selectionOverrides = parameters.selectionOverrides.clone();
        }

        public ParametersBuilder setMaxVideoBitrate(int maxVideoBitrate) {
            this.maxVideoBitrate = maxVideoBitrate;
            return this;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            rendererDisabledFlags.put(rendererIndex, disabled);
            return this;
        }

        /**
         * The groups are ignored here, and one override is kept per renderer, unlike ExoPlayer,
         * which keys overrides by renderer and track groups.
         */
        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            selectionOverrides.put(rendererIndex, override);
            return this;
        }

        public Parameters build() {
            return new Parameters(maxVideoBitrate, rendererDisabledFlags, selectionOverrides);
        }
    }

    private Parameters parameters = new Parameters(Integer.MAX_VALUE, new SparseBooleanArray(), new SparseArray<>());

    /**
     * The factory is ignored here, unlike ExoPlayer, which makes its selections with it.
     */
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public void setParameters(ParametersBuilder builder) {
        setParameters(builder.build());
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }
}
