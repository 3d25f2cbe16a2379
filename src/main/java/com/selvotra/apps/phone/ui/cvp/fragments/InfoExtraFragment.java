/*
 * Loads one extra video and shows it as the info list's detail row, and on the first view it also
 * starts the up-next request at the same time. When the extra arrives and the content is playable,
 * it looks up the show by player title, registers a deep link from the show and extra ids, and
 * feeds the show's social tag and header into the social list. Only connection errors retry, up to
 * ten attempts; any other failure shows a generic error message.
 */
package com.selvotra.apps.phone.ui.cvp.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.player.ArkTanHeader;
import com.selvotra.apps.phone.ui.MoreWaysGridView;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.selvotra.apps.phone.util.AlertUtil;
import com.selvotra.apps.phone.util.AppIndexApiUtil;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.VolleyErrorHelper;
import com.valdano.android.vectorform.rest.data.interfaces.ImplExtra;
import com.valdano.android.vectorform.rest.data.interfaces.ImplMoreWays;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.util.ArrayList;

public class InfoExtraFragment extends InfoFragment {

	private static final String TAG = "PlayExtraFragment";
	VideoDetail detail;
	public ImplExtra extra;
	/**
	 * Set only by a successful load, so a recreated view doesn't request the extra or up-next
	 * again.
	 */
	boolean loaded = false;
    AppIndexApiUtil.ApiActor mActor;
	/**
	 * Counts connection failures only, across retries, and is never reset.
	 */
	int attempts = 0;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Reads data during attach, so data must be set before the fragment is attached.
		AnalyticsHelper.showPlayer(data.getPlayerTitle());
	}

    @Override
    public void onDetach() {
        super.onDetach();
        if(mActor != null){
            mActor.end(getActivity());
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!loaded) {
            getExtra();
            // Up-next is requested together with the extra here, not after it.
            getUpNext();
        }
    }
	private void getExtra() {

        TENApp.getApiManager().getRestApi().getExtra(data.getId(),data.getPlayerTitle(), new AsyncCallback<ImplExtra, VolleyError>() {
			@Override
			public void start() {
			}

			@Override
			public void success(ImplExtra extra) {
                // Skips every update when the response arrives after the fragment has left its
                // activity.
                if (getActivity() !=null) {
                    // Clearing first keeps a repeated load from adding a second detail row.
                    infoItems.clear();
                    loaded = true;
                    InfoExtraFragment.this.extra = extra;

                    detail = new VideoDetail(InfoExtraFragment.this.extra);
                    infoItems.add(detail);
                    infoAdapter.notifyDataSetChanged();

                    // Runs only after extra is assigned, because getShow builds the deep link from
                    // the extra's name and id.
                    if(data.isPlayable())
                        getShow();



                }
			}

			@Override
			public void failure(VolleyError error) {
                // Only connection errors count as attempts and retry; another error is told at once.
                if(error instanceof NoConnectionError){
                    attempts++;
                    // stop retrying once the attempt limit is reached
                    if(attempts < 10){
                        getExtra();
                    }
                } else if (getActivity() != null) {
                    AlertUtil.showGenericError(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));
                }
                // Reached when the tenth connection failure stops the retries above; for example,
                // ten straight NoConnectionErrors give nine retries and then this alert.
                if(attempts >= 10){
                    AlertUtil.showNoInternetAlert(getActivity());
                }
			}

			@Override
			public void complete() {
			}
		});
	}

	private void getShow(){
        // Makes no request once the fragment has left its activity.
        if(getActivity() != null) {

            TENApp.getApiManager().getRestApi().getShowByName(data.getPlayerTitle(), new AsyncCallback<ImplShow, VolleyError>() {
                @Override
                public void start() {
                }

                @Override
                public void success(ImplShow show) {
                    if (getActivity() != null) {
                        Uri thisUri = Uri.parse(getString(R.string.base_url) + show.getInfoUrl());
                        // The title reads "<property name> - <player title> - <extra name>", and
                        // the link points to the show's info URL under the base URL.
                        mActor = AppIndexApiUtil.registerShowExtraDeepLink(TENApp.getInstance().getString(R.string.property_name) + " - " + InfoExtraFragment.this.data.getPlayerTitle() + " - " + InfoExtraFragment.this.extra.getName(), show.getId(), extra.getId(), thisUri);
                        if (mActor != null)
                            mActor.start(getActivity());
                        getSocial(AsyncHelper.getArcTanSocialTag(show.getSocialTags()));
                        socialItems.add(new ArkTanHeader(show, data));


                        if( !data.isPlayable() && TENApp.isPhone() ){
                            ArrayList<? extends ImplMoreWays> moreways = show.getMoreWays();
                            if( moreways != null ) {
                                infoItems.add(new MoreWaysGridView(moreways, 1));
                            }
                            infoAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void failure(VolleyError error) {

                }

                @Override
                public void complete() {

                }
            });
        }

	}

	/**
	 * Builds the detail row from the extra's name, duration and description only, with no ad or
	 * dates.
	 */
	private static class VideoDetail implements ListItemInterface{

		View view;
		ImplExtra extra;

		public VideoDetail(ImplExtra extra){
			this.extra = extra;
		}

		@Override
		public View getView(Context context, View convertView) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = mInflater.inflate(
					R.layout.v2_part_video_detail_info_layout, null);
			
			if(extra != null){
				TextView title = (TextView)view.findViewById(R.id.video_detail_title);
				title.setText(extra.getName());
				
				
				// Durations under 60 seconds give 0 minutes and stay hidden; 60 to 119 seconds
				// read "1 minute".
				if( extra.getDuration() > 0 ) {
					int minutes = extra.getDuration() / 60;
					TextView name = (TextView)view.findViewById(R.id.video_detail_duration);
					name.setText(minutes+(minutes == 1 ? " minute" : " minutes"));
					name.setVisibility(View.VISIBLE);
				}
				
				TextView description = (TextView)view.findViewById(R.id.video_detail_description);
                description.setVisibility(View.VISIBLE);
				description.setText(extra.getDescription());

			}
						
			return view;
		}

        @Override
        public long getId() {
            // Every detail row reports the same id, 0.
            return 0;
        }
    }
}
