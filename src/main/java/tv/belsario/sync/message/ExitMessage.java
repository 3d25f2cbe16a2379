/*
 * The constructor fixes type "req", namespace "app" and name "exit"; nothing here sets the reason
 * parameter.
 */
package tv.belsario.sync.message;

/**
 * Asks the receiver app to exit; the parameter gives the reason.
 */
public class ExitMessage extends SyncMessage {
    public ExitMessage() {
        mType = "req";
        mNamespace = "app";
        mName = "exit";
    }
}
