// Stand-in for the NexPlayer engine (not served): what the engine reports of an open stream (see NexPlayer).
package com.nexstreaming.nexplayerengine;

public class NexContentInformation {
    public int mMediaType, mMediaDuration, mVideoCodec, mVideoWidth, mVideoHeight, mVideoFrameRate, mVideoBitRate;
    public int mAudioCodec, mAudioSamplingRate, mAudioNumOfChannel, mAudioBitRate;
    public int mIsSeekable, mIsPausable, mCaptionType;
    public int mCurrAudioStreamID = -1, mCurrVideoStreamID = -1, mCurrTextStreamID = -1;
    public String[] mCaptionLanguages = new String[0];
    public NexStreamInformation[] mArrStreamInformation = new NexStreamInformation[0];
}
