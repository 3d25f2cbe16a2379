package tv.belsario.api.session;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * A status snapshot with only getters. It is built only through the package-private constructors.
 * The player state annotation has source retention, so it is a lint check only, and any int is
 * accepted at runtime.
 */
public class VideoStatus {

    // Player's state
    @IntDef({PLAYER_STATE_IDLE, PLAYER_STATE_STARTED, PLAYER_STATE_PLAYING, PLAYER_STATE_PAUSED,
            PLAYER_STATE_BUFFERING, PLAYER_STATE_LOADING, PLAYER_STATE_ERROR, PLAYER_STATE_STOPPED,
            PLAYER_STATE_STOPPED_ON_DISCONNECT, PLAYER_STATE_ENDED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerStateDef {
    }

    /**
     * Constant to represent the player is in Idle state
     */
    public static final int PLAYER_STATE_IDLE = 0;

    /**
     * Constant to represent the player is in Started state
     */
    public static final int PLAYER_STATE_STARTED = 1;

    /**
     * Constant to represent the player is in Playing state
     */
    public static final int PLAYER_STATE_PLAYING = 2;

    /**
     * Constant to represent the player is in Paused state
     */
    public static final int PLAYER_STATE_PAUSED = 3;

    /**
     * Constant to represent the player is in Buffering state
     */
    public static final int PLAYER_STATE_BUFFERING = 4;

    /**
     * Constant to represent the player is in Loading state
     */
    public static final int PLAYER_STATE_LOADING = 5;

    /**
     * Constant to represent the player is in Error state
     */
    public static final int PLAYER_STATE_ERROR = 6;

    /**
     * Constant to represent the player is in Stopped state
     */
    public static final int PLAYER_STATE_STOPPED = 7;

    /**
     * Constant to represent the player is in Ended state
     */
    public static final int PLAYER_STATE_ENDED = 8;

    /**
     * Constant to represent the player is in Stopped on disconnect state
     */
    public static final int PLAYER_STATE_STOPPED_ON_DISCONNECT = 9;

    // Video guid
    private String guid;

    // Video title
    private String title;

    // Video sub title
    private String subTitle;

    // Video image url
    private String imageUrl;

    // Player state
    @PlayerStateDef
    private int playerState;

    // Video stream position at the time video status was captured
    private long streamPosition;

    // Video duration at the time video status was captured
    private long streamDuration;

    // Live video state
    private boolean streamLive;

    // Ad position at the time video status was captured
    private long adPosition;

    // Ad duration at the time video status was captured
    private long adDuration;

    /**
     * Whether an ad rather than the main content was playing when the status was captured.
     */
    private boolean adPlaying;

    /**
     * Stays null when the default constructor is used, and toString then prints "null" for it.
     */
    private VideoTrackStatus videoTrackStatus;

    /**
     * Default status: empty strings, zero positions and durations, idle, not live, no ad and no
     * track status.
     */
    VideoStatus() {

        this.guid = "";
        this.title = "";
        this.subTitle = "";
        this.imageUrl = "";

        this.streamPosition = 0;
        this.streamDuration = 0;

        this.adPosition = 0;
        this.adDuration = 0;

        this.streamLive = false;
        this.playerState = PLAYER_STATE_IDLE;
        this.adPlaying = false;
    }


    /**
     * Stores every value as given. Nothing checks that playerState is one of the constants or that
     * the strings are non-null.
     */
    VideoStatus(String guid, String title, String subTitle, String imageUrl, long streamPosition, long streamDuration, long adPosition, long adDuration, boolean streamLive, int playerState, boolean adPlaying, VideoTrackStatus videoTrackStatus) {

        this.guid = guid;
        this.title = title;
        this.subTitle = subTitle;
        this.imageUrl = imageUrl;
        this.streamPosition = streamPosition;
        this.streamDuration = streamDuration;
        this.adPosition = adPosition;
        this.adDuration = adDuration;
        this.streamLive = streamLive;
        this.playerState = playerState;
        this.adPlaying = adPlaying;
        this.videoTrackStatus = videoTrackStatus;
    }

    /**
     * Idle, and any value outside the constants, fall to "Idle". Example: a playerState of 42
     * prints as "Idle". ENDED (8) and STOPPED_ON_DISCONNECT (9) each get their own name.
     */
    private String getPlayerStateName() {

        String state = "Idle";
        switch (this.playerState) {
            case PLAYER_STATE_STARTED:
                state = "Started";
                break;
            case PLAYER_STATE_PLAYING:
                state = "Playing";
                break;
            case PLAYER_STATE_PAUSED:
                state = "Paused";
                break;
            case PLAYER_STATE_BUFFERING:
                state = "Buffering";
                break;
            case PLAYER_STATE_LOADING:
                state = "Loading";
                break;
            case PLAYER_STATE_ERROR:
                state = "Error";
                break;
            case PLAYER_STATE_STOPPED:
                state = "Stopped";
                break;
            case PLAYER_STATE_STOPPED_ON_DISCONNECT:
                state = "Stopped_On_Disconnect";
                break;
            case PLAYER_STATE_ENDED:
                state = "Ended";
                break;
            default:
                state = "Idle";
        }

        return state;
    }

    public long getAdDuration() {

        return adDuration;
    }

    public long getAdPosition() {

        return adPosition;
    }

    public String getGuid() {

        return this.guid;
    }

    public String getImageUrl() {

        return imageUrl;
    }

    public int getPlayerState() {

        return playerState;
    }


    public long getStreamDuration() {

        return streamDuration;
    }

    public long getStreamPosition() {

        return streamPosition;
    }


    public String getSubTitle() {

        return subTitle;
    }

    public String getTitle() {

        return title;
    }


    public VideoTrackStatus getVideoTrackStatus() {

        return videoTrackStatus;
    }

    public boolean isAdPlaying() {
        return adPlaying;
    }

    public boolean isStreamLive() {
        return streamLive;
    }

    /**
     * Locale.US keeps the %d numbers free of locale digits and grouping. %-20s left-aligns each
     * label in a 20-character column, for example "Guid" followed by 16 spaces. Title, subtitle
     * and image URL are not printed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(Locale.US, "%-20s: %s", "Guid", guid));
        sb.append("\n");
        sb.append(String.format(Locale.US, "%-20s: %d", "Stream position", streamPosition));
        sb.append("\n");
        sb.append(String.format(Locale.US, "%-20s: %d", "Stream duration", streamDuration));
        sb.append("\n");
        sb.append(String.format(Locale.US, "%-20s: %d", "Ad position", adPosition));
        sb.append("\n");
        sb.append(String.format(Locale.US, "%-20s: %d", "Ad duration", adDuration));
        sb.append("\n");
        sb.append(String.format(Locale.US, "%-20s: %s", "Is live stream", streamLive));
        sb.append("\n");
        sb.append(String.format(Locale.US, "%-20s: %s", "Player state", getPlayerStateName()));
        sb.append("\n");
        sb.append(String.format(Locale.US, "%-20s: %s", "Is ad playing", adPlaying));
        sb.append("\n");
        sb.append(String.format(Locale.US, "%-20s: %s", "Video track status", videoTrackStatus));

        return sb.toString();
    }

}
