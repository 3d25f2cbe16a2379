/*
 * Builds a vertical list of show rows, each holding a horizontal, snapping carousel of that show's
 * episodes and extras. The constructor prunes each show's items, picks a starting carousel
 * position (the first spotlighted item, else 0) and creates one ShowsListItemsAdapter per show.
 * The child adapters and the carousel positions live in two maps keyed by the show object, so they
 * outlive row recycling. onBindViewHolder fills a recycled row, reattaches that show's child
 * adapter, restores its saved position and installs a scroll listener that keeps the position
 * current. Row backgrounds rotate through a resource list from a random start offset.
 */
package com.selvotra.apps.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.ShowDetailActivity;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.SponsoredAdView;
import com.selvotra.apps.phone.ui.views.snappyrecyclerview.SnappyLinearLayoutManager;
import com.selvotra.apps.phone.util.BackgroundUtil;
import com.valdano.android.vectorform.rest.data.interfaces.ImplEpisode;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShowFeat;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ShowsListAdapter extends RecyclerView.Adapter<ShowsListAdapter.ShowViewHolder> {

    private static final String TAG = "ShowsListAdapter";
    private List<ImplShowFeat> mShows;
    /**
     * Carousel position per show. The constructor writes it, each row's scroll listener updates
     * it, and onBindViewHolder reads it, so a recycled row reopens where the user left that show.
     */
    private HashMap<ImplShowFeat, Integer> mPositions = new HashMap<>();
    /**
     * One child adapter per show, created once so rebinding a row reuses it instead of building a
     * new adapter each time.
     */
    private HashMap<ImplShowFeat, ShowsListItemsAdapter> mAdapters = new HashMap<>();
    /**
     * Random offset into mBackgrounds, chosen once per adapter so the background sequence stays
     * stable while the list scrolls.
     */
    private int mBackgroundStart = 0;
    List<Integer> mBackgrounds;

    public ShowsListAdapter(List<ImplShowFeat> shows) {
        mShows = shows;

        for (ImplShowFeat show : shows) {

            // drop items that are neither episodes nor extras
            for(int i = show.getItems().size() -1; i > -1; i--) {
                // Walking backwards keeps the indices of not-yet-visited items valid after a
                // removal shifts later elements down.
                ImplEpisode item = show.getItems().get(i);
                if(!item.isEpisode() && !item.isExtra()){
                    show.getItems().remove(item);
                }
            }

            // Stays 0 when no item is spotlighted or the list is empty; with spotlight flags on
            // items 2 and 4 the break keeps 2.
            int spotlight = 0;
            for (int i = 0; i < show.getItems().size(); i++) {
                if (show.getItems().get(i).isSpotlighted()) {
                    spotlight = i;
                    break;
                }
            }

            mPositions.put(show, spotlight);
            // Built after pruning, so the child adapter is handed the filtered list from
            // show.getItems().
            ShowsListItemsAdapter adapter = new ShowsListItemsAdapter(show.getItems(), show);
            mAdapters.put(show, adapter);
        }

        // Phones get the ribbon backgrounds; any other device gets the rectangular ones.
        mBackgrounds = TENApp.isPhone() ? BackgroundUtil.getRibbonBackgrounds(TENApp.getInstance()) :
                BackgroundUtil.getRectBackgrounds(TENApp.getInstance());

        // Random.nextInt(0) throws IllegalArgumentException, so an empty list leaves the start at
        // 0, and onBindViewHolder then skips setting a background.
        if (mBackgrounds.size() > 0) {
            mBackgroundStart = new Random().nextInt(mBackgrounds.size());
        }
    }

    @Override
    public ShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v2_item_shows_list, parent, false);
        return new ShowViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ShowViewHolder holder, final int position) {
        // Each optional view below is set to either VISIBLE or GONE on every bind, because holders
        // are reused and would otherwise keep the previous show's state.
        final ImplShowFeat show = mShows.get(position);
        final Context context = holder.itemView.getContext();
        holder.showName.setText(show.getTitle());
        //set rating tag line if we have one
        if (!TextUtils.isEmpty((show.getTvRating()))) {
            holder.tvRating.setText(show.getTvRating());
            holder.tvRating.setVisibility(View.VISIBLE);
        } else {
            holder.tvRating.setVisibility(View.GONE);
        }
        //set general tunein if we have one
        if (!TextUtils.isEmpty((show.getGeneralTunein()))) {
            holder.callToAction.setText(show.getGeneralTunein());
            holder.callToAction.setVisibility(View.VISIBLE);
        } else {
            holder.callToAction.setVisibility(View.GONE);
        }


        if(show.getTotalNumPlayableEpisodes() > 0){
            // getQuantityString chooses the plural form from the count and also formats the count
            // into the text, so 1 selects the singular form and 5 the plural.
            final String episodesAvailable = context.getResources().getQuantityString(R.plurals.episode_available,
                    show.getTotalNumPlayableEpisodes(),
                    show.getTotalNumPlayableEpisodes());

            holder.episodesAvailable.setText(episodesAvailable);
            holder.episodesAvailable.setVisibility(View.VISIBLE);
        }else{
            holder.episodesAvailable.setVisibility(View.GONE);
        }

        (holder.learnMore == null ? holder.background : holder.learnMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click target is the learn-more button when the layout has one, otherwise the
                // whole row background; the detail screen receives the show's endpoint and title
                // as extras.
                Intent i = new Intent(TENApp.getInstance(), ShowDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("show_endpoint", show.getShowDetailEndpoint());
                bundle.putString("page_title", show.getTitle());
                i.putExtras(bundle);
                v.getContext().startActivity(i);
            }
        });
        // Replaces whatever show's adapter this recycled row showed before with the current show's
        // saved one.
        holder.recycler.setAdapter(mAdapters.get(show));

        // The layout manager is created only on a holder's first bind; later binds reuse it.
        if (holder.recycler.getLayoutManager() == null) {

            SnappyLinearLayoutManager layoutManager
                    = new SnappyLinearLayoutManager(TENApp.getInstance(), LinearLayoutManager.HORIZONTAL, false);
            holder.recycler.setLayoutManager(layoutManager);
        }

        // Must follow setAdapter so the saved index refers to this show's items.
        holder.recycler.scrollToPosition(mPositions.get(show));

        String adTag = show.getAdTag();

        if (TextUtils.isEmpty(adTag)) {
        }

        // The second argument is true when TENApp.isPhone() is false.
        holder.adView.setAdRequest(adTag, !TENApp.isPhone());

        // setOnScrollListener replaces the listener from the row's previous bind, so scrolling
        // only updates the position of the show currently bound.
        holder.recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                mPositions.put(show, firstVisibleItem);
            }
        });

        if (mBackgrounds.size() != 0) {
            // The index wraps around the list: with 4 backgrounds, a start of 3 and position 2, (3
            // + 2) % 4 = 1.
            int background = mBackgrounds.get((mBackgroundStart + position) % mBackgrounds.size());
            holder.background.setBackgroundResource(background);

        }

    }

    @Override
    public int getItemCount() {
        return mShows.size();
    }

    /**
     * Looks up the row's child views once per inflated layout. learnMore stays null when the
     * layout has no such button, and onBindViewHolder checks for that.
     */
    public static class ShowViewHolder extends RecyclerView.ViewHolder {
        TextView showName;
        TextView tvRating;
        TextView callToAction;
        TextView episodesAvailable;
        ImageView star;
        View learnMore;
        RecyclerView recycler;
        View background;
        SponsoredAdView adView;

        public ShowViewHolder(View itemView) {
            super(itemView);
            showName = (TextView) itemView
                    .findViewById(R.id.show_title);
            tvRating = (TextView) itemView
                    .findViewById(R.id.tv_rating);
            callToAction = (TextView) itemView
                    .findViewById(R.id.call_to_action);
            episodesAvailable = (TextView) itemView
                    .findViewById(R.id.episodes_available);
            star = (ImageView) itemView.findViewById(R.id.star);

            learnMore = itemView.findViewById(R.id.show_learn_more_button);
            recycler = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            if (TENApp.isPhone()) {
                // On phones, up to 3 off-screen carousel items stay bound for quick reuse.
                recycler.setItemViewCacheSize(3);
            }

            adView = (SponsoredAdView) itemView.findViewById(R.id.adView);
            background = itemView.findViewById(R.id.show_list_anchor);
        }
    }
}
