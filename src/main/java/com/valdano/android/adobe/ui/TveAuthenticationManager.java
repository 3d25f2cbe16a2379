/*
 * Keeps one shared bridge between the app's authentication screens and the Authentication wrapper,
 * which sits over the AccessEnabler library. getInstance builds the manager, which sets itself as
 * the wrapper's listener and sets the requestor from TveMvpdConfig and a raw resource. The wrapper
 * then calls back through the AuthenticationCallbackListener methods. Those callbacks update
 * static state (authenticated flag, provider, hash id, WebView) and forward each event to the
 * registered TveAuthenticationCallback listeners on the main looper. The static showStep methods
 * start picker activities from the application context and throw IllegalStateException until
 * getInstance has run.
 */
package com.valdano.android.adobe.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.api.AccessEnablerException;
import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.valdano.android.adobe.AccessEnablerMissingException;
import com.valdano.android.adobe.Authentication;
import com.valdano.android.adobe.AuthenticationCallbackListener;
import com.valdano.android.adobe.AuthenticationException;
import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.activities.AuthenticationErrorAlertActivity;
import com.valdano.android.adobe.ui.callbacks.TveAuthenticationCallback;
import com.valdano.android.adobe.ui.callbacks.TveMvpdConfig;
import com.valdano.android.adobe.ui.utils.MvpdData;
import com.valdano.android.adobe.ui.utils.TvePickerAnalyticsHelper;
import com.valdano.android.adobe.ui.utils.TvePickerUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * Nearly all state is static, so every instance and every static helper reads and writes the same
 * fields; mInstance is the instance that is registered as listener.
 */
public class TveAuthenticationManager implements AuthenticationCallbackListener{

    private static final String TAG = "TveAuthMananger";
    /**
     * Filled lazily by getAuth, so code here should go through getAuth() rather than read this
     * field directly.
     */
    private static Authentication mAuth;
    
    /**
     * A no-argument Handler binds to the looper of the thread that builds the instance, so
     * getInstance must run on a thread with a Looper or the constructor throws.
     */
    private Handler mHandler = new Handler();
    /**
     * Cleared and rebuilt on each displayProviderDialog call, so it only ever holds the latest
     * provider list.
     */
    private ArrayList<String> mSerializedData = new ArrayList<String>();
    /**
     * Set by navigateToUrl when a logout URL is loaded, and cleared by the next hideWebView after
     * it resets the session state.
     */
    boolean mLoggingOut = false;

    private static AccessEnabler mAccessEnabler;
    private static TveMvpdConfig mTveConfiguration;

    /**
     * Shared by all instances; add does not check for duplicates, so a callback added twice gets
     * every event twice.
     */
    private static List<TveAuthenticationCallback> mCallbacks = new ArrayList<TveAuthenticationCallback>();
    /**
     * Only the application context is stored, so this static field never keeps an activity alive.
     */
    private static Context mContext;
    
    private static Provider mProvider;
    private static boolean mIsAuthenticated = false;
    private static String mAdobeHashId;
    
    /**
     * Replaced by getInstance while the requestor is incomplete, and set to null by
     * showRequestorError, so the next getInstance call builds a fresh manager.
     */
    private static TveAuthenticationManager mInstance;
    /**
     * Created lazily by getWebView and set to null by hideWebView, so the next getWebView call
     * builds a new one.
     */
    private static WebView mWebView;
    
    /**
     * STARTED is sent when navigateToUrl gets a logout URL; DONE is sent by the hideWebView that
     * follows it.
     */
    public enum LogoutState{
        STARTED,
        DONE;
    }


    /**
     * The listener is registered before setRequestor runs, so the requestor result reaches this
     * object. mContext and mTveConfiguration must be set first because setRequestor reads both. If
     * the factory throws, mAccessEnabler keeps its earlier value, and getAuthentication falls back
     * to the wrapper when that value is null.
     */
    private TveAuthenticationManager(Context context,TveMvpdConfig tveConfiguration) {
        getAuth().setAuthenticationCallbackListener(this);
        mContext = context.getApplicationContext();
        mTveConfiguration=tveConfiguration;
        
        try {
            mAccessEnabler = AccessEnabler.Factory.getInstance(mContext);
        } catch (AccessEnablerException e) {
            e.printStackTrace();
        }
        setRequestor();
    }
    
    /**
     * A new manager is built on every call until the requestor is complete, so each early call
     * retries setRequestor. A tveConfiguration passed once an instance exists and the requestor is
     * complete is ignored.
     */
    public static TveAuthenticationManager getInstance(Context context,TveMvpdConfig tveConfiguration) {
        if(mInstance == null || !getAuth().isRequestorComplete()){
            mInstance = new TveAuthenticationManager(context,tveConfiguration);
        }
        return mInstance;
    }
    
    public static Authentication getAuth() {
        if (mAuth == null) {
            mAuth=Authentication.getInstance();
        }
        return mAuth;
    }
    
    /**
     * Like getAuthentication and logout, it sets mInstance as the listener again before each
     * request, so results come back here.
     */
    public void checkAuthentication() {
        getAuth().setAuthenticationCallbackListener(mInstance);
        getAuth().checkAuthentication();
    }
    
    public boolean isAuthenticated() {
        return mIsAuthenticated;
    }
    
    /**
     * Cookies are cleared first so the login page starts without an earlier session: only session
     * cookies on API 21 and up, all cookies below that. If AccessEnabler was obtained, it is
     * called directly with true and null; otherwise the wrapper handles the request.
     */
    public void getAuthentication() {
        getAuth().setAuthenticationCallbackListener(mInstance);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeSessionCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
        
        if (mAccessEnabler == null) {
            getAuth().getAuthentication();
        } else {
            mAccessEnabler.getAuthentication(true, null);
        }
    }
    
    /**
     * The selected provider is cleared before logging out, so the next login does not preselect
     * it.
     */
    public void logout() {
        getAuth().setAuthenticationCallbackListener(mInstance);
        getAuth().setSelectedProvider(null);
        getAuth().logout();
    }
    
    public static void addCallback(TveAuthenticationCallback callback) {
        mCallbacks.add(callback);
    }
    
    public static void removeCallback(TveAuthenticationCallback callback) {
        mCallbacks.remove(callback);
    }
    
    public static Provider getProvider() {
        return mProvider;
    }
    
    public static String getAdobeHashId() {
        return mAdobeHashId;
    }
    
    /**
     * A null context throws IllegalStateException. The WebView is created on the caller's thread;
     * the callers in this class reach it from posted runnables. It is handed to the wrapper only
     * once per creation, and again after hideWebView has dropped it.
     */
    public static WebView getWebView(Context context) {
        if(context == null){
            throwNotConfigedError();
        }
        if(mWebView == null){
            mWebView = new WebView(context);
            // password saving is only switched off up to API level 18
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2){
            	 mWebView.getSettings().setSavePassword(false);
            }
            getAuth().setWebView(mWebView);
        }
        
        return mWebView;
    }
    
    /**
     * Removing the saved "provider" preference and turning off the last-provider check makes
     * displayProviderDialog open the full picker instead of selecting the saved provider. commit
     * writes synchronously, so the removal is done before getAuthentication starts.
     */
    public static void showStepPrimaryList(){
        if(mInstance == null){
            throwNotConfigedError();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("provider");
		editor.commit();
        
        getAuth().setSelectedProvider(null);
        getAuth().setCheckLastProvider(false);
        getAuth().getAuthentication();
    }
    
    /**
     * Starts the picker with NEW_TASK because mContext is the application context, not an
     * activity.
     */
    private static void showPrimaryList() {
        getAuth().setSelectedProvider(null);
        Intent intent = new Intent(mContext,TvePickerPrimaryListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    
    /**
     * Starts no screen; it only turns the last-provider check back on and clears the selection for
     * the next provider dialog.
     */
    public static void showStepSearch() {
        getAuth().setSelectedProvider(null);
        if(mInstance == null){
            throwNotConfigedError();
        }
        getAuth().setCheckLastProvider(true);
        getAuth().setSelectedProvider(null);
    }
    
    /**
     * A null provider does nothing. A provider in dark phase opens the dark-phase screen and is
     * never selected; any other provider is selected in the wrapper. Both branches turn the
     * last-provider check on.
     */
    public static void showStepLogin(Provider provider) {
        if(mInstance == null){
            throwNotConfigedError();
        }
        if(provider != null && getAuth() != null){
            if(provider.isInDarkPhase()){     
                Log.d(TAG, "Provider in dark phase");
                Intent intent = new Intent(mContext, TvePickerDarkPhaseActivity.class);
                intent.putExtra("mvpd", provider);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);  
            }else{
                getAuth().setSelectedProvider(provider.getMvpd());
            }
            getAuth().setCheckLastProvider(true);
        }
    }
    
    /**
     * The parameter hides the static mProvider, so the provider passed in is what goes into the
     * "mvpd" extra.
     */
    public static void showStepLoginSuccess(Provider mProvider){
        if(mInstance == null){
            throwNotConfigedError();
        }
        Intent intent = new Intent(mContext,TvePickerLoginSuccessActivity.class);
        intent.putExtra("mvpd", mProvider);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    
    /**
     * If TvePickerUtils returns no help intent, nothing happens.
     */
    public static void showStepHelp() {
        if(mInstance == null){
            throwNotConfigedError();
        }
        Intent intent = TvePickerUtils.getHelpIntent(mContext);
        if(intent != null){
        	 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             mContext.startActivity(intent);
        }
    }
    
    /**
     * The last-provider check is turned on again before the screen opens, so the next provider
     * dialog can use the saved provider.
     */
    public static void showStepProviderNotFound(){
        if(mInstance == null){
            throwNotConfigedError();
        }
        getAuth().setCheckLastProvider(true);
        getAuth().setSelectedProvider(null);  
        Intent intent = new Intent(mContext,TvePickerProviderNotFoundActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);       
    }
    
    /**
     * Does nothing once the wrapper reports the requestor complete. The Scanner delimiter "\\A"
     * matches only at the start of input, so next() returns the whole resource as one token. An
     * empty resource makes next() throw NoSuchElementException, which is not one of the caught
     * types. The country code comes from the default locale, for example "US".
     */
    protected void setRequestor() {

        if (!getAuth().isRequestorComplete()) {
            Log.v(TAG, "AbstractAuthActivity|!auth.isRequestorSet() - calling auth.setRequestor");
            try {
                
                InputStream adobeConfig = mContext.getResources().openRawResource(R.raw.adobe);

                // The raw "adobe" resource holds the software statement; the login ends at
                // adobepass://<package>.
                getAuth().setRequestor(mContext,
                        mTveConfiguration.getMvpdConfigUrl(),
                        Locale.getDefault().getCountry(),
                        mTveConfiguration.getMvpdConfigDeviceId(),
                        mTveConfiguration.getAdobeRequestorId(),
                        mTveConfiguration.getAdobeProviderUrl(),
                        new Scanner(adobeConfig).useDelimiter("\\A").next().trim(), mContext.getPackageName(), null);
                
                Log.v(TAG, "auth.setRequestor");
            } catch (AuthenticationException | AccessEnablerMissingException e) {
                // The caught exceptions are only logged. Because the requestor stays incomplete,
                // the next getInstance call builds a new manager and tries again.
                onAuthException("Couldn't initialize AccessEnabler|"+e.getMessage());
            }
            
        }
    }
    @Override
    public void setRequestorComplete(int status) {
        // Status 1 is the success case. The WebView is built through a 100 ms delayed post to the
        // main looper, so it is created on the main thread after checkAuthentication has been
        // started.
        if (status == 1) {
            Log.v(TAG, "AbstractAuthActivity|setRequestorComplete=status"+status+" calling auth.checkAuthentication()");
            getAuth().checkAuthentication();
            
            //initialize webview
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                @Override
                public void run(){
                    getWebView(mContext);
                }
            }, 100); 

        } else {
            // Show error alert if auth failed
            showRequestorError("Unable to connect to the authentication server, please make sure you have a working internet connection and that if you are using a VPN or proxy service, that HTTPS is properly supported.\n(Error: Set Requestor Failed)");
        }
    }

    @Override
    public void setAuthenticationStatus(int status, String errorcode) {
        // The flag must be set before selectedProvider arrives, because selectedProvider only
        // stores the provider while mIsAuthenticated is true. The return value of
        // getSelectedProvider is unused here. On failure the provider is cleared as well.
        if (status == 1) {
            mIsAuthenticated = true;
            getAuth().getSelectedProvider();
            
        } else {
            mIsAuthenticated = false;
            mProvider = null;
        }
        setAuthenticationStatusCallbacks(status, errorcode);
    }

    public void checkAuthorization() {
        Log.v(TAG, "setAuthenticationStatus|auth.getAuthorization");
        getAuth().checkAuthorization(mTveConfiguration.getAdobeResourceId());
    }

    @Override
    public void setToken(String token, String status) {
        setTokenCallbacks(token,status);
    }

    /**
     * The saved provider is read only when the last-provider check is on; otherwise lastProvider
     * stays at its initial value. A provider that fails to serialize is left out and cannot match.
     * If several providers have the saved mvpd, the last one in the list is chosen.
     */
    @Override
    public void displayProviderDialog(ArrayList<Provider> mvpds) {
        Log.v(TAG, "displayProviderDialog");
        //serialize the MVPDs and look up the last used provider
        String lastProvider = "";
        Provider sProvider = null;
        
        if(getAuth().shouldCheckLastProvider()){
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			lastProvider = prefs.getString("provider", null);
        }
        
        mSerializedData.clear();
        for(Provider c:mvpds){
            try{
                mSerializedData.add(c.serialize());
                if(c.getMvpd().equals(lastProvider)){
                	sProvider = c;
                }
            } catch (IOException e) {
                Log.v(TAG, e.toString());
            }
        }
        //check if there is a cached provider to skip the provider picker
        if(getAuth().shouldCheckLastProvider() && lastProvider!=null && sProvider != null){
        	boolean isDarkPhase = sProvider.isInDarkPhase();
        	Log.d(TAG, "Is this provider in dark phase? " + isDarkPhase+" :"+ sProvider.getMvpd());
        	if(lastProvider != null && isDarkPhase==false){
            Log.d(TAG, "lastProvider is saved " + lastProvider);
            //send analytics sign-in event for saved providers
	            Map<String, String> eventsMap = new HashMap<String, String>();
	    		eventsMap.put("mvpd", lastProvider);
	    		eventsMap.put("savedProvider", "true");
	    		
	    		//send analytics events
	    		TvePickerAnalyticsHelper.getInstance().putEvent("MvpdSignIn", eventsMap);
	    		getAuth().setSelectedProvider(lastProvider);
        	}else{
            		MvpdData mData = new MvpdData();
            		mData.setSerializedData(mSerializedData);
            		
            		showPrimaryList();
        	}
         }else{
        	 MvpdData mData = new MvpdData();
     		 mData.setSerializedData(mSerializedData);
             
        	 showPrimaryList();
         }
        
    }

    @Override
    public void navigateToUrl(final String targetUrl) {
        Log.v(TAG, "navigateToUrl|targetUrl=" + targetUrl);
        if (targetUrl.indexOf("/logout")>0) {
            mLoggingOut = true;
            setLogoutStatusCallbacks(LogoutState.STARTED);
            
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getWebView(mContext).setVisibility(View.GONE);
                    getWebView(mContext).loadUrl(targetUrl);
                }
            });    
        } else {
            Intent intent = new Intent(mContext, TvePickerLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", targetUrl);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void showWebView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showWebViewCallbacks();     
            }
        });
    }

    @Override
    public void hideWebView() {
        mWebView = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideWebViewCallbacks();
            }
        });
        if (mLoggingOut) {
            mLoggingOut = false;
            mProvider = null;
            mAdobeHashId = null;
            mIsAuthenticated = false;
            setLogoutStatusCallbacks(LogoutState.DONE);
        }
    }
    
    @Override
    public void onSendTrackingData(Event eventType, ArrayList<String> values) {
        if (eventType.getType() == 0 && values.get(0).equals("true")) {
            mAdobeHashId = "null".equals(values.get(2))?null:values.get(2);
            setAdobeHashIdCallbacks(mAdobeHashId);
        }
    }

    @Override
    public void tokenRequestFailed(String resource, String errorCode, String errorDescription) {
        tokenRequestFailedCallbacks(errorCode, errorDescription);
    }

    @Override
    public void selectedProvider(Provider provider) {
        if(mIsAuthenticated){
            mProvider = provider;
            setAuthenticatedProviderCallbacks(provider);
        }
        setProviderCallbacks(provider);
    }
    
    @Override
    public void setMetadataStatus(MetadataKey key, MetadataStatus result) {
        Log.i("","");
    }

    @Override
    public void setMvpdConfigStatus(int errorcode) {
        Log.i("","");
    }
    
    @Override
    public void onWebViewProgressChanged(int progress) {
    }
    
    
    /**
     * Each helper of this kind posts one runnable to the main looper, and that runnable reads
     * mCallbacks when it runs. Callbacks added or removed between the post and the run change who
     * gets the event. Listeners must not add or remove callbacks from inside these calls, because
     * the ArrayList iterator would throw ConcurrentModificationException.
     */
    private void setAuthenticatedProviderCallbacks(final Provider provider){
        if(mCallbacks!=null){        
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    for(TveAuthenticationCallback listener:mCallbacks){
                        listener.setAuthenticatedProvider(provider);
                    }
                }
                
            });
        }
    }
    
    /**
     * STARTED and DONE are both sent through this helper, so listeners see them in posting order
     * on the main thread.
     */
    private void setLogoutStatusCallbacks(final LogoutState status){
        if(mCallbacks!=null){        
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    for(TveAuthenticationCallback listener:mCallbacks){
                        listener.setLogoutState(status);
                    }
                }
                
            });
        }
    }
    
    private void showWebViewCallbacks(){
        if(mCallbacks!=null){        
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    for(TveAuthenticationCallback listener:mCallbacks){
                        listener.showWebView();
                    }
                }
                
            });
        }
    }
    
    private void hideWebViewCallbacks(){      
        if(mCallbacks!=null){          
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    for(TveAuthenticationCallback listener:mCallbacks){
                        listener.hideWebView();
                    }
                }
                
            });        
        }
    }
    
    /**
     * The token and status are passed to the listeners exactly as the wrapper gave them.
     */
    private void setTokenCallbacks(final String token,final String status){
        if(mCallbacks!=null){
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    for(TveAuthenticationCallback listener:mCallbacks){
                        listener.setAuthenticationToken(token,status);
                    }
                }
                
            });
        }
    }
    
    /**
     * Runs after the static fields are updated, so a listener that reads isAuthenticated or
     * getProvider during this call sees the new state.
     */
    private void setAuthenticationStatusCallbacks(final int status,final String errorcode){
        if(mCallbacks!=null){
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    for(TveAuthenticationCallback listener:mCallbacks){
                        listener.setAuthenticationStatus(status,errorcode);
                    }      
                }
                
            });
        }
    }
    
    /**
     * A null value tells listeners the hash id was missing or given as the text "null".
     */
    private void setAdobeHashIdCallbacks(final String adobeHashId){
        if(mCallbacks!=null){
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    for(TveAuthenticationCallback listener:mCallbacks){
                        listener.setAdobeHashId(adobeHashId);
                    }
                }
                
            });
        }
    }
    
    private void setProviderCallbacks(final Provider provider){
        if(mCallbacks!=null){
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    for(TveAuthenticationCallback listener:mCallbacks){
                        listener.setProvider(provider);
                    }
                }
            });
        }
    }
    
    /**
     * The resource argument from tokenRequestFailed is not passed on; listeners only get the error
     * code and description.
     */
    private void tokenRequestFailedCallbacks(final String errorCode, final String errorDescription){
        if(mCallbacks!=null){
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    for(TveAuthenticationCallback listener:mCallbacks){
                        listener.tokenRequestFailed(errorCode,errorDescription);
                    }
                }
                
            });
        }
    }
    
    /**
     * It always throws, so the code after each call to it does not run when the manager is not
     * configured.
     */
    private static void throwNotConfigedError(){
        throw new IllegalStateException("Tve Authentication Manager is not configured");
    }

    /**
     * It only logs under the class tag; callers get no other signal.
     */
    private void onAuthException(String message) {
        Log.e("TveAuthMananger", message);
    }
    
    /**
     * mInstance is cleared even when mContext is null. The alert starts from the main looper with
     * NEW_TASK, shows the message under a fixed title, and has its logout option turned off.
     */
    private void showRequestorError(final String message) {
        mInstance = null;
        if(mContext != null){
            new Handler(Looper.getMainLooper()).post(new Runnable(){
    
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, AuthenticationErrorAlertActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putString("key_message", message);
                    bundle.putString("key_title", "Authentication Error");
                    bundle.putBoolean("key_show_logout", false);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                
            });
        }
    }

}
