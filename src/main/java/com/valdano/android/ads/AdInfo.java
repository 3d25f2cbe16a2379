/*
 * Serializable value object describing one ad and its place in playback: identity and type, its
 * position within its break and among breaks, timing, size, creative API and click-through target.
 * Times are stored in milliseconds, and the seconds accessors convert on the fly.
 */
package com.valdano.android.ads;

import java.io.Serializable;

/**
 * An ad info object
 */
public class AdInfo implements Serializable {

    private String adId;
    private AdType adType;

    /**
     * Index and count fields stay 0 until a caller sets them.
     */
    private int adBreakIndex = 0;
    private int adBreakCount = 0;
    private int adIndex = 0;
    private int adCount = 0;

    /**
     * All three times are held as milliseconds; the seconds getters and setters below read and
     * write these same fields.
     */
    private long adDurationMillis;
    private long positionMillis;
    private long totalDurationMillis;

    private int width;
    private int height;

    private String creativeApi;
    private String clickThroughUrl;

    /**
     * Leaves adType null until setAdType is called.
     */
    public AdInfo() {
    }

    public AdInfo(AdType adType) {
        this.adType = adType;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public int getAdBreakIndex() {
        return adBreakIndex;
    }

    public void setAdBreakIndex(int adBreakIndex) {
        this.adBreakIndex = adBreakIndex;
    }

    public int getAdBreakCount() {
        return adBreakCount;
    }

    public void setAdBreakCount(int adBreakCount) {
        this.adBreakCount = adBreakCount;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /**
     * Dividing by 1000d keeps the fraction, e.g. 1500 ms returns 1.5.
     */
    public double getTotalDurationSeconds() {
        return totalDurationMillis/1000d;
    }

    public void setTotalDurationSeconds(double totalDurationSeconds) {
        // The scaled value is cast to int, so fractional milliseconds are cut toward zero, e.g.
        // 2.0005 s is stored as 2000 ms.
        this.totalDurationMillis = (int)(totalDurationSeconds * 1000d);
    }

    public long getTotalDurationMillis() {
        return totalDurationMillis;
    }

    public void setTotalDurationMillis(long totalDurationMillis) {
        this.totalDurationMillis = totalDurationMillis;
    }

    public double getAdDurationSeconds() {
        return adDurationMillis/1000d;
    }

    public void setAdDurationSeconds(double adDurationSeconds) {
        this.adDurationMillis = (int)(adDurationSeconds * 1000d);
    }

    public long getAdDurationMillis() {
        return adDurationMillis;
    }

    public void setAdDurationMillis(long adDurationMillis) {
        this.adDurationMillis = adDurationMillis;
    }

    public double getPositionSeconds() {
        return positionMillis/1000d;
    }

    public void setPositionSeconds(double positionSeconds) {
        this.positionMillis = (int)(positionSeconds * 1000d);
    }

    public long getPositionMillis() {
        return positionMillis;
    }

    public void setPositionMillis(long positionMillis) {
        this.positionMillis = positionMillis;
    }

    public String getCreativeApi() {
        return creativeApi;
    }

    public void setCreativeApi(String creativeApi) {
        this.creativeApi = creativeApi;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }



    /**
     * The constant names are lowercase, so valueOf only matches the lowercase strings.
     */
    public static enum AdType {
        preroll, midroll;
    }
}
