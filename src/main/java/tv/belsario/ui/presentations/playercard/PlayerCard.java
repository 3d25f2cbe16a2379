/*
 * Renders the collapsed player card: a device status strip and a titled image for the video now
 * playing, with an extend button layered onto the image. State is read on demand from the current
 * device model and CurrentVideoModel singletons, both in onResume and whenever the presenter calls
 * refreshStatus or refreshMetadata. Views are created in onViewCreated, so every update method
 * null-checks them and can run before then without touching any view. Extend and disconnect clicks
 * go to the presenter from getController and are dropped when it is null.
 */
package tv.belsario.ui.presentations.playercard;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import tv.belsario.R;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.views.DeviceStatusView;
import tv.belsario.ui.presentations.views.TitledImageView;
import tv.belsario.ui.presentations.views.BelsarioImageButton;
import tv.belsario.command.VideoInfo;

public class PlayerCard
    extends BaseFragment<PlayerCardContract.PlayerCardPresenter>
    implements PlayerCardContract.PlayerCardView
{
    private DeviceStatusView deviceStatusView;
    private TitledImageView titledImage;
    private BelsarioImageButton extendButton;

    /**
     * Remembered visibility so hideExtendButton can be called before onViewCreated builds the
     * button; starts true and is never set back to true here.
     */
    private boolean extendButtonVisible = true;

    public PlayerCard() {
    }

    private void updateDevice() {
        Device device = CurrentDeviceModelFactory.getModel().getCurrentDevice();
        if (deviceStatusView != null) {
            deviceStatusView.setDevice(device);
        }
    }
    private void updateState() {
        CurrentDeviceModel.ConnectionState state = CurrentDeviceModelFactory.getModel().getState();
        if (deviceStatusView != null) {
            deviceStatusView.setState(state);
        }
    }

    /**
     * With no current video the titled image keeps whatever it showed last, while the status view
     * is told nothing is playing.
     */
    private void updateVideo() {
        VideoInfo videoInfo = CurrentVideoModel.getInstance().getCurrentVideo();

        if (videoInfo != null) {
            if (titledImage != null) {
                titledImage.setTitle(videoInfo.getTitle());
                titledImage.setSubTitle(videoInfo.getSubtitle());
                titledImage.loadImage(videoInfo.getImageUrl());
            }
        }
        if (deviceStatusView != null) {
            deviceStatusView.setIsPlayingVideo(videoInfo != null);
        }
    }

    /**
     * Click handlers are fields created with the fragment, so onViewCreated can attach them
     * directly.
     */
    private  View.OnClickListener extendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerCardContract.PlayerCardPresenter presenter = getController();
            if (presenter != null) {
                presenter.onExtend();
            }
        }
    };

    private  View.OnClickListener disconnectClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerCardContract.PlayerCardPresenter presenter = getController();
            if (presenter != null) {
                presenter.onDisconnect();
            }
        }
    };

    @Override
    public void refreshMetadata() {
        updateVideo();
    }

    public void hideExtendButton() {
        extendButtonVisible = false;

        // In case the UI has already been created, handle it
        if (extendButton != null) {
            extendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshStatus() {
        updateDevice();
        updateState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_unextended_player_card, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDevice();
        updateState();
        updateVideo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The extend button is built in code with the player extend style attribute and then added
        // to the titled image's bottom-right corner.
        extendButton = new BelsarioImageButton(getActivity(), null, R.attr.vzb_playerExtendButtonStyle);
        Drawable extendButtonDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.vzb_ic_extend);
        extendButton.setImageDrawable(extendButtonDrawable);
        extendButton.setOnClickListener(extendClickListener);
        extendButton.setContentDescription(getResources().getString(R.string.vzb_accessibility_player_controls_button));
        // Applies any hideExtendButton call made before the view existed.
        extendButton.setVisibility(extendButtonVisible ? View.VISIBLE : View.GONE);

        titledImage = view.findViewById(R.id.unextendedPlayer_titledImage);
        titledImage.addViewAtBottomRight(extendButton);

        deviceStatusView = view.findViewById(R.id.unextendedPlayer_device_status);
        // Disconnect is wired and shown here; the device status itself fills in on onResume.
        deviceStatusView.setOnDisconnectionButtonClickListener(disconnectClickListener);
        deviceStatusView.showDisconnectButton(true);
    }
}
