/*
 * Builds a list header row for a show: a line reading the show title plus " on:", one button per
 * social network, and a share button. Each network button is hidden when the show's URL for it is
 * null; otherwise setOnClick makes it open that URL in an external viewer. The share button sends
 * a plain-text message whose subject joins the show and video titles and whose body is the
 * base_url string resource followed by the show's info URL.
 */
package com.selvotra.apps.phone.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;

public class ArkTanHeader implements ListItemInterface {

    /**
     * Supplies the title, the social URLs and the info URL; mData is read only for the share
     * subject.
     */
    ImplShow mShow;
    VideoData mData;

    public ArkTanHeader(ImplShow show, VideoData data) {
        this.mShow = show;
        this.mData = data;
    }

    @Override
    public View getView(Context context, View convertView) {

        // Inflate the view
        View view = View.inflate(context, R.layout.v2_item_arktan_header, null);

        TextView showOn = (TextView) view.findViewById(R.id.show_on);
        View facebook = view.findViewById(R.id.v2_arktan_facebook);
        View twitter = view.findViewById(R.id.v2_arktan_twitter);
        View instagram = view.findViewById(R.id.v2_arktan_instagram);
        View gplus = view.findViewById(R.id.v2_arktan_gplus);
        View share = view.findViewById(R.id.v2_arktan_share);

        // Set the showOn text
        showOn.setText((mShow.getTitle() + " on:"));

        // Handle the social media listeners
        if (mShow.getFacebookUrl() == null) {
            // Only a null URL removes the button from the layout; an empty string still counts as
            // present and gets a listener.
            facebook.setVisibility(View.GONE);
        } else {
            setOnClick(facebook, mShow.getFacebookUrl());
        }

        if (mShow.getTwitterUrl() == null) {
            twitter.setVisibility(View.GONE);
        } else {
            setOnClick(twitter, mShow.getTwitterUrl());
        }

        if (mShow.getInstagramUrl() == null) {
            instagram.setVisibility(View.GONE);
        } else {
            setOnClick(instagram, mShow.getInstagramUrl());
        }

        if (mShow.getGPlusUrl() == null) {
            gplus.setVisibility(View.GONE);
        } else {
            setOnClick(gplus, mShow.getGPlusUrl());
        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For show "X" and video "Y" the subject is "X - Y".
                String subject = mShow.getTitle() + " - " + mData.getTitle();
                String url = mShow.getInfoUrl();

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                // The info URL is joined directly onto the base_url resource, with no separator
                // added.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, v.getContext().getString(R.string.base_url) + url);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when the view's context is
                // not an Activity.
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(Intent.createChooser(sharingIntent, "Share " + mShow.getTitle()));
            }
        });

        // Return the view
        return view;
    }

    @Override
    public long getId()
    {
        // Every header reports the same id, 0.
        return 0;
    }

    /*
     * Opens the given url in an external viewer when the view is clicked
     */
    private void setOnClick(View view, final String url) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            }
        });
    }

}
