/*
 * Two-line header built in the constructor with a 20 sp title over a subtitle. Callers set texts
 * through the setters or reach the views through the getters, and setLayoutOption decides whether
 * the subtitle takes space.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.LinearLayoutCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.belsario.R;

/**
 * Vertical stack of a title and a subtitle, the header of the overlay cards.
 */
public class HeaderStackView extends LinearLayoutCompat {
    /**
     * Values for setLayoutOption; the annotation below keeps callers to these two.
     */
    public static final int TITLE_ONLY = 0;
    public static final int TITLE_AND_SUBTITLE = 1;

    private final BelsarioTextView titleTextView;
    private final BelsarioTextView subTitleTextView;

    /**
     * Checked by lint at build time only; at run time any int is accepted.
     */
    @IntDef({
            TITLE_ONLY,
            TITLE_AND_SUBTITLE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutOption {
    }

    public HeaderStackView(Context context) {
        this(context, null);
    }

    public HeaderStackView(Context context, AttributeSet attrs) {
        // Uses the SDK's text style attribute when built from a layout without a given style.
        this(context, attrs, R.attr.vzb_textViewStyle);
    }

    public HeaderStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        titleTextView = new BelsarioTextView(context, null, R.attr.vzb_textViewStyle);
        // The float overload takes scaled pixels, so the title is 20 sp.
        titleTextView.setTextSize(20);
        addView(titleTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Visible by default until setLayoutOption hides it.
        subTitleTextView = new BelsarioTextView(context, null, R.attr.vzb_textViewStyle);
        addView(subTitleTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getSubTitleTextView() {
        return subTitleTextView;
    }

    public void setTitleTextView(CharSequence title) {
        titleTextView.setText(title);
    }

    public void setSubTitleTextView(CharSequence subTitle) {
        subTitleTextView.setText(subTitle);
    }

    public void setLayoutOption(@LayoutOption int layoutOption) {
        // Any value other than TITLE_AND_SUBTITLE hides the subtitle; the title always stays
        // visible.
        subTitleTextView.setVisibility(layoutOption == TITLE_AND_SUBTITLE ? VISIBLE : GONE);
    }
}
