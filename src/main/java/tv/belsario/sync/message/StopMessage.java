/*
 * A VideoInfoMessage whose name becomes stop after the parent constructor runs.
 */
package tv.belsario.sync.message;

/**
 * Asks the receiver to stop the current video.
 */
public class StopMessage extends VideoInfoMessage {
    public StopMessage() {
        mName = "stop";
    }
}
