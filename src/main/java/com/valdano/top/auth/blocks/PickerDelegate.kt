package com.valdano.top.auth.blocks

import com.valdano.top.auth.engine.events.AuthEngineResponseType
import com.valdano.top.auth.model.Provider
import com.valdano.top.auth.model.ProviderImageRequest
import com.valdano.top.auth.model.ProviderImageUrlResponse

/**
 * Calls the provider picker makes back into the block; every AuthBlock must also implement these.
 */
public interface PickerDelegate {
    /**
     * This checks if the user is authenticated.
     */
    public fun isAuthenticated(callback: (Boolean) -> Unit)

    /**
     * This requests a provider delegation for the selected provider.
     */
    public fun didSelectProvider(provider: Provider, callback: (Result<AuthEngineResponseType.NavigationURLResponse?>) -> Unit)

    /**
     * Image URL builder.
     */
    public fun buildImageURL(providerImageRequest: ProviderImageRequest, callback: (Result<ProviderImageUrlResponse?>) -> Unit)

    /**
     * Cancels an authentication.
     */
    public fun cancelAuthentication()
}
