/*
 * Shows the PIN as plain text that grows by one character per key press, with no length limit and
 * no automatic submission; the right button submits whatever is typed and the left button deletes.
 * It overrides every parent method that touches the default PIN view, so that view is never
 * created here.
 */
package tv.belsario.ui.presentations.pairing;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.belsario.R;
import tv.belsario.ui.presentations.views.BelsarioButton;
import tv.belsario.ui.presentations.views.BelsarioImageButton;
import tv.belsario.ui.presentations.views.BelsarioTextView;

public class TextPinEntryFragment extends StyleablePinEntryFragment {

    private TextView pinDisplay;

    @Override
    protected View createPinView(View root) {
        pinDisplay = new BelsarioTextView(root.getContext(), null, R.attr.vzb_pairingScreen_pinNumberStyle);
        // The hint "-" shows while the text is empty.
        pinDisplay.setHint("-");
        pinDisplay.setText("");
        return pinDisplay;
    }

    @Override
    protected void appendPinDigit(int digit) {
        // Concatenates the digit onto the current text; for example, "12" plus 3 gives "123".
        String newPinCode = getPinCode() + digit;
        pinDisplay.setText(newPinCode);
    }

    @Override
    protected void bindInstructions(View rootView) {
        super.bindInstructions(rootView);
        // Super still runs so instructionsView is bound; then its text is replaced.
        showInstructions("Please enter the code displayed on your TV");
    }

    @Override
    public void showErrorMessage(String message) {
        clearPin();
        showInstructions(message);
    }

    // Left side acts as delete
    @Override
    protected View createLeftButton() {
        return new BelsarioImageButton(getContext(), null, R.attr.vzb_pairingScreen_numPadDeleteButtonStyle);
    }

    // Right side acts as submit
    @Override
    protected View createRightButton() {
        return new BelsarioButton(getContext(), null, R.attr.vzb_pairingScreen_numPadSubmitButtonStyle);
    }

    @Override
    protected String getPinCode() {
        CharSequence pinCodeSequence = pinDisplay.getText();
        // Null or empty text yields "", so appending to it starts a fresh code.
        return TextUtils.isEmpty(pinCodeSequence) ? "" : pinCodeSequence.toString();
    }

    @Override
    protected void clearPin() {
        pinDisplay.setText("");
    }

    @Override
    public void showErrorInstructions() {
        showErrorMessage("Please re-enter the code displayed on your TV");
    }

    @Override
    protected void onLeftButtonClicked() {
        String pinCode = getPinCode();
        String newPinCode = "";
        if (pinCode.length() > 0) {
            // Drops the last character, so "123" becomes "12"; an empty code stays empty.
            newPinCode = pinCode.substring(0, pinCode.length() - 1);
        }
        pinDisplay.setText(newPinCode);
    }

    @Override
    protected void onRightButtonClicked() {
        // Submits the text as typed, even when it is shorter than the PIN length or empty.
        submitPin(getPinCode());
    }
}
