// Stand-in for the NexPlayer engine (not served): one stream of the content, with its tracks (see NexPlayer).
package com.nexstreaming.nexplayerengine;

public class NexStreamInformation {
    public int mID, mType, mCurrTrackID;
    public Text mName, mLanguage;
    public NexTrackInformation[] mArrTrackInformation = new NexTrackInformation[0];

    /** A text of the stream, in its encoding. */
    public static class Text {
        private byte[] data;
        private int encodingType;

        public byte[] getTextData() { return data; }
        public int getEncodingType() { return encodingType; }
    }
}
