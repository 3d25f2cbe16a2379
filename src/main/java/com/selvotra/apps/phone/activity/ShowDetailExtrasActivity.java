/*
 * Lists a show's watch extras in a grid. The activity checks that it received extras, then
 * installs ExtrasFragment with them. The fragment owns a list that it hands to ExtrasAdapter by
 * reference. On each resume it refetches the show by item_id, replaces that list's contents, then
 * notifies the adapter and hides the spinner in the request's complete step. Tapping a row starts
 * the video player with the show name as the player title.
 */
package com.selvotra.apps.phone.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplExtra;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;
import com.valdano.android.vectorform.rest.util.AsyncHelper;
import com.valdano.android.vectorform.rest.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowDetailExtrasActivity extends ChildPageActivity {

    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getTitle returns a CharSequence, which is cast to String for the analytics call.
        AnalyticsHelper.showDetailExtras((String) getTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void setupPage() {
        extras = getIntent().getExtras();
        // Without extras there is no item_id to fetch, so the user gets a toast and the activity
        // closes.
        if (extras != null) {
            Fragment f = getFragment();
            f.setArguments(extras);
            showFragment(f);
        } else {
            Toast.makeText(this, "Unable to display extras list at this time, please try again.", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public Fragment getFragment() {
        ExtrasFragment extrasFragment = new ExtrasFragment();
        extrasFragment.setArguments(extras);
        return extrasFragment;
    }

    @Override
    public String pageTitle() {
        return extras.getString("page_title");
    }

    public static class ExtrasAdapter extends RecyclerView.Adapter<ExtrasAdapter.ExtraViewHolder> {
        /**
         * This is the fragment's own list, not a copy, so in-place changes show up once the
         * fragment calls notifyDataSetChanged.
         */
        private List<ImplExtra> mExtras;
        private String mShowName;

        public ExtrasAdapter(List<ImplExtra> extras, String showName) {
            mExtras = extras;
            mShowName = showName;
        }

        @Override
        public ExtraViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_item_extra_phone, parent, false);
            return new ExtraViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ExtraViewHolder holder, int position) {
            final ImplExtra extra = mExtras.get(position);

            holder.title.setText(RestUtil.getExtrasTitle(extra.getName()));

            // The stored viewed percentage for this extra's id drives the row's progress
            // indicator.
            float progress = TENApp.getUserManager().getPercentageViewed(extra.getId());
            holder.playProgress.setProgress(progress);

            String image = AsyncHelper.getMedium16x9(extra.getImages());
            // Casting 16 to double first makes the ratio about 1.78; plain integer division would
            // give 1.
            ViewUtil.loadImage(holder.image, image, (double)16/9);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoData data = extra.getVideoData();
                    // The player shows the show name passed in from the page title, not the
                    // extra's own name.
                    data.setPlayerTitle(mShowName);
                    MainViewActivity.launchVideoPlayer(v.getContext(), data);
                }
            });

            if (extra.isPlayable()) {
                holder.playProgress.setVisibility(View.VISIBLE);
            }

            if (holder.divider != null) {
                // The last row hides its divider so the list does not end with a trailing line;
                // the null check allows a layout without a divider view.
                holder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mExtras.size();
        }

        public static class ExtraViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView image;
            PlayProgressView playProgress;
            View divider;

            public ExtraViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.grid_item_title);
                image = (ImageView) view.findViewById(R.id.grid_item_image);
                playProgress = (PlayProgressView) view.findViewById(R.id.play_icon_parent);
                divider = view.findViewById(R.id.divider);
            }
        }
    }

    public static class ExtrasFragment extends Fragment {
        private RecyclerView mRecyclerView;
        private RecyclerView.LayoutManager mLayoutManager;
        private ExtrasAdapter mAdapter;
        private ProgressBar mProgress;
        private Context mContext;
        private View rootView;
        /**
         * Created once and never reassigned, so the adapter's reference to it stays valid across
         * every refetch.
         */
        private List<ImplExtra> mExtras = new ArrayList<>();
        private Bundle mArguments;

        public ExtrasFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mContext = getActivity();

            rootView = inflater.inflate(R.layout.v2_fragment_show_detail_extras, container, false);

            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            mProgress = (ProgressBar) rootView.findViewById(R.id.loading);
            return rootView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mArguments = getArguments();
            // page_title from the arguments becomes the player title for every extra in this list.
            mAdapter = new ExtrasAdapter(mExtras, mArguments.getString("page_title"));
            // Phones get a single column; other devices get three.
            int mColumns = TENApp.isPhone() ? 1 : 3;
            mLayoutManager = new GridLayoutManager(mContext, mColumns, GridLayoutManager.VERTICAL, false);
            // Declares that content changes do not alter the RecyclerView's own size, letting it
            // skip re-measuring itself on updates.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Read on each resume, so returning to the screen refetches the show; a missing
            // item_id yields 0.
            final int showId = mArguments.getInt("item_id");

            TENApp.getApiManager().getRestApi().getShowById(showId, new AsyncCallback<ImplShow, VolleyError>() {
                @Override
                public void start() {
                    mProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void success(ImplShow result) {
                    // Clearing before addAll replaces the contents, so repeated resumes do not
                    // duplicate rows.
                    mExtras.clear();
                    mExtras.addAll(result.getWatchExtras());
                }

                @Override
                public void failure(VolleyError error) {

                }

                @Override
                public void complete() {
                    // The whole set is refreshed because the list was replaced wholesale rather
                    // than edited item by item.
                    mAdapter.notifyDataSetChanged();
                    mProgress.setVisibility(View.GONE);
                }
            });
        }
    }

}
