/*
 * Routes deep links carried in the launching intent to the player, to a list or to a show detail
 * screen, and offers static helpers that start the video player and web view. onCreate and
 * onNewIntent both pass the intent to handleIntent, which uses the handled flag so each intent is
 * processed once; doDeeplink then switches on the destination extra. Playback destinations fetch
 * the movie, episode or show through the REST API asynchronously. On success they start the
 * player, finish this activity and post a DeepLinker broadcast on the app bus; on failure they
 * fall back to a list or the show detail. Show lookups for the detail screen share the
 * mShowCallback field.
 */
package com.selvotra.apps.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.VolleyError;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.constants.DeepLinking;
import com.selvotra.apps.phone.interfaces.MainViewInterface;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.AlertUtil;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.AsyncVolley;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplEpisode;
import com.valdano.android.vectorform.rest.data.interfaces.ImplExtra;
import com.valdano.android.vectorform.rest.data.interfaces.ImplMovie;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.util.Iterator;

/**
 * This activity serves as the main view activity and is meant to be extended.
 * It also handles deep links passed in through its intent.
 * @see BaseNavigationActivity
 */
public abstract class MainViewActivity extends BaseNavigationActivity implements MainViewInterface {
	
	/**
	 * Log tag for the errors logged when a deep-link bundle lacks a required key.
	 */
	private static final String TAG = "MainViewActivity";
	
	@Override
	public void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		//--Initial is only set if there's no previous state		
		if (savedInstance==null){
			// The home action is requested only on a fresh start with no saved state; a recreated
			// activity skips it.
			this.doAction(ACTION_HOME, false);
		}		
		// The live TV ids must be read before handleIntent runs, because playEpisode compares the
		// deep-linked video id against them. Read any later, both would still be 0, and a video id
		// of 0 would match the east stream first.
		this.liveTvWest = this.getResources().getInteger(R.integer.live_tv_west);
		this.liveTvEast = this.getResources().getInteger(R.integer.live_tv_east);
		
		handleIntent(getIntent());
		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// This check runs on every resume, so the no-internet alert can appear again each time the
		// user returns while offline.
		if (!AsyncVolley.isNetworkAvailable(this)) 
		{
			AlertUtil.showNoInternetAlert(this, true);
		}
	}
	
	/**
	 * Video ids of the east and west live TV streams, loaded from integer resources in onCreate.
	 */
	int liveTvEast;
	int liveTvWest;
	
	/** 
	 * Called when intent received while activity not re-created. 
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent. Resetting handled lets
		// handleIntent process it, even though the first intent already set the flag.
		setIntent(intent);
		handled = false;
		handleIntent(intent);
	}
	
	/**
	 * Set to true when a deep link is handled
	 */
	boolean handled;
	
	/**
	 * Deep link handler
	 * @param intent
	 */
	private void handleIntent(Intent intent) {
		
		// The flag is set before the extras are read, so an intent with no deep link also uses up
		// the single pass; only onNewIntent clears it.
		if (!handled) {
			handled = true;
			//--Handle deep-link push
			Bundle extras = intent.getExtras();
			// A deep link needs arg_has_deeplink present and true; null extras, a missing key or a
			// false value lead to no action.
			if (extras != null && extras.containsKey("arg_has_deeplink")
					&& extras.getBoolean("arg_has_deeplink") == true) {

				//--We have a deep link, do something here
				doDeeplink(extras);

			}
		}
	}

	/**
	 * Dispatches on arg_link_destination, and a destination that matches no case is ignored
	 * without logging. Live TV cases start the player and finish at once. List cases switch the
	 * navigation and post a load broadcast. The play and detail cases hand off to asynchronous
	 * lookups.
	 */
	private void doDeeplink(Bundle extras) {

		if (!extras.containsKey("arg_link_destination"))
		{
			Log.e(TAG, "Bundle has ARG_HAS_DEEPLINK but no destination");
		}
		else {
			
			final int destination = extras.getInt("arg_link_destination");
			
			//--Go to appropriate view with what we have in extras
			switch(destination)
			{
			
			case DeepLinking.DESTINATION_LIVE_TV_EAST:
				// The boolean selects west, so false here means the east stream; the null schedule
				// item leaves the player image empty.
				launchLiveTvPlayer(MainViewActivity.this, false,null);
				this.finish();
				break;
				
			case DeepLinking.DESTINATION_LIVE_TV_WEST:
				launchLiveTvPlayer(MainViewActivity.this, true,null);
				this.finish();
				break;
				
			case DeepLinking.DESTINATION_SHOWS:
				// For example, DESTINATION_SHOWS switches navigation to the shows action, then
				// posts loadShows so that bus listeners load the list.
				doAction(ACTION_SHOWS);
				TENApp.getBus().post(new DeepLinker.Broadcast(DeepLinker.Broadcast.loadShows()));
				break;
				
			case DeepLinking.DESTINATION_MOVIES:
				doAction(ACTION_MOVIES);
				TENApp.getBus().post(new DeepLinker.Broadcast(DeepLinker.Broadcast.loadMovies()));
				break;
				
			case DeepLinking.DESTINATION_SCHEDULE:
				doAction(ACTION_SCHEDULE);
				TENApp.getBus().post(new DeepLinker.Broadcast(DeepLinker.Broadcast.loadSchedule()));
				break;
				
			case DeepLinking.DESTINATION_PLAY_EPISODE:
				playEpisode(extras);
				break;
				
			case DeepLinking.DESTINATION_PLAY_CLIP:
				playClip(extras);
				break;
				
			case DeepLinking.DESTINATION_PLAY_MOVIE:
				playMovie(extras);
				break;
			
			case DeepLinking.DESTINATION_SHOW_DETAIL:
				showDetail(extras);
				break;
				
			}			
		}		
	}

	/**
	 * Without arg_video_id only an error is logged. Otherwise the movie is fetched by id. Success
	 * plays its video data, finishes this activity and posts loadMovie with the movie id; failure
	 * falls back to the movie list.
	 */
	private void playMovie(final Bundle extras) {
		if (!extras.containsKey("arg_video_id")){
			Log.e(TAG, "Bundle has DESTINATION_PLAY_MOVIE but no video id");
		}
		else {

			final int movieId = extras.getInt("arg_video_id");

			//--Get movie
			TENApp
			.getApiManager()
			.getRestApi()
			.getMovie(movieId, 
					new AsyncCallback<ImplMovie, VolleyError>() {

						@Override
						public void start() {
						}

						@Override
						public void success(ImplMovie movie) {
							launchVideoPlayer(MainViewActivity.this, movie.getVideoData());
							MainViewActivity.this.finish();
							Bundle bundle = DeepLinker.Broadcast.loadMovie(movie.getId());
							TENApp.getBus().post(new DeepLinker.Broadcast(bundle));							
						}

						@Override
						public void failure(VolleyError error) {
							//We lost the movie somehow, let's show the main view with the list of movies as if the extras were never there
							MainViewActivity.this.doAction(ACTION_MOVIES);
							TENApp.getBus().post(new DeepLinker.Broadcast(DeepLinker.Broadcast.loadMovies()));
						}

						@Override
						public void complete() {
							
						}
			});
		}


	}


	/**
	 * Needs a show name or a show id. With either one but no video id, it falls back to the show
	 * detail. A video id equal to a live TV resource value starts the live player without fetching
	 * an episode; for example, if arg_video_id equals live_tv_west, the west stream plays and this
	 * activity finishes.
	 */
	private void playEpisode(final Bundle extras) {

		if (!extras.containsKey("arg_show_name") && !extras.containsKey("arg_show_id")){
			Log.e(TAG, "Bundle has DESTINATION_PLAY_EPISODE but no show name or show id");
		}
		else if (!extras.containsKey("arg_video_id")){
			Log.e(TAG, "Bundle has DESTINATION_PLAY_EPISODE but no video id");
			this.showDetail(extras);
		}
		else {

			final int videoId = extras.getInt("arg_video_id",-1);

			if (videoId == liveTvEast) {
				MainViewActivity.launchLiveTvPlayer(MainViewActivity.this, false,null);
				this.finish();
			} 
			else if (videoId == liveTvWest) {
				MainViewActivity.launchLiveTvPlayer(MainViewActivity.this, true,null);
				this.finish();
			}
			else if (extras.containsKey("arg_show_name")){
				//--Get episode
				TENApp
				.getApiManager()
				.getRestApi()
				.getEpisode(videoId, 
						new AsyncCallback<ImplEpisode, VolleyError>() {

							@Override
							public void start() {
							}

							@Override
							public void success(ImplEpisode episode) {
								//--Store the episode's show name in extras
								extras.putString("arg_show_name", episode.getShowName());

								launchVideoPlayer(MainViewActivity.this, episode.getVideoData());
								MainViewActivity.this.finish();
								Bundle bundle = DeepLinker.Broadcast.loadEpisode(episode.getId());
								TENApp.getBus().post(new DeepLinker.Broadcast(bundle));							
							}

							@Override
							public void failure(VolleyError error) {
								// A failed episode lookup shows an error and then opens the show
								// detail, using the name or id checked above.
								AlertUtil.showGenericError(MainViewActivity.this, "The requested video is no longer valid.");							
								MainViewActivity.this.showDetail(extras);
							}

							@Override
							public void complete() {
							}
				});
			}
			else if(extras.containsKey("arg_show_id")) {
				//--Get episode
				TENApp
				.getApiManager()
				.getRestApi()
				.getEpisode(videoId, 
						new AsyncCallback<ImplEpisode, VolleyError>() {

							@Override
							public void start() {
							}

							@Override
							public void success(ImplEpisode episode) {
								//--Store the episode's show name in extras
								extras.putString("arg_show_name", episode.getShowName());

								launchVideoPlayer(MainViewActivity.this, episode.getVideoData());
								MainViewActivity.this.finish();
								Bundle bundle = DeepLinker.Broadcast.loadEpisode(episode.getId());
								TENApp.getBus().post(new DeepLinker.Broadcast(bundle));							
							}

							@Override
							public void failure(VolleyError error) {
								AlertUtil.showGenericError(MainViewActivity.this, "The requested video is no longer valid.");							
								MainViewActivity.this.showDetail(extras);
							}

							@Override
							public void complete() {
							}
				});
			}
		}
	}

	/**
	 * Clips are not fetched directly. The show is loaded by name, or by id when no name is given,
	 * and its watch extras are searched for the video id.
	 */
	private void playClip(final Bundle extras) 
	{
		if (!extras.containsKey("arg_video_id")) 
		{
			Log.e(TAG, "Bundle has DESTINATION_PLAY_CLIP but no video id");
		}
		else if (!extras.containsKey("arg_show_name") && !extras.containsKey("arg_show_id")) 
		{
			Log.e(TAG, "Bundle has DESTINATION_PLAY_CLIP but no show name or show id");
		}
		else 
		{
			final int videoId = extras.getInt("arg_video_id");
			
			if (extras.containsKey("arg_show_name")) 
			{
				//Show coming from show name
				String showName = extras.getString("arg_show_name");

				//--Get show
				TENApp
				.getApiManager()
				.getRestApi()
				.getShowByName(showName, 
						new AsyncCallback<ImplShow, VolleyError>() {

							@Override
							public void start() {
							}

							@Override
							public void success(ImplShow show) {

								if (show != null) {
									// The first extra whose id equals the video id is played with
									// the show title as its player title, and the return skips the
									// showDetail fallback. For example, with extras 5, 9 and 12
									// and a video id of 9, the second one plays.
									Iterator<? extends ImplExtra> iterator = show.getWatchExtras().iterator();
									while (iterator.hasNext()) {
										ImplExtra next = iterator.next();
										if (next.getId() == videoId) {
											VideoData videoData = next.getVideoData();
											videoData.setPlayerTitle(show.getTitle());
											launchVideoPlayer(MainViewActivity.this, videoData);
											MainViewActivity.this.finish();
											Bundle bundle = DeepLinker.Broadcast.loadClip(show.getId());
											TENApp.getBus().post(new DeepLinker.Broadcast(bundle));
											return;
										}
									}
								} 

								// Reached when the show is null or none of its extras match, so
								// the user lands on the show detail instead.
								MainViewActivity.this.showDetail(extras);
							}

							@Override
							public void failure(VolleyError error) {
								//We lost the clip somehow, let's show the show as if the extras were never there
								MainViewActivity.this.showDetail(extras);
							}

							@Override
							public void complete() {
							}
				});
			}
			else if (extras.containsKey("arg_show_id")) 
			{
				//Show coming from showId

				final int showId = extras.getInt("arg_show_id");

				// Same search as the name branch, but the show is looked up by arg_show_id.
				TENApp
				.getApiManager()
				.getRestApi()
				.getShowById(showId, 
						new AsyncCallback<ImplShow, VolleyError>() {

							@Override
							public void start() {
								
							}

							@Override
							public void success(ImplShow show) {
								
								if (show != null) {									
									Iterator<? extends ImplExtra> iterator = show.getWatchExtras().iterator();
									
									while (iterator.hasNext()) {
										
										ImplExtra next = iterator.next();
										
										if (next.getId() == videoId) {
											VideoData videoData = next.getVideoData();
											videoData.setPlayerTitle(show.getTitle());
											launchVideoPlayer(MainViewActivity.this, videoData);
											MainViewActivity.this.finish();
											Bundle bundle = DeepLinker.Broadcast.loadClip(show.getId());
											TENApp.getBus().post(new DeepLinker.Broadcast(bundle));
											return;
										}
									}
								}

								MainViewActivity.this.showDetail(extras);
							}

							@Override
							public void failure(VolleyError error) {
								//We lost the clip somehow, let's show the show as if the extras were never there
								MainViewActivity.this.showDetail(extras);
							}

							@Override
							public void complete() {
							}
				});
			}
		}		
	}

	/**
	 * Both lookups share mShowCallback. When a bundle holds both a show name and a show id, two
	 * requests go out, and each success starts ShowDetailActivity.
	 */
	private void showDetail(Bundle extras) {

		if (!extras.containsKey("arg_show_name") && !extras.containsKey("arg_show_id")){
			Log.e(TAG, "Bundle has DESTINATION_PLAY_EPISODE but no show name or show id");
		}
		else {

			//Show coming from show name
			if (extras.containsKey("arg_show_name")) {
				String showName = extras.getString("arg_show_name");

				//--Get show
				TENApp
				.getApiManager()
				.getRestApi()
				.getShowByName(showName, 
						mShowCallback);
			}

			//Show coming from showId
			if(extras.containsKey("arg_show_id")) {

				final int showId = extras.getInt("arg_show_id");

				TENApp.getApiManager().getRestApi().getShowById(showId, 
						mShowCallback);
			}
		}
	}
	
	/**
	 * Shared callback for show lookups. Success opens ShowDetailActivity with the show's title and
	 * detail endpoint, finishes this activity and posts loadShow with the show id; failure falls
	 * back to the show list.
	 */
	private AsyncCallback<ImplShow, VolleyError> mShowCallback = new AsyncCallback<ImplShow, VolleyError>() {

		@Override
		public void start() {
			
		}
		
		@Override
		public void success(ImplShow result) {
			Intent intent = new Intent(MainViewActivity.this, ShowDetailActivity.class);
			Bundle extras = new Bundle();

			extras.putString("page_title", result.getTitle());
			extras.putString("show_endpoint", result.getShowDetailEndpoint());

			intent.putExtras(extras);
			startActivity(intent);
			// finish runs only after startActivity, so this activity is removed once the detail
			// screen has been launched.
			MainViewActivity.this.finish();
			
			Bundle bundle = DeepLinker.Broadcast.loadShow(result.getId());
			TENApp.getBus().post(new DeepLinker.Broadcast(bundle));
		}
		
		@Override
		public void failure(VolleyError error) {
			//We lost the show somehow, let's show the show list as if the extras were never there
			MainViewActivity.this.doAction(ACTION_SHOWS, true);
			TENApp.getBus().post(new DeepLinker.Broadcast(DeepLinker.Broadcast.loadShows()));
		}
		
		@Override
		public void complete() {
			
		}
	};

	/**
	 * Call to launch the simulcast player. Each app should determine
	 * whether to provide east or west simulcast.
	 * @param context The context
	 * @param isWest set to true for west, false for east
	 * @param item ImplScheduleItem
	 */
	public static void launchLiveTvPlayer(Context context, boolean isWest, ImplSchedule.ImplScheduleItem item) {
		// Stays an empty string when no schedule item is given. Otherwise the item's own small
		// 16x9 image is preferred, and the show images are used when the item has none.
		String imageUrl = "";
		if (item != null) {
			if (AsyncHelper.getSmall16x9(item.getImages()) == null)
				imageUrl = AsyncHelper.getSmall16x9(item.getShowImages());
			else
				imageUrl = AsyncHelper.getSmall16x9(item.getImages());
		}
		
		VideoData liveTVItem = new VideoData();
		// The id comes from the same integer resources as liveTvEast and liveTvWest, so it agrees
		// with the comparison made in playEpisode.
		liveTVItem.setId(isWest ? TENApp.getInstance().getResources().getInteger(R.integer.live_tv_west) : TENApp.getInstance().getResources().getInteger(R.integer.live_tv_east));
		liveTVItem.setImage(imageUrl);
		liveTVItem.setSimulcast(true);
		// The live item is marked simulcast, playable, live and requiring authentication;
		// setIsWest repeats the choice used for the id and title.
		liveTVItem.setRequiresAuth(true);
		liveTVItem.setPlayable(true);
		liveTVItem.setType(VideoData.TYPE_LIVE);
        liveTVItem.setPlayerTitle(isWest ? TENApp.getInstance().getString(R.string.v2_live_tv_title_west) : TENApp.getInstance().getString(R.string.v2_live_tv_title_east));
        liveTVItem.setIsWest(isWest);
		
		// Player mode 3 is the same value the two-argument launchVideoPlayer passes.
		MainViewActivity.launchVideoPlayer(context, liveTVItem, 3);
	}
	
	/**
	 * Launch the media player in the default fullscreen mode
	 * @param context
	 * @param videoItem
	 */
	public static void launchVideoPlayer(Context context, VideoData videoItem) {
		// Delegates with player mode 3, the same mode used for live TV.
		MainViewActivity.launchVideoPlayer(context, videoItem, 3);
	}
	
	/**
	 * Launch the media player after setting the CVP config for the video.
	 * @param context
	 * @param videoItem
	 * @param playerMode
	 */
	public static void launchVideoPlayer(Context context, VideoData videoItem, int playerMode) {
		// The CVP config is set from this video before the player activity is started.
		TENApp.setCvpConfig(videoItem);
		Intent intent = new Intent(context, PlayerActivity.class);
		// The VideoData is sent as the video_parcel extra, and the player mode as the fullscreen
		// extra.
		intent.putExtra("video_parcel", videoItem);
		intent.putExtra("fullscreen", playerMode);
		// Starting an activity from a non-activity context, such as the application, requires
		// FLAG_ACTIVITY_NEW_TASK; an activity context keeps the player in its own task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
			
		context.startActivity(intent);
	}
	
	public static void launchWebViewActivity(Context context, String pageTitle, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("page_title", pageTitle);
		intent.putExtra("site_url", url);
		// The new-task flag is added here for every context, activities included.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
