/*
 * Play/pause toggle for a CvpPlayer, where checked means playing. setPaused copies the player
 * state onto the button, and initialize attaches the click handler. Both post their view work to
 * the main thread, so callers on any thread can use them. Until initialize runs, clicks do
 * nothing. A click asks the player UI to stay shown, then resumes or pauses depending on the
 * player's reported state.
 */
package com.selvotra.apps.phone.ui.cvp;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import com.selvotra.apps.phone.TENApp;
import com.valdano.android.player.CvpPlayer;

public class CvpPlayPauseToggleButton extends ToggleButton implements View.OnClickListener {

    private CvpPlayer player;

    public CvpPlayPauseToggleButton(Context context) {
        super(context);
        init();
    }

    public CvpPlayPauseToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CvpPlayPauseToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Clears all labels so the toggle shows no text in either state. It starts unchecked,
        // which is the paused look.
        setText(null);
        setTextOff(null);
        setTextOn(null);
        setChecked(false);
    }

    public void initialize(final CvpPlayer player) {
        this.player = player;
        // Attaching the listener is posted to the main thread because view changes must run there.
        // The player field is already set by the time the post runs.
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setOnClickListener(CvpPlayPauseToggleButton.this);
            }
        });
    }

    public void setPaused(final boolean paused) {
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Paused maps to unchecked and playing maps to checked.
                if (paused) {
                    setChecked(false);
                } else {
                    setChecked(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (player != null) {
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TENApp.getBus().post(new CvpPlayerView.ShowUi(true));
                }
            });
            // player state 4: paused, 3: playing
            if (player.getState() == 4) {
                player.resume();
            } else if (player.getState() == 3) {
                player.pause();
            }
        }
    }

}
