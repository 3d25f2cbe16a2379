/*
 * Supplies the playback data source factory: a DefaultDataSourceFactory wrapping a
 * DefaultHttpDataSourceFactory, with both sharing ExoPlayerUtils.BANDWIDTH_METER.
 */
package com.valdano.android.videoplayer.exoplayer2;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * ExoPlayer2Manager implementation that uses the default DataSource Factory.
 */
public class DefaultExoPlayer2Manager extends ExoPlayer2Manager {

    public DefaultExoPlayer2Manager(Context context) {
        super(context);
    }

    public DefaultExoPlayer2Manager(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public DataSource.Factory buildDataSourceFactory(String userAgent) {
        // The HTTP user agent comes from Util.getUserAgent, which combines the given name with the
        // app version and platform details, so callers pass only the application part.
        return new DefaultDataSourceFactory(getContext(), ExoPlayerUtils.BANDWIDTH_METER,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(getContext(), userAgent), ExoPlayerUtils.BANDWIDTH_METER));
    }
}
