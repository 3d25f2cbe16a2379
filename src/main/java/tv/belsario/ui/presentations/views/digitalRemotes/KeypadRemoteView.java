/*
 * Builds a vertical keypad remote: an inflated numpad with ten digit buttons and a delete button
 * created in code, followed by an action controls view whose confirm button sends SELECT. Every
 * press goes through sendKeyCode to the KeySender given by setKeycodeSender, and the results are
 * only logged. onMeasure sizes the numpad from the style attributes read at construction. It caps
 * the height at four button heights, fits into the height left after the action controls and
 * spacing, and keeps the width-to-height ratio within the available width.
 */
package tv.belsario.ui.presentations.views.digitalRemotes;

import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_0;
import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_1;
import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_2;
import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_3;
import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_4;
import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_5;
import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_6;
import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_7;
import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_8;
import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_9;
import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_BACKSPACE;
import static tv.belsario.device.remote.RemoteKeyCode.KEY_CODE_SELECT;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import tv.belsario.R;
import tv.belsario.device.remote.RemoteKeyCode;
import tv.belsario.ui.presentations.views.ActionControlsView;
import tv.belsario.ui.presentations.views.SpacedLinearLayout;
import tv.belsario.ui.presentations.views.BelsarioImageButton;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Keypad remote view
 */
public class KeypadRemoteView extends SpacedLinearLayout {

    protected final String logTag = getClass().getSimpleName();

    // keypad should never have more rows than this
    private static final int maxKeypadRows = 4;

    // desired height, if any, of a keypad button
    private int keypadButtonHeight;

    // keypad aspect ratio (ratio of width to height)
    private float keypadAspectRatio;

    // spacing between child views
    private int childSpacing;

    /**
     * Null until setKeycodeSender is called, or when KeySenderFactory.createSender was given a
     * null device. While it is null, every press only logs "Sender not provided".
     */
    private KeySender keySender;

    // numpad view
    private final View numpadView;

    // minimum height of ok button
    private int okButtonMinHeight;

    // action controls view
    private final ActionControlsView actionControls;

    /** listens to number pad button presses */
    private final View.OnClickListener keyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Maps the clicked view's id to a key: the ten digit ids send 0 to 9, and the delete
            // button's id sends backspace. Any other id gets haptic feedback and nothing is sent.
            int buttonId = v.getId();

            // Perform feedback on key press
            v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);

            if (buttonId == R.id.pinNumOne) {
                sendKey(KEY_CODE_1);
            } else if (buttonId == R.id.pinNumTwo) {
                sendKey(KEY_CODE_2);
            } else if (buttonId == R.id.pinNumThree) {
                sendKey(KEY_CODE_3);
            } else if (buttonId == R.id.pinNumFour) {
                sendKey(KEY_CODE_4);
            } else if (buttonId == R.id.pinNumFive) {
                sendKey(KEY_CODE_5);
            } else if (buttonId == R.id.pinNumSix) {
                sendKey(KEY_CODE_6);
            } else if (buttonId == R.id.pinNumSeven) {
                sendKey(KEY_CODE_7);
            } else if (buttonId == R.id.pinNumEight) {
                sendKey(KEY_CODE_8);
            } else if (buttonId == R.id.pinNumNine) {
                sendKey(KEY_CODE_9);
            } else if (buttonId == R.id.pinNumZero) {
                sendKey(KEY_CODE_0);
            } else if (buttonId == R.id.vzb_pairingCode_pinCodeRightButton) {
                sendBackspace();
            }
        }
    };


    public KeypadRemoteView(Context context) {
        this(context, null);
    }

    public KeypadRemoteView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_keypadRemoteViewStyle);
    }

    public KeypadRemoteView(Context context,
                            @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        // inflate numpad view
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so it can be added with explicit params: full width,
        // centred horizontally. onMeasure later replaces its size with exact specs.
        numpadView =
            inflater.inflate(R.layout.vzb_layout_keypad_remote_view_numpad, this, false);
        LinearLayoutCompat.LayoutParams numpadViewLayoutParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numpadViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(numpadView, numpadViewLayoutParams);
        // Must run after inflation because it looks up the buttons inside numpadView.
        setupKeypad(numpadView);

        // setup action controls view
        actionControls = new ActionControlsView(context);
        actionControls.setLayoutOption(0);
        actionControls.getConfirmActionButton().setText(R.string.vzb_keypad_remote_ok_text);
        // SELECT goes through the same sender as the digits. With BackspaceAwareSender, the next
        // non-SELECT key is therefore preceded by an UP.
        actionControls.getConfirmActionButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelect();
            }
        });
        LinearLayoutCompat.LayoutParams actionControlsLayout = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionControlsLayout.gravity = Gravity.CENTER_HORIZONTAL;
        addView(actionControls, actionControlsLayout);

        // Read after both children exist. The attributes only set fields that onMeasure uses.
        readStyleAttributes(context, attrs, defStyleAttr);

        // Taken from a fixed dimension resource, not a style attribute, so a theme cannot change
        // it.
        okButtonMinHeight = (int)getResources().getDimension(R.dimen.vzb_keypad_remote_view_ok_button_min_height);
    }

    /**
     * Read in custom XML attributes for this view
     */
    private void readStyleAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        // Both TypedArrays are resolved against defStyleAttr and recycled once read. A field whose
        // attribute is absent keeps 0. A zero keypadButtonHeight makes the numpad zero tall in
        // onMeasure, and a zero aspect ratio makes it zero wide.
        Resources.Theme theme = context.getTheme();

        // parse attributes for root SpacedLinearLayout
        TypedArray spacedLayoutAttributes =
            theme.obtainStyledAttributes(
                attrs,
                R.styleable.VZBSpacedLinearLayout,
                defStyleAttr,
                0
            );
        // childSpacing stays 0 when the attribute is absent; onMeasure subtracts it from the
        // height given to the numpad.
        if (spacedLayoutAttributes.hasValue(R.styleable.VZBSpacedLinearLayout_vzb_childSpacing)) {
            int defChildSpacing =
                (int)getResources().getDimension(R.dimen.vzb_overlayContentLayout_childSpacing);
            childSpacing = (int)spacedLayoutAttributes.getDimension(R.styleable.VZBSpacedLinearLayout_vzb_childSpacing, defChildSpacing);
        }
        spacedLayoutAttributes.recycle();

        // parse attributes for root KeypadRemoteView
        TypedArray keypadAttributes =
            theme.obtainStyledAttributes(
                attrs,
                R.styleable.VZBKeypadRemoteView,
                defStyleAttr,
                0
            );
        // onMeasure multiplies this by maxKeypadRows to cap the numpad height; for example, 150
        // caps it at 600.
        if (keypadAttributes.hasValue(R.styleable.VZBKeypadRemoteView_vzb_keypadButtonDesiredHeight)) {
            keypadButtonHeight = (int)keypadAttributes.getDimension(R.styleable.VZBKeypadRemoteView_vzb_keypadButtonDesiredHeight, 0);
        }
        if (keypadAttributes.hasValue(R.styleable.VZBKeypadRemoteView_vzb_keypadAspectRatio)) {
            keypadAspectRatio = keypadAttributes.getFloat(R.styleable.VZBKeypadRemoteView_vzb_keypadAspectRatio, 0);
        }
        keypadAttributes.recycle();
    }

    private void sendSelect() {
        sendKeyCode(KEY_CODE_SELECT);
    }

    /**
     * Every keypad and confirm press ends here. The outcome is only logged, with no retry or UI
     * change, and the sender decides whether extra keys such as UP are sent.
     */
    private void sendKeyCode(RemoteKeyCode keyCode) {
        if (keySender != null) {
            keySender.sendKey(keyCode, new ICommandCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean keySent) {
                    Logger.i(logTag, "Sent keycode = " + keyCode);
                }

                @Override
                public void onFailure(BelsarioError error) {
                    Logger.w(logTag, "Failed to send keycode = " + keyCode);
                }
            });
        } else {
            Logger.w(logTag, "Sender not provided");
        }
    }

    /**
     * Set up number pad buttons and delete button for key pad
     */
    private void setupKeypad(View v) {

        // The numpad layout must provide these ten Button ids and pinButtonRightContainer. If one
        // is missing, the loop or addView below throws a NullPointerException.
        Button pinButtonOne = (Button)v.findViewById(R.id.pinNumOne);
        Button pinButtonTwo = (Button)v.findViewById(R.id.pinNumTwo);
        Button pinButtonThree = (Button)v.findViewById(R.id.pinNumThree);
        Button pinButtonFour = (Button)v.findViewById(R.id.pinNumFour);
        Button pinButtonFive = (Button)v.findViewById(R.id.pinNumFive);
        Button pinButtonSix = (Button)v.findViewById(R.id.pinNumSix);
        Button pinButtonSeven = (Button)v.findViewById(R.id.pinNumSeven);
        Button pinButtonEight = (Button)v.findViewById(R.id.pinNumEight);
        Button pinButtonNine = (Button)v.findViewById(R.id.pinNumNine);
        Button pinButtonZero = (Button)v.findViewById(R.id.pinNumZero);
        View[] numPadButtons =
            new View[] {
                pinButtonOne,
                pinButtonTwo,
                pinButtonThree,
                pinButtonFour,
                pinButtonFive,
                pinButtonSix,
                pinButtonSeven,
                pinButtonEight,
                pinButtonNine,
                pinButtonZero
            };

        for (View pinButton : numPadButtons) {
            pinButton.setHapticFeedbackEnabled(true);
            pinButton.setOnClickListener(keyClickListener);
        }

        // Built in code from its own style attribute. It is then given the id that
        // keyClickListener maps to backspace, and it fills its container.
        BelsarioImageButton pinButtonRight = new BelsarioImageButton(getContext(), null, R.attr.vzb_keypadRemoteView_numPadDeleteButtonStyle);
        pinButtonRight.setId(R.id.vzb_pairingCode_pinCodeRightButton);
        pinButtonRight.setHapticFeedbackEnabled(true);
        pinButtonRight.setOnClickListener(keyClickListener);

        ViewGroup rightContainer = (ViewGroup) v.findViewById(R.id.pinButtonRightContainer);
        rightContainer.addView(pinButtonRight, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * Send backspace
     */
    protected void sendBackspace() {
        // sendBackspace and sendKey are protected, so subclasses can change how digits and
        // backspace are sent. sendSelect calls sendKeyCode directly and is not affected by such
        // overrides.
        Logger.d(logTag, "send key = " + KEY_CODE_BACKSPACE);
        sendKeyCode(KEY_CODE_BACKSPACE);
    }

    /**
     * Send key
     */
    protected void sendKey(RemoteKeyCode key) {
        Logger.d(logTag, "send key = " + key);
        sendKeyCode(key);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Runs first so that actionControls has a measured height to read. Both children are
        // measured again below with exact specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If either child is missing, the default measurement from super is kept.
        if (numpadView == null || actionControls == null) {
            return;
        }

        int actionControlsActualHeight = actionControls.getMeasuredHeight();

        // make sure height of actionControls is at least okButtonMinHeight
        int actionControlsHeight = actionControlsActualHeight;
        if (actionControlsActualHeight < okButtonMinHeight) {
            actionControlsHeight = okButtonMinHeight;
        }

        // height available to numpadView
        int availHeight = MeasureSpec.getSize(heightMeasureSpec);
        // What remains for the numpad after the action controls, at their possibly raised height,
        // and one childSpacing gap.
        availHeight -= (actionControlsHeight + childSpacing);

        // height required by numpadView in order to display maxKeypadRows
        int reqHeightForMaxRows = keypadButtonHeight * maxKeypadRows;

        // height of numpadView should never be more than reqHeightForMaxRows
        int numpadViewHeight = Math.min(availHeight, reqHeightForMaxRows);

        // numpadView measurements
        int numpadViewWidth = MeasureSpec.getSize(widthMeasureSpec);

        // check if designed aspect ratio does not cause numpad to be
        // wider than numpadViewWidth
        int desiredNumpadWidth = (int)(numpadViewHeight * keypadAspectRatio);
        // Example: width 600, height 1000, action controls measured at 80 with okButtonMinHeight
        // 120, childSpacing 20, keypadButtonHeight 200, aspect 0.9. Available height is 860,
        // capped to 800. The desired width of 720 exceeds 600, so the height becomes 666 and the
        // width stays 600. With aspect 0.6, the width becomes 480 and the height stays 800.
        if (desiredNumpadWidth > numpadViewWidth) {
            numpadViewHeight = (int)(numpadViewWidth / keypadAspectRatio);
        } else {
            numpadViewWidth = desiredNumpadWidth;
        }

        int widthMeasureSpecNumpadView =
            MeasureSpec.makeMeasureSpec(numpadViewWidth, MeasureSpec.EXACTLY);
        int heightMeasureSpecNumpadView =
            MeasureSpec.makeMeasureSpec(numpadViewHeight, MeasureSpec.EXACTLY);
        numpadView.measure(widthMeasureSpecNumpadView, heightMeasureSpecNumpadView);

        // action controls measurements
        int actionControlsWidth = numpadViewWidth;
        // The action controls take the numpad's width so the two line up.
        int widthMeasureSpecActionControls =
            MeasureSpec.makeMeasureSpec(actionControlsWidth, MeasureSpec.EXACTLY);
        int heightMeasureSpecActionControls =
            MeasureSpec.makeMeasureSpec(actionControlsHeight, MeasureSpec.EXACTLY);
        actionControls.measure(widthMeasureSpecActionControls, heightMeasureSpecActionControls);

        // The view claims the full spec width but only the summed height of its parts; in the
        // example, 666 + 20 + 120 = 806.
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = numpadViewHeight + childSpacing + actionControlsHeight;
        setMeasuredDimension(viewWidth, viewHeight);
    }


    // PUBLIC

    public void setKeycodeSender(KeySender sender) {
        // Takes effect from the next press. Passing null stops all sending, and each press then
        // only logs a warning.
        keySender = sender;
    }
}
