/*
 * Bridges the Adobe Pass authentication library to the React Native side. The constructor gets the
 * shared Authentication instance, registers this object for its callbacks and for activity
 * results, and then starts the requestor setup that subclasses supply. Entrypoints called through
 * TopAuth reach the library only while auth is non-null. The library answers through the callback
 * methods below, which turn each result into AuthEvent messages via sendEvent or sendEventObject.
 * Provider choice runs through displayProviderDialog, which either reuses the id saved in shared
 * preferences under "provider" or starts the picker activity, whose result comes back in
 * onActivityResult. The isAuthenticated and shouldCheckLastProvider flags carry state between
 * these callbacks.
 */
package com.valdano.origin.auth_block;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adobe.adobepass.accessenabler.models.Event;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.valdano.android.adobe.Authentication;
import com.valdano.android.adobe.AuthenticationCallbackListener;
import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.TvePickerDarkPhaseActivity;
import com.valdano.android.adobe.ui.TvePickerHelpActivity;
import com.valdano.android.adobe.ui.TvePickerPrimaryListActivity;
import com.valdano.android.adobe.ui.utils.MvpdData;
import com.valdano.android.adobe.ui.utils.TvePickerAnalyticsHelper;
import com.valdano.android.adobe.ui.utils.TvePickerUtils;
import com.valdano.android.utils.auth.ContentMetadata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Android implementation of base class 
 */
public abstract class AndroidAuthBase extends TopAuth implements AuthenticationCallbackListener, ActivityEventListener 
{
    private static final String TAG = AndroidAuthBase.class.getSimpleName();
    /**
     * Shared library instance set in the constructor; set to null when setRequestor fails, after
     * which the entrypoints that check it do nothing.
     */
    protected Authentication auth;
    /**
     * Removed from the activity's decor view and cleared by hideWebView; nothing in this class
     * assigns it.
     */
    protected WebView webview;
    /**
     * Set only by setAuthenticationStatus, true on status 1 and false otherwise;
     * checkAuthentication skips the library call while it is true.
     */
    protected boolean isAuthenticated = false;
    /**
     * Holds the resource id from the most recent setToken callback, replacing any earlier one;
     * starts empty.
     */
    protected String resourceID = "";

    protected AtomicInteger callbackIdCounter = new AtomicInteger(0);   
    protected Map<String, Callback> metadataCallbackMap = new HashMap<String, Callback>();

    /**
     * When true, displayProviderDialog may select the provider saved by storeProvider instead of
     * showing the picker. It starts from the config flag, is set false when a returning activity
     * asks for the picker, and is set back to true after other handled results.
     */
    protected boolean shouldCheckLastProvider;

    // --------------------------------------------------------------------------
    //  AndroidAuthBase
    // --------------------------------------------------------------------------
    /*
     * Init authentication and ActivityListeners
     */
    AndroidAuthBase(ReactApplicationContext context, AuthConfig config)
    {
        super(context, config);
        // Register for activity result changes
        context.addActivityEventListener(this);
        shouldCheckLastProvider = m_authConfig.isLastAuthProviderEnable;

        // Registers the help activity class with the picker utilities, together with a bundle
        // carrying the configured help URL under the key targetUrl.
        Bundle helpArgs = new Bundle();
        helpArgs.putString("targetUrl", m_authConfig.helpURL);
        TvePickerUtils.setHelpActivityClassAndBundle(TvePickerHelpActivity.class, helpArgs);

        // Init the module
        this.auth = Authentication.getInstance();
        // The listener is set before setRequestor runs, so the setRequestorComplete callback and
        // every later callback reach this object.
        this.auth.setAuthenticationCallbackListener(this);
        setRequestor();                                         // Kick off the setRequestor call
    }

    // --------------------------------------------------------------------------
    //  checkAuthentication
    // --------------------------------------------------------------------------
    /*
     * Entrypoint to check user authentication
     */
    @Override
    public void checkAuthentication()
    {
        // getAuthentication starts the sign-in flow, so it is skipped once setAuthenticationStatus
        // has reported status 1.
        if (auth != null && !isAuthenticated)
        {
            this.auth.getAuthentication();
        }
    }

    // --------------------------------------------------------------------------
    //  checkAuthenticationStatus
    // --------------------------------------------------------------------------
    /*
     * Entrypoint to check user authentication
     */
    @Override
    public void checkAuthenticationStatus()
    {
        // Unlike checkAuthentication, this asks the library whatever isAuthenticated holds; the
        // answer returns through setAuthenticationStatus.
        if (auth != null)
        {
            this.auth.checkAuthentication();
        }
    }

    // --------------------------------------------------------------------------
    //  isAuthenticated
    // --------------------------------------------------------------------------
    /*
     * Returns whether or no the user is authenticated
     */
    @Override
    public boolean isAuthenticated()
    {
        return isAuthenticated;
    }

    // --------------------------------------------------------------------------
    //  logout
    // --------------------------------------------------------------------------
    /*
     * Entrypoint to logout
     */
    @Override
    public void logout()
    {
        if (auth != null)
        {
            // LOGOUT_REQUESTED is sent before the library call, so JS sees it ahead of any result
            // the library reports for the logout.
            sendEvent(AuthEvent.LOGOUT_REQUESTED);
            this.auth.logout();
        }
    }

    // --------------------------------------------------------------------------
    //  checkAuthorization
    // --------------------------------------------------------------------------
    /*
     * Entrypoint to checkAuthorization user 
     */
    @Override
    public void checkAuthorization(ContentMetadata metadata)
    {
        if (auth != null)
        {
            // A null metadata, which AuthController passes when JS sends an empty map, selects the
            // overload that carries only the requestor id.
            if(metadata == null)
                this.auth.checkAuthorization(getAdobeRequestorId());
            else
                this.auth.checkAuthorization(getAdobeRequestorId(),metadata);
        }
    }

    // --------------------------------------------------------------------------
    //  getAdobeRequestorId
    // --------------------------------------------------------------------------
    /**
     * @return the adobe requestor ID
     */
    protected String getAdobeRequestorId()
    {
        return m_authConfig.requestor;
    }

    // --------------------------------------------------------------------------
    //  getAdobeProviderUrl
    // --------------------------------------------------------------------------
    /**
     * @return the adobe provider URL
     */
    protected String getAdobeProviderUrl()
    {
        // Read from a string resource, not from AuthConfig; the setting adobepass.sp.url replaces it.
        return System.getProperty("adobepass.sp.url", m_context.getResources().getString(R.string.sp_url_production));
    }

    // --------------------------------------------------------------------------
    //  getSoftwareStatement
    // --------------------------------------------------------------------------
    /**
     * @return the adobe software statement
     */
    protected String getSoftwareStatement()
    {
        return m_authConfig.softwareStatement;
    }

    // --------------------------------------------------------------------------
    //  getRedirectUri
    // --------------------------------------------------------------------------
    /**
     * @return the adobe redirect URI
     */
    protected String getRedirectUri()
    {
        return m_authConfig.redirectURI;
    }


    // --------------------------------------------------------------------------
    //  getMvpdConfigUrl
    // --------------------------------------------------------------------------
    /**
     * @return the adobe MVPD Config URL
     */
    protected String getMvpdConfigUrl()
    {
        return m_authConfig.mvpdConfigURL;
    }

    // --------------------------------------------------------------------------
    //  getMvpdConfigCountryCode
    // --------------------------------------------------------------------------
    /**
     * @return the adobe MVPD Config country code
     */
    protected String getMvpdConfigCountryCode()
    {
        // Fixed value; no config setting changes it.
        return "US";
    }

    // --------------------------------------------------------------------------
    //  getMvpdConfigSystemId
    // --------------------------------------------------------------------------
    /**
     * @return the adobe MVPD Config system ID
     */
    protected String getMvpdConfigSystemId()
    {
        // Determine if we're Android or FireTV
        if(m_context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv"))
        {
            // Chosen when the package manager reports the hardware feature checked above; every
            // other device gets "android".
            return "firetv";
        }
        else
        {
            return "android";
        }
    }

    // --------------------------------------------------------------------------
    //  getVisitorId
    // --------------------------------------------------------------------------
    /**
     * @return the adobe MVPD Config visitor ID
     */
    protected String getVisitorId()
    {
        // Return an empty string since no visitor ID.
        return "";
    }

    // --------------------------------------------------------------------------
    //  setRequestor
    // --------------------------------------------------------------------------
    /**
     * Sets the Authentication Requestor implementation
     */
    protected abstract void setRequestor();

    // --------------------------------------------------------------------------
    //  Event: onActivityResult
    // --------------------------------------------------------------------------
    /*
     * Received when other activities finish 
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult|requestCode=" + requestCode + "|resultCode=" + resultCode);

        // Make sure authentication happened and our activities returned
        if(auth != null && (requestCode == 4 || requestCode == 2 || requestCode == 1))
        {
            // The listener is registered again before the flow resumes, for every handled request
            // code, whether or not the result is OK.
            auth.setAuthenticationCallbackListener(this);

            // Make sure result was good
            if (resultCode == Activity.RESULT_OK)
            {
                // Returning from the MVPD picker with a selection
                if(requestCode == 4)
                {
                    // Request code 4 comes from showMVPDPicker. The chosen Provider arrives as a
                    // serializable extra named mvpd, and a missing extra means no provider is
                    // selected here.
                    Provider p = (Provider)data.getSerializableExtra("mvpd");
                    if (p != null)
                    {
                        // If dark phase, go to dark phase activity
                        if(p.isInDarkPhase())
                        {
                            Log.d(TAG, "Provider in dark phase");
                            // A dark-phase provider is not selected. It is sent to the dark phase
                            // activity under request code 1, and that activity's result comes back
                            // into this method.
                            Intent darkIntent = new Intent(m_activity, TvePickerDarkPhaseActivity.class);
                            darkIntent.putExtra("mvpd", p);
                            m_activity.startActivityForResult(darkIntent, 1);
                        }
                        // Not dark phase, continue on
                        else
                        {
                            // For a normal provider only its id is passed to the library, which
                            // continues the sign-in with it.
                            auth.setSelectedProvider(p.getMvpd());
                        }
                    }
                }
                // Returning from Regcode or dark phase. Re-call auth.checkAuthentication() to kick off the auth flow again
                else
                {
                    // Codes 1 and 2 with RESULT_OK restart the authentication check after the
                    // other screen finishes.
                    auth.checkAuthentication();
                }

                // Any OK result for a handled code allows the saved provider again on the next
                // displayProviderDialog.
                shouldCheckLastProvider = true;
            }
            // User canceled, or we're coming back from the dark phase activity
            else if(requestCode == 2 || requestCode == 1)
            {
                // Non-OK results for codes 1 and 2 clear the selection; the returning screen can
                // ask for the picker with the LoadPicker extra.
                if(data != null)
                {
                    boolean loadChooser = (boolean) data.getSerializableExtra("LoadPicker");

                    if(loadChooser)
                    {
                        // Turning off the saved-provider shortcut before getAuthentication makes
                        // the next displayProviderDialog show the full picker, even when a saved
                        // provider exists.
                        shouldCheckLastProvider = false;
                        auth.setSelectedProvider(null);
                        auth.getAuthentication();
                    }
                    else
                    {
                        // Without a picker request, the selection is cleared and no new flow is
                        // started here.
                        shouldCheckLastProvider = true;
                        auth.setSelectedProvider(null);
                    }
                }
                else
                {
                    shouldCheckLastProvider = true;
                    auth.setSelectedProvider(null);
                }
            }
            // User cancelled picker
            else
            {
                // Reached for request code 4 with a non-OK result, when the picker closed without
                // a choice.
                shouldCheckLastProvider = true;
                auth.setSelectedProvider(null);
            }
        }
        else
        {
            // Results for other request codes, and any result after auth was dropped, are only
            // logged. This listener receives the activity results of the whole React context.
            Log.e(TAG, "Error on Activity Result");
        }
    }

    // --------------------------------------------------------------------------
    //  Event: onNewIntent
    // --------------------------------------------------------------------------
    /*
     * Unhandled.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
    }

    // --------------------------------------------------------------------------
    //  Event: setRequestorComplete
    // --------------------------------------------------------------------------
    /*
     * Sends the initialized event, or drops the authentication on failure
     */
    @Override
    public void setRequestorComplete(int status)
    {
        // Status 1 means the requestor was set; only then is INITIALIZED sent to JS.
        if(status == 1)
        {
            Log.d(TAG, "setRequestorComplete=status" + status + " calling auth.checkAuthentication()");
            sendEvent(AuthEvent.INITIALIZED);
        }
        else
        {
            // Dropping auth makes checkAuthentication, checkAuthenticationStatus, logout,
            // checkAuthorization and onActivityResult do nothing further, since each checks auth
            // for null.
            auth = null;
            onAuthException("Error|setRequestor failed");
        }
    }

    // --------------------------------------------------------------------------
    //  Event: setAuthenticationStatus
    // --------------------------------------------------------------------------
    /*
     * Sets the user auth status, in response to a checkAuthentication() call.
     */
    @Override
    public void setAuthenticationStatus(int status, String errorDetails)
    {
        Log.d(TAG, "setAuthenticationStatus|status=" + status);
        if(status == 1)
        {
            this.isAuthenticated = true;
            // On success the provider is fetched, and the answer arrives in selectedProvider. That
            // method sends AUTHENTICATION_STATUS with the provider details, so this branch sends
            // no status event itself.
            this.auth.getSelectedProvider();
        }
        else
        {
            this.isAuthenticated = false;
            sendEvent(AuthEvent.AUTHENTICATION_STATUS);     // Send auth status here since logout doesn't send it either
            // Any status other than 1 is reported both as an unauthenticated status and as a
            // completed logout.
            sendEvent(AuthEvent.LOGOUT_SUCCEED);
        }
    }

    // --------------------------------------------------------------------------
    //  Event: setToken
    // --------------------------------------------------------------------------
    /*
     * Returns token data to JS after token request
     */
    @Override
    public void setToken(final String token, String resourceID)
    {
        Log.d(TAG, "setToken");

        // JS receives a two-element array: the token first, then the resource id.
        WritableArray data = new WritableNativeArray();
        data.pushString(token);
        data.pushString(resourceID);
        this.resourceID = resourceID;

        // Send authorization status requested
        sendEvent(AuthEvent.AUTHORIZATION_TOKEN_RECEIVED, data);
    }

    // --------------------------------------------------------------------------
    //  Event: tokenRequestFailed
    // --------------------------------------------------------------------------
    /*
     * Returns the token request error to JS
     */
    @Override
    public void tokenRequestFailed(String resourceId, String errorCode,
            String description) 
    {
        // JS receives the error code and then the description; the resource id passed in is not
        // included.
        WritableArray data = new WritableNativeArray();
        data.pushString(errorCode);
        data.pushString(description);

        // Send token status requested
        sendEvent(AuthEvent.AUTHORIZATION_TOKEN_FAILED, data);
    }

    // --------------------------------------------------------------------------
    //  Event: selectedProvider
    // --------------------------------------------------------------------------
    /*
     * Returns the selected provider to the JS
     */
    @Override
    public void selectedProvider(Provider mvpd)
    {
        // The map is built from the Provider and from the cobranding color and size fields held by
        // TopAuth.
        WritableMap data = new WritableNativeMap();
        data.putString("id", mvpd.getMvpd());
        data.putString("displayName", mvpd.getDisplayName());
        data.putString("logoUrl", mvpd.getCobrandingImageUrl(m_cobrandingImageColor, m_cobrandingImageWidth, m_cobrandingImageHeight));
        // The same logo URL is sent under two key spellings, logoUrl and logoURL, so JS code
        // reading either key gets it.
        data.putString("logoURL", mvpd.getCobrandingImageUrl(m_cobrandingImageColor, m_cobrandingImageWidth, m_cobrandingImageHeight));
        data.putString("callbackURL", mvpd.getClickThroughUrl());
        
        // Send auth status here too since this returns an AUTHENTICATION_STATUS event
        sendEventObject(AuthEvent.AUTHENTICATION_STATUS, data);     
        
        // Save off Last Auth Provider
        storeProvider(mvpd.getMvpd());
    }
    
    // --------------------------------------------------------------------------
    //  Event: displayProviderDialog
    // --------------------------------------------------------------------------
    /*
     * Selects the last used provider if it is saved and not in dark phase,
     * otherwise shows the MVPD picker.
     */
    @Override
    public void displayProviderDialog(ArrayList<Provider> arrayList) 
    {
        Log.d(TAG, "displayProviderDialog");
        
        ArrayList<String> serializedData = new ArrayList<String>();
        String lastProvider = null;
        Provider savedProvider = null;

        // The saved id is read only when both the runtime flag and the config allow it. Otherwise
        // lastProvider stays null and the loop never finds a match.
        if(shouldCheckLastProvider && m_authConfig.isLastAuthProviderEnable)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_activity);
            lastProvider = prefs.getString("provider", null);
        }

        // Every provider is serialized for the picker, whether or not it matches. A provider that
        // fails to serialize is left out of the list, and because serialize runs first, it can't
        // become the saved provider either.
        for(Provider p : arrayList)
        {
            try 
            {
                serializedData.add(p.serialize());

                // String.matches needs the whole id to match the saved value read as a regular
                // expression. With saved "abc", a provider id "abc" matches and "abcd" does not;
                // if several match, the last one in the list wins.
                if(lastProvider != null && p.getMvpd().matches(lastProvider))
                {
                    savedProvider = p;
                }
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
            }
        }

        // Example: a saved "abc" that is in the list and not in dark phase is selected directly,
        // with an analytics event. If it is in dark phase, missing from the list, or nothing was
        // saved, the picker is shown instead.
        if(shouldCheckLastProvider && m_authConfig.isLastAuthProviderEnable && lastProvider != null && savedProvider != null)
        {
            Log.d(TAG, "Is this provider in dark phase? " + savedProvider.isInDarkPhase() + " :" + savedProvider.getMvpd());
            if(savedProvider.isInDarkPhase() == false)
            {
                Log.d(TAG, "lastProvider is saved " + lastProvider);
                Map<String, String> data = new HashMap<String, String>();
                data.put("mvpd", lastProvider);
                data.put("savedProvider", "true");
                // The analytics event marks this sign-in as coming from the saved provider rather
                // than from the picker.
                TvePickerAnalyticsHelper.getInstance().putEvent("MvpdSignIn", data);
                this.auth.setSelectedProvider(lastProvider);
            }
            else
            {
                showMVPDPicker(serializedData);
            }
        }
        else
        {
            showMVPDPicker(serializedData);
        }
    }

    /**
     * Starts the picker under request code 4, which onActivityResult reads to get the chosen
     * provider. CLEAR_TOP together with SINGLE_TOP reuses a picker already on the back stack
     * instead of stacking a second one.
     */
    private void showMVPDPicker(ArrayList<String> serializedData)
    {
        MvpdData mvpdData = new MvpdData();
        mvpdData.setSerializedData(serializedData);

        Intent intent = new Intent(m_activity, TvePickerPrimaryListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        m_activity.startActivityForResult(intent, 4);
    }

    /**
     * Writes the id under the same "provider" key that displayProviderDialog reads; apply updates
     * the in-memory preferences at once and writes to disk in the background.
     */
    private void storeProvider(String mvpdID) 
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("provider", mvpdID);
        editor.apply();
    }

    // --------------------------------------------------------------------------
    //  Event: setMvpdConfigStatus
    // --------------------------------------------------------------------------
    /*
     * Unhandled
     */
    @Override
    public void setMvpdConfigStatus(int status)
    {
    }

    // --------------------------------------------------------------------------
    //  Event: onWebViewProgressChanged
    // --------------------------------------------------------------------------
    /*
     * Unhandled
     */
    @Override
    public void onWebViewProgressChanged(int progress)
    {
    }

    // --------------------------------------------------------------------------
    //  Event: showWebView
    // --------------------------------------------------------------------------
    /*
     * Unhandled
     */
    @Override
    public void showWebView()
    {
        //No-op
    }

    // --------------------------------------------------------------------------
    //  Event: hideWebView
    // --------------------------------------------------------------------------
    /*
     * Removes webviews displayed
     */
    @Override
    public void hideWebView()
    {
        // Remove the WebView
        UiThreadUtil.runOnUiThread(new Runnable() 
        {
            // removeView has to run on the UI thread, so it is posted there, and the field is
            // cleared in the same runnable.
            @Override
            public void run()
            {
                ((ViewGroup)m_activity.getWindow().getDecorView()).removeView(webview);
                webview = null;
            }
        });

        // This runs right after the post, on the caller's thread, without waiting for the view
        // removal.
        this.auth.checkAuthentication();
    }

    // --------------------------------------------------------------------------
    //  Event: onSendTrackingData
    // --------------------------------------------------------------------------
    /*
     * Handles analytics and tracking data
     */
    @Override
    public void onSendTrackingData(Event event, ArrayList<String> arrayList) 
    {
        // The event goes to JS as a two-element array: a name string for the event type, then a
        // map of its fields.
        WritableArray data = new WritableNativeArray();
        WritableMap map = new WritableNativeMap();
        int size = arrayList.size();

        switch(event.getType())
        {
            // For authn detection, index 0 is the success flag and indexes 1 to 6 are optional.
            // With the list ["true","m1","u1"], the map gets successful true, mvpdID m1, userID
            // u1, isTokenCached false, and empty strings for the remaining fields.
            case Event.EVENT_AUTHN_DETECTION:
            {
                data.pushString("authn");
                map.putBoolean("successful", arrayList.get(0).equals("true"));
                map.putString("mvpdID", size > 1 ? arrayList.get(1) : "");
                map.putString("userID", size > 2 ? arrayList.get(2) : "");
                // Index 3 is read only when the list has at least four entries; a short list or a
                // null entry counts as false.
                map.putBoolean("isTokenCached", size > 3 && arrayList.get(3) != null && arrayList.get(3).equals("true") ? true : false);
                map.putString("deviceType", size > 4 ? arrayList.get(4) : "");
                map.putString("clientType", size > 5 ? arrayList.get(5) : "");
                map.putString("osType", size > 6 ? arrayList.get(6) : "");
                break;
            }
            // Authz detection uses the same first four positions, then error, details, deviceType,
            // clientType and osType at indexes 4 to 8, each empty when the list is shorter.
            case Event.EVENT_AUTHZ_DETECTION:
            {
                data.pushString("authz");
                map.putBoolean("successful", arrayList.get(0).equals("true"));
                map.putString("mvpdID", size > 1 ? arrayList.get(1) : "");
                map.putString("userID", size > 2 ? arrayList.get(2) : "");
                map.putBoolean("isTokenCached", size > 3 && arrayList.get(3) != null && arrayList.get(3).equals("true") ? true : false);
                map.putString("error", size > 4 ? arrayList.get(4) : "");
                map.putString("details", size > 5 ? arrayList.get(5) : "");
                map.putString("deviceType", size > 6 ? arrayList.get(6) : "");
                map.putString("clientType", size > 7 ? arrayList.get(7) : "");
                map.putString("osType", size > 8 ? arrayList.get(8) : "");
                break;
            }
            // Provider selection reads indexes 0 to 3 without size checks, so the list must hold
            // at least four entries.
            case Event.EVENT_MVPD_SELECTION: 
            {
                data.pushString("providerSelected");
                map.putString("mvpdID", arrayList.get(0));
                map.putString("deviceType", arrayList.get(1));
                map.putString("clientType", arrayList.get(2));
                map.putString("osType", arrayList.get(3));
                break;
            }
        }
        // For any other event type no name is pushed, and the array holds only an empty map.
        data.pushMap(map);

        // Send tracking data
        sendEvent(AuthEvent.TRACKING_DATA_RECEIVED, data);
    }

    // --------------------------------------------------------------------------
    //  onAuthException
    // --------------------------------------------------------------------------
    /*
     * Logs authentication errors
     */
    protected void onAuthException(String error)
    {
        // Only logs here; as a protected method it can be overridden.
        Log.e(TAG, "onAuthException: " + error);
    }
}
