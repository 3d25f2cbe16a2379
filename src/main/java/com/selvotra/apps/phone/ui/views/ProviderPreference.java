/*
 * Preference whose summary line reflects the TV-provider sign-in state; the screen that owns it
 * must call setProvider whenever that state changes.
 */
package com.selvotra.apps.phone.ui.views;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.selvotra.apps.phone.network.R;
import com.valdano.android.adobe.Provider;

/**
 * The settings entry of the TV provider: it names the provider the user is signed in with, or asks to sign in.
 */
public class ProviderPreference extends Preference {

    public ProviderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A null provider: not signed in. */
    public void setProvider(Provider provider) {
        if (provider == null) {
            setSummary(R.string.v2_provider_sign_in);
        } else {
            // The signed-in string is formatted with the provider's display name as its argument.
            setSummary(getContext().getString(R.string.v2_provider_signed_in, provider.getDisplayName()));
        }
    }
}
