/*
 * Registers as a sync-message receiver but ignores every message, adding nothing else to
 * BaseState.
 */
package tv.belsario.ui.playback.screen;

import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.ui.flow.base.BaseState;
import tv.belsario.ui.flow.base.ParentStateManager;

public class ScreenSyncState extends BaseState implements SyncMessageEmitter.SyncMessageReceiver {
    public ScreenSyncState(ParentStateManager parent) {
        super(parent);
    }

    @Override
    public void onReceive(SyncMessage status) {
    }
}
