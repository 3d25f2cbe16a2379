/*
 * Pairs an authentication flag with the token, if any; the one-argument constructor leaves token
 * null.
 */
package com.valdano.android.clientless.adobe.pass.events;

import com.valdano.android.clientless.adobe.pass.data.AuthNToken;

public class AuthNChangedEvent {
  public boolean authenticated;
  public AuthNToken token;
  
  public AuthNChangedEvent(boolean authenticated) {
    this(authenticated, null);
  }
  
  public AuthNChangedEvent(boolean authenticated, AuthNToken token) {
    this.authenticated = authenticated;
    this.token = token;
  }
  
}
