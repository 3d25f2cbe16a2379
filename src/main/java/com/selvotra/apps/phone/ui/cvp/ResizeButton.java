/*
 * Button that requests switching between large and small video and shows the current size in its
 * icon. It subscribes to the app bus while attached to a window and updates its icon on each
 * ResizeVideo event. A click posts ResizePressed to the bus and keeps the controls shown. On
 * phones it is removed from the layout when constructed.
 */
package com.selvotra.apps.phone.ui.cvp;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.player.CvpPlayer;

import de.halfbit.tinybus.Subscribe;

public class ResizeButton extends ImageButton {
    private static String TAG = "ResizeButton";
    private CvpPlayer player;
    private boolean state;

    public ResizeButton(Context context) {
        super(context);
        init();
    }

    public ResizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResizeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in the layout editor's edit mode. Registration is paired with attach and
        // unregistration with detach, so a detached button receives no events.
        if (!isInEditMode()) {
            TENApp.getBus().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            TENApp.getBus().unregister(this);
        }
    }

    @Subscribe
    public void videoResize(CvpPlayerView.ResizeVideo event) {
        // A large video shows the minimize icon and a small one the maximize icon.
        if (event.large) {
            setImageResource(R.drawable.v2_resize_min);
        } else {
            setImageResource(R.drawable.v2_resize_max);
        }
        // Flips on every event, whatever size the event carries.
        state = !state;
    }

    private void init() {
        // Initial icon, used until the first ResizeVideo event arrives.
        setImageResource(R.drawable.btn_vidbar_maximize);
        setEnabled(true);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ShowUi goes through the handler while ResizePressed is posted at once, so
                // ResizePressed reaches the bus first.
                new Handler(getContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        TENApp.getBus().post(new CvpPlayerView.ShowUi(true));
                    }
                });
                TENApp.getBus().post(new CvpPlayerView.ResizePressed());
            }
        });
        if (TENApp.isPhone()) {
            // Hide resize button on phone
            setVisibility(View.GONE);
        }
    }

    public void initialize(CvpPlayer player) {
        this.player = player;
    }
}
