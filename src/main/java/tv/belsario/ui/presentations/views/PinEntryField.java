/*
 * Inflates its layout into this frame and keeps the single EditText found there, through which
 * every read and write of the field's text goes. An owner such as a row of PIN fields uses
 * setText, getText and clear on each field.
 */
package tv.belsario.ui.presentations.views;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import tv.belsario.R;

public class PinEntryField extends FrameLayout {

    private EditText editText;
    private View indicator;
    private Animator animator;

    public PinEntryField(Context context) {
        super(context);
        initView();
    }

    public PinEntryField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PinEntryField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PinEntryField(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Passing this frame as parent with attachToRoot true adds the inflated views to the frame
        // and returns the frame itself, so the lookup below searches the newly added children.
        View root = inflater.inflate(R.layout.vzb_view_pairing_entry_field, this, true);

        editText = (EditText) root.findViewById(R.id.pin_text_field);
    }

    public void activate() { }

    public void deactivate() { }

    public void clear() {
        // Clearing writes a dash rather than empty text, so getText on a cleared field returns
        // that dash, and a PIN string built from several fields includes it.
        editText.setText("-");
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }
}
