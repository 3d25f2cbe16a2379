/*
 * Holds the list-row types used on the front page, each turning one piece of data into a view
 * through ListItemInterface.getView. GridItem binds a VideoData to a grid cell with a
 * watched-progress play icon and opens the video player on tap; ViewHistoryItem and ShowGridItem
 * extend it for history rows and for title-and-image cells. GridTitle draws a section header whose
 * view-more control maps the title to a fragment type for its callback. GridRow lays several
 * GridItems side by side with equal weight and a 16:9 height. Every layout inflated here goes
 * through the shared getLayoutView helper, which does not attach the view to a parent.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.MainViewActivity;
import com.selvotra.apps.phone.interfaces.ItemSelectCallback;
import com.selvotra.apps.phone.interfaces.TurnerLaunchFragmentInterface;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.data.VideoData;

import java.util.List;
import java.util.Locale;

/**
 * Repository of all possible items for the front page
 */
public class FrontPageItems {
    /**
     * Grid cell bound to one VideoData; the no-argument constructor leaves data unset, and the
     * subclasses here that use it override getView and bind their own fields instead.
     */
    public static class GridItem implements ListItemInterface {
        VideoData data;

        public GridItem() {}

        public GridItem(VideoData data) {
            this.data = data;
        }

        @Override
        public View getView(Context context, View recycledView) {

            // A fresh cell is inflated only when no recycled view is passed; with a null parent
            // the inflater applies no layout params from the XML root, so callers such as GridRow
            // set their own.
            if (recycledView == null) {
                recycledView = getLayoutView(context, (ViewGroup)recycledView, R.layout.v2_item_front_page_grid);
            }

            // Both branches set the play icon's visibility, so a recycled cell hidden for an
            // unplayable item is shown again for a playable one.
            if (!data.isPlayable()) {
                View playParent = recycledView.findViewById(R.id.play_icon_parent);
                playParent.setVisibility(View.GONE);
            }
            else {
                // Progress is the user's viewed percentage for this video id; it is applied to
                // play_icon_parent itself, which must be a PlayProgressView for the cast to
                // succeed.
                float progress = TENApp.getUserManager().getPercentageViewed(data.getId());
                recycledView.findViewById(R.id.play_icon_parent).setVisibility(View.VISIBLE);
                PlayProgressView playProgress = (PlayProgressView)recycledView.findViewById(R.id.play_icon_parent);
                playProgress.setProgress(progress);
            }

            // A new listener replaces any left on the recycled view, so a tap opens the player for
            // the item bound last.
            recycledView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainViewActivity.launchVideoPlayer(v.getContext(), data);
                }
            });
            TextView title = (TextView)recycledView.findViewById(R.id.grid_item_title);
            ImageView image = (ImageView)recycledView.findViewById(R.id.grid_item_image);
            title.setText(data.getTitle());

            // The image is loaded at a 16:9 ratio, matching the cell height GridRow derives.
            ViewUtil.loadImage(image, data.getImage(), 16d/9d);

            return recycledView;
        }

        // TODO: add marker id data
        @Override
        public long getId() {
            // Returns 0 like the other items in this package, so the id does not tell rows apart.
            return 0;
        }

        /**
         * Set click listener to trigger the appropriate item on the ItemSelectionCallback
         *  @param layout
         * @param callback
         */
        protected static void setClickListener(View layout, final ItemSelectCallback callback) {
            // The callback is called without a null check, so it must be non-null by the time the
            // view is tapped.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onClick();
                }
            });
        }
    }

    /**
     * Info:
     * A grid item for the view history list.
     */
    public static class ViewHistoryItem extends GridItem {

        /**
         * These view references are looked up again on every getView call and stored, so they
         * always point at the view bound last.
         */
        TextView showTitle;
        TextView showSeasonEpisode;
        TextView rating;
        ImageView image;
        ImageView delete;
        PlayProgressView playProgress;

        /**
         * The history entry to bind; the inherited data field stays unset, and the no-argument
         * constructor leaves this null too.
         */
        VideoData item;

        public ViewHistoryItem() {
        }

        public ViewHistoryItem(VideoData histData){
            item = histData;
        }

        @Override
        public View getView(Context context, View recycledView) {

            if (recycledView == null) {
                recycledView = getLayoutView(context, (ViewGroup)recycledView, R.layout.v2_item_view_history);
            }

            showTitle = (TextView)recycledView.findViewById(R.id.show_title);
            showSeasonEpisode = (TextView) recycledView.findViewById(R.id.show_season_episode);
            rating = (TextView)recycledView.findViewById(R.id.schedule_rating);
            image = (ImageView)recycledView.findViewById(R.id.image);
            delete = (ImageView)recycledView.findViewById(R.id.delete);
            // The layout must declare play_icon_parent as a PlayProgressView for this cast.
            playProgress = (PlayProgressView)recycledView.findViewById(R.id.play_icon_parent);

            // Progress is set even for unplayable items; only the icon's visibility depends on
            // isPlayable.
            float progress = TENApp.getUserManager().getPercentageViewed(item.getId());
            playProgress.setProgress(progress);
            if (item.isPlayable()) {
                playProgress.setVisibility(View.VISIBLE);

            }
            else{
                playProgress.setVisibility(View.GONE);
            }

            // Type codes choose the text: 2 shows season and episode under the player title, 1
            // shows the title alone with the rating hidden, and 3 puts the item's own title on the
            // second line. Any other type leaves the recycled row's text and visibility as they
            // were.
            if (item.getType() == 2){
                showTitle.setText(item.getPlayerTitle());
                showSeasonEpisode.setVisibility(View.VISIBLE);
                rating.setVisibility(View.VISIBLE);
                String seasonEpisode;
                // Phones get the short season-episode form and other devices the long form.
                if(TENApp.isPhone()) {
                    seasonEpisode = UtilityFunctions.getSeasonEpisode(item.getSeason(), item.getEpisode());
                } else {
                    seasonEpisode = UtilityFunctions.getSeasonEpisodeLong(item.getSeason(), item.getEpisode());
                }
                showSeasonEpisode.setText(seasonEpisode);
            }
            else if (item.getType() == 1){
                showTitle.setText(item.getPlayerTitle());
                showSeasonEpisode.setVisibility(View.GONE);
                // Only type 1 hides the rating; types 2 and 3 show it again, so a recycled row
                // does not keep it hidden for them.
                rating.setVisibility(View.GONE);

            }
            else if (item.getType() == 3) {
                showTitle.setText(item.getPlayerTitle());
                showSeasonEpisode.setVisibility(View.VISIBLE);
                showSeasonEpisode.setText(item.getTitle());
                rating.setVisibility(View.VISIBLE);
            }

            ViewUtil.loadImage(image, item.getImage(), 16d/9d);


            recycledView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainViewActivity.launchVideoPlayer(v.getContext(), item);
                }
            });

            // The delete control is hidden on every bind, so history rows built here do not show
            // it.
            delete.setVisibility(View.GONE);
            return recycledView;
        }

        @Override
        public long getId() {
            return 0;
        }
    }

    /**
     * A grid title view, with a callback that launches the matching fragment.
     */
    public static class GridTitle implements ListItemInterface {

        String title = "";
        private TurnerLaunchFragmentInterface callback;
        /**
         * Fixed by the constructor used: the two-argument form selects the standard section-title
         * layout, the three-argument form a caller layout whose title view is profile_item_title.
         */
        int layoutId;
        boolean isCustomLayout;

        public GridTitle(String title, TurnerLaunchFragmentInterface callback) {
            this.title = title;
            this.callback = callback;
            this.layoutId = R.layout.v2_item_front_page_section_title;
            this.isCustomLayout = false;
        }

        public GridTitle(String title, TurnerLaunchFragmentInterface callback, int layoutId) {
            this.title = title;
            this.callback = callback;
            this.layoutId = layoutId;
            this.isCustomLayout = true;
        }

        @Override
        public View getView(Context context, View recycledView) {
            View header;
            header = (!isCustomLayout)? nonCustomLayout(context, recycledView) : customLayout(context, recycledView);
            return header;
        }



        private View nonCustomLayout(Context context, View recycledView) {
            // recycledView is only passed as the inflater's parent, so a new header is inflated on
            // every call; it must be null or a ViewGroup for the cast to succeed.
            View header = getLayoutView(context, (ViewGroup)recycledView, layoutId);
            TextView titleView = (TextView)header.findViewById(R.id.section_title);
            titleView.setText(title);
            // Uppercasing with Locale.US keeps the label and the comparison independent of the
            // device language; "Schedule" gives "VIEW FULL SCHEDULE", while "Shows" gives "VIEW
            // ALL SHOWS".
            String titleCaps = title.toUpperCase(Locale.US);
            TextView viewAllX = (TextView)header.findViewById(R.id.landing_page_view_more);
            if(titleCaps.equals("SCHEDULE")) {
                viewAllX.setText("VIEW FULL " + titleCaps);
            } else {
                viewAllX.setText("VIEW ALL " + titleCaps);
            }

            setListener(header);
            return header;
        }

        private View customLayout(Context context, View recycledView) {
            View header = getLayoutView(context, (ViewGroup)recycledView, layoutId);
            // A custom layout must also contain landing_page_view_more_wrapper, because
            // setListener looks it up on both paths.
            TextView titleView = (TextView)header.findViewById(R.id.profile_item_title);
            titleView.setText(title);
            setListener(header);
            return header;
        }

        private void setListener(View header) {
            // Taps on the wrapper do nothing when no callback was given.
            final View viewMore = header.findViewById(R.id.landing_page_view_more_wrapper);
            viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(callback != null) {

                        int type = checkTitle();
                        callback.launchFragmentCallback(type);
                    }
                }
            });
        }

        /**
         * Maps the title case-insensitively: shows to 1, movies to 3, schedule to 4, and anything
         * else to -1, which is still passed on to the callback.
         */
        private int checkTitle() {
            if(title.equalsIgnoreCase("shows"))
                return 1;
            else if (title.equalsIgnoreCase("movies"))
                return 3;
            else if (title.equalsIgnoreCase("schedule"))
                return 4;
            else
                return -1;
        }

        @Override
        public long getId() {
            return 0;
        }
    }
    /**
     * Lays out its GridItems in one horizontal row, each with equal weight and a height derived
     * from the full screen width divided by count.
     */
    public static class GridRow implements ListItemInterface {
        int screenSize;
        int count;
        List<GridItem> gridItems;

        public GridRow(List<GridItem> items, int fullScreenSize, int numberOfItems) {
            gridItems = items;
            screenSize = fullScreenSize;
            count = numberOfItems;
        }

        @Override
        public View getView(Context context, View recycledView) {
            // A new container is built on every call and recycledView is not used; each child is
            // also inflated fresh, because it is passed null.
            LinearLayout main = new LinearLayout(context);
            main.setOrientation(LinearLayout.HORIZONTAL);
            main.setWeightSum(count);

            // Integer division: a screenSize of 1080 with count 3 gives cells 360 wide, and the
            // height is ViewUtil's 16:9 result for 360. A count of 0 throws ArithmeticException
            // here.
            int itemWidth = screenSize/count;
            int itemHeight = ViewUtil.getRatioHeight(itemWidth, 16d/9d);

            for (GridItem item : gridItems) {
                View v = item.getView(context, null);
                // A width of 0 with weight 1 lets the LinearLayout share the space by weight.
                // Because weightSum equals count, count items fill the row exactly, while two
                // items in a row of three leave a third of the width empty.
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams
                        (0, itemHeight,  1f);
                v.setLayoutParams(layoutParams);
                main.addView(v);
            }
            return main;
        }

        @Override
        public long getId() {
            return 0;
        }
    }

    /**
     * General convenience function for inflating a layout into the given parent
     */
    private static View getLayoutView(Context context, ViewGroup viewGroup, int layout) {
        // attachToRoot is false, so the parent only supplies layout params and the caller adds the
        // view itself.
        return LayoutInflater.from(context).inflate(layout, viewGroup, false);
    }

    /**
     * grid item built from a title and an image url
     */
    public static class ShowGridItem extends GridItem {
        /**
         * The cell's content comes from these fields rather than the inherited data field, which
         * stays unset.
         */
        String title, imageUrl;
        ItemSelectCallback callback;
        boolean isPlayable;
        int imageHeight;
        int imageWidth;

        public ShowGridItem() {

        }

        public ShowGridItem(String title, String imageUrl, boolean isPlayable, ItemSelectCallback callback) {
            this.title = title;
            this.imageUrl = imageUrl;
            this.callback = callback;
            this.isPlayable = isPlayable;
        }

        public void setImageSize(int width, int height) {
            imageHeight = height;
            imageWidth = width;
        }

        @Override
        public View getView(Context context, View recycledView) {
            if (recycledView == null) {
                recycledView = getLayoutView(context, (ViewGroup)recycledView, R.layout.v2_item_front_page_grid);
            }
            if (!isPlayable) {
                View playParent = recycledView.findViewById(R.id.play_icon_parent);
                playParent.setVisibility(View.GONE);
            }
            TextView title = (TextView)recycledView.findViewById(R.id.grid_item_title);
            ImageView image = (ImageView)recycledView.findViewById(R.id.grid_item_image);
            title.setText(this.title);

            ViewUtil.loadImage(image, imageUrl, 16d/9d);

            // Visibility is set in both branches, so a recycled cell shows the icon again for a
            // playable entry.
            View playIcon = recycledView.findViewById(R.id.play_icon_parent);
            if(!isPlayable) {
                playIcon.setVisibility(View.GONE);
            } else {
                playIcon.setVisibility(View.VISIBLE);
            }

            // Only the image receives the click here, while GridItem listens on the whole cell.
            setClickListener(image, callback);
            return recycledView;
        }

        // TODO: add marker id data
        @Override
        public long getId() {
            return 0;
        }
    }
}
