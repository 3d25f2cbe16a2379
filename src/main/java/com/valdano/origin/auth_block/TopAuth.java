package com.valdano.origin.auth_block;

import android.app.Activity;
import android.app.Service;
import android.app.UiModeManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.valdano.android.utils.auth.ContentMetadata;

import javax.annotation.Nonnull;

/**
 * TopAuth
 *
 * Top-level authentication module.  This is the native authentication interface that is called from
 * the Java Script layer
 */
public abstract class TopAuth
{
    /**
     * The log tag is taken from ClientlessAuth, so messages from every subclass appear under that
     * class name.
     */
    private static final String TAG = ClientlessAuth.class.getSimpleName();

    enum AuthStatus {
        UNKNOWN,
        AUTHENTICATING,
        AUTHENTICATED,
        LOGGING_OUT,
        LOGGED_OUT
    }

    enum AuthEvent {
        /**
         * Each event's string is the name the JavaScript listener subscribes to, so renaming one
         * breaks that listener.
         */
        INITIALIZED("INITIALIZED"),
        AUTHENTICATION_STATUS("AUTHENTICATION_STATUS"),
        REGISTRATION_CODE_RECEIVED("REGISTRATION_CODE_RECEIVED"),
        LOGOUT_REQUESTED("LOGOUT_REQUESTED"),
        LOGOUT_SUCCEED("LOGOUT_SUCCEED"),
        AUTHORIZATION_TOKEN_RECEIVED("AUTHORIZATION_TOKEN_RECEIVED"),
        AUTHORIZATION_TOKEN_FAILED("AUTHORIZATION_TOKEN_FAILED"),
        TRACKING_DATA_RECEIVED("TRACKING_DATA_RECEIVED"),
        SSO_PERMISSIONS("SSO_PERMISSIONS");

        private final String m_name;

        AuthEvent(String name)
        {
            m_name = name;
        }

        @Override
        @Nonnull
        public String toString()
        {
            return m_name;
        }
    }

    // react-native context
    ReactApplicationContext m_context;
    Activity m_activity;
    String m_cobrandingImageColor;
    int m_cobrandingImageWidth;
    int m_cobrandingImageHeight;

    // authentication configuration, user settable values
    AuthConfig m_authConfig;

    // current authentication status
    AuthStatus m_authStatus = AuthStatus.UNKNOWN;

    // definition of user profile metadata types (authentication, authorization)
    enum MetadataType {
        AUTHN,
        AUTHZ
    }

    TopAuth(ReactApplicationContext context, AuthConfig authConfig)
    {
        // store react-native context and current activity
        m_context = context;
        // The activity is captured once here; if the module is built before an activity exists,
        // this stays null.
        m_activity = context.getCurrentActivity();

        // store authentication configuration values
        m_authConfig = authConfig;
        m_cobrandingImageColor = m_authConfig.cobrandingImageColor;
        m_cobrandingImageWidth = m_authConfig.cobrandingImageWidth;
        m_cobrandingImageHeight = m_authConfig.cobrandingImageHeight;
    }

    // initialize numerous aspects of authentication, depending on the current hardware profile
    static TopAuth Create(ReactApplicationContext context, AuthConfig authConfig)
    {
        // determine UI mode
        UiModeManager uiModeManager  =
                (UiModeManager)context.getSystemService(Service.UI_MODE_SERVICE);

        // apply TV-specific initialization, otherwise mobile (i.e. phone, tablet)
        if ((uiModeManager != null) &&
            (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION))
        {
            // determine if the client device is an Amazon Fire TV.  Do NOT enable the extension if the
            // feature check fails or the Android version is less than 23
            if (authConfig.enableAmazonSSO &&
                (context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) &&
                (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1))
            {
                // Fire TV SSO needs API 23 or higher, which is what the LOLLIPOP_MR1 comparison
                // checks.
                return new AndroidAuth(context, authConfig);
            }
            else
            {
                // TV devices that are not Fire TV, or that have SSO disabled, use the clientless
                // flow.
                return new ClientlessAuth(context, authConfig);
            }
        }
        else
        {
            // A missing UiModeManager is treated as a mobile device.
            return new AndroidAuth(context, authConfig);
        }
    }

    public abstract void checkAuthentication();

    public abstract void checkAuthenticationStatus();

    public abstract void logout();

    public abstract boolean isAuthenticated();

    public abstract void getMetadata(MetadataType type, Callback callback);

    public abstract void getUserMetadata(String key, Callback callback);

    public abstract void checkAuthorization(ContentMetadata metadata);


    //
    // Utility methods for common needs
    //

    /**
     * Used to fire an event through the React-Native bridge with the supplied values.
     *
     * @param event the event to be fired
     */
    void sendEvent(AuthEvent event)
    {
        // A null payload becomes an empty array in the overload below, so JavaScript always
        // receives an array.
        sendEvent(event, null);
    }

    /**
     * Used to fire an event through the React-Native bridge with the supplied values.
     *
     * @param event the event to be fired
     * @param params the data to be sent to the JavaScript
     */
    void sendEvent(AuthEvent event, WritableArray params)
    {
        Log.d(TAG, "[sendEvent]: " + event.toString());
        // This requires a live JS module; m_context must be the context passed to the constructor.
        m_context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event.toString(), params == null ? new WritableNativeArray() : params);
    }

    /**
     * Utility method to send a string or array of strings to the Javascript layer.
     *
     * @param event the event to fire
     * @param params the data to deliver through the event
     */
    void sendEventString(AuthEvent event, String... params)
    {
        WritableNativeArray data = new WritableNativeArray();

        // With no strings passed, an empty array is sent.
        for (String value : params)
        {
            data.pushString(value);
        }

        sendEvent(event, data);
    }

    void sendEventObject(AuthEvent event, WritableMap params)
    {
        WritableNativeArray data = new WritableNativeArray();

        // A map is wrapped in a one-element array so every event payload has the same array shape.
        data.pushMap(params);

        sendEvent(event, data);
    }
}
