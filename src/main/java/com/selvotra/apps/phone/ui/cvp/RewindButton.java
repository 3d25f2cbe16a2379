/*
 * Rewind button that moves a CvpPlayer's playback position back by a fixed step. initialize
 * supplies the player, and clicks are ignored until then. Each click also asks the player UI,
 * through the app bus, to stay visible.
 */
package com.selvotra.apps.phone.ui.cvp;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.player.CvpPlayer;

public class RewindButton extends ImageButton implements View.OnClickListener {
    private static String TAG = "CvpRewindutton";
    private CvpPlayer player;

    public RewindButton(Context context) {
        super(context);
        init();
    }

    public RewindButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RewindButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setImageResource(R.drawable.cvp_button_rewind);
        setEnabled(true);
        setOnClickListener(this);
    }

    public void initialize(CvpPlayer player) {
        this.player = player;
    }

    /**
     * Steps the playback position back by 10, not going below 0
     */
    @Override
    public void onClick(View v) {
        Log.v(TAG, "onClick|mPlayer=" + player);
        if (player != null) {
            // ShowUi(true) is posted to the main thread so the controls stay on screen after the
            // tap.
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TENApp.getBus().post(new CvpPlayerView.ShowUi(true));
                }
            });

            // Clamped at zero: from position 25 the seek goes to 15, and from 7 it goes to 0
            // rather than -3.
            int newPos = Math.max(0, player.getCurrentPosition() - 10);
            player.seekTo(newPos);
        }

    }
}
