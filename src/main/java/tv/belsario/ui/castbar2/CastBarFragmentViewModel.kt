/*
 * Turns the session manager's session state, and while connected the video client's player state,
 * into a LiveData of CastBarState. start() fetches the session manager from the global context,
 * subscribes to session changes and replays the current session state; stop() removes both
 * listeners. Session state 4 attaches the video status listener and replays the current status,
 * which then moves the bar between CONNECTED and PLAYING, while states 1 and 2 detach it.
 * currentState tracks the last value set, so repeated states do not re-post.
 */
package tv.belsario.ui.castbar2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tv.belsario.api.BelsarioContext
import tv.belsario.api.session.SessionStateListener
import tv.belsario.api.session.VideoClient
import tv.belsario.api.session.VideoStatus
import tv.belsario.api.session.BelsarioSessionManager
import tv.belsario.utils.Logger

class CastBarFragmentViewModel :

    ViewModel(),
    SessionStateListener,
    VideoClient.VideoStatusListener
{

    //
    // ============= variables  ============
    //
    private val logTag = "VZBSDK_CastBarFragmentViewModel"

    // Assigned by start(), so a stop() before start() only logs, because every call through it is
    // a safe call on null.
    var sessionManager : BelsarioSessionManager? = null

    var isActive :Boolean = false

    private var mutableState = MutableLiveData<CastBarState>()
    // Read-only view for observers; the setter is private, so only this class sets values on
    // mutableState.
    var state = mutableState as LiveData<CastBarState>
                private set


    // Begins as NO_DEVICE_AVAILABLE while mutableState holds no value, so a first session state of
    // 1 returns early and observers get no value until the state changes.
    var currentState = CastBarState.NO_DEVICE_AVAILABLE

    // Holds the last status given to onVideoStatusUpdated, including null when there is no
    // session, client or status.
    var videoStatus : VideoStatus? = null

    //
    // ============= private methods ============
    //
    private fun registerVideoStatusListener() {

        Logger.d(logTag, "VideoStatusListener Added")

        sessionManager?.currentSession?.videoClient?.addVideoStatusListener(this)
        // Replays the client's current status so the bar shows ongoing playback without waiting
        // for the next update; with no client this passes null and the state stays as it is.
        onVideoStatusUpdated(sessionManager?.currentSession?.videoClient?.videoStatus)
    }

    private fun unregisterVideoStatusListener() {

        Logger.d(logTag, "VideoStatusListener Removed")

        var videoClient = sessionManager?.currentSession?.videoClient
        videoClient?.removeVideoStatusListener(this)

    }

    //
    // ============= public interface ============
    //
    public fun start() {

        Logger.d(logTag, "onStart")

        sessionManager = BelsarioContext.getInstance().sessionManager
        // The listener is added before the current state is replayed, so a change made in between
        // still reaches onSessionStateChanged.
        sessionManager?.addSessionStateListener(this)
        // 1 = no devices available
        onSessionStateChanged(sessionManager?.sessionState ?: 1)

    }

    public fun stop() {
        Logger.d(logTag, "onStop")
        sessionManager?.removeSessionStateListener(this)
        unregisterVideoStatusListener()
    }

    //
    // ======== SessionStateListener Interface =========
    //
    override fun onSessionStateChanged(newState: Int) {

        Logger.d(logTag, "onSessionStateChanged newState = " + newState)

        // Values outside 1 to 4 match no branch and change nothing.
        when (newState) {
            // no devices available
            1 -> {
                if (currentState == CastBarState.NO_DEVICE_AVAILABLE) {
                    return
                }

                unregisterVideoStatusListener()

                mutableState.value = CastBarState.NO_DEVICE_AVAILABLE
                currentState = CastBarState.NO_DEVICE_AVAILABLE
            }
            // not connected
            2 -> {
                if (currentState == CastBarState.NOT_CONNECTED) {
                    return
                }

                unregisterVideoStatusListener()

                mutableState.value = CastBarState.NOT_CONNECTED
                currentState = CastBarState.NOT_CONNECTED
            }
            // connecting
            3 -> {
                if (currentState == CastBarState.CONNECTING) {
                    return
                }

                mutableState.value = CastBarState.CONNECTING
                currentState = CastBarState.CONNECTING
            }
            // connected
            4 -> {
                // There is no early return here, so every state 4 notice runs
                // registerVideoStatusListener again and replays the player state, even when
                // already CONNECTED.
                if (currentState != CastBarState.CONNECTED) {
                    mutableState.value = CastBarState.CONNECTED
                    currentState = CastBarState.CONNECTED
                }

                registerVideoStatusListener()
            }
        }
    }

    //
    // ======== VideoClient.VideoStatusListener =========
    //
    override fun onVideoStatusUpdated(videoStatus: VideoStatus?) {
        Logger.d(logTag, "onVideoStatusUpdated playerState = " + videoStatus?.playerState)

        this.videoStatus = videoStatus

        // Player states 1 to 5 show the playing bar, 6 to 8 fall back to connected
        when (videoStatus?.playerState) {
            2, 3, 4, 5, 1 -> {
                if (currentState != CastBarState.PLAYING) {
                    currentState = CastBarState.PLAYING
                    mutableState.value = CastBarState.PLAYING
                }
            }
            // Any other player state, or a null status, leaves the bar as it is, but the status is
            // still stored in videoStatus above.
            8, 7, 6 -> {
                if (currentState != CastBarState.CONNECTED) {
                    mutableState.value = CastBarState.CONNECTED
                    currentState = CastBarState.CONNECTED
                }
            }
            else -> {}
        }
    }
}
