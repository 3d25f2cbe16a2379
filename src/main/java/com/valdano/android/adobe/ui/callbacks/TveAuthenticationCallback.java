/*
 * Declares the notifications an authentication flow sends to its host: requested and authenticated
 * provider, hash id, token, status with error text, web view visibility, logout state and failed
 * token requests.
 */
package com.valdano.android.adobe.ui.callbacks;

import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.TveAuthenticationManager;

public interface TveAuthenticationCallback
{
    void setProvider(Provider requestedProvider);

    void setAdobeHashId(String string);

    /**
     * Arguments bind by position; ImplTveAuthenticationCallback names the second one displayName.
     */
    void setAuthenticationToken(String userAuthenticationToken, String resourceId);

    void setAuthenticatedProvider(Provider provider);

    void setAuthenticationStatus(int status, String errorMesasge);

    void showWebView();

    void hideWebView();

    void setLogoutState(TveAuthenticationManager.LogoutState state);

    // called when a token request fails; code and description describe the failure
    void tokenRequestFailed(String code, String description);
}
