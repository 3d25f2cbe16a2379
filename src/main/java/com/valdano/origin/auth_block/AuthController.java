/*
 * Exposes the authentication flow to JavaScript as a React Native module under the name returned
 * by getName. Init copies the JS config into an AuthConfig, filling defaults for missing keys, and
 * creates the TopAuth on the UI thread when an activity is present. Otherwise onHostResume creates
 * it later from the stored config. Every other method returns early while no TopAuth exists, and
 * most of them post their call to the UI thread, where TopAuth answers through events or
 * callbacks.
 */
package com.valdano.origin.auth_block;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.valdano.android.utils.auth.ContentMetadata;

import java.util.HashMap;

import javax.annotation.Nonnull;

/**
 * Base Controller for exposing JS methods to Java. 
 */
public class AuthController extends ReactContextBaseJavaModule implements LifecycleEventListener
{
    private static final String TAG = AuthController.class.getSimpleName();
    /**
     * Null until a posted TopAuth.Create runs; every forwarding method treats null as not ready.
     */
    private TopAuth m_topAuth = null;
    /**
     * Kept after Init so onHostResume can create the TopAuth when Init ran without an activity.
     */
    private AuthConfig m_authConfig = null;
    private ReactApplicationContext m_context;

    // --------------------------------------------------------------------------
    //  AuthController
    // --------------------------------------------------------------------------
    /*
     * Saves off ReactApplicationContext
     */
    AuthController(ReactApplicationContext context)
    {
        super(context);
        m_context = context;
    }

    // --------------------------------------------------------------------------
    //  getName
    // --------------------------------------------------------------------------
    /*
     * Returns the name this class will be exposed as to JS
     */
    @Override @Nonnull
    public String getName()
    {
        // The JS module name is the simple class name, so renaming the class changes the name JS
        // must use.
        return TAG;
    }
    
    // --------------------------------------------------------------------------
    //  Init
    // --------------------------------------------------------------------------
    /*
     * Sets up the TopAuth module with passed in data
     */
    @ReactMethod
    public void Init(ReadableMap config)
    {
        Log.d(TAG, "Init");
        
        // Once a TopAuth exists, a later Init is ignored and its config is dropped.
        if (m_topAuth != null)
        {
            Log.e(TAG, "Init called on an already initialized controller");
            return;
        }
        
        m_authConfig = new AuthConfig();

        // Missing string keys become empty strings; appId is the only one that becomes null
        // instead.
        m_authConfig.requestor = config.hasKey("requestor") ? config.getString("requestor") : "";
        m_authConfig.mvpdConfigURL = config.hasKey("mvpdConfigURL") ? config.getString("mvpdConfigURL") : "";
        m_authConfig.publicKey = config.hasKey("publicKey") ? config.getString("publicKey") : "";
        m_authConfig.privateKey = config.hasKey("privateKey") ? config.getString("privateKey") : "";
        m_authConfig.softwareStatement = config.hasKey("softwareStatement") ? config.getString("softwareStatement") : "";
        // Either key spelling is accepted, with redirectURI checked first; if only redirectUri is
        // set to "x", the value "x" is used.
        m_authConfig.redirectURI = config.hasKey("redirectURI") ? config.getString("redirectURI") : config.hasKey("redirectUri") ? config.getString("redirectUri") : "";
        m_authConfig.helpURL = config.hasKey("helpURL") ? config.getString("helpURL") : "";
        // SSO and the saved-provider shortcut are on unless JS sets them false, and the logo
        // defaults to white at 800 by 600.
        m_authConfig.enableAmazonSSO = config.hasKey("enableAmazonSSO") ? config.getBoolean("enableAmazonSSO") : true;
        m_authConfig.isLastAuthProviderEnable = config.hasKey("isLastAuthProviderEnable") ? config.getBoolean("isLastAuthProviderEnable") : true;
        m_authConfig.cobrandingImageColor = config.hasKey("cobrandingImageColor") ? config.getString("cobrandingImageColor") : "white";
        m_authConfig.cobrandingImageWidth = config.hasKey("cobrandingImageWidth") ? config.getInt("cobrandingImageWidth") : 800;
        m_authConfig.cobrandingImageHeight = config.hasKey("cobrandingImageHeight") ? config.getInt("cobrandingImageHeight") : 600;
        m_authConfig.appId = config.hasKey("appId") ? config.getString("appId") : null;

        // Without a current activity no TopAuth is created here; onHostResume retries with the
        // stored config.
        if(m_context.getCurrentActivity() != null)
        {
            UiThreadUtil.runOnUiThread(new Runnable() 
            {
                @Override
                public void run()
                {
                    // Creation is posted, so m_topAuth is still null when Init returns, and calls
                    // made right after Init return early.
                    m_topAuth = TopAuth.Create(m_context, m_authConfig);
                }
            });
        }

        // Registered even when creation was deferred, so onHostResume can create the TopAuth
        // later.
        m_context.addLifecycleEventListener(this);
    }

    // --------------------------------------------------------------------------
    //  CheckAuthentication
    // --------------------------------------------------------------------------
    /*
     * Passes auth request to TopAuth
     */
    @ReactMethod
    public void CheckAuthentication()
    {
        Log.d(TAG, "CheckAuthentication");

        if (m_topAuth == null)
            return;

        // The library call is posted to the UI thread; its result reaches JS through events, not
        // through a return value.
        UiThreadUtil.runOnUiThread(new Runnable() 
        {
            @Override
            public void run()
            {
                m_topAuth.checkAuthentication();
            }
        });
    }

    // --------------------------------------------------------------------------
    //  CheckAuthenticationStatus
    // --------------------------------------------------------------------------
    /*
     * Passes auth request to TopAuth
     */
    @ReactMethod
    public void CheckAuthenticationStatus()
    {
        Log.d(TAG, "CheckAuthenticationStatus");

        if (m_topAuth == null)
            return;

        UiThreadUtil.runOnUiThread(new Runnable() 
        {
            @Override
            public void run()
            {
                m_topAuth.checkAuthenticationStatus();
            }
        });
    }

    // --------------------------------------------------------------------------
    //  CheckSSOPermissions
    // --------------------------------------------------------------------------
    /*
     * Android SSO not yet implemented. Return an error
     */
    @ReactMethod
    public void CheckSSOPermissions(Boolean value)
    {
        Log.d(TAG, "CheckSSOPermissions");

        if (m_topAuth == null)
            return;
        
        // Answered at once on the calling thread with SSO_PERMISSIONS, carrying the code 2 and a
        // message.
        WritableArray data = new WritableNativeArray();
        data.pushInt(2);
        data.pushString("CheckSSOPermissions not available for Android");
        m_topAuth.sendEvent(TopAuth.AuthEvent.SSO_PERMISSIONS, data);
    }

    // --------------------------------------------------------------------------
    //  IsAuthenticated
    // --------------------------------------------------------------------------
    /*
     * Returns the auth status to JS
     */
    @ReactMethod
    public void IsAuthenticated(Callback authCallback)
    {
        Log.d(TAG, "IsAuthenticated");

        // When the module is not ready the callback is answered with false.
        if (m_topAuth == null)
        {
            authCallback.invoke(false);
            return;
        }

        // Reads the flag synchronously; it reflects the last status callback, not a fresh library
        // query.
        authCallback.invoke(m_topAuth.isAuthenticated());
    }

    // --------------------------------------------------------------------------
    //  Logout
    // --------------------------------------------------------------------------
    /*
     * Passes logout request to TopAuth
     */
    @ReactMethod
    public void Logout()
    {
        Log.d(TAG, "Logout");

        if (m_topAuth == null)
            return;

        UiThreadUtil.runOnUiThread(new Runnable() 
        {
            @Override
            public void run()
            {
                m_topAuth.logout();
            }
        });
    }

    // --------------------------------------------------------------------------
    //  FetchAuthorizationToken
    // --------------------------------------------------------------------------
    /*
     * Passes authorization request to TopAuth
     */
    @ReactMethod
    public void FetchAuthorizationToken(final ReadableMap contentMetadata)
    {
        Log.d(TAG, "FetchAuthorizationToken");

        if (m_topAuth == null)
            return;

        UiThreadUtil.runOnUiThread(new Runnable() 
        {
            @Override
            public void run()
            {
                // An empty JS map yields null metadata, which makes checkAuthorization use the
                // requestor-only call. Otherwise absent keys become empty strings, so {title:
                // "Show"} gives title Show and an empty rating scheme, rating and guid.
                HashMap<String, Object> metadataDict = contentMetadata.toHashMap();
                ContentMetadata metadata = null;
                if(metadataDict.size() > 0)
                {
                    metadata = new ContentMetadata();
                    String title = metadataDict.containsKey("title") ? (String) metadataDict.get("title") : "";
                    String ratingScheme = metadataDict.containsKey("ratingScheme") ? (String) metadataDict.get("ratingScheme") : "";
                    String rating = metadataDict.containsKey("rating") ? (String) metadataDict.get("rating") : "";
                    String guid = metadataDict.containsKey("guid") ? (String) metadataDict.get("guid") : "";

                    metadata.setTitle(title);
                    metadata.setRatingScheme(ratingScheme);
                    metadata.setRating(rating);
                    metadata.setGuid(guid);
                }

                m_topAuth.checkAuthorization(metadata);
            }
        });
    }

    // --------------------------------------------------------------------------
    //  GetAuthNTokenExpiration
    // --------------------------------------------------------------------------
    /*
     * Passes metadata request to TopAuth
     */
    @ReactMethod
    public void GetAuthNTokenExpiration(final Callback authNExpirationCallback)
    {
        Log.d(TAG, "GetAuthNTokenExpiration");

        // Unlike IsAuthenticated, this callback is never invoked while the TopAuth is missing.
        if (m_topAuth == null)
            return;

        UiThreadUtil.runOnUiThread(new Runnable() 
        {
            @Override
            public void run()
            {
                m_topAuth.getMetadata(TopAuth.MetadataType.AUTHN, authNExpirationCallback);
            }
        });
    }

    // --------------------------------------------------------------------------
    //  GetAuthZTokenExpiration
    // --------------------------------------------------------------------------
    /*
     * Passes metadata request to TopAuth
     */
    @ReactMethod
    public void GetAuthZTokenExpiration(final Callback authZExpirationCallback)
    {
        Log.d(TAG, "GetAuthZTokenExpiration");

        if (m_topAuth == null)
            return;

        UiThreadUtil.runOnUiThread(new Runnable() 
        {
            @Override
            public void run()
            {
                m_topAuth.getMetadata(TopAuth.MetadataType.AUTHZ, authZExpirationCallback);
            }
        });
    }

    // --------------------------------------------------------------------------
    //  GetUserMetadata
    // --------------------------------------------------------------------------
    /*
     * Passes metadata request to TopAuth
     */
    @ReactMethod
    public void GetUserMetadata(final String userMetadata, final Callback callback)
    {
        Log.d(TAG, "GetUserMetadata: " + userMetadata);

        // As with the expiration getters, the callback is not invoked when the TopAuth is missing.
        if (m_topAuth == null)
            return;

        UiThreadUtil.runOnUiThread(new Runnable() 
        {
            @Override
            public void run()
            {
                m_topAuth.getUserMetadata(userMetadata, callback);
            }
        });
    }

    // --------------------------------------------------------------------------
    //  onHostResume
    // --------------------------------------------------------------------------
    /*
     * Recreate module if needed
     */
    @Override
    public void onHostResume()
    {
        Log.d(TAG, "onHostResume");
        // Creates the TopAuth only when Init has stored a config and none exists yet, which covers
        // an Init made while no activity was present.
        if(m_topAuth == null && m_authConfig != null && m_context != null)
        {
            UiThreadUtil.runOnUiThread(new Runnable() 
            {
                @Override
                public void run()
                {
                    m_topAuth = TopAuth.Create(m_context, m_authConfig);
                }
            });
        }
    }

    // --------------------------------------------------------------------------
    //  onHostPause
    // --------------------------------------------------------------------------
    /*
     * Not handled
     */
    @Override
    public void onHostPause()
    {
        Log.d(TAG, "onHostPause");
    }

    // --------------------------------------------------------------------------
    //  onHostDestroy
    // --------------------------------------------------------------------------
    /*
     * Not handled
     */
    @Override
    public void onHostDestroy()
    {
        // The TopAuth is kept through pause and destroy; no teardown happens here.
        Log.d(TAG, "onHostDestroy");
    }    
}
