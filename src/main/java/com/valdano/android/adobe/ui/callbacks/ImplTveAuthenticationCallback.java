/*
 * Implements every TveAuthenticationCallback method with an empty body, so each provider, token,
 * status, web view and logout notification is accepted and ignored; a subclass can override just
 * the calls it needs.
 */
package com.valdano.android.adobe.ui.callbacks;

import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.TveAuthenticationManager;

public class ImplTveAuthenticationCallback implements TveAuthenticationCallback
{
    @Override
    public void setAuthenticationToken(String userAuthenticationToken, String displayName)
    {

    }

    @Override
    public void setAuthenticatedProvider(Provider provider)
    {

    }

    @Override
    public void setProvider(Provider requestedProvider)
    {

    }

    @Override
    public void setAuthenticationStatus(int status, String errorMesasge)
    {

    }

    @Override
    public void showWebView()
    {

    }

    @Override
    public void hideWebView()
    {

    }

    @Override
    public void setAdobeHashId(String string)
    {

    }

    @Override
    public void setLogoutState(TveAuthenticationManager.LogoutState state)
    {

    }


    /**
     * Token request failures are dropped here, with no logging or retry.
     */
    @Override
    public void tokenRequestFailed(String code, String message)
    {

    }

}
