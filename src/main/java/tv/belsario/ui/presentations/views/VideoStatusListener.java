/*
 * Single-method callback through which a view receives VideoStatusMessage updates; both seek bars
 * implement it.
 */
package tv.belsario.ui.presentations.views;

import tv.belsario.sync.message.VideoStatusMessage;

public interface VideoStatusListener {

    void onVideoStatus(VideoStatusMessage status);
}
