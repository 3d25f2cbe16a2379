package tv.belsario.ui.auth;

import android.app.Activity;

import tv.belsario.api.BelsarioContext;
import tv.belsario.command.VideoInfo;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.flow.stop.StopFlow;
import tv.belsario.utils.Logger;
import tv.belsario.video.session.CurrentVideoModel;

/**
 * Decides whether the requested video needs sign-in. Every path ends this state during start().
 */
public class AuthFlow extends ActiveState {

    public AuthFlow(ParentStateManager parent) {
        super(parent);
    }

    @Override
    public boolean start() {
        if (!super.start()) return false;

        // When no auth adapter is present, no need to authenticate
        if (BelsarioContext.getInstance().getAuthenticationAdapter() == null) {
            Logger.d(tag, "NO AUTH: adapter not set");
            // finish() resumes the parent with a null caller, so the flow carries on normally.
            finish();
            return true;
        }

        // When there's no video that needs to be played, need not authenticate
        VideoInfo videoInfo = CurrentVideoModel.getInstance().getRequestedVideo();
        if ((videoInfo == null) || !videoInfo.getMetadata().isAuthenticationRequired()) {
            Logger.d(tag, "NO AUTH: no requested video or auth not required");
            finish();
            return true;
        }

        // Here authentication is required for playing the requested video.
        // Is the user already authenticated or authorized?
        if ((BelsarioContext.getInstance().getAuthenticationAdapter().getUserAuthenticationStatus() != null) ||
                BelsarioContext.getInstance().getAuthorizationAdapter().isUserAuthorizedToPlay(videoInfo.getAppVideo())) {
            // Sign-in is skipped when the authentication adapter reports any non-null status or
            // the authorization adapter allows playback.
            Logger.d(tag, "YES AUTH: User already authorized");
            finish();
            return true;
        }

        // User needs authentication
        Logger.d(tag, "START AUTH: Starting authorization");
        Activity activity = UIConfigHolder.getUiState().getActivity();
        // Sign-in itself is handled by the adapter, outside this flow.
        BelsarioContext.getInstance().getAuthenticationAdapter().startUserAuthentication(activity);

        // Stopping with a StopFlow caller makes a BaseState parent stop too, so the whole chain
        // ends while sign-in runs.
        stopWith(new StopFlow(this));
        return true;
    }
}
