/*
 * Loads one episode by the id in mData and fills the inherited info list with a single detail
 * item, which shows title, season and episode, runtime, air date, rating, expiry and description,
 * plus a show ad. A successful load also registers and starts an app-index deep link. For playable
 * episodes it then fetches the parent show, which supplies the social header and the "Extras"
 * entries, and requests up-next items. Every failure counts toward a limit of ten: connection
 * errors retry at once, and other errors show a dialog that closes the activity. onStop releases
 * the ad and ends the deep-link actor, and onDetach ends it too.
 */
package com.selvotra.apps.phone.deprecated;

import android.app.Activity;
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
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class PlayEpisodeMobileFragment extends PlayVideoMobileFragment{

    private static final String TAG = "PlayEpisodeFragment";

    /**
     * Kept so onStop can reach the detail item's ad and release it.
     */
    VideoDetail detail;

    /**
     * Created and started only after a successful episode load; stays null if registration returns
     * null, so every use is null-checked.
     */
    AppIndexApiUtil.ApiActor mActor;
    Action viewAction;
    /**
     * Set only in the success callback, so a view recreated after a successful load does not
     * request the episode again.
     */
    private boolean loaded = false;
    /**
     * Assigned before getShow runs, and getShow reads its show id and show name.
     */
    public ImplEpisode episode;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mData is dereferenced here, so it must already be set by the time the fragment attaches.
        AnalyticsHelper.showPlayer(mData.getPlayerTitle());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the start in the episode success callback; onStop also ends the actor.
        if (mActor != null)
            mActor.end(getActivity());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!loaded)
            getEpisode();
    }

    /**
     * Counts every failed episode request for the life of the fragment and is never reset.
     */
    int attempts = 0;

    private void getEpisode() {
        TENApp.getApiManager().getRestApi().getEpisode(mData.getId(), new AsyncCallback<ImplEpisode, VolleyError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(ImplEpisode episode) {
                // If the fragment is detached the result is dropped, and loaded stays false so the
                // next onViewCreated requests it again.
                if (getActivity() != null) {
                    // Clearing first leaves exactly one detail item even if a second response
                    // arrives.
                    infoItems.clear();
                    loaded = true;
                    PlayEpisodeMobileFragment.this.episode = episode;
                    Uri webUri = Uri.parse(getString(R.string.base_url)+episode.getInfoUrl());
                    // The index title is joined as property name, player title and episode title,
                    // separated by " - ", and the web URI is the base URL plus the episode's info
                    // path.
                    mActor = AppIndexApiUtil.registerShowEpisodeDeepLink(TENApp.getInstance().getString(R.string.property_name)+" - "+mData.getPlayerTitle()+" - "+PlayEpisodeMobileFragment.this.episode.getTitle(),episode.getShowId(),episode.getId(),webUri);
                    if (mActor != null && getActivity() != null)
                        mActor.start(getActivity());
                    // The new detail item is added and the adapter is told, so the list shows it
                    // at once.
                    detail = new VideoDetail(PlayEpisodeMobileFragment.this.episode);
                    infoItems.add(detail);
                    infoAdapter.notifyDataSetChanged();
                    // Show extras, social data and up-next are loaded only for playable items.
                    if (mData.isPlayable()) {
                        getShow();
                        getUpNext();
                    }
                }
            }

            @Override
            public void failure(VolleyError error) {
                // Incremented before any check, so errors of every type count toward the limit.
                attempts++;
                if (getActivity() != null) {
                    // For example, nine connection errors in a row each retry, and the tenth
                    // failure shows the no-internet alert instead.
                    if (attempts >= 10) {
                        AlertUtil.showNoInternetAlert(getActivity());
                    } else if (error instanceof NoConnectionError) {
                        // Retries right away with no delay and reuses the same counter.
                        getEpisode();
                    } else {
                        // Any other error, before the limit is reached, shows a one-button dialog.
                        // Dismissing it finishes the host activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(mData.getPlayerTitle())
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

    /**
     * A static nested class, so it holds no reference to the fragment. It builds a new view on
     * each getView call and never reuses container.
     */
    private static class VideoDetail implements ListItemInterface {

        View view;
        ImplEpisode episode;
        /**
         * The ad currently shown, which is replaced by getAd and released by removeAd.
         */
        PublisherAdView ad;
        /**
         * The ad slot; onStop sets it to null before removing the ad.
         */
        FrameLayout adView;



        public VideoDetail(ImplEpisode episode){
            this.episode=episode;
        }

        @Override
        public View getView(Context parentContext, View container) {
            LayoutInflater inflater = LayoutInflater.from(parentContext);
            view = inflater.inflate(R.layout.v2_part_video_detail_info_layout, null);

            adView = (FrameLayout) view.findViewById(R.id.adView);
            // The ad is fetched asynchronously through the show, so it appears in this layout
            // after the view has been returned.
            getAd(adView, episode.getShowId());

            if (episode != null) {
                TextView title = (TextView) view.findViewById(R.id.video_detail_title);
                title.setText(episode.getTitle());

                // The season and episode line is shown only when both numbers are positive.
                if (episode.getSeasonNum() > 0 && episode.getEpisodeNum() > 0) {
                    TextView seasonPlus = (TextView) view.findViewById(R.id.video_detail_season_and_episode);
                    seasonPlus.setVisibility(View.VISIBLE);
                    seasonPlus.setText(UtilityFunctions.getSeasonEpisodeLong(episode.getSeasonNum(), episode.getEpisodeNum()));
                }

                TextView episode_time = (TextView) view.findViewById(R.id.video_detail_duration);

                if(episode.isPlayable()){
                    if(episode.getDuration() > 0) {
                        // Integer division drops the remainder, so 150 gives "2 minutes".
                        int minutes = episode.getDuration()/60;
                        episode_time.setText(minutes + " minutes");
                        episode_time.setVisibility(View.VISIBLE);
                    }
                }


                TextView episode_aired_on = (TextView) view.findViewById(R.id.video_detail_aired_on);
                String to_display = "";
                // The prefix defaults to the past form. If the date does not parse as yyyy-MM-dd,
                // the exception is only printed and that prefix remains.
                if(episode.getAirDate() != null && !episode.getAirDate().isEmpty()){
                    to_display = "Originally Aired On: ";
                    try {
                        DateTime dt = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(episode.getAirDate());
                        // A parsed date starts at midnight, so today's date is not after the start
                        // of today and keeps "Originally Aired On: ". Only a later date switches
                        // the prefix to "Airs: ".
                        if(dt.isAfter(new DateTime().withTimeAtStartOfDay())){
                            to_display = "Airs: ";
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // The readable date is appended only when the helper returns a non-null value,
                    // so the text can be a bare prefix.
                    if(UtilityFunctions.getReadableDateString(episode.getAirDate())!=null){
                        to_display += UtilityFunctions.getReadableDateString(episode.getAirDate());
                    }
                }
                if(episode.getTvRating() != null && !episode.getTvRating().equals("")){
                    // A blank line separates the rating from any air-date text; with no air date
                    // the rating appears alone.
                    to_display += (to_display.equals("") ? "" : "\n\n")+episode.getTvRating();
                }
                episode_aired_on.setText(to_display);
                // With neither an air date nor a rating, the field stays at its layout default
                // visibility.
                if(!to_display.equals("")){
                    episode_aired_on.setVisibility(View.VISIBLE);
                }


                if (!episode.isPlayable()) {

                }

                if (episode.getExpDate() > 0) {

                    // Shown only for a positive expiry value. Upper-casing with Locale.US keeps
                    // the result the same on every device locale.
                    String readableTimeStamp = UtilityFunctions.getExpireDateForMs(episode.getExpDate());
                    TextView expiredOn = (TextView) view.findViewById(R.id.video_detail_available);
                    expiredOn.setText("EXPIRES " + readableTimeStamp.toUpperCase(Locale.US));
                    expiredOn.setVisibility(View.VISIBLE);
                }

                TextView description = (TextView) view.findViewById(R.id.video_detail_description);
                description.setText(episode.getDescription());
                description.setVisibility(View.VISIBLE);
            }

            return view;
        }

        @Override
        public long getId() {
            // Every detail item reports the same id, 0.
            return 0;
        }

        /**
         * Does nothing when there is no ad; otherwise detaches the ad from its parent, destroys it
         * and drops the reference.
         */
        private void removeAd() {
            if(ad != null) {
                if (ad.getParent() != null) {
                    ((ViewGroup) ad.getParent()).removeView(ad);
                }

                ad.destroy();
                ad = null;
            }
        }

        /**
         * Looks up the show by id and shows that show's player ad in the given layout. Failures
         * are ignored, so the slot stays empty.
         */
        private void getAd(final FrameLayout layout, int showId) {

            TENApp.getApiManager().getRestApi().getShowById(showId, new AsyncCallback<ImplShow, VolleyError>() {
                @Override
                public void start() {

                }

                @Override
                public void success(ImplShow show) {


                    if (show.getAdTag() != null) {
                        String adTag = show.getAdTag();

                        // Removes any earlier ad first, so repeated responses leave only one ad in
                        // place.
                        removeAd();
                        ad = AdManager.getPlayerAdView(TENApp.getInstance(), adTag, show.getAdTag());
                        ViewUtil.showAd(layout, ad);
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

    @Override
    public void onStop() {
        // Only a detail item that was built and still has its slot is cleaned up here.
        if(detail != null && detail.adView != null) {
            detail.adView = null;
            detail.removeAd();
        }
        if (mActor != null && getActivity() != null)
            mActor.end(getActivity());
        super.onStop();
    }

    /**
     * Must run after the episode has loaded, because it reads the episode's show id and name.
     */
    private void getShow(){
        //get our parent show data
        TENApp.getApiManager().getRestApi().getShowById(episode.getShowId(), new AsyncCallback<ImplShow, VolleyError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(ImplShow implShow) {

                // Requests the social feed for the show's tag and queues the social header. The
                // social adapter is not notified here.
                getSocial(AsyncHelper.getArcTanSocialTag(implShow.getSocialTags()));
                socialItems.add(new ArkTanHeader(implShow, mData));

                // Shows with no watch extras add nothing to the related list.
                if(implShow.getWatchExtras().size() > 0){
                    SectionTitle title = new SectionTitle("Recommended");
                    // Every insert goes to index 0, so the final order is reversed: "Extras", then
                    // the shown extras in their original order, then "View More" if present, then
                    // "Recommended", then any earlier items.
                    relatedItems.add(0, title);

                    // At most two extras are shown. With five, only the first two are considered
                    // and a "View More" button is added; with one, num_to_show becomes 1 and there
                    // is no button.
                    int num_to_show = 2;
                    if(implShow.getWatchExtras().size()>num_to_show) {
                        // The show id and title are passed to the full extras screen under the
                        // keys item_id and page_title.
                        final Bundle extras = new Bundle();
                        extras.putInt("item_id", implShow.getId());
                        extras.putString("page_title", implShow.getTitle());
                        MoreExtrasButton button = new MoreExtrasButton("View More", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), ShowDetailExtrasActivity.class);
                                i.putExtras(extras);
                                startActivity(i);
                            }
                        });
                        relatedItems.add(0, button);
                    } else {
                        num_to_show = implShow.getWatchExtras().size();
                    }

                    // Counts down so that the inserts at index 0 end up in ascending order.
                    // Non-playable extras are skipped, so fewer than num_to_show may appear.
                    for (int i = num_to_show-1; i >= 0; i--) {
                        if (((ImplExtra) implShow.getWatchExtras().get(i)).isPlayable()) {

                            ((ImplExtra) implShow.getWatchExtras().get(i)).setShowName(episode.getShowName());
                            ((ImplExtra) implShow.getWatchExtras().get(i)).setShowId(implShow.getId());

                            RelatedItem item = new RelatedItem(((ImplExtra) implShow.getWatchExtras().get(i)).getVideoData());
                            relatedItems.add(0, item);
                        }
                    }

                    SectionTitle extras_title = new SectionTitle("Extras");
                    relatedItems.add(0, extras_title);
                    // The adapter is told only once, after all inserts.
                    relatedAdapter.notifyDataSetChanged();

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
