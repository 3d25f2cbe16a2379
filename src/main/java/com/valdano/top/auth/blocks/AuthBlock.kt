package com.valdano.top.auth.blocks

import android.app.Activity
import com.valdano.nexus.nexusPlatform
import com.valdano.top.auth.engine.events.AuthEngineResponseType
import com.valdano.top.auth.events.AuthEvents
import com.valdano.top.auth.model.AuthConfig
import com.valdano.top.auth.model.AuthContext
import com.valdano.top.auth.model.AuthorizationTokenResponse
import com.valdano.top.auth.model.Content
import com.valdano.top.auth.model.PreAuthorizationOptions
import com.valdano.top.auth.model.PreAuthorizationResponse
import com.valdano.top.auth.model.UserMetadataResponse
import com.valdano.top.auth.utils.AuthVersion
import java.io.Closeable
import java.io.IOException

/**
 * An opaque interface for an Auth block.
 */
public interface AuthBlock : Closeable, PickerDelegate {
    /**
     * Event stream for this block; the block itself owns it and exposes it read-only.
     */
    public val events: AuthEvents

    public companion object {
        /**
         * Creates an Auth block on the Nexus platform. Creation errors are passed to `onFailure`.
         */
        public fun create(config: AuthConfig, onFailure: ((Exception) -> Unit)?): AuthBlock? {
            // The string "Auth" selects the block type on the platform; the result is cast, so a
            // null block or another type yields null or a cast failure.
            return nexusPlatform.createBlock("Auth", config.serialized()) { error ->
                if (error != null) {
                    // Errors reach the caller only through this callback; without onFailure they
                    // are dropped and the caller just sees a null block.
                    onFailure?.invoke(error)
                }
            } as AuthBlock?
        }

        /**
         * Reports the library version string, not the version of any created block.
         */
        public fun version(): String {
            return AuthVersion.toString()
        }
    }

    /**
     * Prepares authentication.
     *
     * @param callback Completion result will include the current `AuthContext`.
     */
    public fun prepare(callback: (Result<AuthContext?>) -> Unit)

    /**
     * Logs the user in.
     */
    public fun login(callback: (Result<AuthContext?>) -> Unit)

    /**
     * Logs the user out.
     */
    public fun logout(callback: (Result<AuthContext?>) -> Unit)

    /**
     * This fetches the current `AuthContext`.
     */
    public fun fetchAuthContext(callback: (Result<AuthContext?>) -> Unit)

    /**
     * Fetches metadata for a particular key.
     *
     * - parameters:
     *   - key: Metadata key (ex. `mvpd`)
     *   - args: Additional arguments for fetching metadata.
     */
    public fun fetchMetadata(
        key: String,
        args: Map<String, String>,
        callback: (Result<AuthEngineResponseType.MetadataStatusResponse?>) -> Unit
    )

    /**
     * Fetch User Metadata
     */
    public fun fetchUserMetadata(keys: Array<String> = emptyArray(), callback: (Result<UserMetadataResponse?>) -> Unit)

    /**
     * Given an activity, this checks permissions available.
     */
    public fun checkSSOPermission(activity: Activity, callback: (Result<AuthEngineResponseType.SSOStatusResponse?>) -> Unit)

    /**
     * Given content, this will perform authorization and provide a token.
     */
    public fun authorize(content: Content, callback: (Result<AuthorizationTokenResponse?>) -> Unit)

    /**
     * This will preauthorize a user for the given channels.
     */
    public fun preauthorize(
        channels: List<String>,
        options: PreAuthorizationOptions,
        callback: (Result<PreAuthorizationResponse?>) -> Unit
    )

    /**
     * Destroys the block.
     */
    @Throws(IOException::class)
    public fun destroy()
}
