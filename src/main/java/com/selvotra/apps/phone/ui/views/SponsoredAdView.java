/*
 * A vertical box showing a presented-by label above a sponsor logo ad. Each setAdRequest call may
 * relabel and center the label. loadAd then hides the view, swaps in a new PublisherAdView
 * configured through AdManager for the sponsor logo type, and requests an ad. The shared listener
 * shows the view when an ad arrives and starts Moat tracking once.
 */
package com.selvotra.apps.phone.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.moat.analytics.mobile.MoatFactory;
import com.moat.analytics.mobile.WebAdTracker;
import com.selvotra.apps.phone.ads.AdManager;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.UtilityFunctions;

import java.util.List;

public class SponsoredAdView extends LinearLayout {
    PublisherAdView mAdView;
    String mAdTag;
    TextView mPresentedByView;

    /**
     * Padding in dp, applied on all four sides during measure.
     */
    int mPadding = 4;
    boolean mCentered = false;

    public SponsoredAdView(Context context) {
        super(context);
        init();
    }

    public SponsoredAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SponsoredAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mPresentedByView = new TextView(getContext());
        mPresentedByView.setTextAppearance(getContext(), R.style.Turner_TextAppearance_PresentedBy);
        mPresentedByView.setText(R.string.presented_by);
        mPresentedByView.setTextColor(getResources().getColor(R.color.presented_by_text));
        addView(mPresentedByView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent pass measures the label and ad view first; the size set below then replaces
        // whatever it chose and ignores the parent's constraints.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int dpPadding = UtilityFunctions.dpToPx(getContext(), mPadding);
        setPadding(
                dpPadding,
                dpPadding,
                dpPadding,
                dpPadding
        );

        // Fixed at 88 by 50 dp plus padding on both sides; if dpToPx gave 8 px for the padding and
        // 176 px for 88, the width would be 176 + 16 = 192.
        int width = UtilityFunctions.dpToPx(getContext(), 88) + (dpPadding * 2);
        int height = UtilityFunctions.dpToPx(getContext(), 50) + (dpPadding * 2);

        setMeasuredDimension(width, height);
    }

    public void setAdRequest(String adTag) {
        setAdRequest(adTag, true);
    }

    public void setAdRequest(String adTag, boolean centered) {
        setAdRequest(adTag, centered, null);
    }

    public void setAdRequest(String adTag, boolean centered, String attributionString) {
        if(attributionString != null) {
            mPresentedByView.setText(attributionString);
        }

        // mCentered makes the centering happen once, and a later call with centered false leaves
        // it centered. The cast holds because the label was added to this LinearLayout.
        if(centered && !mCentered) {
            LayoutParams params = (LayoutParams) mPresentedByView.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            mPresentedByView.setLayoutParams(params);
            mPresentedByView.setGravity(Gravity.CENTER_HORIZONTAL);

            mCentered = true;
        }

        loadAd(adTag);
    }

    private void refreshAdView() {
        PublisherAdView newAdView = new PublisherAdView(getContext());
        newAdView.setAdListener(mAdListener);
        List<AdSize> sizes = AdManager.getSizes(AdManager.TYPE_AD_SPONSOR_LOGO);
        AdSize[] sizeArray = new AdSize[sizes.size()];
        newAdView.setAdSizes(sizes.toArray(sizeArray));
        // Each load replaces the previous ad view with a new one, and every one of them shares
        // mAdListener.
        removeView(mAdView);
        addView(newAdView);
        mAdView = newAdView;
    }

    private void loadAd(String adTag) {
        mAdTag = adTag;
        // INVISIBLE keeps the measured space while hiding the box until onAdLoaded; a null tag
        // leaves it hidden and sends no request.
        setVisibility(INVISIBLE);
        if(adTag != null) {
            refreshAdView();
            String adUnitId = AdManager.getAdUnitId(adTag, AdManager.TYPE_AD_SPONSOR_LOGO);
            mAdView.setAdUnitId(adUnitId);
            PublisherAdRequest adRequest = AdManager.getAdRequest(getContext(), AdManager.TYPE_AD_SPONSOR_LOGO, null, adTag);
            mAdView.loadAd(adRequest);
        }
    }

    AdListener mAdListener = new AdListener() {
        // Lives in the single listener object, so it is created on the first successful load only
        // and keeps tracking the ad view that was current at that time.
        private WebAdTracker adTracker;
        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);

            // Nothing is made visible on failure, so the box stays hidden; the log names the tag
            // and the error code.
            Log.i("ShowAd", "Ad failed to load: " + mAdTag + " (" + i + ")");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            setVisibility(VISIBLE);

            if (adTracker == null) {
                if (getContext() instanceof Activity) {
                    MoatFactory moatFactory = MoatFactory.create((Activity) getContext());
                    adTracker = moatFactory.createWebAdTracker(mAdView);
                    adTracker.track();

                } else {
                    // MoatFactory needs an Activity context; log the unexpected case instead of tracking.
                    Crashlytics.getInstance().core.logException(new IllegalStateException("Context is not an instance of Activity"));
                }
            }
        }
    };
}
