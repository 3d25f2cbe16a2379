/*
 * Answers playback permission queries from a single stored PlaybackMode. In LIVE mode pausing is
 * refused, canSkip returns -1 and a seek goes to the proposed time. In every other mode pausing is
 * allowed, canSkip returns 0 and a seek stays at the current time. All other checks allow the
 * action in every mode, and the didSeek and didSkip notifications do nothing. The current time and
 * ad breaks passed to each query are ignored, so results depend only on the mode, which the
 * constructor sets and setPlaybackMode may change at any time.
 */
package com.velnodex.admanagement;

import java.util.List;

/**
 * The default PlaybackPolicyHandler, deciding on playback operations according
 * to the playback mode.
 */
class DefaultPlaybackPolicyHandler implements PlaybackPolicyHandler
{
    /**
     * Each query switches on this field, and switching on a null mode throws NullPointerException,
     * so a non-null mode must be set before any query.
     */
    private Session.PlaybackMode mPlaybackMode = null;

    DefaultPlaybackPolicyHandler(Session.PlaybackMode playbackMode)
    {
        setPlaybackMode(playbackMode);
    }

    /**
     * This method should be used to specify if the Advertisement Playback allows
     * to stop at current time.
     *
     * @param currentTime the current advertisement playback time of any creative in the break instance, if present.
     * @param adBreaks  instance of the active and elapsed Ad Breaks.
     * @return the value indicating if it is possible to stop at the requested time.
     */
    @Override
    public boolean canStop(long currentTime, List<AdBreak> adBreaks)
    {
        // Stopping is allowed in every mode; the LIVE case falls into default and changes nothing.
        boolean requestSuccess = true;
        switch(this.mPlaybackMode) {
            case LIVE:
            default:
                break;
        }
        return requestSuccess;
    }

    /**
     * This method should be used to specify if the Advertisement Playback allows
     * to pause at current time.
     *
     * <p>
     *  Pausing is not allowed in Live mode.
     * </p>
     *
     * @param currentTime the current advertisement playback time of any creative in the break instance, if present.
     * @param adBreaks  instance of the active and elapsed Ad Breaks.
     * @return the value indicating if it is possible to pause at the requested time.
     */
    @Override
    public boolean canPause(long currentTime, List<AdBreak> adBreaks)
    {
        boolean requestSuccess = true;
        switch(this.mPlaybackMode) {
            case LIVE:
                // LIVE is the only mode in which pausing is refused.
                requestSuccess = false;
                break;
            default:
                break;
        }
        return requestSuccess;
    }

    /**
     * This method should be used to specify if the Advertisement Playback allows
     * to skip at current time.
     * @return -1 in Live mode, 0 otherwise.
     */
    @Override
    public int canSkip(long currentTime, List<AdBreak> adBreaks, long requestedSeekTime)
    {
        // 0 is the result for every mode other than LIVE; the requested seek time and ad breaks
        // are not examined.
        int requestSuccess = 0;
        switch(this.mPlaybackMode) {
            case LIVE:
                // LIVE mode returns -1 instead.
                requestSuccess = -1;
                break;
            default:
            break;
        }
        return requestSuccess;
    }

    /**
     * This method should be used to specify the time to which a seek operation
     * should go.
     *
     * @param currentTime the current advertisement playback time of any creative in the break instance, if present.
     * @param adBreaks  instance of the active and elapsed Ad Breaks.
     * @param proposedSeekTime the proposed seek time.
     * @return the proposed seek time in Live mode, the current time otherwise.
     */
    @Override
    public long willSeekTo(long currentTime , List<AdBreak> adBreaks, long proposedSeekTime)
    {
        // Each branch returns directly, so the switch never falls through.
        switch(this.mPlaybackMode) {
            case LIVE:
                // In LIVE mode the proposed time is accepted as is; for example, currentTime 40000
                // with proposed 90000 returns 90000.
                return proposedSeekTime;
            default:
                // Any other mode returns the current time, so the same inputs give a seek target
                // of 40000.
                return currentTime;
        }
    }

    /**
     * This method should be used to specify if the Advertisement Playback allows
     * to change the Volume settings
     * @param changed the updated or unchanged status of the playback volume.
     *
     * @param currentTime the current advertisement playback time of any creative in the break instance, if present.
     * @param adBreaks the active and elapsed Ad Breaks.
     *
     *
     * @return returns a boolean indication of whether the advert should honour the resulting
     * action taken on the Player.
     */
    @Override
    public boolean canChangeVolume(boolean changed, long currentTime , List<AdBreak> adBreaks)
    {
        // Volume changes are allowed in every mode, whatever the changed flag holds.
        boolean requestSuccess = true;
        switch(this.mPlaybackMode) {
            case LIVE:
            default:
                break;
        }
        return requestSuccess;
    }

    /**
     * This method should be used to specify if the Advertisement Playback allows
     * to resize the player allowing the user to toggle between fullscreen and windowed operation modes
     *
     * @param isFullScreen the new size for the display in player
     *                in both fullscreen and windowed mode (true == Fullscreen View, false == WindowedView)
     *
     * @param currentTime the current advertisement playback time of any creative in the break instance, if present.
     * @param adBreaks the active and elapsed Ad Breaks.
     *
     * @return the value indicating if it is possible to resize the player.
     */
    @Override
    public boolean canResize(boolean isFullScreen, long currentTime , List<AdBreak> adBreaks)
    {
        // Player resizing is allowed for both fullscreen and windowed requests, in every mode.
        boolean requestSuccess = true;
        switch(this.mPlaybackMode) {
            case LIVE:
            default:
                break;
        }
        return requestSuccess;
    }

    /**
     *  This method should be used to specify if the Advertisement Playback allows the
     *  Resizing of the Creative (Non-Linear Advertisements) according to the Player /
     *  Device operating mode.
     *
     * @param isFullScreen mode if the player is operating in full screen mode.
     * @param currentTime the current advertisement playback time of any creative in the break instance, if present.
     * @param adBreaks the active and elapsed Ad Breaks.
     *
     * @return the value indicating that the Non-Linear Resize request by the advertisement creative can be requested.
     */
    @Override
    public boolean canResizeCreative(boolean isFullScreen, long currentTime , List<AdBreak> adBreaks)
    {
        // Creative resizing is never refused either.
        boolean requestSuccess = true;
        switch(this.mPlaybackMode) {
            case LIVE:
            default:
                break;
        }
        return requestSuccess;
    }

    /**
     * This method should be used to specify if the Advertisement Playback allows
     * to click through action
     *
     * @param clickThroughURL the click through URL.
     * @param currentTime the current advertisement playback time of any creative in the break instance, if present.
     * @param adBreaks the active and elapsed Ad Breaks.
     *
     * @return returns a boolean indication of whether the advert should honour the resulting
     * action taken on the Player.
     */
    @Override
    public boolean canClickThrough(String clickThroughURL, long currentTime , List<AdBreak> adBreaks)
    {
        // Click throughs are allowed for any URL, including null, because the URL is never read.
        boolean requestSuccess = true;
        switch(this.mPlaybackMode) {
            case LIVE:
            default:
                break;
        }
        return requestSuccess;
    }

    /**
     * This method is called after a seek operation takes place, if allowed.
     *
     * @param fromTime the time prior to seek operation.
     * @param toTime the time after the seek operation.
     * @param adBreaks active and elapsed Ad Breaks.
     */
    @Override
    public void didSeek(long fromTime, long toTime, List<AdBreak> adBreaks)
    {
    }

    /**
     * This method is called after a skip operation takes place, if allowed.
     * @param fromTime the time prior to skip operation.
     * @param toTime the time after the skip operation.
     * @param adBreaks active and elapsed Ad Breaks.
     */
    @Override
    public void didSkip(long fromTime, long toTime, List<AdBreak> adBreaks)
    {
    }

    /**
     * Can be called after construction, and the next query uses the new mode.
     */
    @Override
    public void setPlaybackMode(Session.PlaybackMode playbackMode)
    {
        this.mPlaybackMode = playbackMode;
    }
}
