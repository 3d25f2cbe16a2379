/*
 * Supplies featured rows to a header/footer recycler view through the IRecyclerViewIntermediary
 * contract. Each ImplFeatured item's getType() picks both the layout inflated in getViewHolder and
 * the prepare method run in populateViewHolder: 777 gives a three-tile row, 555 a single tile, 888
 * a teaser, and any other value an ad row. Every holder extends FeaturedViewHolder, so after the
 * type-specific binding the shared ad view is hidden and a ribbon background is loaded, rotating
 * from a random start. Tile clicks open the video player with the tile's VideoData, while teaser
 * clicks open either a live-TV video built on the spot or a web page.
 */
package com.selvotra.apps.phone.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.MainViewActivity;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.ui.views.SponsoredAdView;
import com.selvotra.apps.phone.ui.views.headerfooterrecyclerview.IRecyclerViewIntermediary;
import com.selvotra.apps.phone.util.BackgroundUtil;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplFeatured;
import com.valdano.android.vectorform.rest.data.v2.ShowFeat;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

public class FeaturedAdapter implements IRecyclerViewIntermediary {

    /**
     * This is the caller's list itself, and the positions passed to getItem, getItemViewType and
     * populateViewHolder index straight into it.
     */
    List<ImplFeatured> items;
    /**
     * Ribbon background drawables from BackgroundUtil; when the list is empty, background loading
     * is skipped.
     */
    List<Integer> mBackgrounds;
    private int mBackgroundStart = 0;

    /**
     * These are the views every featured layout shares: section title, call to action, TV rating,
     * sponsored ad view and header background.
     */
    public static class FeaturedViewHolder extends RecyclerView.ViewHolder {

        public SponsoredAdView adView;

        public TextView sectionTitle, callToAction, tvRating;
        public ImageView background;

        public FeaturedViewHolder(View itemView) {
            super(itemView);

            sectionTitle = (TextView) itemView.findViewById(R.id.featured_section_title);
            callToAction = (TextView) itemView.findViewById(R.id.featured_call_to_action);
            tvRating = (TextView) itemView.findViewById(R.id.featured_tv_rating);
            adView = (SponsoredAdView) itemView.findViewById(R.id.adView);
            background = (ImageView) itemView.findViewById(R.id.featured_header_background);
        }
    }

    public static class SingleFeaturedViewHolder extends FeaturedViewHolder {

        public ImageView featured1Image;
        public FrameLayout featured1;
        public TextView featured1Episode, featured1Title;
        public PlayProgressView featured1PlayProgress;

        public SingleFeaturedViewHolder(View itemView) {
            super(itemView);

            featured1 = (FrameLayout) itemView.findViewById(R.id.v2_featured_preview_1);
            featured1Episode = (TextView) featured1.findViewById(R.id.featured_season_episode);
            featured1Title = (TextView) featured1.findViewById(R.id.featured_episode_title);
            featured1Image = (ImageView) featured1.findViewById(R.id.featured_image);
            featured1PlayProgress = (PlayProgressView) featured1.findViewById(R.id.play_icon_parent);
        }
    }

    public static class TripleFeaturedViewHolder extends FeaturedViewHolder {

        public ImageView featured1Image, featured2Image, featured3Image;
        public FrameLayout featured1, featured2, featured3;
        public TextView featured1Episode, featured2Episode, featured3Episode;
        public TextView featured1Title, featured2Title, featured3Title;
        public PlayProgressView featured1PlayProgress, featured2PlayProgress, featured3PlayProgress;

        /**
         * The three preview frames share the same child ids, so each child is looked up inside its
         * own frame; findViewById on itemView would return only the first match.
         */
        public TripleFeaturedViewHolder(View itemView) {
            super(itemView);

            // Featured 1.
            featured1 = (FrameLayout) itemView.findViewById(R.id.v2_featured_preview_1);
            featured1Episode = (TextView) featured1.findViewById(R.id.featured_season_episode);
            featured1Title = (TextView) featured1.findViewById(R.id.featured_episode_title);
            featured1Image = (ImageView) featured1.findViewById(R.id.featured_image);
            featured1PlayProgress = (PlayProgressView) featured1.findViewById(R.id.play_icon_parent);

            // Featured 2.
            featured2 = (FrameLayout) itemView.findViewById(R.id.v2_featured_preview_2);
            featured2Episode = (TextView) featured2.findViewById(R.id.featured_season_episode);
            featured2Title = (TextView) featured2.findViewById(R.id.featured_episode_title);
            featured2Image = (ImageView) featured2.findViewById(R.id.featured_image);
            featured2PlayProgress = (PlayProgressView) featured2.findViewById(R.id.play_icon_parent);

            // Featured 3.
            featured3 = (FrameLayout) itemView.findViewById(R.id.v2_featured_preview_3);
            featured3Episode = (TextView) featured3.findViewById(R.id.featured_season_episode);
            featured3Title = (TextView) featured3.findViewById(R.id.featured_episode_title);
            featured3Image = (ImageView) featured3.findViewById(R.id.featured_image);
            featured3PlayProgress = (PlayProgressView) featured3.findViewById(R.id.play_icon_parent);
        }
    }

    public static class AdFeaturedViewHolder extends FeaturedViewHolder {

        public FrameLayout frame;

        public AdFeaturedViewHolder(View itemView) {
            super(itemView);

            frame = (FrameLayout) itemView.findViewById(R.id.frame);
        }
    }

    /**
     * Teaser rows bind a clickable frame and a single teaser image.
     */
    public static class TeaserFeaturedViewHolder extends FeaturedViewHolder {

        public FrameLayout frame;
        public ImageView teaserImage;

        public TeaserFeaturedViewHolder(View itemView) {
            super(itemView);

            frame = (FrameLayout) itemView.findViewById(R.id.frame);
            teaserImage = (ImageView) itemView.findViewById(R.id.v2_teaser_image);
        }
    }

    private static final String TAG = "FeaturedAdapter";

    public FeaturedAdapter(List<ImplFeatured> items) {
        this.items = items;

        mBackgrounds = BackgroundUtil.getRibbonBackgrounds(TENApp.getInstance());
        // nextInt needs a positive bound, so an empty list leaves the start at 0. Otherwise each
        // adapter instance begins the background cycle at a random index.
        if (mBackgrounds.size() != 0) {
            mBackgroundStart = new Random().nextInt(mBackgrounds.size());
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Maps view types to layouts. This must agree with the switch in populateViewHolder, which
     * casts the holder to the class chosen here, or binding throws ClassCastException.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder vh;

        switch (viewType) {
            case 777: {
                View view = inflater.inflate(R.layout.v2_item_featured_triple, viewGroup, false);
                vh = new TripleFeaturedViewHolder(view);
                break;
            }
            case 555: {
                View view = inflater.inflate(R.layout.v2_item_featured_single, viewGroup, false);
                vh = new SingleFeaturedViewHolder(view);
                break;
            }
            case 888: {
                View view = inflater.inflate(R.layout.v2_item_featured_teaser, viewGroup, false);
                vh = new TeaserFeaturedViewHolder(view);
                break;
            }
            default: {
                View view = inflater.inflate(R.layout.v2_item_featured_ad, viewGroup, false);
                vh = new AdFeaturedViewHolder(view);
                break;
            }
        }

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type serves as the view type, so RecyclerView only reuses holders between
        // items of the same type.
        return items.get(position).getType();
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ImplFeatured item = items.get(position);
        switch (item.getType()) {
            case 777: {
                prepareTriple((TripleFeaturedViewHolder) viewHolder, item);
                break;
            }
            case 555: {
                prepareSingle((SingleFeaturedViewHolder) viewHolder, item);
                break;
            }
            case 888: {
                prepareTeaser((TeaserFeaturedViewHolder) viewHolder, item);
                break;
            }
            default: {
                prepareAd((AdFeaturedViewHolder) viewHolder, item);
                break;
            }
        }

        // Every holder from getViewHolder passes this check. The background index cycles from the
        // random start: with 4 backgrounds and a start of 3, positions 0, 1 and 2 use indexes 3, 0
        // and 1.
        if (viewHolder instanceof FeaturedViewHolder) {
            ((FeaturedViewHolder) viewHolder).adView.setVisibility(View.GONE);

            if (mBackgrounds.size() != 0) {
                int backgroundPos = (mBackgroundStart + position) % mBackgrounds.size();
                Glide.with(viewHolder.itemView.getContext())
                        .load(mBackgrounds.get(backgroundPos))
                        .priority(Priority.IMMEDIATE)
                        .into(((FeaturedViewHolder)viewHolder).background);
            }
        }
    }

    /**
     * Looks up the featured show that matches the item's title. If the show is not available yet,
     * it checks once more 5000 ms later on the main thread. The holder is held weakly during the
     * wait so a discarded row can be collected, and nothing happens if the holder is gone or the
     * show is still missing.
     */
    private void loadSponsoredAd(RecyclerView.ViewHolder viewHolder, final ImplFeatured item) {
        final FeaturedViewHolder vh = ((FeaturedViewHolder) viewHolder);
        vh.adView.setVisibility(View.GONE);

        final String name = item.getTitle();
        final ShowFeat show = TENApp
                .getApiManager()
                .getRestApi()
                .getFeaturedShow(name);
        if (show != null) {
            attemptToShowAd(vh, show);
        } else {
            final WeakReference<FeaturedViewHolder> weak = new WeakReference<>(vh);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (weak.get() != null) {
                        ShowFeat show = TENApp
                                .getApiManager()
                                .getRestApi()
                                .getFeaturedShow(name);
                        if (show != null) {
                            attemptToShowAd(weak.get(), show);
                        }
                    }


                }
            }, 5000);
        }
    }

    /**
     * Passes the show's ad tag to the sponsored ad view as its request.
     */
    private void attemptToShowAd(FeaturedViewHolder vh, ShowFeat show) {
        String adTag = show.getAdTag();
        vh.adView.setAdRequest(adTag);
    }

    /**
     * Needs at least one entry in item.getItems(), since get(0) throws IndexOutOfBoundsException
     * on an empty list.
     */
    public void prepareSingle(SingleFeaturedViewHolder vh, ImplFeatured item) {
        vh.sectionTitle.setText(item.getTitle());

        ImplFeatured.ImplItem item1 = item.getItems().get(0);

        // The group's own images take precedence, and the first entry's 13:11 image is used only
        // when the group has none.
        if (item.getImages() != null && item.getImages().size() > 0) {
            ViewUtil.loadImage(vh.featured1Image, AsyncHelper.getMedium13x11(item.getImages()), ViewUtil.RATIO_13x11);
        } else {
            String image = AsyncHelper.getMedium13x11(item1.getImages());
            ViewUtil.loadImage(vh.featured1Image, image, ViewUtil.RATIO_13x11, true);
        }

        // The season and episode label is filled only for type 2 entries whose numbers are both
        // above zero; every other case hides it here.
        if (item1.getType() == 2 && item1.getSeasonNum() > 0 && item1.getEpisodeNum() > 0) {
            vh.featured1Episode.setText(UtilityFunctions.getSeasonEpisode(item1.getSeasonNum(), item1.getEpisodeNum()));
        } else {
            vh.featured1Episode.setVisibility(View.GONE);
        }
        vh.featured1Title.setText(item1.getTitle());
        FeaturedAdapter.setClickListener(vh.featured1.getContext(), vh.featured1, item1);
        if (item1.isPlayable()) {
            vh.featured1PlayProgress.setVisibility(View.VISIBLE);
            // Progress is the user manager's viewed percentage for this entry's id.
            float progress = TENApp.getUserManager().getPercentageViewed(item1.getId());
            vh.featured1PlayProgress.setProgress(progress);
        } else {
            vh.featured1PlayProgress.setVisibility(View.GONE);
        }

        // Restores visibility for type 2, because a recycled holder may have had the label hidden
        // by an earlier bind; other types stay hidden from the branch above.
        if (item1.getType() == 2) {
            vh.featured1Episode.setVisibility(View.VISIBLE);
        }

        // The air date and the rating are hidden when null or empty, so a recycled row does not
        // keep the previous item's text.
        if (item1.getAirDateVerbose() != null && !item1.getAirDateVerbose().isEmpty()) {
            vh.callToAction.setText(item1.getAirDateVerbose());
            vh.callToAction.setVisibility(View.VISIBLE);
        } else {
            vh.callToAction.setVisibility(View.GONE);
        }

        if (item1.getTvRating() != null && !item1.getTvRating().isEmpty()) {
            vh.tvRating.setText(item1.getTvRating());
            vh.tvRating.setVisibility(View.VISIBLE);
        } else {
            vh.tvRating.setVisibility(View.GONE);
        }
    }

    /**
     * Needs at least three entries in item.getItems(), or get(1) or get(2) throws. Only the first
     * entry feeds the row's call to action and TV rating, and only its image load passes true as
     * the extra argument.
     */
    public static void prepareTriple(TripleFeaturedViewHolder vh, ImplFeatured item) {
        vh.sectionTitle.setText(item.getTitle());

        // Featured 1.
        ImplFeatured.ImplItem item1 = item.getItems().get(0);
        ViewUtil.loadImage(vh.featured1Image, AsyncHelper.getSmall16x9(item1.getImages()), ViewUtil.RATIO_16x9, true);
        if (item1.getType() == 2 && item1.getSeasonNum() > 0 && item1.getEpisodeNum() > 0) {
            vh.featured1Episode.setText(UtilityFunctions.getSeasonEpisode(item1.getSeasonNum(), item1.getEpisodeNum()));
        } else {
            // video like
            vh.featured1Episode.setVisibility(View.GONE);
        }
        vh.featured1Title.setText(item1.getTitle());
        FeaturedAdapter.setClickListener(TENApp.getInstance(), vh.featured1, item1);
        if (item1.isPlayable()) {
            vh.featured1PlayProgress.setVisibility(View.VISIBLE);
            float progress1 = TENApp.getUserManager().getPercentageViewed(item1.getId());
            vh.featured1PlayProgress.setProgress(progress1);
        } else {
            vh.featured1PlayProgress.setVisibility(View.GONE);
        }

        if (item1.getType() == 2) {
            vh.featured1Episode.setVisibility(View.VISIBLE);
        }

        if (item1.getAirDateVerbose() != null && !item1.getAirDateVerbose().isEmpty()) {
            vh.callToAction.setText(item1.getAirDateVerbose());
            vh.callToAction.setVisibility(View.VISIBLE);
        } else {
            vh.callToAction.setVisibility(View.GONE);
        }

        if (item1.getTvRating() != null && !item1.getTvRating().isEmpty()) {
            vh.tvRating.setText(item1.getTvRating());
            vh.tvRating.setVisibility(View.VISIBLE);
        } else {
            vh.tvRating.setVisibility(View.GONE);
        }

        // Featured 2.
        ImplFeatured.ImplItem item2 = item.getItems().get(1);
        ViewUtil.loadImage(vh.featured2Image, AsyncHelper.getSmall16x9(item2.getImages()), ViewUtil.RATIO_16x9);
        if (item2.getType() == 2 && item2.getSeasonNum() > 0 && item2.getEpisodeNum() > 0) {
            vh.featured2Episode.setText(UtilityFunctions.getSeasonEpisode(item2.getSeasonNum(), item2.getEpisodeNum()));
        } else {
            // video like
            vh.featured2Episode.setVisibility(View.GONE);
        }
        vh.featured2Title.setText(item2.getTitle());
        FeaturedAdapter.setClickListener(TENApp.getInstance(), vh.featured2, item2);
        if (item2.isPlayable()) {
            vh.featured2PlayProgress.setVisibility(View.VISIBLE);
            float progress2 = TENApp.getUserManager().getPercentageViewed(item2.getId());
            vh.featured2PlayProgress.setProgress(progress2);
        } else {
            vh.featured2PlayProgress.setVisibility(View.GONE);
        }

        if (item2.getType() == 2) {
            vh.featured2Episode.setVisibility(View.VISIBLE);
        }

        // Featured 3.
        ImplFeatured.ImplItem item3 = item.getItems().get(2);
        ViewUtil.loadImage(vh.featured3Image, AsyncHelper.getSmall16x9(item3.getImages()), ViewUtil.RATIO_16x9);
        if (item3.getType() == 2 && item3.getSeasonNum() > 0 && item3.getEpisodeNum() > 0) {
            vh.featured3Episode.setText(UtilityFunctions.getSeasonEpisode(item3.getSeasonNum(), item3.getEpisodeNum()));
        } else {
            // video like
            vh.featured3Episode.setVisibility(View.GONE);
        }
        vh.featured3Title.setText(item3.getTitle());
        FeaturedAdapter.setClickListener(TENApp.getInstance(), vh.featured3, item3);
        if (item3.isPlayable()) {
            vh.featured3PlayProgress.setVisibility(View.VISIBLE);
            float progress3 = TENApp.getUserManager().getPercentageViewed(item3.getId());
            vh.featured3PlayProgress.setProgress(progress3);
        } else {
            vh.featured3PlayProgress.setVisibility(View.GONE);
        }

        if (item3.getType() == 2) {
            vh.featured3Episode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds nothing; ad rows get only the shared header handling in populateViewHolder.
     */
    public static void prepareAd(AdFeaturedViewHolder vh, ImplFeatured item) {
    }

    public static void prepareTeaser(TeaserFeaturedViewHolder vh, final ImplFeatured item) {
        // Both header labels are hidden first so a recycled holder drops old values. Only the call
        // to action comes back, and only when date text is present; the rating stays hidden for
        // teasers.
        vh.callToAction.setVisibility(View.GONE);
        vh.tvRating.setVisibility(View.GONE);

        String dateText = item.getDateText();
        if (!TextUtils.isEmpty(dateText)) {
            vh.callToAction.setText(dateText);
            vh.callToAction.setVisibility(View.VISIBLE);
        }

        vh.sectionTitle.setText(item.getTitle());

        // Without images, the teaser image view is left as it was.
        if (item.getImages() != null && item.getImages().size() > 0) {
            ViewUtil.loadImage(vh.teaserImage, AsyncHelper.getMediumTeaser(item.getImages()), ViewUtil.RATIO_13x11);
        }

        vh.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An info URL that contains the watch_live_hint string plays live TV. A VideoData
                // is built with the id from R.integer.live_tv_east, simulcast, auth required,
                // playable, live type, the east title and no image. Any other URL opens in the web
                // view with the item's title. getInfoUrl must not be null here, or contains
                // throws.
                String hint = TENApp.getInstance().getString(R.string.watch_live_hint);
                if (item.getInfoUrl().contains(hint)) {
                    VideoData live = new VideoData();
                    live.setId(TENApp.getInstance().getResources().getInteger(R.integer.live_tv_east));
                    live.setSimulcast(true);
                    live.setRequiresAuth(true);
                    live.setPlayable(true);
                    live.setType(VideoData.TYPE_LIVE);
                    live.setPlayerTitle(TENApp.getInstance().getString(R.string.v2_live_tv_title_east));
                    live.setImage(null);

                    MainViewActivity.launchVideoPlayer(v.getContext(), live);
                } else {
                    MainViewActivity.launchWebViewActivity(vh.frame.getContext(), item.getTitle(), item.getInfoUrl());
                }
            }
        });
    }

    /**
     * A click launches the player with the entry's VideoData, using the clicked view's context.
     */
    private static void setClickListener(Context context, View view, ImplFeatured.ImplItem item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainViewActivity.launchVideoPlayer(v.getContext(), item.getVideoData());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
