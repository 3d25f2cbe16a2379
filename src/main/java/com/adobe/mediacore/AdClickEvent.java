/*
 * Event pairing a clicked ad with its click data, delivered to AdClickedEventListener; both values
 * are fixed at construction.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdClick;

public class AdClickEvent extends Event {
    private final Ad ad;
    private final AdClick adClick;

    public AdClickEvent(Ad ad, AdClick adClick) {
        this.ad = ad;
        this.adClick = adClick;
    }

    public Ad getAd() {
        return ad;
    }

    public AdClick getAdClick() {
        return adClick;
    }
}
