/*
 * A VideoInfoMessage whose name becomes pause after the parent constructor runs.
 */
package tv.belsario.sync.message;

/**
 * Asks the receiver to pause the current video.
 */
public class PauseMessage extends VideoInfoMessage {
    public PauseMessage() {
        mName = "pause";
    }
}
