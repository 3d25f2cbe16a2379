/*
 * A HelloMessage whose name becomes olleh after the parent constructor runs.
 */
package tv.belsario.sync.message;

/**
 * Goodbye from the other side of the channel.
 */
public class OllehMessage extends HelloMessage {
    public OllehMessage() {
        mName = "olleh";
    }
}
