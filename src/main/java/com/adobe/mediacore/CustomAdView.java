/*
 * Loads an ad page into a JavaScript-enabled web view and relays the page's callbacks to the ad
 * handler. playCustomAd stores the parameters, marks the view active and, when a timeout is set,
 * arms a timer. The page's onAdBegin disarms the timer, while onAdFinished and onAdError clear the
 * active flag. reset clears the flag, cancels the timer and blanks the page. setTimeout must be
 * called before playCustomAd to apply to that ad.
 */
package com.adobe.mediacore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The web view that plays a custom (JavaScript) ad. The ad page reads its parameters from, and
 * reports its progress to, the "PrimetimeAd" object, which passes the reports to the
 * CustomAdPlaybackHandler; the page itself answers PrimetimeJS.pause() and PrimetimeJS.resume().
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class CustomAdView extends WebView {
    private final CustomAdPlaybackHandler adHandler;
    // Bound to the main looper, so onTimeout runs on the UI thread whichever thread posted it.
    private final Handler timer = new Handler(Looper.getMainLooper());
    // Starts empty, so a page that asks before playCustomAd gets an empty string.
    private String adParameters = "";
    private int timeout;
    private boolean active;

    /**
     * An ad that has not begun within the timeout counts as failed.
     */
    private final Runnable onTimeout = new Runnable() {
        @Override
        public void run() {
            // Skips the error when the ad has already finished or failed, since those paths leave
            // the timer armed.
            if (active) {
                adHandler.onAdError();
            }
        }
    };

    public CustomAdView(CustomAdPlaybackHandler adHandler, Context context) {
        super(context);
        this.adHandler = adHandler;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new AdBridge(), "PrimetimeAd");
    }

    public void playCustomAd(String url, String adParameters) {
        this.adParameters = adParameters;
        active = true;
        loadUrl(url);
        if (timeout > 0) {
            // With setTimeout(5000), onTimeout runs 5000 ms after the load unless onAdBegin
            // removes it first.
            timer.postDelayed(onTimeout, timeout);
        }
    }

    public void reset() {
        active = false;
        timer.removeCallbacks(onTimeout);
        loadUrl("about:blank");
    }

    /**
     * In milliseconds; 0 waits for the ad without limit.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isActive() {
        return active;
    }

    // The page calls these from the WebView's JavaScript thread rather than the main thread, and
    // it can see only the methods marked @JavascriptInterface.
    private class AdBridge {
        @JavascriptInterface
        public String getAdParameters() {
            return adParameters;
        }

        @JavascriptInterface
        public void onAdBegin() {
            timer.removeCallbacks(onTimeout);
            adHandler.onAdBegin();
        }

        @JavascriptInterface
        public void onAdPlaying() {
            adHandler.onAdPlaying();
        }

        @JavascriptInterface
        public void onAdPaused() {
            adHandler.onAdPaused();
        }

        @JavascriptInterface
        public void onAdProgress(float duration, float remaining) {
            adHandler.onAdProgress(duration, remaining);
        }

        @JavascriptInterface
        public void onAdVideoFirstQuartile() {
            adHandler.onAdVideoFirstQuartile();
        }

        @JavascriptInterface
        public void onAdVideoMidpoint() {
            adHandler.onAdVideoMidpoint();
        }

        @JavascriptInterface
        public void onAdVideoThirdQuartile() {
            adHandler.onAdVideoThirdQuartile();
        }

        @JavascriptInterface
        public void onAdClickThru(String url, boolean sync) {
            adHandler.onAdClickThru(url, sync);
        }

        @JavascriptInterface
        public void onAdFinished() {
            // Cleared before notifying the handler, so a timeout that fires afterwards finds the
            // ad done.
            active = false;
            adHandler.onAdFinished();
        }

        @JavascriptInterface
        public void onAdError() {
            active = false;
            adHandler.onAdError();
        }
    }
}
