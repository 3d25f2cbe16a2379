/*
 * Toggles closed captions on a CvpPlayer from an image button. The button starts disabled.
 * setClosedCaptionData stores a track list and then updates the button on the main thread: with a
 * non-empty list it enables the button, shows an on or off icon and registers itself as click
 * listener; otherwise it hides and disables the button. initialize must supply the player before
 * clicks do anything. Each click posts a ShowUi event on the app bus, flips captions on the player
 * and swaps the icon.
 */
package com.selvotra.apps.phone.ui.cvp.CvpClosedCaption;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.cvp.CvpPlayerView;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.player.CvpPlayer;

import java.util.ArrayList;
import java.util.List;

public class CaptionButton extends ImageButton implements View.OnClickListener {

    private static String TAG = "CvpClosedCaptionButton";
    private CvpPlayer player;
    private MenuPopup captionPopup;
    private List<ClosedCaptionTrack> closedCaptionTracks = new ArrayList<ClosedCaptionTrack>();

    public CaptionButton(Context context) {
        super(context);
        init();
    }

    public CaptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CaptionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor ends here, so the button shows the default caption icon but stays disabled
     * until setClosedCaptionData reports tracks.
     */
    private void init() {
        setImageResource(R.drawable.btn_vidbar_ccon);
        setEnabled(false);
    }

    /**
     * Until this runs, player is null and onClick only logs.
     */
    public void initialize(CvpPlayer cvpPlayer) {
        player = cvpPlayer;
    }

    public void setClosedCaptionData(List<ClosedCaptionTrack> captionTracks) {
        closedCaptionTracks = captionTracks;
        // The UI work is posted to the main looper, so this method can be called from any thread
        // with a looper-backed context. The field is assigned before posting, so the runnable
        // reads whichever list was set last.
        Handler handler = new Handler(getContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null list and an empty list take the same branch: the icon becomes a
                // transparent color and the button is disabled.
                if (closedCaptionTracks != null && closedCaptionTracks.size() > 0) {
                    setEnabled(true);
                    if (CvpPlayer.isCaptionsEnabled())    // caption enabled.
                    {
                        setImageResource(R.drawable.v2_cc_on);
                    } else {
                        setImageResource(R.drawable.v2_cc_off);
                    }
                    setOnClickListener(CaptionButton.this);
                } else {
                    setImageResource(android.R.color.transparent);
                    setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        Log.v(TAG, "onClick|mPlayer=" + player);
        if (player != null) {
            // Only the ShowUi post is deferred to the main looper; the caption toggle below runs
            // at once on the calling thread.
            Handler handler = new Handler(getContext().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TENApp.getBus().post(new CvpPlayerView.ShowUi(true));
                }
            });
            // The icon set here shows the state after the toggle: if captions were enabled, they
            // are turned off and get the cc_off icon, and the reverse.
            if (CvpPlayer.getCaptionSetting().isCcEnabled()) {
                setImageResource(R.drawable.v2_cc_off);
                player.setCaptions(false);
            } else {
                player.setCaptions(true);
                setImageResource(R.drawable.v2_cc_on);
            }
        }
    }
}
