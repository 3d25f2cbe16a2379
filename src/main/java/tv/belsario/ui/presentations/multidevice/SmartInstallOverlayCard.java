/*
 * Shows a smart install overlay for the controller's device: a device icon and a header whose
 * title and subtitle are config templates filled with device details, plus a confirm button that
 * forwards to the controller. All text comes from LayoutsConfigProvider and switches to the guided
 * variants whenever the device type is not supported. Views are filled in onViewCreated only when
 * a controller is attached and it reports a device. Confirmation runs from confirmClickListener
 * through onConfirmClicked to the controller's onConfirm.
 */
package tv.belsario.ui.presentations.multidevice;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import tv.belsario.R;
import tv.belsario.device.Device;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.cardtext.UiConfigTextEnricher;
import tv.belsario.ui.presentations.overlays.OverlayFragment;
import tv.belsario.ui.presentations.views.ActionControlsView;
import tv.belsario.ui.presentations.views.DeviceInfoStackView;
import tv.belsario.ui.presentations.views.SmartInstallView;
import tv.belsario.utils.Logger;

public class SmartInstallOverlayCard extends OverlayFragment<SmartInstallContract.SmartInstallView> implements SmartInstallContract.SmartInstallPresenter {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * Layout view from the views package, distinct from the contract's controller interface of the
     * same simple name; assigned in onViewCreated.
     */
    private SmartInstallView smartInstallView;

    /**
     * Scale factor handed to resizeIcon once the device info view has been measured.
     */
    private static final float DEVICE_INFO_SCALE = 2.0f;

    public SmartInstallOverlayCard() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Metrics record the controller's device on creation; with no controller attached, nothing
        // is logged.
        SmartInstallContract.SmartInstallView view = getController();
        if (view != null) {
            MetricsLogger.logSmartInstallCardShown(view.getDevice());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setLayoutContent(R.layout.vzb_fragment_smart_install_overlay);

        smartInstallView = (SmartInstallView) view.findViewById(R.id.vzb_smartinstall_introduction_view);
        SmartInstallContract.SmartInstallView controller = getController();
        if (controller != null) {
            Device device = controller.getDevice();
            // Without a device the method stops here, leaving the header text, icon scaling and
            // confirm listener unset.
            if (device == null) {
                Logger.e(tag, "The installed device is not valid.");
                return;
            }

            DeviceInfoStackView deviceInfoStackView = smartInstallView.getDeviceInfoStackView();
            deviceInfoStackView.getDeviceInfoView().setDevice(device);

            // use a preDraw listener to enlarge the icon after the DeviceInfoView is measured
            smartInstallView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removing itself first means the resize runs on the first pre-draw
                            // pass only; returning true lets that frame draw.
                            smartInstallView.getViewTreeObserver().removeOnPreDrawListener(this);
                            smartInstallView.getDeviceInfoStackView().getDeviceInfoView().resizeIcon(DEVICE_INFO_SCALE);
                            return true;
                        }
                    });

            String title = buildTitle(device);
            deviceInfoStackView.getHeaderStackView().setTitleTextView(title);
            String subtitle = buildSubtitle(device);
            deviceInfoStackView.getHeaderStackView().setSubTitleTextView(subtitle);

            ActionControlsView actionControlsView = smartInstallView.getActionControlsView();
            actionControlsView.getConfirmActionButton().setText(buildConfirmText(device));
            actionControlsView.getConfirmActionButton().setOnClickListener(confirmClickListener);
        }
    }

    private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onConfirmClicked();
        }
    };

    /**
     * Picks the title template, swapping in the guided title for unsupported device types, and
     * fills it with device details through a fresh UiConfigTextEnricher.
     */
    private String buildTitle(Device device) {
        LayoutsConfigProvider provider = LayoutsConfigProvider.getInstance();
        UiConfigTextEnricher enricher = new UiConfigTextEnricher(getContext());

        String template = provider.getSmartInstallTitle();
        if (!device.type.isSupported()) {
            template = provider.getSmartInstallGuidedTitle();
        }

        return enricher.enrichTemplate(template, device);
    }

    private String buildSubtitle(Device device) {
        LayoutsConfigProvider provider = LayoutsConfigProvider.getInstance();
        UiConfigTextEnricher enricher = new UiConfigTextEnricher(getContext());

        // Same choice as buildTitle but for the subtitle; the standard value is converted with
        // toString while the guided one is used as returned.
        String template = provider.getSmartInstallSubtitle().toString();
        if (!device.type.isSupported()) {
            template = provider.getSmartInstallGuidedSubtitle();
        }

        return enricher.enrichTemplate(template, device);
    }

    /**
     * Unlike the title and subtitle, the label is returned as configured, without template
     * enrichment.
     */
    private String buildConfirmText(Device device) {
        LayoutsConfigProvider provider = LayoutsConfigProvider.getInstance();

        String value = provider.getSmartInstallConfirmActionLabel();
        if (!device.type.isSupported()) {
            value = provider.getSmartInstallGuidedConfirmActionLabel();
        }

        return value;
    }

    /**
     * A click is dropped when getController returns null.
     */
    private void onConfirmClicked() {
        SmartInstallContract.SmartInstallView ui = getController();
        if (ui != null) {
            ui.onConfirm();
        }
    }

    @Override
    public String getScreenName() {
        return "SMART_INSTALL_OVERLAY_CARD";
    }
}
