/*
 * Every method has an empty default body, so an implementation overrides only the outcomes it
 * handles and any other call does nothing.
 */
package com.valdano.android.arm;

/**
 * Told the results of the ARM (device rights) check. ArmService reports through the first four; the players of
 * other generations listen for the others, so each one has an empty body here.
 */
public interface ArmListener {
	default void onBlocked(String message) {}

	default void onNotPermitted(String message) {}

	default void onModelNotListed(String message) {}

	/**
	 * Unlike the single-outcome methods, this one carries the result as a blocked flag together
	 * with the message.
	 */
	default void onResult(boolean blocked, String message) {}

	default void onAuthorizationResult(boolean failed, String message) {}

	default void onSessionInvalid(String message) {}

	default void onTokenInvalid(String message) {}

	default void onBlockStatusChanged(boolean blocked, String message) {}

	default void onDrmUnauthorized(String message) {}

	default void onArmUnauthorized(String message) {}

	default void onDrmFailure(String message) {}
}
