/*
 * A VideoInfoMessage whose name becomes play after the parent constructor runs.
 */
package tv.belsario.sync.message;

/**
 * Asks the receiver to play the current video.
 */
public class PlayMessage extends VideoInfoMessage {
    public PlayMessage() {
        mName = "play";
    }
}
