/*
 * Lays out a horizontal row of PinEntryField children, one per digit, and moves a cursor
 * (currentIndex) across them as digits are typed or deleted. Fields are added only by
 * setPinLength, or four at a time in the layout editor preview. inputDigit fills the field at the
 * cursor and advances it; when the last field is filled, it hands the concatenated text of all
 * fields to the completion listener. deleteDigit steps the cursor back and clears that field, and
 * reset clears everything and returns the cursor to the first field. inputDigit calls the listener
 * without a null check, so setOnEntryCompletedListener has to be called before the last digit can
 * be entered.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import tv.belsario.utils.Logger;

public class PinEntryView extends LinearLayout {

    private static final String TAG = "s";

    public interface EntryCompletedListener {
        void onEntryCompleted(String pinCode);
    }

    private EntryCompletedListener entryListener;

    /**
     * Ranges from 0 to the child count; a value equal to the child count means every field holds a
     * digit and none is active.
     */
    private int currentIndex = 0;

    public PinEntryView(Context context) {
        super(context);
        init();
    }

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PinEntryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private PinEntryField getEntryField(int index) {
        // The cast holds because every child is added through addEntryField as a PinEntryField.
        return (PinEntryField) getChildAt(index);
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        // Only in the layout editor preview, four fields are added so the row is visible without a
        // call to setPinLength.
        if (isInEditMode()) {
            final int defaultPinCodeLength = 4;
            for (int i = 0; i < defaultPinCodeLength; i++) {
                addEntryField();
            }
        }
    }

    private void addEntryField() {

        LayoutParams entryFieldLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A weight of 1 on every field splits any spare width equally among them.
        entryFieldLayoutParams.weight = 1f;

        PinEntryField pinEntryField = new PinEntryField(getContext());
        pinEntryField.setLayoutParams(entryFieldLayoutParams);

        addView(pinEntryField);
    }

    private void refreshActiveField() {

        deactivateAllFields();

        // When all fields are filled the cursor equals the child count, so no field is activated.
        if (currentIndex < getChildCount()) {
            getEntryField(currentIndex).activate();
        }
    }

    private void deactivateAllFields() {
        for (int i = 0; i < getChildCount(); i++) {
            getEntryField(i).deactivate();
        }
    }

    public void deleteDigit() {

        Logger.v(TAG, "Delete value | index: " + currentIndex + "/"
                + getChildCount());

        // Example with 4 fields: after all are filled the cursor is 4, so it drops to 3 and field
        // 3 is cleared. At cursor 0 it stays at 0 and field 0 is cleared again.
        if (currentIndex > 0 && currentIndex <= getChildCount()) {
            currentIndex--;
        }

        if (currentIndex >= 0 && currentIndex <= getChildCount() - 1) {
            getEntryField(currentIndex).clear();
        }

        refreshActiveField();
    }

    public void inputDigit(int nb) {

        Logger.v(TAG, "Input value | index: " + currentIndex + "/" + getChildCount());

        // Once all fields are filled, further digits are ignored until deleteDigit or reset moves
        // the cursor back.
        if (currentIndex <= getChildCount() - 1) {
            getEntryField(currentIndex).setText(String.valueOf(nb));
            currentIndex++;

            refreshActiveField();

            // Example with 4 fields: the fourth digit moves the cursor from 3 to 4, which equals
            // the child count, so the listener receives the full code.
            if (currentIndex == getChildCount()) {

                Logger.v(TAG, "Submit! " + getPinCode());
                entryListener.onEntryCompleted(getPinCode());
            }
        }
    }

    public void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            getEntryField(i).clear();
            getEntryField(i).deactivate();
        }
        currentIndex = 0;
        refreshActiveField();
    }

    public String getPinCode() {
        StringBuilder pinCode = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            // Fields cleared through clear contribute their dash, so before completion the result
            // can mix digits and dashes.
            pinCode.append(getEntryField(i).getText());
        }
        return pinCode.toString();
    }

    public void setOnEntryCompletedListener(EntryCompletedListener entryListener) {
        this.entryListener = entryListener;
    }

    public void setPinLength(int pinLength) {
        // Fields are appended to any already present, so a second call lengthens the row instead
        // of replacing it; the cursor is not reset.
        for (int i = 0; i < pinLength; i++) {
            addEntryField();
        }
        if (pinLength > 0) {
            refreshActiveField();
        }
    }
}
