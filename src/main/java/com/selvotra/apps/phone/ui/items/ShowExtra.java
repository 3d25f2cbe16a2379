/*
 * Renders an extra's row in the same layout used for episode rows. It shows a small 16:9 image,
 * falling back to the show's image, and a title produced by RestUtil.getExtrasTitle. The
 * description appears only on non-phone devices. The play icon is made visible for playable
 * extras. Every row, playable or not, opens the video player with the extra's VideoData and the
 * chosen image URL.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.MainViewActivity;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplExtra;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;
import com.valdano.android.vectorform.rest.util.AsyncHelper;
import com.valdano.android.vectorform.rest.util.RestUtil;

public class ShowExtra implements ListItemInterface {

    private ImplShow show;
    private ImplExtra extra;

    public ShowExtra(ImplShow showData, ImplExtra extras) {
        show = showData;
        extra = extras;
    }

    /**
     * Thin wrapper around setText, used for both the title and the description.
     */
    private void setTextViews(TextView tv, String value) {
        tv.setText(value);

    }

    @Override
    public View getView(final Context context, View convertView) {
        View root;

        root = LayoutInflater.from(context).inflate(R.layout.v2_item_show_episode, null);

        ImageView imageView = (ImageView) root.findViewById(R.id.image);

        String imageUrl;
        // If the extra has no small 16:9 image, the show's image is used instead.
        if (AsyncHelper.getSmall16x9(extra.getImages()) == null)
        {
            imageUrl =  AsyncHelper.getSmall16x9(show.getImages());
        }
        else
        {
            imageUrl =  AsyncHelper.getSmall16x9(extra.getImages());
        }
        ViewUtil.loadImage(imageView, imageUrl, ViewUtil.RATIO_16x9);

        TextView clipTitle = (TextView) root.findViewById(R.id.title);
        TextView clipDescription = (TextView) root.findViewById(R.id.description);

        setTextViews(clipTitle, RestUtil.getExtrasTitle(extra.getName()));

        if(TENApp.isPhone()) {

            // Phones get an empty description, so the row shows only the image and title.
            setTextViews(clipDescription, "");
        }else{
            setTextViews(clipDescription, extra.getDescription());
        }

        //only show the play icon if the extra is playable
        View playIcon = root.findViewById(R.id.play_icon_parent);
        // The null check tolerates a layout without the play icon; the icon is only ever shown
        // here, so non-playable extras keep the layout's visibility.
        if(playIcon != null && extra.isPlayable()){
            playIcon.setVisibility(View.VISIBLE);
        }

        // Captured as final so the click listener attaches the same image URL the row displays.
        final String s = imageUrl;
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoData data = extra.getVideoData();
                data.setImage(s);
                MainViewActivity.launchVideoPlayer(v.getContext(), data);
            }
        });


        return root;
    }

    @Override
    public long getId() {
        return 0;
    }

}
