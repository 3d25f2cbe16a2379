package tv.belsario.sync.message;

/**
 * Represents a message to seek video to a particular time
 */
public class SeekMessage extends VideoInfoMessage {
    long seekTime;

    public SeekMessage(long position) {
        mName = "seek";
        seekTime = position;
        // The position is also stored as text because mParam is what toString prints.
        mParam = String.valueOf(position);
    }

}
