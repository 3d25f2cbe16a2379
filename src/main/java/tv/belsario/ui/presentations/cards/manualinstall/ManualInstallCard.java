/*
 * Shows a card that asks the user to install an app by hand on the current device. On create it
 * logs a shown metric. Once the view exists, it fills the header and button texts from
 * LayoutsConfigProvider, shows an app-store overlay with the app's icon and a thumbnail of the
 * device's icon, and sends button taps to the controller's onInstallRequested. Each
 * device-dependent step falls back when getCurrentDevice returns null: texts keep their tokens,
 * the thumbnail stays as laid out, and the icon comes from the theme.
 */
package tv.belsario.ui.presentations.cards.manualinstall;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import tv.belsario.R;
import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.metrics.MetricsEvent;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.cardtext.UiConfigTextEnricher;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.views.StyleableBelsarioTelevisionView;
import tv.belsario.ui.presentations.views.BelsarioButton;
import tv.belsario.ui.presentations.views.BelsarioImageView;
import tv.belsario.ui.presentations.views.BelsarioTextView;
import tv.belsario.utils.Logger;

public class ManualInstallCard extends BaseFragment<ManualInstallContract.ManualInstallView>
    implements ManualInstallContract.ManualInstallPresenter {

    private static final String TAG = "ManualAppInstallCardFragment";

    /**
     * Taps with no attached controller are ignored instead of throwing.
     */
    private final View.OnClickListener installClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ManualInstallContract.ManualInstallView controller = getController();
            if(null != controller) {
                controller.onInstallRequested();
            }
        }
    };

    private void loadDeviceThumbnail(BelsarioImageView deviceThumbnailView) {
        Device device = getCurrentDevice();
        // With no device, the thumbnail keeps whatever image the layout gives it.
        if (device == null) return;
        deviceThumbnailView.setImageResource(ViewUtils.getDeviceIcon(device));
    }

    /**
     * Swaps the device-type and friendly-name tokens into the configured text. For example, a
     * device with friendly name Den TV turns "<screen_friendly_name>" into "Den TV". With no
     * current device, the text is returned with its tokens unchanged.
     */
    private String getHeaderText() {
        String headerText = LayoutsConfigProvider.getInstance().getInstallFromStoreText();

        Device device = getCurrentDevice();
        if (device != null) {
            UiConfigTextEnricher enricher = new UiConfigTextEnricher(BelsarioContext.getInstance().getContext());
            HashMap<String, String> enrichments = new HashMap<>();
            enrichments.put("<screen_device_type>", device.getType().getDisplayName());
            enrichments.put("<screen_friendly_name>", device.friendlyName);
            headerText = enricher.replaceTokens(headerText, enrichments);
        }

        return headerText;
    }

    /**
     * Same token substitution as getHeaderText, applied to the got-it label instead.
     */
    private String getButtonText() {
        String buttonText = LayoutsConfigProvider.getInstance().getGotItLabel();

        Device device = getCurrentDevice();
        if (device != null) {
            UiConfigTextEnricher enricher = new UiConfigTextEnricher(BelsarioContext.getInstance().getContext());
            HashMap<String, String> enrichments = new HashMap<>();
            enrichments.put("<screen_device_type>", device.getType().getDisplayName());
            enrichments.put("<screen_friendly_name>", device.friendlyName);
            buttonText = enricher.replaceTokens(buttonText, enrichments);
        }

        return buttonText;
    }

    /**
     * An app name of Belsario, matched ignoring case, uses the bundled icon. Any other name,
     * including an empty one, uses the theme's vzb_appIcon attribute.
     */
    private Drawable getAppIconDrawable() {
        Drawable appIconDrawable = null;

        String appName = getAppName();

        if (!TextUtils.isEmpty(appName) && appName.equalsIgnoreCase("Belsario")) {
            appIconDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.vzb_ic_vga);

        } else {
            appIconDrawable = ViewUtils.getThemeDrawable(getActivity(), R.attr.vzb_appIcon);
        }
        return appIconDrawable;
    }

    /**
     * Returns an empty string when there is no device or the config lookup throws. A thrown
     * exception is only logged as a warning, so the card still shows and the icon falls back to
     * the theme attribute.
     */
    private String getAppName() {
        String appName = "";

        Device device = getCurrentDevice();
        if (device != null) {
            try {
                appName = ConfigManager.getInstance().getScreenDeviceConfig(device.getType().configKey).mAppName;
            } catch (Exception e) {
                Logger.w(TAG, e.getLocalizedMessage());
            }
        }
        return appName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged in onCreate, so it fires once per fragment creation rather than each time the
        // view is created.
        MetricsLogger.logStageTime(MetricsEvent.MANUAL_APP_INSTALL_CARD_SHOWN, 0L, 0L) ;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_manual_app_install, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup header and TV View
        BelsarioTextView headerTextView = view.findViewById(R.id.vzb_manualAppInstall_headerTextView);
        // Header text is resolved at view creation, so it reflects whichever device is current at
        // that moment.
        headerTextView.setText(getHeaderText());

        StyleableBelsarioTelevisionView televisionView = view.findViewById(R.id.vzb_manualAppInstall_televisionView);
        Drawable drawable = getAppIconDrawable();
        televisionView.showAppStoreOverlay(drawable);

        // Setup Thumbnail
        BelsarioImageView deviceThumbnail = view.findViewById(R.id.vzb_manualAppInstall_deviceThumbnail);
        loadDeviceThumbnail(deviceThumbnail);

        // Setup Button
        BelsarioButton button = view.findViewById(R.id.vzb_manualAppInstall_button);
        // The button uses the same token substitution as the header, so both texts name the same
        // device.
        button.setText(getButtonText());
        button.setOnClickListener(installClickListener);
    }
}
