/*
 * Starts the requested video on the selected device, then picks which player card to show from the
 * layout config. start() sends startVideo with a StartVideoCallback when the requested video's
 * GUID differs from the current one; if the current video is already playing, it notifies the
 * request callback and launches a child card at once. On success the callback either launches a
 * child or dismisses all cards and finishes. On cancellation it only finishes; on any other error
 * it hands over to PhoneVideoState. While listeners are active, a weakly held receiver feeds
 * video-status messages to onReceive, which stops the child card on terminal statuses. stopWith
 * and fail detach the callback, so a late result does nothing.
 */
package tv.belsario.ui.devicecard;

import java.lang.ref.WeakReference;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.BelsarioRequest;
import tv.belsario.api.session.BelsarioScreen;
import tv.belsario.command.VideoInfo;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.device.Device;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.CastPresenter;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.playback.phone.PhoneVideoState;
import tv.belsario.ui.playback.screen.PlayerControlState;
import tv.belsario.ui.playback.screen.ScreenSyncState;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Responsible for starting the video on TV and then showing the right
 * device card (based on config)
 */

public class PlayVideoOnTvManager extends ScreenSyncState {
  /**
   * Holds the manager only through a WeakReference, so being registered with CurrentVideoModel
   * does not keep the manager alive. Once the manager is collected, messages are silently dropped.
   */
  private static class WeakSyncReceiver implements SyncMessageEmitter.SyncMessageReceiver {
    private final WeakReference<PlayVideoOnTvManager> ownerRef;

    WeakSyncReceiver(PlayVideoOnTvManager owner) {
      this.ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void onReceive(SyncMessage message) {
      final PlayVideoOnTvManager owner = this.ownerRef.get();
      if (owner != null) {
        owner.onReceive(message);
      }
    }
  }

  /**
   * Keeps a strong owner reference that stopWith and fail set to null. The getter and setter are
   * synchronized so a result arriving on another thread sees the cleared owner.
   */
  private static class StartVideoCallback implements ICommandCallback {
    PlayVideoOnTvManager owner;

    StartVideoCallback(PlayVideoOnTvManager owner) {
      this.owner = owner;
    }

    private synchronized void setOwner(PlayVideoOnTvManager owner) {
      this.owner = owner;
    }

    private synchronized PlayVideoOnTvManager getOwner() {
      return owner;
    }

    void clearOwner() {
      setOwner(null);
    }

    /**
     * The Boolean is only logged; the code below takes the same path whatever its value.
     */
    public void handleStarted(Boolean started) {
      Logger.v("PlayVideoOnTVManagerV2", "StartVideoCallback onSuccess(" + started + ")");
      PlayVideoOnTvManager owner = getOwner();
      if (owner != null) {
        owner.notifyDidPlayOnTv();

        Logger.v("PlayVideoOnTVManagerV2", "Video successfully started");
        String playerCardType = null;
        // When started show the next player card
        VideoInfo currentVideo = CurrentVideoModel.getInstance().getCurrentVideo();
        // The config key is looked up using the live flag of the current video. "yes" in any case
        // launches a child card; any other value dismisses all cards and finishes the manager.
        playerCardType =
                UIConfigHolder.getLayoutsConfig().getPlayerCardValue(
                        "shouldShowPlayerCardForNewVideo",
                        currentVideo != null && currentVideo.isLive());
        if (playerCardType.equalsIgnoreCase("yes")) {
          owner.launchChild();
        } else {
          UIConfigHolder.getUiState().dismissAllCards();
          owner.finish();
        }
      } else {
        Logger.e("PlayVideoOnTVManagerV2", "Unable to proceed, manager reference is null");
      }
    }

    @Override
    public void onSuccess(Object value) {
      handleStarted((Boolean) value);
    }

    @Override
    public void onFailure(BelsarioError error) {
      Logger.v("PlayVideoOnTVManagerV2", "StartVideoCallback onFailure(" + error + ")");
      PlayVideoOnTvManager owner = getOwner();
      if (owner != null) {
        Logger.v("PlayVideoOnTVManagerV2", "Video failed to start");
        // COMMAND_CANCELLED ends the flow without a fallback. Any other error code dismisses the
        // cards and moves playback to the phone by replacing this state with PhoneVideoState.
        if (error.getError().equals("COMMAND_CANCELLED")) {
          Logger.v("PlayVideoOnTVManagerV2", "Called StartVideo");
          // Get rid of the device card
          UIConfigHolder.getUiState().dismissAllCards();

          // We're done
          owner.finish();
        } else {
          UIConfigHolder.getUiState().dismissAllCards();
          owner.stopWith(new PhoneVideoState(owner));
        }
      } else {
        Logger.e("PlayVideoOnTVManagerV2", "Unable to proceed, manager reference is null");
      }
    }
  }

  /**
   * Set only when start() sends startVideo. Otherwise it stays null, and stopWith and fail have no
   * callback to detach.
   */
  private StartVideoCallback startCallback;
  /**
   * Latest video-status message; only onReceive writes it.
   */
  private VideoStatusMessage lastVideoStatus = null;
  private WeakSyncReceiver receiver;

  public PlayVideoOnTvManager(ParentStateManager parent) {
    super(parent);
  }

  /**
   * The initial "unextended" is always overwritten by the config lookup. A "firstPlayerCard" value
   * of "unextended" selects UnextendedPlayerCard; any other value selects the full
   * PlayerControlState.
   */
  private void launchChild() {
    String playerType = "unextended";
    Class cls = null;

    VideoInfo currentVideoInfo = CurrentVideoModel.getInstance().getCurrentVideo();

    LayoutsConfig layoutsConfig = UIConfigHolder.getLayoutsConfig();
    playerType =
            layoutsConfig.getPlayerCardValue(
                    "firstPlayerCard",
                    currentVideoInfo != null && currentVideoInfo.isLive());

    if (playerType.equalsIgnoreCase("unextended")) {
      Logger.v(tag, "In launchChild - starting unextended player");
      cls = UnextendedPlayerCard.class;
    } else {
      Logger.v(tag, "In launchChild - starting full player card");
      cls = PlayerControlState.class;
    }

    startChild(cls);
  }


  /**
   * Uses the current session's screen, or wraps the connected device when there is no session. If
   * there is no session manager, or neither source gives a screen, didPlayOnTV is not called. If
   * there is no workflow presenter, nothing happens at all.
   */
  private void notifyDidPlayOnTv() {
    CastPresenter layoutPresenter = UIConfigHolder.getLayoutPresenter().getCurrentWorkflowState();

    if (layoutPresenter != null) {
      BelsarioRequest request = layoutPresenter.getRequest();
      if (request != null && request.getCallback() != null) {
        BelsarioScreen belsarioScreen = null;
        if (BelsarioContext.getInstance().getSessionManager() != null) {
          if (BelsarioContext.getInstance().getSessionManager().getCurrentSession() != null) {
            belsarioScreen = BelsarioContext.getInstance().getSessionManager().getCurrentSession().getBelsarioScreen();
          } else if (CurrentDeviceModelFactory.getInstance().getConnectedDevice() != null) {
            belsarioScreen = new BelsarioScreen(CurrentDeviceModelFactory.getInstance().getConnectedDevice());
          }
        }
        if (belsarioScreen != null) {
          request.getCallback().didPlayOnTV(belsarioScreen);
        }
      } else {
        Logger.v("PlayVideoOnTVManagerV2", "In didPlayOnTV -- unexpected requested");
      }
    }
  }

  /**
   * Detaches the pending start callback before the handover, so a later start result cannot launch
   * children on, or finish, a state that has already been replaced.
   */
  @Override
  public boolean stopWith(ParentStateManager parent) {
    if (startCallback != null) {
      startCallback.clearOwner();
    }
    return super.stopWith(parent);
  }

  /**
   * A finished player card is restarted as the same class, so the card comes back; any other child
   * ends the manager. ExtendedPlayerCard, as a PlayerControlState subclass, restarts as a plain
   * PlayerControlState.
   */
  @Override
  protected boolean handleChildFinished(ParentStateManager child) {
    Class cls = null;
    if (child instanceof PlayerControlState) {
      cls = PlayerControlState.class;
    } else if (child instanceof UnextendedPlayerCard) {
      cls = UnextendedPlayerCard.class;
    } else {
      // We're done
      finish();
      return true;
    }

    startChild(cls);
    return true;
  }

  @Override
  protected void addListeners() {
    super.addListeners();

    // Kept in a field so removeListeners unregisters the same instance it registered.
    receiver = new WeakSyncReceiver(this);

    CurrentVideoModel.getInstance().addReceiver(receiver);
  }

  @Override
  public boolean fail() {
    if (startCallback != null) {
      startCallback.clearOwner();
    }
    return super.fail();
  }

  @Override
  public boolean start() {

    if (!super.start()) {
      return false;
    }

    // With no device the state fails, yet start still returns true, because super.start succeeded
    // and fail() has already handled the outcome.
    Device device = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
    if (device == null) {
      Logger.w(tag,
              "device is null, so not going to show player card");
      fail();
      return true;
    }

    VideoInfo requestedVideoInfo = CurrentVideoModel.getInstance().getRequestedVideo();
    long requestedPos = CurrentVideoModel.getInstance().getRequestedPosition();
    VideoInfo currentVideoInfo = CurrentVideoModel.getInstance().getCurrentVideo();

    // Example: if "b" is requested while "a" plays, the video is started. If the GUIDs match, or
    // nothing is requested but a video is current, the code goes to the next branch and only shows
    // the card.
    if (requestedVideoInfo != null &&
            (currentVideoInfo == null ||
                    !currentVideoInfo.getGuid().equals(requestedVideoInfo.getGuid()))) {
      Logger.v(tag, String.format(
              "Starting video [\"%s\" %s on %s",
              requestedVideoInfo.getTitle(),
              String.valueOf(requestedPos),
              device.friendlyName
      ));

      startCallback = new StartVideoCallback(this);
      CurrentVideoModel.getInstance().startVideo(startCallback);

    } else if (currentVideoInfo != null) {
      Logger.v(tag, String.format(
              "[\"%s\" on %s] Launching child",
              currentVideoInfo.getTitle(),
              device.friendlyName
      ));
      notifyDidPlayOnTv();
      launchChild();
    } else {
      Logger.w(tag, "Came to PlayVideoOnTVManager when both requested and current video is null");
      finish();
    }

    return true;
  }

  @Override
  public void onReceive(final SyncMessage syncMessage) {
    if (syncMessage instanceof VideoStatusMessage) {
      lastVideoStatus = (VideoStatusMessage) syncMessage;

      // Video status FINISHED, FAILED, INTERRUPTED or STOPPED_ON_DISCONNECT, or ad status
      // INTERRUPTED, takes down the child card. Any other status is only recorded.
      if ("FINISHED".equals(lastVideoStatus.getVideoStatus()) ||
              "FAILED".equals(lastVideoStatus.getVideoStatus()) ||
              "INTERRUPTED".equals(lastVideoStatus.getVideoStatus()) ||
              "INTERRUPTED".equals(lastVideoStatus.getAdStatus()) ||
              "STOPPED_ON_DISCONNECT".equals(lastVideoStatus.getVideoStatus())) {
        // When the video is PAUSED_BY_AD, the trigger can only have been the interrupted ad, so
        // the log prints the ad status instead.
        Logger.v(tag,
                "Video " +
                        ("PAUSED_BY_AD".equals(lastVideoStatus.getVideoStatus()) ? lastVideoStatus.getAdStatus()
                                : lastVideoStatus.getVideoStatus()));
        // Get rid of the device card
        if (child != null) {
          // Only the child stops; the manager keeps running and keeps receiving status messages.
          child.stop();
          child = null;
        }
      }
    }
  }

  @Override
  protected void removeListeners() {
    super.removeListeners();

    CurrentVideoModel.getInstance().removeReceiver(receiver);
  }
}
