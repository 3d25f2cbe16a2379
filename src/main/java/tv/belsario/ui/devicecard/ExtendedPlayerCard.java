/*
 * Extends the full player-control state so that each time the current video's info changes it
 * reads the layout config for the live or on-demand case and hands over to UnextendedPlayerCard if
 * either player-card slot says "unextended". It also passes video-status sync messages to its
 * card, but drops hello requests after the parent class has seen them.
 */
package tv.belsario.ui.devicecard;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.command.VideoInfo;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.player.PlayerCardContract;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.playback.screen.PlayerControlState;
import tv.belsario.utils.Logger;

public class ExtendedPlayerCard extends PlayerControlState {

    public ExtendedPlayerCard(ParentStateManager owner) {
    super(owner);
  }

  @Override
  protected void onVideoInfoUpdated() {

    super.onVideoInfoUpdated();

    // Stays false when there is no current video, so both config lookups below use the on-demand
    // values.
    boolean isLive = false;
    VideoInfo currentVideoInfo = CurrentVideoModel.getInstance().getCurrentVideo();
    if (currentVideoInfo != null && currentVideoInfo.isLive()) {
      isLive = true;
    }

    LayoutsConfig layoutsConfig = UIConfigHolder.getLayoutsConfig();
    boolean switchToUnextendedPlayerCard = false;

    switchToUnextendedPlayerCard =
            layoutsConfig.getPlayerCardValue(
                    "firstPlayerCard",
                    isLive).equalsIgnoreCase("unextended");

    // The non-short-circuit | makes both lookups run, and the result is true if either slot
    // matches. For example, first "extended" and second "Unextended" gives true, because the match
    // ignores case.
    switchToUnextendedPlayerCard =
            switchToUnextendedPlayerCard |
                    layoutsConfig.getPlayerCardValue(
                            "secondPlayerCard",
                            isLive).equalsIgnoreCase("unextended");

    // Switch to unextended player instead
    if (switchToUnextendedPlayerCard) {
      // Clearing cardOwned before the handover is the same step UnextendedPlayerCard.onExtend
      // takes to keep the card around while the state changes.
      cardOwned = false;
      stopWith(new UnextendedPlayerCard(this));
    }
  }

  @Override
  public void onReceive(final SyncMessage syncMessage) {
    super.onReceive(syncMessage);

    if (syncMessage instanceof VideoStatusMessage) {
      // A hello message of type req returns here, so the card never shows it; super.onReceive has
      // already handled it.
      if ("hello".equalsIgnoreCase(syncMessage.getName())) {
        if ("req".equalsIgnoreCase(syncMessage.getType())) {
          Logger.i(tag, "onReceive - filtering hello requests");
          return;
        }
      }

      // Assumes the card implements PlayerView2; any other card type throws ClassCastException.
      if (card != null) {
        ((PlayerCardContract.PlayerView2) card).showStatus((VideoStatusMessage)syncMessage);
      }
    }
  }
}
