/*
 * Binds a Movie to a grid cell with a title, availability text, a 16:9 image and a progress play
 * icon, and forwards taps to an ItemSelectCallback. On the first bind, getView waits for the image
 * view's layout so it can be measured. It then derives a 16:9 size from the width on phones or
 * from the height on tablets, and stores that size in width and height. Later binds of the same
 * item size the image and load it straight away.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.interfaces.ItemSelectCallback;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.data.v2.Movie;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

public class MovieItem implements ListItemInterface {

    Movie moviesDataItem;
    ItemSelectCallback callback;
    //TODO: make it general in GridItem's class. So to decrease the number of if-statement
    int width = 0;
    /**
     * Zero means no size has been measured yet; the layout callback writes width and height
     * together.
     */
    int height = 0;

    public MovieItem(Movie moviesDataItem, ItemSelectCallback callback) {
        this.moviesDataItem = moviesDataItem;
        this.callback = callback;
    }

    @Override
    public View getView(final Context context, View recycledView) {
        if (recycledView == null) {
            recycledView = LayoutInflater.from(context).inflate(R.layout.v2_item_movie, null);
        }
        TextView title = (TextView)recycledView.findViewById(R.id.grid_item_title);
        TextView available = (TextView)recycledView.findViewById(R.id.item_available);
        final ImageView image = (ImageView)recycledView.findViewById(R.id.grid_item_image);

        title.setText(moviesDataItem.getTitle());
        available.setText(moviesDataItem.getAvailableOn());
        final String url = (TENApp.isPhone())?
                AsyncHelper.getLarge16x9(moviesDataItem.getImages()) :
                AsyncHelper.getLarge16x9(moviesDataItem.getImages());

        if(!moviesDataItem.isPlayable()) {
            View playIcon = recycledView.findViewById(R.id.play_icon_parent);
            playIcon.setVisibility(View.GONE);
        } else {
            float percentWatched = TENApp.getUserManager().getPercentageViewed(moviesDataItem.getId());
            PlayProgressView playProgress = (PlayProgressView)recycledView.findViewById(R.id.play_icon_parent);
            playProgress.setVisibility(View.VISIBLE);
            playProgress.setProgress(percentWatched);
        }
        // Until a size is stored, sizing and the Glide load wait until the image view has been
        // laid out. The size is stored per item, so a recycled view gets this item's own measured
        // size.
        if(width == 0) {
            ViewUtil.setLayoutCallback(image, new ViewUtil.LayoutCallback() {
                @Override
                public void onLayout(View layout) {
                    if(TENApp.isPhone()) {
                        height = ViewUtil.getRatioHeight(layout.getWidth(), 16d / 9d);
                        width = layout.getWidth();
                    } else {
                        width = ViewUtil.getRatioWidth(layout.getHeight(), 16d/9d);
                        height = layout.getHeight();
                    }
                    // RelativeLayout params assume the image's parent in v2_item_movie is a
                    // RelativeLayout.
                    image.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                    Glide.with(context).load(url).into(image);
                }
            }, true);

        } else {
            image.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            Glide.with(context).load(url).into(image);
        }
        // The callback is called without a null check, so it must be supplied at construction.
        recycledView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClick();
            }
        });
        return recycledView;
    }

    @Override
    public long getId() {
        return 0;
    }
}
