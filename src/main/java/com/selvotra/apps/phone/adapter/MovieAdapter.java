/*
 * Feeds a RecyclerView grid from a list of MovieGridInterface entries, where each entry's
 * getType() picks the row kind: 2 is an unplayable movie, 100 is a section title, and any other
 * value is a playable movie. getItemViewType and onBindViewHolder switch on the same codes, so the
 * holder built in onCreateViewHolder matches the cast made at bind time. Both movie kinds go
 * through populateMovie, which fills the text, a 16:9 image, a tap that opens the video player
 * and, when the layout has one, a progress indicator; unplayable rows also get a rating.
 */
package com.selvotra.apps.phone.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.MainViewActivity;
import com.selvotra.apps.phone.fragment.MoviesFragment;
import com.selvotra.apps.phone.fragment.MoviesFragment.MovieGridInterface;
import com.selvotra.apps.phone.fragment.MoviesFragment.MovieGridItem;
import com.selvotra.apps.phone.fragment.MoviesFragment.MovieGridTitle;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.data.interfaces.ImplMovie;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.util.ArrayList;
import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter {

    /**
     * Entries are cast by type code at bind time, so every type-100 entry must be a MovieGridTitle
     * and every other entry a MovieGridItem.
     */
    protected List<MoviesFragment.MovieGridInterface> items = new ArrayList<MovieGridInterface>();

    public MovieAdapter(List<MovieGridInterface> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        RecyclerView.ViewHolder viewHolder;

        // Unknown codes fall to the default branch, so a type of 1 or 5 both inflate the
        // playable-movie layout.
        switch (viewType) {
            // unavailable movie
            case 2:
                view = inflater.inflate(R.layout.v2_item_movie_unavailable, parent, false);
                // UnplayableMovie extends PlayableMovie, which lets populateMovie fill it like any
                // other movie row.
                viewHolder = new UnplayableMovie(view);
                break;
            // section title
            case 100:
                view = inflater.inflate(R.layout.v2_item_show_section_title, parent, false);
                viewHolder = new TitleView(view);
                break;
            default:
                view = inflater.inflate(R.layout.v2_item_movie, parent, false);
                viewHolder = new PlayableMovie(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        MovieGridInterface item = items.get(position);

        return item.getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MovieGridInterface item = items.get(position);

        // This switch must mirror the one in onCreateViewHolder, or the holder casts below fail
        // with ClassCastException.
        switch (item.getType()) {
            case 2:
                populateUnplayableMovie((UnplayableMovie)viewHolder, position);
                break;
            case 100:
                TitleView titleView = (TitleView) viewHolder;
                MovieGridTitle title = (MovieGridTitle) item;
                titleView.title.setText(title.getTitle());
                break;
            default:
                populateMovie((PlayableMovie)viewHolder, position);
                break;

        }
    }

    private void populateUnplayableMovie(UnplayableMovie viewHolder, final int position) {
        // All the work happens in populateMovie; the rating is handled there by its instanceof
        // check on the holder.
        populateMovie(viewHolder, position);
    }

    private void populateMovie(PlayableMovie viewHolder, final int position) {
        // The cast needs the entry at this position to be a MovieGridItem, which holds for types 2
        // and default.
        final ImplMovie item = ((MovieGridItem) items.get(position)).getMovie();

        viewHolder.title.setText(item.getTitle());
        viewHolder.available.setText(item.getAvailableOn());
        String image;

        // Phones request the large 16:9 image and other devices request the medium one.
        if (TENApp.isPhone()) {
            image = AsyncHelper.getLarge16x9(item.getImages());
        } else {
            image = AsyncHelper.getMedium16x9(item.getImages());
        }

        // 16.0 / 9.0 is about 1.778, the width-to-height ratio the image is loaded at.
        ViewUtil.loadImage(viewHolder.image, image, 16.0 / 9.0);

        // The listener is replaced on every bind, so a recycled row opens the movie it now shows
        // rather than an earlier one.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainViewActivity.launchVideoPlayer(v.getContext(), item.getVideoData());
            }
        });

        // findViewById returns null when the inflated layout has no play_icon_parent, so the
        // progress view is optional per layout.
        if (viewHolder.playProgress != null) {
            if(!item.isPlayable()) {
                viewHolder.playProgress.setVisibility(View.GONE);
            } else {
                viewHolder.playProgress.setVisibility(View.VISIBLE);
                // Progress is looked up by movie id from the user manager on each bind, so it
                // reflects viewing since the last bind.
                float progress = TENApp.getUserManager().getPercentageViewed(item.getId());
                viewHolder.playProgress.setProgress(progress);
            }
        }

        // Only holders created for type 2 reach the rating code.
        if(viewHolder instanceof UnplayableMovie) {
            UnplayableMovie vh = (UnplayableMovie)viewHolder;
            // The rating view is hidden when the rating is null or empty and shows the rating
            // otherwise, so a recycled holder reflects the current movie.
            if(item.getTvRating() == null || item.getTvRating().isEmpty()) {
                vh.rating.setVisibility(View.GONE);
            } else {
                vh.rating.setText(item.getTvRating());
                vh.rating.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Child views are looked up once when the holder is created, so binds don't search the view
     * tree.
     */
    public static class PlayableMovie extends RecyclerView.ViewHolder {
        TextView title;
        TextView available;
        ImageView image;
        PlayProgressView playProgress;

        public PlayableMovie(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.grid_item_title);
            available = (TextView) view.findViewById(R.id.item_available);
            image = (ImageView) view.findViewById(R.id.grid_item_image);
            playProgress = (PlayProgressView) view.findViewById(R.id.play_icon_parent);
        }
    }

    public static class UnplayableMovie extends PlayableMovie {
        View calendar;
        TextView rating;

        public UnplayableMovie(View view) {
            // The superclass constructor runs first and fills the shared movie fields from the
            // same view.
            super(view);

            calendar = view.findViewById(R.id.grid_item_add_to_calendar);
            rating = (TextView) view.findViewById(R.id.grid_item_rating);
        }
    }

    public static class TitleView extends RecyclerView.ViewHolder {
        TextView title;

        public TitleView(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.section_title);
        }
    }
}
