package tv.belsario.sync.message;

import android.text.TextUtils;

/**
 * Represents a message to set or clear the language used for Closed Captions
 */
public class ClosedCaptionsMessage extends VideoInfoMessage {
    public ClosedCaptionsMessage(String language) {
        //if language is null or empty string, then disable captions
        mName = (TextUtils.isEmpty(language)) ? "disableTrack" : "enableTrack";
        // Null becomes "" so the parameter is never null.
        mParam = (language == null) ? "" : language;
    }
}
