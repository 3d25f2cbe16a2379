/*
 * Chooses which device-selection fragment to show, based on whether a video has been requested.
 * With no requested video, the cast-icon card layout picks between the overlay and card fragments.
 * With one, the smart-play card layout picks between the interstitial and overlay smart-play
 * fragments. Each branch logs the fragment it picked and returns a new instance.
 */
package tv.belsario.ui.presentations.deviceselection;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.command.VideoInfo;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.ui.presentations.factory.BaseLayoutFactory;
import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.utils.Logger;

public class DeviceSelectionCardFactory extends BaseLayoutFactory {

    public DeviceSelectionCardFactory(LayoutsConfig uiConfig) {
        super(uiConfig);
    }

    @Override
    public ContentCallback createLayout(String customCardName) {
        VideoInfo videoInfo = CurrentVideoModel.getInstance().getRequestedVideo();

        // With no requested video, only OVERLAY picks the overlay fragment, and every other
        // cast-icon layout value gives the card fragment.
        if (videoInfo == null) {
            if (uiHandler.getCastIconCardLayout() == LayoutsConfig.CardLayout.OVERLAY) {
                Logger.i("DeviceSelectionCard", "CastButtonDeviceSelectionCardOverlayFragment");
                return new DeviceSelectionOverlayFragment();

            } else {
                Logger.i("DeviceSelectionCard", "CastButtonDeviceSelectionCardFragment");
                return new DeviceSelectionCardFragment();
            }
        } else {
            ContentCallback<DeviceSelectionContract.Listener> content;

            // The test here is the other way round: only INTERSTITIAL picks the full smart-play
            // fragment, and every other smart-play layout value falls through to the overlay
            // variant.
            if (uiHandler.getSmartPlayCardLayout() == LayoutsConfig.CardLayout.INTERSTITIAL) {
                Logger.i("DeviceSelectionCard", "SmartPlayDeviceSelectionCardFragment");
                content =  new DeviceSelectionSmartPlayFragment();

            } else {
                Logger.i("DeviceSelectionCard", "SmartPlayDeviceSelectionCardOverlayFragment");
                content =  new DeviceSelectionSmartPlayOverlayFragment();
            }

            return content;
        }
    }
}
