/*
 * Holds three separate state values for initialization, authentication and authorization, and
 * answers whether an operation may start from them. The setters log and store any value without
 * checking the transition, so callers must keep the order themselves, while the queries only read.
 * For example, authorization needs INITIALIZED and AUTHENTICATED together.
 */
package com.valdano.android.clientless.auth;

import android.util.Log;

public class AuthState {
	
	public enum AuthNState {
		AUTHENTICATED, 
		AUTHENTICATING, 
		AUTO_AUTHENTICATING, 
		LOGGING_OUT, 
		UNAUTHENTICATED
	}
	
	public enum AuthZState {	
		AUTHORIZED, 
		AUTHORIZING, 
		UNAUTHORIZED
	}		
	
	public enum InitState {
		INIT_FAILED,
		INITIALIZED,
		UNINITIALIZED
	}	
	
	private static final String TAG = AuthState.class.getSimpleName();	
	/**
	 * Each instance starts in these values, so every can-query except canInit is false until
	 * setInitState(INITIALIZED) is called.
	 */
	private AuthNState authNState = AuthNState.UNAUTHENTICATED;
	private AuthZState authZState = AuthZState.UNAUTHORIZED;
	private InitState initState = InitState.UNINITIALIZED;		
	
	/**
	 * False only before init succeeds or while AUTHENTICATING; AUTHENTICATED, AUTO_AUTHENTICATING,
	 * LOGGING_OUT and UNAUTHENTICATED all allow a new attempt.
	 */
	public boolean canAuthenticate() {
		return initState == InitState.INITIALIZED && authNState != AuthNState.AUTHENTICATING;
	}
	
	public boolean canAuthorize() {
		return initState == InitState.INITIALIZED && authNState == AuthNState.AUTHENTICATED;
	}
	
	/**
	 * INIT_FAILED allows a retry, but once INITIALIZED this returns false.
	 */
	public boolean canInit() {
		return initState == InitState.UNINITIALIZED || initState == InitState.INIT_FAILED;
	}
	
	public boolean canSelectProvider() {
		return initState == InitState.INITIALIZED && (authNState == AuthNState.AUTHENTICATING || authNState == AuthNState.AUTO_AUTHENTICATING);
	}	
	
	public boolean isAuthenticated() {
		return authNState == AuthNState.AUTHENTICATED;
	}
	
	public boolean isAuthorized() {
		return authZState == AuthZState.AUTHORIZED;
	}
	
	public boolean isAuthorizing() {
		return authZState == AuthZState.AUTHORIZING;
	}
	
	public boolean isLoggingOut() {
		return authNState == AuthNState.LOGGING_OUT;
	}
	
	/**
	 * Same condition as canSelectProvider.
	 */
	public boolean isPending() {
		return initState == InitState.INITIALIZED && (authNState == AuthNState.AUTHENTICATING || authNState == AuthNState.AUTO_AUTHENTICATING);
	}
	
	public void setAuthNState(AuthNState newState) {	
		Log.d(TAG, "set authNState: " + newState);
		authNState = newState;
	}
	
	public void setAuthZState(AuthZState newState) {
		Log.d(TAG, "set authZState: " + newState);
		authZState = newState;
	}
	
	public void setInitState(InitState newState) {
		Log.d(TAG, "set initState: " + newState);
		initState = newState;
	}
}
