/*
 * Runs a PIN entry screen for pairing: a ten-key number pad, an instruction line, a PIN display
 * added at runtime, and optional left and right buttons supplied by overridable factory methods.
 * onViewCreated formats the instruction and error strings from the PIN length and device name,
 * then builds the instructions, the PIN view and the buttons in that order. Each key press goes
 * through appendPinDigit to the PIN view, and when that view reports a full entry the code goes to
 * the presenter's submitPin. The presenter answers through the show methods. Entered digits are
 * saved as a char array and replayed digit by digit on restore.
 */
package tv.belsario.ui.presentations.pairing;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.belsario.R;
import tv.belsario.device.Device;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.views.PinEntryView;
import tv.belsario.ui.presentations.views.BelsarioImageButton;
import tv.belsario.utils.Logger;

public class PinEntryFragment extends BaseFragment<PinEntryContract.PinEntryPresenter>
        implements PinEntryContract.PinEntryView {

    private static final String TAG = "a";
    /**
     * Formatted instruction text built in bindInstructions from the PIN length and device name.
     */
    private String instructionsText;
    /**
     * Message used by showErrorInstructions; it stays null until onViewCreated sets it.
     */
    private String errorInstructions;
    /**
     * Created in createPinView and used by appendPinDigit, clearPin, getPinCode and
     * onRightButtonClicked, so a subclass that replaces createPinView must override those too, as
     * TextPinEntryFragment does.
     */
    private PinEntryView pinView;
    /**
     * Set in bindInstructions; every show method writes here, so the view must be created before
     * any of them runs.
     */
    private TextView instructionsView;
    /**
     * Null when createLeftButton returns null, in which case no left button is added.
     */
    private View leftButton;
    private View rightButton;

    /**
     * Bundle key under which onSaveInstanceState stores the entered digits and onViewStateRestored
     * reads them back.
     */
    private static final String PIN_CODE_KEY = "pin_code";

    /**
     * Shared by the ten digit keys and both side buttons; the side buttons are matched by the ids
     * bindButtons gives them, and a click on any other id only triggers the haptic tap.
     */
    private View.OnClickListener pinButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int btnId = v.getId();
            v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);

            if (btnId == R.id.pinNumOne) {
                appendPinDigit(1);
            } else if (btnId == R.id.pinNumTwo) {
                appendPinDigit(2);
            } else if (btnId == R.id.pinNumThree) {
                appendPinDigit(3);
            } else if (btnId == R.id.pinNumFour) {
                appendPinDigit(4);
            } else if (btnId == R.id.pinNumFive) {
                appendPinDigit(5);
            } else if (btnId == R.id.pinNumSix) {
                appendPinDigit(6);
            } else if (btnId == R.id.pinNumSeven) {
                appendPinDigit(7);
            } else if (btnId == R.id.pinNumEight) {
                appendPinDigit(8);
            } else if (btnId == R.id.pinNumNine) {
                appendPinDigit(9);
            } else if (btnId == R.id.pinNumZero) {
                appendPinDigit(0);
            } else if (btnId == R.id.vzb_pairingCode_pinCodeLeftButton) {
                onLeftButtonClicked();
            } else if (btnId == R.id.vzb_pairingCode_pinCodeRightButton) {
                onRightButtonClicked();
            }
        }
    };

    /**
     * Sets the given bundle as the fragment's arguments before returning it.
     */
    public static PinEntryFragment newInstanceWithArguments(Bundle inArgs) {
        PinEntryFragment frag = new PinEntryFragment();
        frag.setArguments(inArgs);
        return frag;
    }

    /**
     * Replays saved digits through appendPinDigit so that a subclass's own display rebuilds the
     * entry; for example, saved chars '1', '2', 'x', '4' append 1 and 2, then stop at 'x', leaving
     * "12".
     */
    private void restorePinCode(char[] pinChars) {
        Log.d(TAG, "restorePinCode() code: " + String.valueOf(pinChars));
        // Clears first so restored digits replace, rather than extend, whatever the PIN view
        // already holds.
        clearPin();
        for (char pinChar: pinChars) {
            try {
                appendPinDigit(Integer.parseInt(String.valueOf(pinChar)));
            } catch (NumberFormatException nfe) {
                Log.d(TAG, "restorePinCode() NumberFormatException, trying to parse: " + pinChar);
                // Stops at the first non-digit and keeps the digits already appended.
                return;
            }
        }
    }

    /**
     * A null view from createPinView leaves the container empty.
     */
    private void attachPinView(View rootView) {
        View pinCodeView = createPinView(rootView);
        if (pinCodeView != null) {
            pinCodeView.setId(R.id.vzb_pairingCode_pinEntryCode);
            // The layout must hold a FrameLayout with this id; the PIN view is centred in it at
            // its natural size.
            FrameLayout container = (FrameLayout) rootView.findViewById(R.id.vzb_pairingCode_pairingCodeContainer);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER);
            container.addView(pinCodeView, params);
        }
    }

    /**
     * Binds the number pad, the optional side buttons and the refresh button
     * to their click actions.
     */
    private void bindButtons(View rootView) {
        Button b1 = (Button) rootView.findViewById(R.id.pinNumOne);
        Button b2 = (Button) rootView.findViewById(R.id.pinNumTwo);
        Button b3 = (Button) rootView.findViewById(R.id.pinNumThree);
        Button b4 = (Button) rootView.findViewById(R.id.pinNumFour);
        Button b5 = (Button) rootView.findViewById(R.id.pinNumFive);
        Button b6 = (Button) rootView.findViewById(R.id.pinNumSix);
        Button b7 = (Button) rootView.findViewById(R.id.pinNumSeven);
        Button b8 = (Button) rootView.findViewById(R.id.pinNumEight);
        Button b9 = (Button) rootView.findViewById(R.id.pinNumNine);
        Button b0 = (Button) rootView.findViewById(R.id.pinNumZero);

        // Each of the ten ids must resolve in the inflated layout, because the loop calls methods
        // on every element.
        View[] numPad = {b1, b2, b3, b4, b5, b6, b7, b8, b9, b0 };
        for (View nb : numPad) {
            nb.setHapticFeedbackEnabled(true);
            nb.setOnClickListener(pinButtonListener);
        }

        // Side buttons get fixed ids so pinButtonListener can route their clicks to
        // onLeftButtonClicked and onRightButtonClicked; each fills its container.
        leftButton = createLeftButton();
        if (leftButton != null) {
            leftButton.setId(R.id.vzb_pairingCode_pinCodeLeftButton);
            leftButton.setHapticFeedbackEnabled(true);
            leftButton.setOnClickListener(pinButtonListener);
            ViewGroup leftButtonContainer = (ViewGroup) rootView.findViewById(R.id.pinButtonLeftContainer);
            leftButtonContainer.addView(leftButton, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        }

        rightButton = createRightButton();
        if (rightButton != null) {
            rightButton.setId(R.id.vzb_pairingCode_pinCodeRightButton);
            rightButton.setHapticFeedbackEnabled(true);
            rightButton.setOnClickListener(pinButtonListener);
            ViewGroup rightButtonContainer = (ViewGroup) rootView.findViewById(R.id.pinButtonRightContainer);
            rightButtonContainer.addView(rightButton, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        }

        // Refresh goes to the presenter through its own listener, so it gives no haptic tap.
        Button refreshButton = (Button)rootView.findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshClicked();
            }
        });
    }

    /**
     * Returns a new instance with no arguments set.
     */
    public static PinEntryFragment hideActionBar() {
        return new PinEntryFragment();
    }

    private String getDeviceName() {
        // Falls back to "TV" when no device is connected; otherwise uses the device's friendly
        // name as is.
        String name = "TV";
        Device connectedDevice = getCurrentDevice();
        if (connectedDevice != null) {
            name = connectedDevice.friendlyName;
        }
        return name;
    }

    private int getPinLength() {
        // Defaults to 4 digits unless both a connected device and its session exist, in which case
        // the session decides.
        int length = 4;
        Device connectedDevice = getCurrentDevice();
        if (connectedDevice != null
                && connectedDevice.session != null) {
            length = connectedDevice.session.getPinLength();
        }
        return length;
    }

    private void onRefreshClicked() {
        PinEntryContract.PinEntryPresenter controller = getController();
        if (controller != null) {
            // Ask presenter on refresh button click event
            controller.refreshCode();
        }
    }

    /**
     * Default PIN view, sized to the PIN length, which calls entryListener once the entry is
     * complete.
     */
    protected View createPinView(View root) {
        pinView = new PinEntryView(root.getContext());
        pinView.setOnEntryCompletedListener(entryListener);
        pinView.setPinLength(getPinLength());
        return pinView;
    }

    /**
     * Subclasses replace this to write to their own display; restorePinCode also relies on it.
     */
    protected void appendPinDigit(int digit) {
        Logger.d(TAG, "onPinNumberButtonClicked("+digit+")");
        pinView.inputDigit(digit);
    }

    protected void bindInstructions(View view) {
        String resTemplate = getResources().getString(R.string.vzb_pin_entry_instructions);
        // Both format arguments are the PIN length as text and the device name, in that order; for
        // example, length 4 and device name "Den" pass "4" and "Den".
        instructionsText = String.format(resTemplate,
                String.valueOf(getPinLength()), getDeviceName());

        instructionsView = (TextView) view.findViewById(R.id.vzb_pairingCode_pinCodeInstructions);
        instructionsView.setText(instructionsText);
    }

    protected void setErrorInstructions(String instructions) {
        this.errorInstructions = instructions;
    }

    @Override
    public void showInstructions(String text) {
        instructionsView.setText(text);
    }

    @Override
    public void showErrorMessage(String message) {
        // The entry is wiped before the message appears, so the user starts over.
        clearPin();
        showInstructions(message);
    }

    protected void submitPin(String pinCode) {
        PinEntryContract.PinEntryPresenter controller = getController();
        // With no presenter bound, the code is dropped.
        if (controller != null) {
            controller.submitPin(pinCode);
        }
    }

    /**
     * Created with the instance, so it already exists when createPinView registers it.
     */
    final PinEntryView.EntryCompletedListener entryListener = new PinEntryView.EntryCompletedListener() {
        @Override
        public void onEntryCompleted(String code) {
            submitPin(code);
        }
    };

    /**
     * No left button by default; subclasses return a view to add one.
     */
    protected View createLeftButton() {
        return null;
    }

    /**
     * The base screen uses the right-side button for delete.
     */
    protected View createRightButton() {
        // Styled through a theme attribute; its clicks reach onRightButtonClicked.
        return new BelsarioImageButton(getContext(), null, R.attr.vzb_pairingScreen_numPadDeleteButtonStyle);
    }

    protected String getPinCode() {
        return pinView.getPinCode();
    }

    protected void clearPin() {
        pinView.reset();
    }

    @Override
    public void showErrorInstructions() {
        // Uses the text formatted in onViewCreated and, through showErrorMessage, also clears the
        // entry.
        showErrorMessage(errorInstructions);
    }

    @Override
    public void showConfirmed() {
        instructionsView.setText("Confirmed!");
    }

    protected void onLeftButtonClicked() {

    }

    /**
     * Removes the last digit from the PIN view.
     */
    protected void onRightButtonClicked() {
        pinView.deleteDigit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Retain this fragment across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_tv_pairing_entry, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the PIN through getPinCode, so the PIN view must exist by the time state is saved.
        outState.putCharArray(PIN_CODE_KEY, getPinCode().toCharArray());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Error text is formatted before the views are bound, so showErrorInstructions has text
        // once the screen exists.
        setErrorInstructions(String.format(getResources().getString(R.string.vzb_pin_entry_error_instructions),
                String.valueOf(getPinLength()), getDeviceName()));

        // Instructions come first so instructionsView is set before any show method can run; the
        // PIN view is in place before the keys that write to it are wired.
        bindInstructions(view);
        attachPinView(view);
        bindButtons(view);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onViewCreated, so the PIN view exists when the saved digits are replayed; a
        // missing bundle or key leaves the entry empty.
        if (savedInstanceState != null) {
            char[] pinCode = savedInstanceState.getCharArray(PIN_CODE_KEY);
            if (pinCode != null) {
                restorePinCode(pinCode);
            }
        }
    }

}
