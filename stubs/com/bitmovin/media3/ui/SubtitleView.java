// Stand-in for the media engine's subtitle view (com.bitmovin.media3): shows the current cue texts.
package com.bitmovin.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import java.util.List;

public final class SubtitleView extends TextView {
    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes plain texts in this stub, where media3 takes Cue objects.
     */
    public void setCues(List<CharSequence> cues) {
        setText(cues == null ? "" : android.text.TextUtils.join("\n", cues));
    }
}
