// Stand-in helper of the media engine's bandwidth meters (com.bitmovin.media3): times the network transfers
// and turns each finished one into a bitrate sample.
package com.bitmovin.media3.exoplayer.upstream;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;
import com.bitmovin.media3.datasource.DataSource;
import com.bitmovin.media3.datasource.DataSpec;
import com.bitmovin.media3.datasource.TransferListener;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class MeteringTransferListener implements BandwidthMeter, TransferListener {
    private final CopyOnWriteArrayList<Pair<Handler, EventListener>> listeners = new CopyOnWriteArrayList<>();
    private long transferStartMs;
    private long bytes;
    private int activeTransfers;

    /**
     * Takes a sample of bytes moved in elapsedMs; returns the new estimate.
     */
    protected abstract long addSample(long bytes, long elapsedMs);

    @Override
    public TransferListener getTransferListener() {
        return this;
    }

    @Override
    public void addEventListener(Handler eventHandler, EventListener eventListener) {
        listeners.add(Pair.create(eventHandler, eventListener));
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        for (Pair<Handler, EventListener> pair : listeners) {
            if (pair.second == eventListener) {
                listeners.remove(pair);
            }
        }
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (isNetwork && activeTransfers++ == 0) {
            transferStartMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        if (isNetwork) {
            bytes += bytesTransferred;
        }
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!isNetwork || --activeTransfers > 0) {
            return;
        }
        long elapsedMs = Math.max(1, SystemClock.elapsedRealtime() - transferStartMs);
        long sampleBytes = bytes;
        long estimate = addSample(sampleBytes, elapsedMs);
        bytes = 0;
        for (Pair<Handler, EventListener> pair : listeners) {
            pair.first.post(() -> pair.second.onBandwidthSample((int) elapsedMs, sampleBytes, estimate));
        }
    }
}
