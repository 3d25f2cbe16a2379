package com.valdano.android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.FrameLayout;

import com.valdano.android.analytics.AnalyticEventListener;
import com.valdano.android.player.CvpPlayer;
import com.valdano.android.player.CvpPlayerCallback;
import com.valdano.android.regionalBlackout.BlackoutManager;

/**
 * Base for fragments that host a CvpPlayer: it forwards fragment lifecycle events to the player
 * and owns its teardown. It also receives player and blackout callbacks.
 */
public abstract class AbstractCvpPlayerFragment extends Fragment implements CvpPlayerCallback, BlackoutManager.OnEnteredBlackoutRegion
{
	private static final String TAG = "AbstractCvpPlayerFragment";
	protected CvpPlayer mPlayer;

	/**
	 * This method attempts to create a player with {@link PlayerConstants.PlayerType#NEXSTREAM}.
	 * Exceptions are not caught by this method.
	 *
	 * @param videoBase  the {@link FrameLayout} where the player will be added
	 * @param analyticEventListener  the listener for analytic events
	 * @throws RuntimeException if the player fails to load
	 */
	protected void loadPlayer(FrameLayout videoBase, AnalyticEventListener analyticEventListener) throws RuntimeException
	{
		try {
			loadPlayer(PlayerConstants.PlayerType.NEXSTREAM, videoBase, analyticEventListener);
		} catch (RuntimeException e) {
			throw e;
		}
	}

	/**
	 * This method attempts to create a player of {@link PlayerConstants.PlayerType type}.
	 * Exceptions are not caught by this method.
	 *
	 * @param type  the type of player to load
	 * @param videoBase  the {@link FrameLayout} where the player will be added
	 * @param analyticEventListener  the listener for analytic events
	 * @throws RuntimeException if the player fails to load
	 */
	protected void loadPlayer(PlayerConstants.PlayerType type, FrameLayout videoBase, AnalyticEventListener analyticEventListener) throws RuntimeException
	{
		// Does nothing while the fragment is detached, so mPlayer keeps its previous value. The
		// host activity must be an AppCompatActivity, or the cast throws ClassCastException.
		if (getActivity() != null) {
			try {
				// The blackout listener is registered before the player exists, so a blackout
				// reported during creation still reaches this fragment.
				BlackoutManager.setOnEnteredBlackoutRegionListener(this);
				mPlayer = CvpPlayer.create(type, (AppCompatActivity) getActivity(), videoBase);
				mPlayer.setPlayerListener(this);
				mPlayer.setAnalyticEventListener(analyticEventListener);
				mPlayer.setDisplayMode(CvpPlayer.DISPLAY_MODE_FIT);
				mPlayer.initPlayer();
				// The fragment has usually started and resumed already by the time this runs.
				// Calling these again gives the new player the resume it would otherwise miss.
				onStart();
				onResume();
			} catch (RuntimeException e) {
				throw e;
			}
		}
	}

	/**
	 * Stops before destroying. Clearing mPlayer makes repeated calls no-ops, and later lifecycle
	 * callbacks skip the player.
	 */
	protected void unloadPlayer()
	{
		if (mPlayer != null) {
			mPlayer.onStop();
			mPlayer.onDestroy();
			mPlayer = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart()
	{
		Log.v(TAG, "onStart|mPlayer=" + mPlayer);
		super.onStart();
		if (mPlayer != null) {
		}
	}

	@Override
	public void onResume()
	{
		Log.v(TAG, "onResume|mPlayer=" + mPlayer);
		super.onResume();
		if (mPlayer != null) {
			mPlayer.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		Log.v(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		if (mPlayer != null) {
			mPlayer.onSaveInstanceState();
		}
	}

	@Override
	public void onPause()
	{
		Log.v(TAG, "onPause");
		// The player pauses before the fragment does, the reverse of onResume.
		if (mPlayer != null) {
			mPlayer.onPause();
		}
		super.onPause();
	}

	@Override
	public void onStop()
	{
		Log.v(TAG, "onStop");
		if (mPlayer != null) {
		}
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		Log.v(TAG, "onDestroy");
		// The player is released before the fragment's own teardown.
		unloadPlayer();
		super.onDestroy();
	}
}
