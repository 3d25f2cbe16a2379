/*
 * Wraps a CardTextSource and rewrites the text it supplies. Each overridden text getter gets the
 * delegate's value through super and passes it to a UiConfigTextEnricher, which fills in tokens
 * such as <app_name> and <remote_device_screen_type> and turns <icon_cast> into an image span.
 * Most getters flatten the result to a String, so only the substituted text survives; the few
 * CharSequence getters that skip toString() keep the icon span. The two smart-install
 * confirm-action labels are returned untouched. getInstallSteps applies the same enrichment to
 * every value of the step JSON for a platform.
 */
package tv.belsario.ui.cardtext;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Logger;

/**
 * A config source that applies UiConfigTextEnricher to its text getters.
 */
public final class EnrichedTextConfigSource extends DelegatingUiConfigSource {

    /**
     * Log tag used only by getInstallSteps, when a step value cannot be read or written.
     */
    private final String tag = "EnrichedTextUiConfigSource";

    /**
     * Built once per source from the constructor's context and shared by every enriched getter.
     */
    private final UiConfigTextEnricher enricher;

    /**
     * The context goes straight to the enricher, which keeps only its application context.
     */
    public EnrichedTextConfigSource(CardTextSource source, Context context) {
        super(source);
        enricher = new UiConfigTextEnricher(context);
    }

    @Nullable
    @Override
    public String getCastIntroductionTitle() {
        // enrichText maps null to an empty string, so this getter and the other enriched String
        // getters return "" rather than null when the delegate has no text. A delegate title "Open
        // <app_name>" comes back as "Open " followed by the application label.
        return enricher.enrichText(super.getCastIntroductionTitle()).toString();
    }

    @Nullable
    @Override
    public CharSequence getCastIntroductionSubtitle() {
        // Returned as the enricher's CharSequence without toString(), so icon spans such as the
        // cast icon survive; getSmartInstallMultiDeviceTitle and getSmartInstallMultiDeviceSubtitle
        // do the same.
        return enricher.enrichText(super.getCastIntroductionSubtitle());
    }

    @Nullable
    @Override
    public String getCastIntroductionConfirmActionLabel() {
        return enricher.enrichText(super.getCastIntroductionConfirmActionLabel()).toString();
    }

    @Nullable
    @Override
    public String getSmartInstallTitle() {
        return enricher.enrichText(super.getSmartInstallTitle()).toString();
    }

    @Nullable
    @Override
    public CharSequence getSmartInstallSubtitle() {
        // The enriched value is converted to a String here, so the result holds the substituted
        // text but no icon span, even though the declared type is CharSequence.
        return enricher.enrichText(super.getSmartInstallSubtitle()).toString();
    }

    @Nullable
    @Override
    public String getSmartInstallConfirmActionLabel() {
        // Passed through unenriched, so tokens in this text are returned as written;
        // getSmartInstallGuidedConfirmActionLabel behaves the same way.
        return super.getSmartInstallConfirmActionLabel();
    }

    @Nullable
    @Override
    public String getSmartInstallGuidedTitle() {
        return enricher.enrichText(super.getSmartInstallGuidedTitle()).toString();
    }

    @Nullable
    @Override
    public String getSmartInstallGuidedSubtitle() {
        return enricher.enrichText(super.getSmartInstallGuidedSubtitle()).toString();
    }

    @Nullable
    @Override
    public String getSmartInstallGuidedConfirmActionLabel() {
        return super.getSmartInstallGuidedConfirmActionLabel();
    }

    @Nullable
    @Override
    public CharSequence getSmartInstallMultiDeviceTitle() {
        return enricher.enrichText(super.getSmartInstallMultiDeviceTitle());
    }

    @Nullable
    @Override
    public CharSequence getSmartInstallMultiDeviceSubtitle() {
        return enricher.enrichText(super.getSmartInstallMultiDeviceSubtitle());
    }

    @Nullable
    @Override
    public String getInstallLaunchingMessage() {
        return enricher.enrichText(super.getInstallLaunchingMessage()).toString();
    }

    @Nullable
    @Override
    public String getAppInstallConfirmationTitle() {
        return enricher.enrichText(super.getAppInstallConfirmationTitle()).toString();
    }

    @Nullable
    @Override
    public String getKeypadPromptText() {
        return enricher.enrichText(super.getKeypadPromptText()).toString();
    }

    @Nullable
    @Override
    public String getInstallWaitingText() {
        return enricher.enrichText(super.getInstallWaitingText()).toString();
    }

    @Nullable
    @Override
    public String getInstallSuccessText() {
        return enricher.enrichText(super.getInstallSuccessText()).toString();
    }

    @Nullable
    @Override
    public String getInstallFailureMessage() {
        return enricher.enrichText(super.getInstallFailureMessage()).toString();
    }

    @Nullable
    @Override
    public String getInstallFromStoreText() {
        return enricher.enrichText(super.getInstallFromStoreText()).toString();
    }

    @Nullable
    @Override
    public String getGotItLabel() {
        return enricher.enrichText(super.getGotItLabel()).toString();
    }

    @Nullable
    @Override
    public String getFollowStepsText() {
        return enricher.enrichText(super.getFollowStepsText()).toString();
    }

    @Nullable
    @Override
    public String getDismissLabel() {
        return enricher.enrichText(super.getDismissLabel()).toString();
    }

    @Nullable
    @Override
    public String getNoDeviceAvailableTitle() {
        return enricher.enrichText(super.getNoDeviceAvailableTitle()).toString();
    }

    @Nullable
    @Override
    public String getNoDeviceAvailableSubTitle() {
        return enricher.enrichText(super.getNoDeviceAvailableSubTitle()).toString();
    }

    @Nullable
    @Override
    public String getNotConnectedSingleDeviceTitle() {
        return enricher.enrichText(super.getNotConnectedSingleDeviceTitle()).toString();
    }

    @Nullable
    @Override
    public String getNotConnectedSingleDeviceSubTitle() {
        return enricher.enrichText(super.getNotConnectedSingleDeviceSubTitle()).toString();
    }

    @Nullable
    @Override
    public String getNotConnectedMultipleDeviceTitle() {
        return enricher.enrichText(super.getNotConnectedMultipleDeviceTitle()).toString();
    }

    @Nullable
    @Override
    public String getNotConnectedMultipleDeviceSubTitle() {
        return enricher.enrichText(super.getNotConnectedMultipleDeviceSubTitle()).toString();
    }

    @Nullable
    @Override
    public String getConnectedTitle() {
        return enricher.enrichText(super.getConnectedTitle()).toString();
    }

    @Nullable
    @Override
    public String getConnectedSubTitle() {
        return enricher.enrichText(super.getConnectedSubTitle()).toString();
    }

    @Nullable
    @Override
    public String getConnectingTitle() {
        return enricher.enrichText(super.getConnectingTitle()).toString();
    }

    @Nullable
    @Override
    public String getCastIconTextLine() {
        // Any <icon_cast> token in this text ends up as a plain space, because toString() discards
        // the image span that applyIconSpans attaches.
        return enricher.enrichText(super.getCastIconTextLine()).toString();
    }

    @Nullable
    @Override
    public String getCastIconTitle() {
        return enricher.enrichText(super.getCastIconTitle()).toString();
    }

    @Nullable
    @Override
    public String getSelectDeviceTitle() {
        return enricher.enrichText(super.getSelectDeviceTitle()).toString();
    }

    @Nullable
    @Override
    public String getSelectDeviceMessage() {
        return enricher.enrichText(super.getSelectDeviceMessage()).toString();
    }

    @Nullable
    @Override
    public String getSmartPlayNotificationTitle() {
        return enricher.enrichText(super.getSmartPlayNotificationTitle()).toString();
    }

    @Nullable
    @Override
    public String getSmartPlayNotificationSubTitle() {
        return enricher.enrichText(super.getSmartPlayNotificationSubTitle()).toString();
    }

    @Nullable
    @Override
    public String getAppInstallPromptTitle() {
        return enricher.enrichText(super.getAppInstallPromptTitle()).toString();
    }

    @Nullable
    @Override
    public String getAppInstallPromptSubtitle() {
        return enricher.enrichText(super.getAppInstallPromptSubtitle()).toString();
    }

    @Nullable
    @Override
    public String getConnectingSubTitle() {
        return enricher.enrichText(super.getConnectingSubTitle()).toString();
    }

    @Nullable
    @Override
    public String getPlayingTitle() {
        return enricher.enrichText(super.getPlayingTitle()).toString();
    }

    @Nullable
    @Override
    public String getPlayingSubTitle() {
        return enricher.enrichText(super.getPlayingSubTitle()).toString();
    }

    @Nullable
    @Override
    public JSONObject getInstallSteps(String platform) {
        // The object returned by the delegate is modified in place and then returned, so the
        // caller gets that same instance with enriched values.
        JSONObject introSteps = super.getInstallSteps(platform);
        Iterator<String> iterator = introSteps.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // Each value is cast to String and replaced under the same key by its enriched
                // plain-text form. For example {"1": "Open <app_name>"} becomes {"1": "Open " plus
                // the label}.
                introSteps.put(key, enricher.enrichText((String) introSteps.get(key)).toString());

            } catch (JSONException e) {
                // A failure on one key is logged and the loop moves on, leaving that value as it
                // was and still enriching the remaining keys.
                Logger.e(tag, "Error occurred while parsing the json", e);
            }
        }

        return introSteps;
    }
}
