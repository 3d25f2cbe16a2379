// Stand-in for ExoPlayer 2.x (not served by a registry): the caption view: it shows the current cues' text in the given style.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.TextView;

import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public final class SubtitleView extends TextView {
    public static final float DEFAULT_TEXT_SIZE_FRACTION = 0.0533f;

    private float fractionalTextSize = DEFAULT_TEXT_SIZE_FRACTION;

    public SubtitleView(Context context) {
        super(context);
    }

    /**
     * Only stored here and never sizes the text, unlike ExoPlayer, which scales cue text by view
     * height.
     */
    public void setFractionalTextSize(float fractionOfHeight) {
        fractionalTextSize = fractionOfHeight;
    }

    public float getFractionalTextSize() {
        return fractionalTextSize;
    }

    public void setStyle(CaptionStyleCompat style) {
        setTextColor(style.foregroundColor);
        setBackgroundColor(style.backgroundColor);
        setTypeface(style.typeface);
    }

    public void onCues(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        if (cues != null) {
            for (Cue cue : cues) text.append(text.length() > 0 ? "\n" : "").append(cue.text);
        }
        setText(text);
    }
}
