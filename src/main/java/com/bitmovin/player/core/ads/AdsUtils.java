/*
 * Helpers for IMA ad setup. One stores a new ad config on an ad item and announces it as a
 * manifest-load event. The other fills AdsRenderingSettings with supported MIME types, a UI
 * switch, mapped UI elements and a load timeout.
 */
package com.bitmovin.player.core.ads;

import com.bitmovin.player.api.advertising.ima.ImaUiElement;
import com.bitmovin.player.api.advertising.ima.ImaUiType;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.core.advertising.AdItemState;
import com.bitmovin.player.core.events.DrmStore;
import com.bitmovin.player.core.util.MimeType;
import com.bitmovin.player.core.util.TimeConverter;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class AdsUtils {
    /**
     * Sets a new ad config on the ad item and emits an {@link PlayerEvent.AdManifestLoad} event for it.
     * @param adItemState Ad item to emit the event for.
     */
    public static final void emitManifestLoad(AdItemState adItemState, DrmStore drmStore) {
        dispatchManifestLoad(adItemState, drmStore);
    }

    private static final void dispatchManifestLoad(AdItemState adItemState, DrmStore drmStore) {
        ImaAdConfigBase adConfig = new ImaAdConfigBase(adItemState, null);
        // The config is stored before the event goes out, so the item already holds the same
        // object the event carries.
        adItemState.setAdConfig(adConfig);
        drmStore.emit(new PlayerEvent.AdManifestLoad(adConfig, null));
    }

    public static final void applyRenderingSettings(AdsRenderingSettings settings, List elements, ImaUiType uiType, double loadVideoTimeout) {
        configureRenderingSettings(settings, elements, uiType, loadVideoTimeout);
    }

    private static final void configureRenderingSettings(AdsRenderingSettings settings, List elements, ImaUiType uiType, double loadVideoTimeout) {
        settings.setMimeTypes(CollectionsKt.listOf(MimeType.Dash.getValue(), MimeType.Hls.getValue(), MimeType.VideoMimeType.Mp4.getValue(), MimeType.VideoMimeType.WebM.getValue(), MimeType.VideoMimeType.H263.getValue(), MimeType.AudioMimeType.Mp4.getValue(), MimeType.AudioMimeType.Mpeg.getValue()));
        // The UI is turned off only for ImaUiType.Disabled, and any other type leaves it on.
        settings.setDisableUi(uiType == ImaUiType.Disabled);
        // A null element list leaves the settings' UI elements untouched rather than clearing
        // them.
        if (elements != null) {
            Collection uiElements = new ArrayList(CollectionsKt.collectionSizeOrDefault(elements, 10));

            for (Object element : elements) {
                ImaUiElement imaUiElement = (ImaUiElement) element;

                uiElements.add(UiElementMapper.map(imaUiElement));
            }

             // Collected into a set, so elements that map to the same value appear only once.
             settings.setUiElements(CollectionsKt.toSet(uiElements));
        }
        // The int cast cuts off any fraction of the converted millisecond value, so 8500.7 becomes
        // 8500.
        settings.setLoadVideoTimeout((int) TimeConverter.toMillisDouble(loadVideoTimeout));
    }

}
