/*
 * Builds a grid of tappable tiles for use as a list item, with one tile per entry in the supplied
 * list. getView creates a new GridLayout with the configured column count on every call and
 * inflates one tile per entry, in list order. Tapping a tile opens that entry's URL in whatever
 * app handles it.
 */
package com.selvotra.apps.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.valdano.android.vectorform.rest.data.interfaces.ImplMoreWays;

import java.util.List;

public class MoreWaysGridView implements ListItemInterface {
    List<? extends ImplMoreWays> ways;
    int columns;

    public MoreWaysGridView(List<? extends ImplMoreWays> ways, int columns) {
        this.ways = ways;
        this.columns = columns;
    }

    @Override
    public long getId() {
        // Every instance reports the same id of 0.
        return 0;
    }

    @Override
    public View getView(Context context, View view) {
        GridLayout grid = null;
        if (context != null) {
            grid = new GridLayout(context);
            grid.setColumnCount(columns);
            for (ImplMoreWays way : ways) {
                View gridView = getWayView(context, grid, way);
                grid.addView(gridView);
            }
        }
        return grid;
    }

    private View getWayView(final Context context, ViewGroup parent, final ImplMoreWays way) {
        View wayView = LayoutInflater.from(context)
                .inflate(R.layout.item_grid_item_more_ways_to_watch, parent, false);

        TextView buttonText = (TextView) wayView.findViewById(R.id.button_text);

        // The label reads "Available on " followed by the entry's name.
        buttonText.setText("Available on " + way.getName());

        wayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(way.getUrl()));
                // NEW_TASK is required when starting an activity from a context that is not an
                // Activity, and the context passed in here may not be one.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });


        return wayView;
    }
}
