/*
 * Loads one episode's details from the REST API and shows them as the first row of the info list,
 * and this row also requests a player ad for the episode's show. A successful load registers an
 * app-index deep link for the episode, which is started at once and ended in onStop and onDetach.
 * Playable content then asks for up-next items and for the show: the show's watch extras fill the
 * related list and its social tag feeds the social list. Non-playable content on phones gets a
 * grid of the episode's more-ways entries instead. Every failure counts as an attempt: connection
 * errors retry until the tenth failure shows a no-internet alert, and other errors show a dialog
 * that closes the activity.
 */
package com.selvotra.apps.phone.ui.cvp.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.appindexing.Action;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.ShowDetailExtrasActivity;
import com.selvotra.apps.phone.ads.AdManager;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.player.ArkTanHeader;
import com.selvotra.apps.phone.player.RelatedItem;
import com.selvotra.apps.phone.ui.MoreWaysGridView;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.selvotra.apps.phone.ui.items.MoreExtrasButton;
import com.selvotra.apps.phone.ui.items.SectionTitle;
import com.selvotra.apps.phone.util.AlertUtil;
import com.selvotra.apps.phone.util.AppIndexApiUtil;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.interfaces.ImplEpisode;
import com.valdano.android.vectorform.rest.data.interfaces.ImplExtra;
import com.valdano.android.vectorform.rest.data.interfaces.ImplMoreWays;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class InfoEpisodeFragment extends InfoFragment {

	private static final String TAG = "PlayEpisodeFragment";
	VideoDetail detail;
	public ImplEpisode episode;
	/**
	 * Set true only by a successful episode load, so a recreated view reuses the loaded rows
	 * instead of fetching again.
	 */
	private boolean loaded = false;
    /**
     * Stays null until the episode loads, and can stay null if registration returns nothing, so
     * every use checks it first.
     */
    AppIndexApiUtil.ApiActor mActor;
    Action viewAction;
	/**
	 * Counts every failed episode request across retries and is never reset; ten failures end the
	 * retries.
	 */
	int attempts = 0;


	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Reads data during attach, so data must already be set when the fragment is attached.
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
		// Skips the request when an earlier view of this fragment already loaded the episode.
		if (!loaded) {
			getEpisode();
		}
	}

	private void getEpisode() {

        TENApp.getApiManager().getRestApi().getEpisode(data.getId(), new AsyncCallback<ImplEpisode, VolleyError>() {
			@Override
			public void start() {
			}

			@Override
			public void success(ImplEpisode episode) {
                // The response can arrive after the fragment has left its activity; getString
                // would then throw, so nothing is touched.
                if (getActivity() !=null) {
                    // Clearing first keeps a repeated successful load from adding a second detail
                    // row.
                    infoItems.clear();
                    loaded = true;
                    InfoEpisodeFragment.this.episode = episode;
                    Uri thisUri = Uri.parse(getString(R.string.base_url) + episode.getInfoUrl());
                    // The deep-link title reads "<property name> - <player title> - <episode
                    // title>", and thisUri is the base URL with the episode's info path appended.
                    mActor = AppIndexApiUtil.registerShowEpisodeDeepLink(TENApp.getInstance().getString(R.string.property_name) + " - " + InfoEpisodeFragment.this.data.getPlayerTitle() + " - " + InfoEpisodeFragment.this.episode.getTitle(), episode.getShowId(), episode.getId(), thisUri);
                    if (mActor != null && getActivity() != null)
                        mActor.start(getActivity());
                    // Kept in a field so onDestroy can release the row's ad.
                    detail = new VideoDetail(InfoEpisodeFragment.this.episode);
                    infoItems.add(detail);
                    infoAdapter.notifyDataSetChanged();

                   // Both calls follow the assignment to episode, because getShow reads the
                   // episode's show endpoint, name and id.
                   if(data.isPlayable()) {
                       getUpNext();
                       getShow();
                   }


                    // Only non-playable content on a phone gets the more-ways grid; the list is
                    // refreshed even when no more-ways entries came back.
                    if( !data.isPlayable() && TENApp.isPhone() ){
                        ArrayList<? extends ImplMoreWays> moreways = episode.getMoreWays();
                        if( moreways != null ) {
                            infoItems.add(new MoreWaysGridView(moreways, 1));
                        }
                        infoAdapter.notifyDataSetChanged();
                    }
                }
			}

			@Override
			public void failure(VolleyError error) {
				// Incremented before the activity check, so failures that arrive while detached
				// still count toward the limit.
				attempts++;
                if (getActivity() !=null) {
                    // The tenth failure shows the alert and stops; for example, nine connection
                    // errors in a row retry nine times, and the tenth ends the loop.
                    if (attempts >= 10) {
                        AlertUtil.showNoInternetAlert(getActivity());
                    } else if (error instanceof NoConnectionError) {
                        // Retries at once, with no delay between attempts.
                        getEpisode();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(data.getPlayerTitle())
                                .setMessage("Unable to load more information about this episode.")
                                .setPositiveButton(android.R.string.ok, null)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }
                                })
                                .show();
                    }
                }

			}

			@Override
			public void complete() {
			}
		});
	}

	@Override
	public void onStop() {

        // Ends the deep-link action that the episode callback started; onDetach also calls end
        // when mActor is set.
        if(mActor != null && getActivity() != null){
            mActor.end(getActivity());
        }

		super.onStop();

    }

	@Override
	public void onDestroy() {

        super.onDestroy();

        // Clears the row's ad container and destroys its ad view, which also detaches that ad view
        // from its parent.
        if(detail != null && detail.adView != null){
            detail.adView = null;
            detail.removeAd();
        }
	}

	/**
	 * Requires episode to be set, because it supplies the show endpoint and the show name and id
	 * copied onto each extra.
	 */
	private void getShow(){

        TENApp.getApiManager().getRestApi().getShowByEndpoint(episode.getShowDetailEndpoint(),new AsyncCallback<ImplShow, VolleyError>() {
			@Override
			public void start() {
			}

			@Override
			public void success(ImplShow show) {
                // The social request and the header are added whether or not the show has watch
                // extras.
                getSocial(AsyncHelper.getArcTanSocialTag(show.getSocialTags()));
                socialItems.add(new ArkTanHeader(show, data));

				if( show.getWatchExtras().size() > 0 ) {
					SectionTitle title = new SectionTitle("Recommended");
					// Every related item is inserted at index 0, so the last one inserted ends up
					// first. With two playable extras the list becomes Extras, extra 0, extra 1,
					// View More, Recommended, and then whatever items the list already held.
					relatedItems.add(0, title);

					// Shows at most two extras. With five extras the first two appear, followed by
					// a View More button; with one extra the limit drops to 1 and no button is
					// added.
					int limit = 2;

					if( show.getWatchExtras().size() > limit ){
						// This local bundle, holding the show id and title under item_id and
						// page_title, is what the extras activity receives when View More is
						// tapped.
						final Bundle data = new Bundle();
						data.putInt("item_id", show.getId());
						data.putString("page_title", show.getTitle());

						MoreExtrasButton moreextras = new MoreExtrasButton("View More", new View.OnClickListener(){
							@Override
							public void onClick(View view) {
								Intent detailIntent = new Intent(getActivity(), ShowDetailExtrasActivity.class);
								detailIntent.putExtras(data);
								startActivity(detailIntent);
							}});
						relatedItems.add(0, moreextras);
					} else {
						limit = show.getWatchExtras().size();
					}
					
					for (int i = limit-1; i >= 0; i--) {
						// Non-playable extras are skipped, so fewer rows than the limit can appear
						// while the View More button still does.
						if(show.getWatchExtras().get(i).isPlayable()){
                            // Copies the episode's show name and id onto the extra before its
                            // video data is built for the row.
                            show.getWatchExtras().get(i).setShowName(episode.getShowName());
                            show.getWatchExtras().get(i).setShowId(episode.getShowId());
							RelatedItem item = new RelatedItem(show.getWatchExtras().get(i).getVideoData());
							relatedItems.add(0, item);
						}
					}

					SectionTitle extratitle = new SectionTitle("Extras");
					relatedItems.add(0, extratitle);

					relatedAdapter.notifyDataSetChanged();


				}

			}

			@Override
			public void failure(VolleyError error) {
				// A failed show request is only logged, and the related and social lists stay as
				// they were.
				error.printStackTrace();
			}

			@Override
			public void complete() {
			}
		});
	}

	/**
	 * The single detail row of the info list, holding the episode and the ad that getView requests
	 * for it.
	 */
	private static class VideoDetail implements ListItemInterface{

		View view;
		ImplEpisode episode;
        PublisherAdView ad;

        FrameLayout adView;

		public VideoDetail(ImplEpisode episode){
			this.episode = episode;
		}

        @Override
        public long getId() {
            // Every detail row reports the same id, 0.
            return 0;
        }

        @Override
		public View getView(Context context, View convertView) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = mInflater.inflate(
					R.layout.v2_part_video_detail_info_layout, null);

            adView = (FrameLayout) view.findViewById(R.id.adView);
            // The ad request starts before the text fields are filled; its result later fills
            // adView asynchronously.
            getAd(adView,episode.getShowId());
			
			if(episode != null){
				TextView title = (TextView)view.findViewById(R.id.video_detail_title);
				title.setText(episode.getTitle());
				
				// The season and episode line stays hidden unless both numbers are positive.
				if( episode.getSeasonNum() > 0 && episode.getEpisodeNum() > 0 ) {
					TextView season = (TextView)view.findViewById(R.id.video_detail_season_and_episode);
					season.setVisibility(View.VISIBLE);
					season.setText(UtilityFunctions.getSeasonEpisodeLong(episode.getSeasonNum(), episode.getEpisodeNum()));
				}
								
				TextView duration = (TextView)view.findViewById(R.id.video_detail_duration);
				if(episode.isPlayable() && episode.getDuration() > 0 ){
					// Integer division drops leftover seconds, so a duration of 1799 shows as 29
					// minutes.
					int minutes = episode.getDuration() / 60;
					duration.setText(minutes+" minutes");
					duration.setVisibility(View.VISIBLE);
				}
				
				TextView broadcastdate = (TextView)view.findViewById(R.id.video_detail_aired_on);
				String contentText = "";

                if(!(episode.getAirDate() == null || episode.getAirDate().isEmpty())){
                    contentText = "Originally Aired On: ";

                    try {
                        DateTime date = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(episode.getAirDate());
                        // A date later than the start of today is labelled "Airs: ". Today's date
                        // parses to today's midnight, which is not after it, so today's date keeps
                        // "Originally Aired On: ".
                        if(date.isAfter(new DateTime().withTimeAtStartOfDay())){
                            contentText = "Airs: ";
                        }
                    } catch(IllegalArgumentException e){
                        e.printStackTrace();
                    }

                    // The readable date is appended only when it is non-null, so the label can
                    // appear without a date.
                    if ( UtilityFunctions.getReadableDateString(episode.getAirDate()) != null) {
                        contentText += UtilityFunctions.getReadableDateString(episode.getAirDate());
                    }
                }
                if( (episode.getTvRating() != null && !episode.getTvRating().equals(""))) {
					// The rating is separated by a blank line only when date text comes before it;
					// otherwise it stands alone.
					contentText += ( contentText.equals("") ? "" : "\n\n" ) + episode.getTvRating();
				}

				broadcastdate.setText(contentText);
                // The date and rating view stays hidden when neither value produced any text.
                if(!contentText.equals(""))
                    broadcastdate.setVisibility(View.VISIBLE);

				if (!episode.isPlayable()) {
				}

                // A positive expiry time, in milliseconds, is formatted and upper-cased with the
                // US locale, giving text like "EXPIRES …".
                if( episode.getExpDate() > 0) {
                    String dateString = UtilityFunctions.getExpireDateForMs(episode.getExpDate());
                    TextView availabledate = (TextView)view.findViewById(R.id.video_detail_available);
                    availabledate.setText("EXPIRES " + dateString.toUpperCase(Locale.US));
                    availabledate.setVisibility(View.VISIBLE);

                }

                TextView description = (TextView)view.findViewById(R.id.video_detail_description);
				description.setText(episode.getDescription());
                description.setVisibility(View.VISIBLE);
			}
						
			return view;
		}
		
        /**
         * Fetches the show by its id only to read its ad tag; a failure or a missing tag leaves
         * the container empty.
         */
        private void getAd(final FrameLayout adView,final int showId) {

            TENApp.getApiManager().getRestApi().getShowById(showId, new AsyncCallback<ImplShow, VolleyError>() {
                @Override
                public void start() {
                }

                @Override
                public void success(ImplShow show) {
                    if (show.getAdTag() != null) {
                        String flashphoneslot = show.getAdTag();

                        // Set up ad
                        removeAd();
                        // The previous ad is removed first, so a repeated response doesn't leave
                        // two ads, and the show's ad tag serves as both the slot and the tag.
                        ad = AdManager.getPlayerAdView(TENApp.getInstance(), flashphoneslot, show.getAdTag());

                        ViewUtil.showAd(adView, ad);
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

        /**
         * Detaches the ad from its parent, destroys it and clears the field; does nothing when no
         * ad exists.
         */
        private void removeAd() {

            if (ad != null) {
                if (ad.getParent() != null) {
                    ((ViewGroup) ad.getParent()).removeView(ad);
                }
                ad.destroy();
                ad = null;
            }
        }

    }
}
