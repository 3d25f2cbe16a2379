// Stand-in for the NexPlayer engine (com.nexstreaming.nexplayerengine, not served), a renderer that is not rebuilt. The
// engine plays only with the licence file that the app hands it (setLicenseFile), and this stand-in can verify no
// licence: it initializes, but refuses to open or start a stream, so nothing plays and no stream callbacks come.
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.util.Log;

public class NexPlayer {
    /** The states that getState reports: none before init, closed once initialized. */
    private static final int NEXPLAYER_STATE_NONE = 0;
    private static final int NEXPLAYER_STATE_CLOSED = 1;

    private static final String TAG = "NexPlayer";
    private int state = NEXPLAYER_STATE_NONE;
    private String licenseFile;
    private IListener listener;

    /** Told of the engine's commands and stream events. */
    public interface IListener {
    }

    public enum NexProperty { HLS_RUNMODE, ENABLE_TRACKDOWN, TRACKDOWN_VIDEO_RATIO, MAX_BW }

    public enum NexErrorCode {
        NONE(0, NexErrorCategory.NO_ERROR, "No error"),
        INVALID_LICENSE(0x7001, NexErrorCategory.NOT_SUPPORT, "The licence of the engine could not be verified");

        public enum NexErrorCategory { NO_ERROR, NOT_SUPPORT }

        private final int code;
        private final NexErrorCategory category;
        private final String desc;

        NexErrorCode(int code, NexErrorCategory category, String desc) {
            this.code = code;
            this.category = category;
            this.desc = desc;
        }

        public int getIntegerCode() { return code; }
        public NexErrorCategory getCategory() { return category; }
        public String getDesc() { return desc; }

        public static NexErrorCode fromIntegerValue(int code) {
            for (NexErrorCode value : values()) if (value.code == code) return value;
            return null;
        }
    }

    public void setLicenseFile(String path) { licenseFile = path; }
    public void setNexALFactory(NexALFactory factory) { }
    public void setListener(IListener listener) { this.listener = listener; }

    public int init(Context context, int logLevel) {
        state = NEXPLAYER_STATE_CLOSED;
        return 0;
    }

    public boolean isInitialized() { return state != NEXPLAYER_STATE_NONE; }
    public int getState() { return state; }

    /** Refused: the stream would open only with a verified licence. */
    public int open(String url, String subtitle, String externalPdPath, int transportType, int bufferingTime, int flags) {
        Log.w(TAG, "open refused (licence " + licenseFile + "): " + url);
        return NexErrorCode.INVALID_LICENSE.getIntegerCode();
    }

    public int start(int msec) { return NexErrorCode.INVALID_LICENSE.getIntegerCode(); }
    public int pause() { return NexErrorCode.INVALID_LICENSE.getIntegerCode(); }
    public int resume() { return NexErrorCode.INVALID_LICENSE.getIntegerCode(); }
    public int seek(int msec) { return NexErrorCode.INVALID_LICENSE.getIntegerCode(); }
    public int stop() { return 0; }

    public int close() {
        if (state != NEXPLAYER_STATE_NONE) state = NEXPLAYER_STATE_CLOSED;
        return 0;
    }

    public void release() { state = NEXPLAYER_STATE_NONE; }

    public int setProperty(NexProperty property, int value) { return 0; }
    public int setProperties(int property, int value) { return 0; }
    public int setCEA608CaptionChannel(int channel) { return 0; }
    public int setMediaStream(int audioStreamId, int textStreamId, int videoStreamId, int videoTrackId) { return 0; }

    /** No stream is open: the information is empty. */
    public NexContentInformation getContentInfo() { return new NexContentInformation(); }
    public int getContentInfoInt(int infoIndex) { return 0; }
    public int getBufferInfo(int mediaStream, int bufferInfoIndex) { return 0; }
    public int getBufferStatus() { return 0; }
    public long[] getSeekableRangeInfo() { return new long[]{0, 0}; }
}
