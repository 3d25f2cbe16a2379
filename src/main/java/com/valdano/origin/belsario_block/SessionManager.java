/*
 * Tracks the Belsario cast session and turns its numeric states into the names NO_DEVICES,
 * NOT_CONNECTED, CONNECTING and CONNECTED for one ISessionObserver. startObserving registers a
 * listener with the library's session manager and replays the current state at once, so the
 * observer gets an initial report; stopObserving removes that listener. The last reported state is
 * kept in a static field shared by every instance. The video status listener set by the caller is
 * attached to the current session's video client on demand.
 */
package com.valdano.origin.belsario_block;

import android.util.SparseArray;

import com.facebook.react.bridge.ReactContext;

import tv.belsario.api.BelsarioContext;
import tv.belsario.api.session.SessionStateListener;
import tv.belsario.api.session.VideoClient;
import tv.belsario.api.session.BelsarioScreen;
import tv.belsario.api.session.BelsarioSession;
import tv.belsario.api.session.BelsarioSessionManager;

public class SessionManager implements ISessionManager {
    /**
     * Only codes 1 to 4 have names, and any other code is never reported.
     */
    static final SparseArray<String> sessionStateString = new SparseArray<String>() {{
        append(1, "NO_DEVICES");
        append(2, "NOT_CONNECTED");
        append(3, "CONNECTING");
        append(4, "CONNECTED");
    }};
    /**
     * Static, so it survives when a new manager is created after onHostDestroy. It starts at 1,
     * which getCurrentState returns as NO_DEVICES before any report.
     */
    private static int currentState = 1;
    private SessionStateListener mSessionStateListener;
    private ISessionObserver observer = null;
    private VideoClient.VideoStatusListener videoStatusListener = null;
    private ReactContext context;

    @Override
    public boolean startObserving(ISessionObserver observer) {
        // A second call while already observing returns false and keeps the first observer.
        if (isObserving()) {
            return false;
        }

        this.observer = observer;

        mSessionStateListener = new SessionStateListener() {
            private BelsarioSession currentSession;
            private String information = "";
            private boolean reported = false;

            @Override
            public void onSessionStateChanged(int sessionState) {
                // Leaving the connected state drops the session, but information keeps its last
                // text.
                if (sessionState == 1 || sessionState == 2 || sessionState == 3) {
                    currentSession = null;
                }

                // On connect, the screen's friendly name and model form the information text; a
                // screen named Den with model M1 gives "Den(M1)".
                if (sessionState == 4) {
                    currentSession = BelsarioContext.getInstance().getSessionManager().getCurrentSession();
                    BelsarioScreen screen = currentSession.getBelsarioScreen();
                    information = screen.getScreenInfo().getFriendlyName() + "(" + screen.getScreenInfo().getModel() + ")";
                }

                // After the first report, reports only real changes, so a repeated state is not
                // sent twice; information keeps its last value after disconnect.
                if ((!reported || sessionState != currentState) && sessionStateString.get(sessionState) != null) {
                    SessionManager.this.observer.onState(sessionStateString.get(sessionState), information);
                    currentState = sessionState;
                    reported = true;
                }
            }
        };

        BelsarioSessionManager sessionManager = BelsarioContext.getInstance().getSessionManager();
            if (sessionManager != null) {
            sessionManager.addSessionStateListener(mSessionStateListener);

            int sessionState = sessionManager.getSessionState();
            // Replaying the current state makes the first report happen now instead of at the next
            // change.
            mSessionStateListener.onSessionStateChanged(sessionState);
            return true;
        } else {
            return false;
        }
    }

    public void addVideoStatusListener() {
        // Attaches the listener given to setVideoStatusListener to the current session's video
        // client.
        BelsarioContext.getInstance().getSessionManager().getCurrentSession().getVideoClient().addVideoStatusListener(videoStatusListener);
    }

    public void removeVideoStatusListener() {
        BelsarioContext.getInstance().getSessionManager().getCurrentSession().getVideoClient().removeVideoStatusListener(videoStatusListener);
    }

    @Override
    public void stopObserving() {
        if (isObserving()) {
            BelsarioContext.getInstance().getSessionManager().removeSessionStateListener(mSessionStateListener);
        }
        // Clearing the observer makes isObserving false, so startObserving can run again.
        observer = null;
    }

    @Override
    public String getCurrentState() {
        return sessionStateString.get(currentState);
    }

    @Override
    public boolean isObserving() {
        return observer != null;
    }

    public void setVideoStatusListener(VideoClient.VideoStatusListener videoStatusListener){
        this.videoStatusListener = videoStatusListener;
    }
}
