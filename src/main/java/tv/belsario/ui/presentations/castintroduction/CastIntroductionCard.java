/*
 * Shows an overlay card that introduces casting. It fills a title, a subtitle and a confirm label
 * from LayoutsConfigProvider, lists the allowed devices from DeviceCache, and reports a chosen
 * device to the controller through selectDevice. A device can be chosen in two ways: by tapping a
 * list row, or with the confirm button, which picks the first allowed device. Both paths go
 * through onDeviceSelected, so with no controller attached the choice is dropped.
 */
package tv.belsario.ui.presentations.castintroduction;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import tv.belsario.R;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.Device;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.overlays.OverlayFragment;
import tv.belsario.ui.presentations.views.CastIntroductionView;
import tv.belsario.ui.presentations.views.DeviceListView;

public class CastIntroductionCard
        extends OverlayFragment<CastIntroductionContract.Listener>
        implements CastIntroductionContract.View2 {
    private CastIntroductionView introView;

    /**
     * Row taps pass the tapped device straight to onDeviceSelected.
     */
    private final DeviceListView.OnDeviceClickListener deviceClickListener = new DeviceListView.OnDeviceClickListener() {
        @Override
        public void onDeviceClick(Device device) {
            onDeviceSelected(device);
        }
    };

    private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The confirm button takes the first device in the cache's current allowed list. For
            // example, with [tv1, tv2] it selects tv1. With an empty list the tap does nothing.
            List<Device> allowedDevices = DeviceCache.getInstance().getAllowedDevices();
            if (!allowedDevices.isEmpty()) {
                onDeviceSelected(allowedDevices.get(0));
            }

        }
    };

    @Override
    public void showDevices(List<Device> devices) {
        // introView is set only in onViewCreated, so calls that arrive before the view exists are
        // ignored.
        if (introView != null) {
            introView.getDeviceListView().updateDevices(devices);
        }
    }

    @Override
    public String getScreenName() {
        return "CAST_INTRODUCTION_OVERLAY_CARD";
    }

    private void onDeviceSelected(Device deviceSelected) {
        // When no controller is attached, the selection is dropped silently.
        CastIntroductionContract.Listener listener = getController();
        if (listener != null) {
            listener.selectDevice(deviceSelected);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup text
        setLayoutContent(R.layout.vzb_fragment_cast_introduction_overlay);
        LayoutsConfigProvider configProvider = LayoutsConfigProvider.getInstance();
        introView = view.findViewById(R.id.vzb_castIntroduction_introduction_view);
        introView.getHeaderStackView().getTitleTextView().setText(configProvider.getCastIntroductionTitle());
        // The subtitle is stored as SPANNABLE, so the TextView can hold spans applied to this
        // text.
        introView.getHeaderStackView().getSubTitleTextView().setText(configProvider.getCastIntroductionSubtitle(), TextView.BufferType.SPANNABLE);
        introView.getDeviceListView().setOnDeviceClickListener(deviceClickListener);
        // The list is filled once here from the cache. Later changes reach it only through
        // showDevices.
        showDevices(DeviceCache.getInstance().getAllowedDevices());

        introView.getActionControlsView().getConfirmActionButton().setText(configProvider.getCastIntroductionConfirmActionLabel());
        introView.getActionControlsView().getConfirmActionButton().setOnClickListener(confirmClickListener);
    }

}
