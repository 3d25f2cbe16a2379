/*
 * Immutable holder of a click-through URL; toString wraps it as AdClick{url} and prints null when
 * there is none.
 */
package com.adobe.mediacore.timeline.advertising;

/**
 * The click-through of an ad.
 */
public class AdClick {
    private final String url;

    public AdClick(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "AdClick{" + url + "}";
    }
}
