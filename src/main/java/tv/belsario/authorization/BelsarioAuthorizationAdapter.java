package tv.belsario.authorization;

import tv.belsario.api.IAuthorizationAdapter;
import tv.belsario.api.BelsarioContext;

/**
 * Default authorization adapter. A user is authorized to play when the
 * authentication adapter reports an authentication status.
 */
public class BelsarioAuthorizationAdapter implements IAuthorizationAdapter {
  /**
   * A user counts as authorized whenever the authentication adapter returns any non-null status,
   * whatever its value; only a null status denies playback.
   */
  @Override
  public boolean isUserAuthorizedToPlay(Object o) {
    // Users with an authentication status are authorized
    return BelsarioContext.getInstance().getAuthenticationAdapter().getUserAuthenticationStatus() != null;
  }
}
