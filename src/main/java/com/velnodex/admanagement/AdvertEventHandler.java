package com.velnodex.admanagement;

/**
 * Callbacks an advert receives from the host for viewability, errors and non-linear impressions;
 * each is reported through the advert's broker.
 */
public interface AdvertEventHandler {

    // Enumeration of Viewable Events
    enum ViewableEvent {
        // Advert was viewable
        VIEWABLE,
        // Advert was not viewable
        NOT_VIEWABLE,
        // Viewability could not be determined
        VIEW_UNDETERMINED
    }

    void onViewableEvent(ViewableEvent event);

    void onErrorEvent(int code);

    void onImpressionEvent();
}
