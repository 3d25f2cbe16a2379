package tv.belsario.sync.message;

//
// Purpose:
//
// Closed Caption message to be sent to receiver
//

public class ClosedCaptionedMessage extends VideoInfoMessage {
    /**
     * The message name alone tells the receiver whether captions are on or off.
     */
    public ClosedCaptionedMessage(boolean closedCaptioned) {
        if (closedCaptioned) {
            mName = "cc_enable";
        } else {
            mName = "cc_disable";
        }
    }
}
