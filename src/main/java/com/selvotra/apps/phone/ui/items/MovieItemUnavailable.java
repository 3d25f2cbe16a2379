/*
 * Binds a Movie that is not yet available to a grid cell showing its title, TV rating,
 * availability text and a 16:9 image. Taps on the cell are forwarded to an ItemSelectCallback.
 * Phones load the medium 16:9 image and other devices the large one. The add-to-calendar control
 * is made visible when CalendarUtil reports that this context can add calendar items.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.interfaces.ItemSelectCallback;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.CalendarUtil;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.data.v2.Movie;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

/**
 * Movie Item for unavailable movies
 */
public class MovieItemUnavailable implements ListItemInterface {
    Movie moviesDataItem;
    ItemSelectCallback callback;
    //TODO: make it general in GridItem's class. So to decrease the number of if-statement
    int width = 0;
    int height = 0;

    public MovieItemUnavailable(Movie moviesDataItem, ItemSelectCallback callback) {
        this.moviesDataItem = moviesDataItem;
        this.callback = callback;
    }

    @Override
    public View getView(Context context, View recycledView) {
        if (recycledView == null) {
            recycledView = LayoutInflater.from(context).inflate(R.layout.v2_item_movie_unavailable, null);
        }

        TextView title = (TextView)recycledView.findViewById(R.id.grid_item_title);
        TextView available = (TextView)recycledView.findViewById(R.id.item_available);
        TextView rating = (TextView)recycledView.findViewById(R.id.grid_item_rating);
        View calendar = recycledView.findViewById(R.id.grid_item_add_to_calendar);
        ImageView image = (ImageView)recycledView.findViewById(R.id.grid_item_image);
        title.setText(moviesDataItem.getTitle());
        rating.setText(moviesDataItem.getTvRating());
        available.setText(moviesDataItem.getAvailableOn());
        String imageUrl =(TENApp.isPhone())?
                AsyncHelper.getMedium16x9(moviesDataItem.getImages()) :
                AsyncHelper.getLarge16x9(moviesDataItem.getImages());

        // Sizing is left to ViewUtil.loadImage with a 16:9 ratio, unlike MovieItem, which measures
        // the view first.
        ViewUtil.loadImage(image, imageUrl, 16d / 9d);

        recycledView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });

        // Only the allowed case sets visibility, so otherwise the control keeps whatever
        // visibility the layout or the recycled view already had.
        if(CalendarUtil.canAddItemToCalendar(context)){
            calendar.setVisibility(View.VISIBLE);
            calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TODO - add item to calendar
                }
            });
        }
        return recycledView;
    }

    @Override
    public long getId() {
        return 0;
    }
}
