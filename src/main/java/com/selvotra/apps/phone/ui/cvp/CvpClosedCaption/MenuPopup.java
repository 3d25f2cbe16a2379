/*
 * Builds and shows a popup for choosing caption tracks. The constructor inflates a layout, appends
 * one RadioButton per track to a RadioGroup, and wires a turn-off checkbox and a settings entry to
 * report actions through OnActionItemClickListener. show sizes the window to its measured content
 * and clears the checkbox. On the first call only, it also checks the radio for the player's
 * current track and then binds the channel listener. It then places the popup against the anchor
 * and schedules a dismiss after 4 seconds. initialize supplies the player used for that first-show
 * selection.
 */
package com.selvotra.apps.phone.ui.cvp.CvpClosedCaption;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvotra.apps.phone.network.R;
import com.valdano.android.PlayerConstants;
import com.valdano.android.commons.beans.ClosedCaptionTrack;
import com.valdano.android.player.CvpPlayer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The popup class for caption.
 */

public class MenuPopup {
    protected PopupWindow mWindow;
    protected View mRootView;
    protected Context mContext;
    /**
     * Bound to the looper of the thread that constructs the popup; the auto-dismiss task posts
     * through it so dismiss runs there rather than on the Timer thread.
     */
    private Handler m_handler = new Handler();

    private OnActionItemClickListener mItemClickListener;


    /**
     * Action IDs passed to OnActionItemClickListener; ACTION_CHANNEL carries the chosen radio's
     * index as param, the others pass null.
     */
    public static final String ACTION_CC_OFF = "action_cc_off";
    public static final String ACTION_CC_ON = "action_cc_on";
    public static final String ACTION_CHANNEL = "action_chennel";
    public static final String ACTION_PARAM = "action_param";
    public static final String ACTION_SETTINGS = "action_settings";

    private static final String TAG = "CaptionPopup";

    private RadioGroup channelGroup;
    private CheckBox ccOffCheckBox;
    private CvpPlayer player;
    private Timer showTimer;
    /**
     * isFirstShow gates the one-time preselection and listener binding in show; isResettingCcOff
     * silences the checkbox callback while show clears it.
     */
    private boolean isFirstShow = true;
    private boolean isResettingCcOff = false;

    public MenuPopup(Context context, int resId, List<ClosedCaptionTrack> closedCaptionTracks) {
        mContext = context;
        mWindow = new PopupWindow(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mRootView = (ViewGroup) inflater.inflate(resId, null);
        channelGroup = (RadioGroup) mRootView.findViewById(R.id.radiogroup);
        float density = context.getResources().getDisplayMetrics().density;
        //add channels
        for (int i = 0; i < closedCaptionTracks.size(); i++) {
            RadioButton radio = new RadioButton(context);
            radio.setText(closedCaptionTracks.get(i).getLabel());

            // Left padding grows by 10dp converted to pixels with rounding; at density 2.0,
            // 10*2+0.5=20.5 truncates to 20 px.
            radio.setPadding(
                    radio.getPaddingLeft() + (int) (10.0f * density + 0.5f),
                    radio.getPaddingTop(), radio.getPaddingRight(),
                    radio.getPaddingBottom());
            // On any screen size other than xlarge, the radios get compact drawables and 8sp text.
            if (CvpPlayer
                    .getScreenSize() != PlayerConstants.ScreenSize.xlarge) {
                radio.setBackgroundResource(R.drawable.cvp_radio_background);
                radio.setButtonDrawable(R.drawable.cvp_radio);

                radio.setTextSize(8);
            }
            channelGroup.addView(radio);
        }

        //add turn off checkbox
        ccOffCheckBox = (CheckBox) mRootView.findViewById(R.id.turnOffCc);

        ccOffCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // True only while show resets the box, so that programmatic uncheck does
                        // not send ACTION_CC_ON.
                        if (isResettingCcOff)
                            return;
                        // Checking the box reports ACTION_CC_OFF and unchecking it reports
                        // ACTION_CC_ON; the popup stays open either way.
                        if (isChecked)
                            mItemClickListener.onItemClick(ACTION_CC_OFF,
                                    null);
                        else
                            mItemClickListener.onItemClick(ACTION_CC_ON,
                                    null);
                    }
                });
        if (CvpPlayer
                .getScreenSize() != PlayerConstants.ScreenSize.xlarge) {
            // Moves the checkbox 5dp left, rounded to pixels the same way as the radio padding, on
            // all screen sizes except xlarge.
            ccOffCheckBox.setPadding(ccOffCheckBox.getPaddingLeft()
                            - (int) (5.0f * density + 0.5f), ccOffCheckBox.getPaddingTop(),
                    ccOffCheckBox.getPaddingRight(),
                    ccOffCheckBox.getPaddingBottom());
        }

        //add Settings menu
        TextView menu = (TextView) mRootView.findViewById(R.id.ccSettingsMenu);
        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports settings, then closes the popup at once rather than waiting for the
                // timer.
                mItemClickListener.onItemClick(ACTION_SETTINGS, null);
                mWindow.dismiss();
            }

        });

        mRootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mWindow.setContentView(mRootView);
    }

    public void initialize(CvpPlayer cvpPlayer) {
        player = cvpPlayer;
    }

    /**
     * Show the popup with its bottom-right corner aligned to the anchor view's bottom-right corner.
     */
    public void show(View anchor) {
        int[] location = new int[2];

        // PopupWindow needs a background drawable for setOutsideTouchable to dismiss the window on
        // outside touches.
        mWindow.setBackgroundDrawable(new BitmapDrawable());

        // The measured width and height set the window size here and feed the position calculation
        // below.
        mRootView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mWindow.setWidth(mRootView.getMeasuredWidth());
        mWindow.setHeight(mRootView.getMeasuredHeight());

        mWindow.setTouchable(true);
        mWindow.setFocusable(true);

        mWindow.setOutsideTouchable(true);

        mWindow.setContentView(mRootView);
        //every time the popup shows, uncheck the turn cc off box.
        isResettingCcOff = true;
        ccOffCheckBox.setChecked(false);
        isResettingCcOff = false;
        //only bind the RadioGroup listener at first showing, after the current channel is checked,
        //so that the programmatic setChecked does not trigger a channel change.
        if (isFirstShow) {
            //get current channel
            if (player != null) {
                // With no player or no current track, no radio is preselected, but the listener is
                // still bound and the first show is still used up.
                ClosedCaptionTrack closedCaptionTrack = player.getClosedCaptionTrack();
                if (closedCaptionTrack != null) {
                    String closedCaptionTrackLabel = closedCaptionTrack.getLabel();
                    Log.v(TAG, "closedCaptionTrack = " + closedCaptionTrackLabel);
                    //check current channel radio button
                    int count = channelGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = channelGroup.getChildAt(i);
                        if (child instanceof RadioButton) {
                            RadioButton rButton = (RadioButton) child;
                            // Matching is by label text; if two tracks share a label, each later
                            // match unchecks the earlier one, so the last match stays checked.
                            if (rButton.getText().equals(closedCaptionTrackLabel)) {
                                rButton.setChecked(true);
                            } else {
                                rButton.setChecked(false);
                            }
                        }
                    }
                }
            }
            channelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The reported index is the child's position in the group, which follows track
                    // order as built in the constructor. A checkedId of -1, sent when the group is
                    // cleared, matches no child, so nothing is reported.
                    for (int i = 0; i < group.getChildCount(); i++) {
                        final RadioButton btn = (RadioButton) group.getChildAt(i);
                        if (btn.getId() == checkedId) {
                            mItemClickListener.onItemClick(
                                    ACTION_CHANNEL,
                                    Integer.toString(i));
                            break;
                        }
                    }
                }
            });
            isFirstShow = false;
        }

        anchor.getLocationOnScreen(location);

        // Aligns the popup's right and bottom edges with the anchor's: an anchor at (300, 500)
        // sized 40x40 with a 200x120 popup gives xPos 340, yPos 500-120+40=420, and a left edge of
        // 340-200=140.
        int xPos = location[0] + anchor.getWidth();
        int yPos = location[1] - mWindow.getHeight() + anchor.getHeight();
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos - mRootView.getMeasuredWidth(), yPos);

        //Auto dismiss after 4 seconds.
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
        showTimer = new Timer();
        showTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so dismissal is posted to m_handler;
                // the isShowing check skips a window already closed by the user.
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWindow.isShowing()) {
                            mWindow.dismiss();
                        }
                    }
                });
            }
        }, 4000);
    }

    /**
     * Set listener for action item clicked.
     *
     * @param listener Listener
     */
    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        // Must be set before any checkbox, settings or channel interaction, since those callbacks
        // call it without a null check.
        mItemClickListener = listener;
    }

    /**
     * Listener for item click
     */
    public interface OnActionItemClickListener {
        /**
         * actionID is one of the ACTION_ constants; param is the radio index as a decimal string
         * for ACTION_CHANNEL and null otherwise.
         */
        public abstract void onItemClick(String actionID, String param);
    }
}
