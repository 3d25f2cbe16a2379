/*
 * Keeps a set of receivers and delivers each emitted message to all of them synchronously, in the
 * order they were added; adding the same receiver twice has no effect.
 */
package tv.belsario.sync.channel.base;

import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.sync.message.SyncMessage;

public abstract class SyncMessageEmitter {

    public interface SyncMessageReceiver {
        void onReceive(SyncMessage message);
    }

    /**
     * Copy-on-write, so receivers may be added or removed during emit without breaking the loop; a
     * running emit finishes over the snapshot it started with.
     */
    CopyOnWriteArraySet<SyncMessageReceiver> mReceivers;

    /*
     Constructor
     */
    public SyncMessageEmitter() {
        mReceivers = new CopyOnWriteArraySet<>();
    }

    /**
     * Add receiver
     */
    public void addReceiver(final SyncMessageReceiver receiver) {
        mReceivers.add(receiver);
    }

    /**
     * Remove receiver
     */
    public void removeReceiver(final SyncMessageReceiver receiver) {
        mReceivers.remove(receiver);
    }

    /**
     * Remove all receivers
     */
    public void removeReceivers() {
        mReceivers.clear();
    }

    /**
     * Emit message
     */
    public void emit(SyncMessage message) {
        for (SyncMessageReceiver receiver : mReceivers) {
            receiver.onReceive(message);
        }
    }
}
