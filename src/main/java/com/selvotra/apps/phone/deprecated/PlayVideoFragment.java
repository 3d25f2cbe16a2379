/*
 * Base fragment that links video playback to TV-provider authentication. It reads the VideoData
 * from the arguments on attach, keeps an authentication callback registered from onCreate to
 * onDestroy, and finds the player view when the view is created. For videos that require
 * authorization, an authenticated status starts one authorization check and any other status calls
 * preparePlayOnClick. The first token received calls loadPlayer, passing the token and provider id
 * only when authorization is required. Subclasses implement these two hooks and can hand playback
 * details to playVideoIfReady.
 */
package com.selvotra.apps.phone.deprecated;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.cvp.CvpPlayerView;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.adobe.ui.TveAuthenticationManager;
import com.valdano.android.adobe.ui.activities.AuthenticationErrorAlertActivity;
import com.valdano.android.adobe.ui.callbacks.ImplTveAuthenticationCallback;
import com.valdano.android.adobe.ui.callbacks.TveAuthenticationCallback;
import com.valdano.android.vectorform.rest.data.VideoData;

/**
 * Fragment used for playing episodes
 */
public abstract class PlayVideoFragment extends Fragment {

    private static final String TAG = "PlayEpisodeFragment";

    /**
     * Argument key for the Parcelable VideoData read in onAttach.
     */
    public static final String ARG_VIDEO_PARCEL = "video_parcel";
    public static final String ARG_FULLSCREEN = "fullscreen";

    public static final int FULLSCREEN_ALWAYS = 1;
    public static final int FULLSCREEN_START = 2;
    public static final int FULLSCREEN_NORMAL = 3;

    protected Bundle arguments;
    protected View rootView;
    protected CvpPlayerView player;

    /**
     * Match-parent layout params passed to every playVideo call from this class.
     */
    protected FrameLayout.LayoutParams smallDimensions = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    protected VideoData mData;

    /**
     * The layout callback plays only if mVideoInfoReady is already set, and playVideoIfReady plays
     * at once only if mIsLoaded is set.
     */
    boolean mViewLoaded = false;
    boolean mVideoInfoReady = false;
    boolean mIsLoaded = false;

    /**
     * Cached by playVideoIfReady so the layout callback can start playback later with the same
     * values.
     */
    private String mMvpdId;
    private String mAccessToken;

    /**
     * Get the basic Arguments
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        arguments = getArguments();
        // If the key is missing or maps to null, mData keeps whatever value it already had.
        if (arguments != null && arguments.containsKey(ARG_VIDEO_PARCEL)) {
            if (arguments.getParcelable(ARG_VIDEO_PARCEL) != null) {
                mData = arguments.getParcelable(ARG_VIDEO_PARCEL);
            }
        }
    }

    /**
     * Hook up the other base views;
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The subclass must assign rootView before calling super.onViewCreated, since the player
        // is looked up in it here.
        player = (CvpPlayerView) rootView.findViewById(R.id.video_player);
        player.setHoldingContainer(this);

        if (rootView != null) {
            // On layout, playback starts here if video info arrived before the view was laid out.
            ViewUtil.setLayoutCallback(rootView, new ViewUtil.LayoutCallback() {
                @Override
                public void onLayout(View view) {
                    mViewLoaded = true;
                    if (mVideoInfoReady) {
                        player.playVideo(mData, mMvpdId, mAccessToken, smallDimensions);
                    }
                }
            }, true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Add callbacks for oTVe;
        TveAuthenticationManager authenticationManager = TENApp.getAuthenticationManager();
        // Registered here and removed in onDestroy, so the manager reaches this fragment only
        // between those two calls.
        authenticationManager.addCallback(mCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //Remove callbacks for oTVe;
        TveAuthenticationManager authenticationManager = TENApp.getAuthenticationManager();
        authenticationManager.removeCallback(mCallback);
    }

    //oTVE callback;
    TveAuthenticationCallback mCallback = new ImplTveAuthenticationCallback() {
        // One-shot flags: authZChecked limits the authorization check to the first authenticated
        // status, and authZAccepted limits loadPlayer to the first token.
        boolean authZAccepted = false;
        boolean authZChecked = false;

        @Override
        public void setAdobeHashId(String adobeHashId) {
            super.setAdobeHashId(adobeHashId);
        }

        @Override
        public void setAuthenticationStatus(int status, String deatils) {
            // Status changes are ignored for videos that don't require authorization, and for all
            // videos once the check has started.
            super.setAuthenticationStatus(status, deatils);

            //Needs to be authorized
            if (mData != null && (mData.isRequiresAuth()) && !authZChecked) {

                // 1: authenticated
                if(status == 1) {
                    authZChecked = true;
                    TENApp.getAuthenticationManager().checkAuthorization();
                } else {
                    // Any status other than authenticated goes to the subclass, and can do so more
                    // than once, because only the authenticated branch sets authZChecked.
                    preparePlayOnClick();
                }
            }
        }

        @Override
        public void setAuthenticationToken(String token, String details) {
            super.setAuthenticationToken(token, details);

            if (!authZAccepted && mData != null) {
                authZAccepted = true;
                // Example: for a video that doesn't require auth, loadPlayer receives a null
                // provider id and a null token.
                String accessToken = mData.isRequiresAuth() ? token : null;
                String mvpd = mData.isRequiresAuth() ? TENApp.getMvpdId() : null;
                loadPlayer(mData, mvpd, accessToken);
            }

        }

        @Override
        public void tokenRequestFailed(final String errorCode, final String message) {
            Log.i(TAG, "Token Request Error: " + errorCode + " - " + message);
            // Posted to the main looper so the error activity is started from the main thread
            // whichever thread reports the failure. The message is passed through with a fixed
            // "Authentication Error" title.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null) {
                        Intent intent = new Intent(getActivity(), AuthenticationErrorAlertActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Bundle extras = new Bundle();
                        extras.putString("key_message", message);
                        extras.putString("key_title", "Authentication Error");
                        intent.putExtras(extras);

                        getActivity().startActivity(intent);
                    }
                }
            });
        }

    };


    /**
     * Returns the player view.
     */
    public CvpPlayerView getPlayerView() {
        return player;
    }

    /**
     * Stores the video info and plays it right away if the player is already loaded.
     */
    protected void playVideoIfReady(VideoData data, String mvpdId, String accessToken) {

        mData = data;
        mMvpdId = mvpdId;
        mAccessToken = accessToken;
        mVideoInfoReady = true;
        // When mIsLoaded is false, playback waits for the layout callback, which checks
        // mVideoInfoReady and uses the cached values.
        if(mIsLoaded) {
            player.playVideo(data, mvpdId, accessToken, smallDimensions);
        }
    }

    //Interface methods;
    public abstract void loadPlayer(VideoData episode, String mvpdId, String accessToken);
    /**
     * Called with any status other than authenticated for videos that require authorization.
     */
    public abstract void preparePlayOnClick();

}
