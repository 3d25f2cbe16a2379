/*
 * Builds a cast row that shows one or two cast members side by side. Each member gets a 200x200
 * image loaded by Picasso, the actor name and an "as <character>" line. The array passed to the
 * constructor is kept as given and read only by getView. getView inflates a new layout on every
 * call, fills the left slot from the first entry and fills the right slot only when a second entry
 * exists.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.vectorform.rest.data.interfaces.ImplCast;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

/**
 * Shows for the ShowPage cast section
 */

public class ShowCast implements ListItemInterface {

    /**
     * getView reads index 0 without checking, so it needs at least one entry; only indices 0 and 1
     * are ever read.
     */
    private ImplCast[] castArray;

    public ShowCast(ImplCast[] cast)
    {
        castArray = cast;
    }

    @Override
    public View getView(Context context, View convertView) {
        View root = LayoutInflater.from(context).inflate(R.layout.v2_item_show_cast, null);

        ImageView cast_image_left = (ImageView) root.findViewById(R.id.show_cast_image_left);
        // Requests the 200x200 image variant; fit and centerCrop scale it to the view's size and
        // crop what overflows.
        Picasso.with(context).load(AsyncHelper.getImageUrl(castArray[0].getImages(), "200x200"))
                .fit()
                .centerCrop()
                .into(cast_image_left);

        TextView cast_name_left = (TextView) root.findViewById(R.id.show_cast_actor_name_left);
        TextView cast_character_left = (TextView) root.findViewById(R.id.show_cast_character_name_left);

        cast_name_left.setText(castArray[0].getName());
        cast_character_left.setText("as " + castArray[0].getCharacterName());
        // On phones the character line is capped at two lines.
        if (TENApp.isPhone()) {
            cast_character_left.setMaxLines(2);
        }


        // With a single cast member, the right-hand views keep whatever content and visibility the
        // layout gives them.
        if (castArray.length > 1) {
            ImageView cast_image_right = (ImageView) root.findViewById(R.id.show_cast_image_right);
            Picasso.with(context).load(AsyncHelper.getImageUrl(castArray[1].getImages(), "200x200"))
                    .fit()
                    .centerCrop()
                    .into(cast_image_right);
            TextView cast_name_right = (TextView) root.findViewById(R.id.show_cast_actor_name_right);
            TextView cast_character_right = (TextView) root.findViewById(R.id.show_cast_character_name_right);

            cast_name_right.setText(castArray[1].getName());
            cast_character_right.setText("as " + castArray[1].getCharacterName());
            if (TENApp.isPhone()) {
                cast_character_right.setMaxLines(2);
            }
        }

        return root;
    }

    @Override
    public long getId() {
        return 0;
    }
}
