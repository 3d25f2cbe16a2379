/*
 * View helpers for image loading, front-page grid rows, an expand animation and banner ads.
 * loadImage picks Glide or Picasso through useGlide and chooses placeholder drawables by comparing
 * the caller's ratio against the RATIO constants. createRows takes items off the front of the
 * caller's list for one big row, then splits the rest into rows sized to the screen width. showAd
 * attaches a listener that adds a loaded ad to its container only if the container's tag still
 * names the same request, so a reused container never shows a stale ad. The ad listener holds its
 * container through a WeakReference and destroys the ad when it cannot be placed.
 */
package com.selvotra.apps.phone.util;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.moat.analytics.mobile.MoatFactory;
import com.moat.analytics.mobile.WebAdTracker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.items.FrontPageItems;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.selvotra.apps.phone.ui.views.GradientTransformation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ViewUtil {
    /**
     * Package-visible switch read on each loadImage call; true routes every load through Glide,
     * false through Picasso.
     */
    static boolean useGlide = true;

    /**
     * Width-to-height ratios; loadImage compares against these with ==, so only these exact values
     * select their placeholders.
     */
    public static final double RATIO_16x9 = 16d / 9d; // 1.7
    public static final double RATIO_1x1 = 1d;
    public static final double RATIO_13x11 = 13d / 11d;

    /**
     * For height 90 at RATIO_16x9 this gives 160; the result is truncated, as in getRatioHeight,
     * where width 320 gives 180.
     */
    public static int getRatioWidth(int height, double widthToHeight) {
        return (int) (height * widthToHeight);
    }

    public static int getRatioHeight(int width, double widthToHeight) {
        return (int) (width / widthToHeight);
    }

    public interface LayoutCallback {
        void onLayout(View view);
    }

    public static void setLayoutCallback(final View view, final LayoutCallback callback) {
        setLayoutCallback(view, callback, true);
    }

    /**
     * The callback runs before a draw, when the view has a size; with remove false it runs before
     * every draw. Returning true lets each draw go ahead.
     */
    public static void setLayoutCallback(final View view, final LayoutCallback callback, final boolean remove) {
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        callback.onLayout(view);
                        if (remove) {
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return true;
                    }
                }
        );
    }

    public static void loadImage(ImageView imageView, String imageUrl, double widthToHeightRatio) {
        loadImage(imageView, imageUrl, widthToHeightRatio, false);
    }

    public static void loadImage(final ImageView imageView,
                                 String imageUrl,
                                 double widthToHeightRatio,
                                 boolean centerCrop) {
        // A null view is ignored, so callers can pass views that may not be inflated.
        if (imageView == null) {
            return;
        }

        if (useGlide) {
            try {
                // The request is built on the application instance rather than the view's context,
                // and every Glide image gets the gradient overlay; centerCrop is not read on this
                // path.
                DrawableRequestBuilder<String> b = Glide
                        .with(TENApp.getInstance())
                        .load(imageUrl)
                        .bitmapTransform(new GradientTransformation(imageView.getContext()));
                //Set placeholder
                if (widthToHeightRatio != ViewUtil.RATIO_1x1) {
                    //only 16x9, 13x11 has placeholder drawables
                    int placeHolder = R.drawable.tile_emptycontentfeature;
                    if (widthToHeightRatio == ViewUtil.RATIO_16x9) {
                        placeHolder = R.drawable.tile_emptycontent;
                    }
                    b.error(placeHolder);
                    b.placeholder(placeHolder);
                }
                b.into(imageView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            try {
                RequestCreator b = Picasso.with(TENApp.getInstance()).load(imageUrl);
                // fit() sizes the request to the view's measured size, and the crop or inside mode
                // decides how the image fills it.
                if (centerCrop) {
                    b.fit().centerCrop();
                } else {
                    b.fit().centerInside();
                }

                //Set placeholder
                if (widthToHeightRatio != ViewUtil.RATIO_1x1) {
                    //only 16x9, 13x11 has placeholder drawables
                    int placeHolder = R.drawable.tile_emptycontentfeature;
                    if (widthToHeightRatio == ViewUtil.RATIO_16x9) {
                        placeHolder = R.drawable.tile_emptycontent;
                    }
                    b.error(placeHolder);
                    b.placeholder(placeHolder);
                }
                b.into(imageView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    //This function will take the number of items it needs to take out of the list and build them for the next row.
    public static List<ListItemInterface> createRows(Context context, List<FrontPageItems.GridItem> inputList, int maxPerRow, int bigRowMax) {
        List<ListItemInterface> retVal;
        if (inputList == null || inputList.size() == 0) {
            retVal = new ArrayList<>();
        } else {

            retVal = new ArrayList<>();
            // The context must be an Activity; the screen width in pixels is passed to every row
            // so it can size its items.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);

            List<FrontPageItems.GridItem> temp = new ArrayList<>();
            //take up to bigRowMax items from the front, if any, and add them as one row
            if (bigRowMax > 0) {
                int count = Math.min(bigRowMax, inputList.size());
                for (int i = 0; i < count; i++) {
                    temp.add(inputList.remove(0));
                }
                // The big row is built with bigRowMax as its size even when fewer items were left
                // to fill it.
                retVal.add(new FrontPageItems.GridRow(temp, outSize.x, bigRowMax));
                temp = new ArrayList<>();
            }

            //add the rest of the items as standard rows.
            if (inputList.size() > 0) {
                int i = 0;
                for (FrontPageItems.GridItem t : inputList) {
                    temp.add(t);
                    i++;
                    // With 7 remaining items and maxPerRow 3, rows close after items 3 and 6, and
                    // the last item forms a short row below.
                    if (i % maxPerRow == 0) {
                        retVal.add(new FrontPageItems.GridRow(temp, outSize.x, maxPerRow));
                        temp = new ArrayList<>();
                    }
                }
                if (temp.size() != 0) {
                    retVal.add(new FrontPageItems.GridRow(temp, outSize.x, maxPerRow));
                }
            }
        }
        return retVal;
    }

    public static void expand(final View view) {
        expand(view, null);
    }

    /**
     * The view's parent must already have a width, because the measure uses it as an exact width
     * with an unbounded height.
     */
    public static void expand(final View view, Animation.AnimationListener listener) {
        // The view is measured at its parent's width with an unbounded height; the result becomes
        // the animation's end height.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        expand(view, listener, 0, targetHeight);
    }

    public static void expand(final View view,
                              final Animation.AnimationListener listener,
                              final int start,
                              final int end) {
        // Duration is the end height in dp used as milliseconds: end 600 px at density 3 gives 200
        // ms, matching 1 dp per ms.
        int dpPerMS = (int) (end / view.getContext().getResources().getDisplayMetrics().density);
        expand(view, listener, start, end, dpPerMS);
    }

    public static void expand(final View view,
                              final Animation.AnimationListener listener,
                              final int start,
                              final int end,
                              final int dpPerMS) {
        // The start height applies only until the first frame; each frame then sets height to end
        // times progress.
        view.getLayoutParams().height = start;
        view.setVisibility(View.VISIBLE);
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height becomes WRAP_CONTENT instead of a fixed pixel
                // value, so later content changes can still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (end * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (listener != null) {
            anim.setAnimationListener(listener);
        }

        // 1dp/ms
        anim.setDuration(dpPerMS);
        view.startAnimation(anim);
    }

    public static void showAd(final ViewGroup adView, final PublisherAdView ad) {
        showAd(adView, ad, null);
    }

    public static void showAd(final ViewGroup adView, final PublisherAdView ad, final boolean hasImage) {
        showAd(adView, ad, null, false, false, hasImage);
    }

    public static void showAd(final ViewGroup adView, final PublisherAdView ad, final String adTagName) {
        showAd(adView, ad, adTagName, false, false, true);
    }

    public static void showSponsoredAd(final ViewGroup adView, final PublisherAdView ad, final String adTagName) {
        showAd(adView, ad, adTagName, true, false, false);
    }

    public static void showSponsoredAd(final ViewGroup adView, final PublisherAdView ad, final String adTagName, boolean isCentered) {
        showAd(adView, ad, adTagName, true, isCentered, false);
    }

    /**
     * hasImage turns on a LayoutTransition so adding the ad view is animated; the sponsored-ad
     * overloads pass false for it.
     */
    public static void showAd(final ViewGroup adView, final PublisherAdView ad,
                              final String adTagName, final boolean isPresentedBy, final boolean isCentered, final boolean hasImage) {

        if (hasImage) {
            adView.setLayoutTransition(new LayoutTransition());
        }

        // The tag records which ad request this container currently belongs to, checked again when
        // the ad loads.
        adView.setTag(R.id.TAG_AD_TAG_NAME, adTagName);
        Log.i("ShowAd", "Loading ad: " + adTagName);

        // Weak so the listener, held by the ad, does not keep a removed container alive.
        final WeakReference<ViewGroup> layout = new WeakReference<>(adView);

        ad.setAdListener(new AdListener() {
            // One tracker per listener; it is created on the first successful placement and not
            // again on later loads.
            private WebAdTracker adTracker;

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ViewGroup adView = layout.get();
                if (adView == null) {
                    // The container has been collected, so the ad has nowhere to go and is
                    // destroyed.
                    ad.destroy();
                    return;
                }
                String tagName = (String) adView.getTag(R.id.TAG_AD_TAG_NAME);
                // A different tag, or one of the two being null while the other is not, means the
                // container was reused for another request, so this ad is dropped.
                if (!TextUtils.equals(tagName, adTagName)) {
                    ad.destroy();
                } else {
                    // Any earlier content is cleared so the container holds only this ad and, for
                    // presented-by ads, its label.
                    adView.removeAllViews();
                    adView.addView(ad);
                    adView.setVisibility(View.VISIBLE);
                    if (isPresentedBy) {
                        View pres = getSponsoredBy(adView.getContext(), isCentered);
                        // Index 0 puts the presented-by label before the ad.
                        adView.addView(pres, 0);
                    }
                    if (adTracker == null) {

                        // The tracker needs an Activity; otherwise the ad stays shown without
                        // tracking and an IllegalStateException is logged to Crashlytics.
                        if(ad.getContext() instanceof Activity){
                            final MoatFactory moatFactory = MoatFactory.create((Activity)ad.getContext());
                            adTracker = moatFactory.createWebAdTracker(ad);
                            adTracker.track();
                        }else{
                            Crashlytics.getInstance().core.logException(new IllegalStateException("Context is not an instance of Activity"));
                        }
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                ViewGroup adView = layout.get();
                if (adView != null) {
                    // INVISIBLE rather than GONE, so the container keeps its space in the layout
                    // after a failure.
                    adView.setVisibility(View.INVISIBLE);
                }
                ad.destroy();
                Log.i("ShowAd", "Ad failed to load: " + adTagName + " (" + i + ")");
            }
        });
    }

    private static View getSponsoredBy(Context c, boolean isCentered) {
        return getSponsoredBy(c, isCentered, null);
    }

    @SuppressWarnings("deprecation")
    private static View getSponsoredBy(Context c, boolean isCentered, String sponsor) {
        TextView sponsoredBy = new TextView(c);
        sponsoredBy.setTextAppearance(c, R.style.Turner_TextAppearance_PresentedBy);
        sponsoredBy.setPadding(0, 0, 0, 3);
        sponsoredBy.setText(R.string.presented_by);
        if (sponsor != null) {
            sponsoredBy.setText(sponsor);
        }
        if (isCentered) {
            sponsoredBy.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        return sponsoredBy;
    }
}
