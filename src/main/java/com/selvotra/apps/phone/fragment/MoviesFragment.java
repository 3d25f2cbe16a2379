/*
 * Shows the movies feed in a grid with one column on phones and three on other devices. The
 * fetched movies are wrapped as grid cells. Those that can be played come first, and the rest
 * follow a full-width "coming soon" title. All cells sit in one list that both the adapter and the
 * span lookup read. The cell types 1, 2 and 100 are what MovieAdapter receives for each position.
 */
package com.selvotra.apps.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.adapter.MovieAdapter;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.interfaces.MainViewInterface;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.AlertUtil;
import com.selvotra.apps.phone.util.ToolbarUtil;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.interfaces.ImplMovie;

import java.util.ArrayList;
import java.util.List;

/**
 * The movies grid: the movies that can be watched now, then, under their own title, the ones that are coming.
 */
public class MoviesFragment extends Fragment {

    /** A cell of the movies grid; its type picks the cell's layout in {@link MovieAdapter}. */
    public interface MovieGridInterface {
        int getType();
    }

    /** A movie: type 1 when it can be played, 2 when it is not available yet. */
    public static class MovieGridItem implements MovieGridInterface {
        private final ImplMovie movie;

        public MovieGridItem(ImplMovie movie) {
            this.movie = movie;
        }

        public ImplMovie getMovie() {
            return movie;
        }

        @Override
        public int getType() {
            // Worked out on each call, so the type follows isPlayable at the moment it is asked.
            return movie.isPlayable() ? 1 : 2;
        }
    }

    /** A section title across the grid: type 100. */
    public static class MovieGridTitle implements MovieGridInterface {
        private final String title;

        public MovieGridTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int getType() {
            // 100 stays clear of the movie types 1 and 2; the span lookup uses it to give titles
            // the full width.
            return 100;
        }
    }

    /**
     * Shared by the adapter and the span lookup and only changed in place, so both always see the
     * same positions.
     */
    private final List<MovieGridInterface> items = new ArrayList<>();
    RecyclerView recyclerView;
    Context context;
    View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AnalyticsHelper.movies();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.v2_fragment_recyclerview, container, false);
        context = getActivity();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Final because the span lookup below captures it.
        final int columns = TENApp.isPhone() ? 1 : 3;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A title takes the whole row, for example 3 spans on a tablet, so the coming-soon
                // movies start on a new row; a movie takes one span.
                return items.get(position).getType() == 100 ? columns : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new MovieAdapter(items));
        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        TENApp.getApiManager().getRestApi().getMovies(new AsyncCallback<List<ImplMovie>, VolleyError>() {
            @Override
            public void start() {
                rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            }

            @Override
            public void success(List<ImplMovie> result) {
                items.clear();
                // Unavailable movies are held back so that all of them follow the available ones,
                // each group in the order served.
                List<MovieGridInterface> coming = new ArrayList<>();
                for (ImplMovie movie : result) {
                    MovieGridItem item = new MovieGridItem(movie);
                    if (item.getType() == 1) {
                        items.add(item);
                    } else {
                        coming.add(item);
                    }
                }
                // The title is added only when it has something to head; a feed with no
                // unavailable movies shows no title.
                if (!coming.isEmpty()) {
                    items.add(new MovieGridTitle(context.getString(R.string.v2_movies_coming_soon)));
                    items.addAll(coming);
                }
                // For example, movies A (playable), B (not) and C (playable) become A, C, the
                // title, B.
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void failure(VolleyError error) {
                AlertUtil.showGenericError(getActivity(), "Unable to load movies at this time.");
            }

            @Override
            public void complete() {
                rootView.findViewById(R.id.loading).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (context instanceof MainViewInterface) {
            ToolbarUtil.setToolBarType(((MainViewInterface) context).getToolbar(), getString(R.string.v2_menu_movies), ToolbarUtil.TOOLBAR_MAIN_PAGES);
        }
    }
}
