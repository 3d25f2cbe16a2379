/*
 * Builds the list row for one ArktanFeed.Entry: getView picks a reply or non-reply layout, fills
 * in the actor's name and avatar, renders the object title as HTML, and writes a timestamp line
 * that names the source when the entry has one.
 */
package com.selvotra.apps.phone.ui.items.arktan;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.vectorform.rest.data.v2.ArktanFeed;

public class ArktanEntry extends BaseArktan {
    ArktanFeed.Entry entry;

    public ArktanEntry(ArktanFeed.Entry entry) {
        this.entry = entry;
    }

    @Override
    public View getView(Context context, View view) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // A fresh layout is inflated on every call, so the incoming view is replaced rather than
        // reused; the reply layout must still contain all five ids looked up below.
        if (!entry.isReply()) {
            view = inflater.inflate(R.layout.v2_item_arktan_feed, null);
        } else {
            view = inflater.inflate(R.layout.v2_item_arktan_feed_reply, null);
        }

        // Initialize
        ImageView displayImage = (ImageView) view.findViewById(R.id.v2_arktan_display_image);
        ImageView socialImage = (ImageView) view.findViewById(R.id.v2_arktan_social_provider);
        TextView displayName = (TextView) view.findViewById(R.id.v2_arktan_display_name);
        TextView content = (TextView) view.findViewById(R.id.v2_arktan_content);
        TextView timestamp = (TextView) view.findViewById(R.id.v2_arktan_social_timestamp);

        displayName.setText(entry.getActor().getTitle());
        Glide.with(displayImage.getContext()).load(entry.getActor().getAvatar()).fitCenter().into(displayImage);
        content.setText(Html.fromHtml(entry.getObject().getTitle()));

        // getTime comes from BaseArktan; the line ends up as the time followed by " from " and the
        // source name when a source exists, or the time alone otherwise.
        StringBuilder builder = new StringBuilder();
        builder.append(getTime(entry.getObject().getPublished()));

        if (entry.getSource() != null) {
            socialImage.setVisibility(View.VISIBLE);
            Glide.with(socialImage.getContext()).load(entry.getSource().getIcon()).fitCenter().into(socialImage);
            builder.append(" from " + entry.getSource().getName());
        } else {
            socialImage.setVisibility(View.GONE);
        }

        timestamp.setText(builder.toString());

        return view;
    }

    @Override
    public long getId() {
        return 0;
    }
}
