/*
 * Forwards React Native auth calls to the Adobe AccessEnabler and routes its replies back to
 * JavaScript callbacks. Each metadata request tags its MetadataKey with an "id" argument taken
 * from a shared counter and files the callback under that id in metadataCallbackMap. When
 * setMetadataStatus later receives the key, it removes that entry and invokes the callback.
 * setRequestor configures the AccessEnabler only while its requestor is incomplete, and clears
 * auth on failure. navigateToUrl sends logout URLs to a hidden WebView and all other URLs to a
 * login activity.
 */
package com.valdano.origin.auth_block;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.utils.SerializableNameValuePair;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.valdano.android.adobe.AccessEnablerMissingException;
import com.valdano.android.adobe.AuthenticationException;
import com.valdano.android.adobe.ui.TvePickerLoginActivity;

/**
 * Main android code module interfacing with the Adobe AccessEnabler SDK
 *
 */
public class AndroidAuth extends AndroidAuthBase {
    private static final String TAG = AndroidAuthBase.class.getSimpleName();


    AndroidAuth(ReactApplicationContext app, AuthConfig config) {
        super(app, config);
    }


    @Override
    public void getMetadata( TopAuth.MetadataType type, Callback callback )
    {
        int toAdobe;
        // Any other type logs an error and returns early, so the callback is neither stored nor
        // invoked.
        switch( type ) {
            case AUTHN: toAdobe = MetadataKey.AUTHENTICATED_TTL; break;
            case AUTHZ: toAdobe = MetadataKey.AUTHORIZED_TTL; break;
            default: {
                Log.e( TAG, "getMetadata - Invalid MetadataType value" );
                return;
            }
        }

        MetadataKey metadataForKey = new MetadataKey( toAdobe );
        // Only the authorization TTL is scoped to a resource, so only that key gets the
        // resource_id argument.
        if ( toAdobe == MetadataKey.AUTHORIZED_TTL )
            metadataForKey.addArgument(new SerializableNameValuePair( "resource_id", resourceID ));
        
        // Adobe will return metadata correlated to a callback id,
        // javascript is expecting a callback map index, so convert the id to a string
        String callbackId = String.valueOf( callbackIdCounter.getAndAdd( 1 ) );
        metadataForKey.addArgument(new SerializableNameValuePair("id", callbackId));

        auth.getMetadata(metadataForKey);
        // The callback stays in the map until setMetadataStatus sees a key carrying the same id
        // string, for example "7" for the eighth request.
        metadataCallbackMap.put( callbackId, callback );
    }


    @Override
    public void getUserMetadata( String metadataName, Callback callback )
    {
        // Uses the same id-to-callback pairing as getMetadata, plus the name of the user metadata
        // field to fetch.
        MetadataKey metadataForKey = new MetadataKey( MetadataKey.USER_METADATA );
        metadataForKey.addArgument(new SerializableNameValuePair( "user_metadata_name", metadataName));

        String callbackId = String.valueOf( callbackIdCounter.getAndAdd( 1 ) );
        metadataForKey.addArgument(new SerializableNameValuePair("id", callbackId));

        auth.getMetadata(metadataForKey);
        metadataCallbackMap.put( callbackId, callback );
    }


    @Override
    protected void setRequestor() {

        // Without an activity there is no application context to pass to setRequestor, so nothing
        // happens.
        if(m_activity == null)
            return;

        if (auth != null) {
        	try {
               // Skips reconfiguration when the requestor is already complete, so repeated calls
               // do not set it again.
               if(!auth.isRequestorComplete()) {
            	   Log.d(TAG, "!auth.isRequestorComplete() - calling auth.setRequestor");
                   auth.setRequestor(m_activity.getApplicationContext(), getMvpdConfigUrl(), getMvpdConfigCountryCode(), getMvpdConfigSystemId(),
                		   getAdobeRequestorId(), getAdobeProviderUrl(), getSoftwareStatement(), getRedirectUri(), getVisitorId());
                   Log.d(TAG, "auth.setRequestor");
               }
               else {
            	   Log.d(TAG, "auth.isRequestorComplete");
               }
            } catch (AccessEnablerMissingException e) {
            	// Clearing auth makes later setRequestor calls take the "auth is null" branch
            	// instead of retrying.
            	auth = null;
            	onAuthException("Couldn't find AccessEnabler" + "|" + e.getMessage());
            } catch (AuthenticationException e) {
            	auth = null;
            	onAuthException("Couldn't initialize AccessEnabler" + "|" + e.getMessage());
            }

        } else {
        	Log.d(TAG, "auth is null");
        }


    }


    @Override
    public void navigateToUrl( final String targetUrl ) {
        Log.d(TAG, "navigateToUrl|targetUrl=" + targetUrl);
        if ( m_activity == null )
            return;
                

        // Only a "/logout" that appears after the first character matches; a URL that begins with
        // "/logout" returns index 0 and opens the login activity instead.
        if ( targetUrl.indexOf( "/logout" ) > 0 ) {


            // The WebView is created and attached to the window inside this Runnable, which
            // UiThreadUtil runs on the UI thread.
            UiThreadUtil.runOnUiThread( new Runnable() {
                @Override
                public void run() {

                    ViewGroup contentView = (ViewGroup) m_activity.getWindow().getDecorView();
                    webview = new WebView(m_activity);
                    
                    contentView.addView( webview );
                    
                    auth.setWebView(webview);
                    
                    // The logout page loads in a view that is attached to the decor view but
                    // hidden with GONE, so the user never sees it.
                    webview.setVisibility( View.GONE );
                    
                    webview.loadUrl(targetUrl);
                }
            } );
        } else {
            Intent loginActivity = new Intent(m_activity, TvePickerLoginActivity.class);
            loginActivity.putExtra("url", targetUrl);
            // The target URL goes to TvePickerLoginActivity under the "url" extra, and the result
            // comes back with request code 2.
            m_activity.startActivityForResult(loginActivity, 2);
 
        }
    }

    @Override
    public void setMetadataStatus( MetadataKey metadataKey, MetadataStatus status )
    {


    	String metadataId = metadataKey.getArgument("id");
        Callback callback = metadataCallbackMap.get( metadataId );
        // Ids with no stored callback are ignored, so each callback fires at most once because its
        // entry is removed first.
        if ( callback != null ) {
            metadataCallbackMap.remove( metadataId );
            // User metadata keys return their user-metadata result, and every other key returns
            // the simple result.
            if ( metadataKey.getKey() == MetadataKey.USER_METADATA ) {
                callback.invoke( status.getUserMetadataResult() );
            }
            else
            {
                callback.invoke(status.getSimpleResult());
            }
        }
        
    }

}
