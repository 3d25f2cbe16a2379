package tv.belsario.ui.devicecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.command.VideoInfo;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.device.Device;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.playercard.PlayerCard;
import tv.belsario.ui.presentations.playercard.PlayerCardContract;
import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.playback.screen.PlayerControlState;
import tv.belsario.utils.Logger;

public class UnextendedPlayerCard extends
        ActiveState implements PlayerCardContract.PlayerCardPresenter {

  public UnextendedPlayerCard(ParentStateManager owner) {
    super(owner);
  }

  private void onCardDismissed() {
    if (card != null) {
      ((PlayerCardContract.PlayerCardView) card).refreshMetadata();
    }
  }

  private void refreshDeviceState() {
    if (card != null) {
      ((PlayerCardContract.PlayerCardView) card).refreshStatus();
    }
  }

  @Override
  public void onDisconnect() {

    VideoInfo currentVideo = CurrentVideoModel.getInstance().getCurrentVideo();

    // Playback moves to the phone only when a video is current and config allows it. Otherwise the
    // TV is disconnected and this state finishes.
    if (currentVideo != null &&
            LayoutsConfigProvider.getInstance().shouldPlayOnPhoneOnDisconnect()) {

      Logger.v(tag, "Switching to phone ...");
      CurrentDeviceModelFactory.getInstance().selectDevice(Device.getLocalDevice());

    } else {
      Logger.v(tag, "Disconnecting ...");

      CurrentDeviceModelFactory.getInstance().disconnect(false);

      // if we are not transferring to phone, we are done
      finish();
    }
  }

  @Override
  public void onExtend() {
    Logger.v(tag, "In userDidPressExtendPlayer ...");

    // When changing state keep the card around so the state transition
    // feels smoother
    cardOwned = false;
    stopWith(new PlayerControlState(this));
  }

  @Override
  protected void addListeners() {
    super.addListeners();

    // Refresh the video info when the current video changes
    registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        onCardDismissed();
      }
    }, new IntentFilter("tv.belsario.action.CURRENT_VIDEO_INFO_UPDATED"));

    // Listen for device or status updates
    registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        refreshDeviceState();
      }
    }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));
  }

  @Override
  public boolean stop() {

    // Once the base stop succeeds, stopping always finishes this state too.
    if (!super.stop()) {
      return false;
    }

    finish();
    return true;
  }

  @Override
  public boolean start() {

    if (!super.start()) {
      return false;
    }

    showCard();
    return true;
  }

  @Override
  protected boolean showCard() {

    if (!super.showCard()) {
      return false;
    }

    // Show the card
    card = UIConfigHolder.getUiState().createUnextendedPlayerCard(this);

    boolean isLive = false;

    VideoInfo currentVideoInfo = CurrentVideoModel.getInstance().getCurrentVideo();
    if (currentVideoInfo != null && currentVideoInfo.isLive()) {
      isLive = true;
    }

    LayoutsConfig layoutsConfig = UIConfigHolder.getLayoutsConfig();

    // Hide the extend button when there is no second player card configured
    String playerType = layoutsConfig.getPlayerCardValue("secondPlayerCard", isLive);
    // A null or empty second-card setting means there is nothing to extend into, so the extend
    // button is hidden.
    if (TextUtils.isEmpty(playerType)) {
        ((PlayerCard) card).hideExtendButton();
    }

    return true;
  }
}
