/*
 * Lists the user's favorites in a RecyclerView, one row per entry of the hashtable passed in,
 * ordered by its keys sorted once at construction. Each row shows a filled star, a title and a
 * 16:9 image. Its star and two alert switches write changes straight to the app's favorites
 * manager, keyed by the favorite's name.
 */
package com.selvotra.apps.phone.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.data.v2.Favorite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder> {

    Hashtable<String, Favorite> mFavorites;
    List<String> mKeys;

    public FavoritesAdapter(Hashtable<String, Favorite> favorites) {
        mFavorites = favorites;

        // The keys are copied and sorted because a Hashtable has no stable order; String order is
        // case-sensitive, so "Zeta" sorts before "alpha".
        mKeys = new ArrayList<>(favorites.keySet());
        Collections.sort(mKeys);
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.v2_item_favorite, parent, false);

        return new FavoriteViewHolder(view);
    }


    public static class FavoriteViewHolder extends RecyclerView.ViewHolder {

        ImageView star, image;
        TextView title;
        Switch onAirAlerts, newEpisodeAlerts;

        public FavoriteViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            star = (ImageView) itemView.findViewById(R.id.star);
            title = (TextView) itemView.findViewById(R.id.title);
            onAirAlerts = (Switch) itemView.findViewById(R.id.on_air_alerts);
            newEpisodeAlerts = (Switch) itemView.findViewById(R.id.new_episode_alerts);
        }
    }

    @Override
    public void onBindViewHolder(final FavoriteViewHolder holder, int position) {
        // Positions index the sorted keys, not the table, so row 0 is the alphabetically first
        // key.
        final Favorite favorite = mFavorites.get(mKeys.get(position));
        // Every row starts activated because each entry shown is a favorite.
        holder.star.setActivated(true);
        holder.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the manager's current state rather than the view's, so repeated taps
                // alternate between removing by name and adding back, and the star then shows the
                // new state.
                boolean favorited = TENApp
                        .getFavoritesManager()
                        .isFavorited(favorite.getName());

                if (favorited) {
                    TENApp.getFavoritesManager().removeFavorite(favorite.getName());
                } else {
                    TENApp.getFavoritesManager().addFavorite(favorite);
                }

                holder.star.setActivated(!favorited);
            }
        });

        // The listener is cleared before setChecked because this holder may be recycled from
        // another favorite. Without this, setting the checked state would fire the old listener
        // and write this row's value under the previous favorite's name.
        holder.onAirAlerts.setOnCheckedChangeListener(null);
        holder.onAirAlerts.setChecked(favorite.isOnAirAlerts());
        holder.onAirAlerts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TENApp.getFavoritesManager().setNotificationOnAir(favorite.getName(), isChecked);
            }
        });

        holder.newEpisodeAlerts.setOnCheckedChangeListener(null);
        holder.newEpisodeAlerts.setChecked(favorite.isNewEpisodeAlerts());
        holder.newEpisodeAlerts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TENApp.getFavoritesManager().setNotificationNewEpisode(favorite.getName(), isChecked);
            }
        });

        holder.title.setText(favorite.getName());
        ViewUtil.loadImage(holder.image, favorite.getImage(), ViewUtil.RATIO_16x9);
    }

    @Override
    public int getItemCount() {
        return mFavorites.size();
    }
}
