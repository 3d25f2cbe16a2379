/*
 * Front door for the clientless pass calls: the constructor wires one shared OkHttpClient into
 * every service and an AuthNManager, and configure points each service at its endpoint and stores
 * the config. The authorization, media token, registration code, temp pass and user metadata
 * requests build a params object from that config and hand the caller's AsyncDataHandler to a
 * service, after passing isConfigured, so configure must run first. Authentication checks,
 * listeners and logout go straight to AuthNManager. getMediaToken is a two-step flow: an
 * authorization check, then the media token request only on success.
 */
package com.valdano.android.clientless.adobe.pass.managers;

import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.valdano.android.clientless.adobe.pass.config.AdobePassConfig;
import com.valdano.android.clientless.adobe.pass.config.ServicesConfig;
import com.valdano.android.clientless.adobe.pass.data.AuthNToken;
import com.valdano.android.clientless.adobe.pass.services.CheckAuthZService;
import com.valdano.android.clientless.adobe.pass.services.GetAuthNTokenService;
import com.valdano.android.clientless.adobe.pass.services.GetMediaTokenService;
import com.valdano.android.clientless.adobe.pass.services.GetRegCodeService;
import com.valdano.android.clientless.adobe.pass.services.GetTempPassTokenService;
import com.valdano.android.clientless.adobe.pass.services.GetUserMetadataService;
import com.valdano.android.clientless.adobe.pass.services.LogoutService;
import com.valdano.android.clientless.adobe.pass.services.params.CheckAuthZParams;
import com.valdano.android.clientless.adobe.pass.services.params.GetMediaTokenParams;
import com.valdano.android.clientless.adobe.pass.services.params.GetRegCodeParams;
import com.valdano.android.clientless.adobe.pass.services.params.GetTempPassTokenParams;
import com.valdano.android.clientless.adobe.pass.services.params.GetUserMetadataParams;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;
import com.valdano.android.clientless.data.AsyncDataHandler;

public class AdobePassManager {
  private static final String TAG = AdobePassManager.class.getSimpleName();
  
  /**
   * Null until configure runs; isConfigured uses it to gate every request that builds params from
   * it.
   */
  private AdobePassConfig config;
  private AuthNManager authNManager;
  private CheckAuthZService checkAuthZService;
  private GetMediaTokenService getMediaTokenService;
  private GetRegCodeService getRegCodeService;
  private GetTempPassTokenService getTempPassTokenService;
  private GetUserMetadataService getUserMetadataService;
  
  /**
   * Creates its own OkHttpClient; the other constructor lets a caller share a client with the rest
   * of the app.
   */
  public AdobePassManager() {
    this(new OkHttpClient());
  }
  
  public AdobePassManager(OkHttpClient httpClient) {
    // Both authentication services get the same client as the other services.
    authNManager = new AuthNManager(new GetAuthNTokenService(httpClient), new LogoutService(httpClient));
    checkAuthZService = new CheckAuthZService(httpClient);
    getMediaTokenService = new GetMediaTokenService(httpClient);
    getRegCodeService = new GetRegCodeService(httpClient);
    getTempPassTokenService = new GetTempPassTokenService(httpClient);
    getUserMetadataService = new GetUserMetadataService(httpClient);
  }

  public void addListener(Object subscriber) {
    authNManager.addListener(subscriber);
  }

  public void checkAuthN(boolean refresh) {
    authNManager.check(refresh);
  }

  public void configure(AdobePassConfig config) {
    // One header factory, built from the requestor and key pair, is shared by the five services
    // configured here.
    AuthHeaderFactory authHeaderFactory = new AuthHeaderFactory(config.requestor, config.publicKey, config.privateKey);
    ServicesConfig services = config.services;
    // Each endpoint is serverUrl followed directly by the service path; no separator is inserted,
    // so the two must already join cleanly.
    checkAuthZService.authHeaderFactory(authHeaderFactory).url(config.serverUrl + services.checkAuthZ);
    getMediaTokenService.authHeaderFactory(authHeaderFactory).url(config.serverUrl + services.getMediaToken);        
    getRegCodeService.authHeaderFactory(authHeaderFactory).url(config.serverUrl + services.getRegCode);
    getTempPassTokenService.authHeaderFactory(authHeaderFactory).url(config.serverUrl + services.getTempPassToken);
    getUserMetadataService.authHeaderFactory(authHeaderFactory).url(config.serverUrl + services.getUserMetadata);
    authNManager.configure(config);
    // Assigned last, after every service has its URL and header factory.
    this.config = config;
  }
  
  /**
   * Second step of getMediaToken, run only after the authorization check succeeds; it reuses the
   * caller's handler, which already received dispatchStarted, and finishes it with the media token
   * data or the error.
   */
  private void doGetMediaToken(String resource, final AsyncDataHandler handler) {
    GetMediaTokenParams params = new GetMediaTokenParams();
    params.appId = config.appId;
    params.deviceId = config.deviceId;
    params.deviceType = config.deviceType;
    params.deviceUser = config.deviceUser;
    params.requestor = config.requestor;
    params.resource = resource;
    // The wrapper logs each outcome and forwards it unchanged, finishing the caller's handler.
    getMediaTokenService.get(params, new AsyncDataHandler() {

      @Override
      public void onFailed(Throwable t) {
        Log.e(TAG, "get media token failed");
        handler.dispatchErrorAndFinished(t);
      }

      @Override
      public void onSucceeded(Object data) {
        Log.d(TAG, "get media token succeeded");
        handler.dispatchSuccessAndFinished(data);
      }
      
    });
  }

  public void getAuthN(boolean refresh, AsyncDataHandler handler) {
    authNManager.get(refresh, handler);
  }
  
  /**
   * Returns whatever token AuthNManager holds; this class keeps no copy.
   */
  public AuthNToken getAuthNToken() {
    return authNManager.getAuthNToken();
  }
  
  public AdobePassConfig getConfig() {
    return config;
  }
  
  /**
   * Requires configure and a current authentication; the resource goes first to the authorization
   * check and then, unchanged, to the media token request.
   */
  public void getMediaToken(final String resource, final AsyncDataHandler handler) {
    if (isConfigured(handler)) {
      if (isAuthenticated()) {
        CheckAuthZParams params = new CheckAuthZParams();
        params.appId = config.appId;
        params.deviceId = config.deviceId;
        params.deviceType = config.deviceType;
        params.deviceUser = config.deviceUser;
        params.requestor = config.requestor;
        params.resource = resource;
        // Started is dispatched once here; the finish comes from whichever later callback ends the
        // chain.
        handler.dispatchStarted();
        Log.d(TAG, "authZ check");
        checkAuthZService.get(params, new AsyncDataHandler() {

          @Override
          public void onFailed(Throwable t) {
            Log.e(TAG, "authZ check failed");
            // An authorization failure ends the chain without requesting a media token.
            handler.dispatchErrorAndFinished(t);
          }

          @Override
          public void onSucceeded(Object data) {
            Log.d(TAG, "authZ check succeeded");
            // The authorization result data is ignored; success alone triggers the media token
            // request.
            doGetMediaToken(resource, handler);
          }
          
        });
      }
      else {
        Log.d(TAG, "getMediaToken failed, isAuthenticated is false");
        // Reported through the handler instead of thrown, so callers handle it like a service
        // failure.
        handler.dispatchErrorAndFinished(new Exception(TAG + ": getMediaToken failed, isAuthenticated is false"));
      }
    }
  }

  public void getRegCode(AsyncDataHandler handler) {
    if (isConfigured(handler)) {
      GetRegCodeParams params = new GetRegCodeParams();
      params.appId = config.appId;
      params.appVersion = config.appVersion;
      params.deviceId = config.deviceId;
      params.deviceType = config.deviceType;
      params.deviceUser = config.deviceUser;
      params.registrationLifespan = config.registrationLifespan;
      params.registrationUrl = config.registrationUrl;
      params.requestor = config.requestor;
      // The caller's handler goes to the service directly, without the logging wrapper the media
      // token path uses.
      getRegCodeService.get(params, handler);
    }
  }

  public void getTempPassToken(AsyncDataHandler handler) {
    if (isConfigured(handler)) {
      GetTempPassTokenParams params = new GetTempPassTokenParams();
      params.appId = config.appId;
      params.deviceId = config.deviceId;
      params.deviceType = config.deviceType;
      params.deviceUser = config.deviceUser;
      // Besides the common device fields, the temp pass request also sends domainName, genericData
      // and tempPassId from config.
      params.domainName = config.domainName;
      params.genericData = config.genericData;
      params.requestor = config.requestor;
      params.tempPassId = config.tempPassId;
      getTempPassTokenService.get(params, handler);
     }
  }

  public void getUserMetadata(AsyncDataHandler handler) {
    if (isConfigured(handler)) {
      GetUserMetadataParams params = new GetUserMetadataParams();
      params.appId = config.appId;
      params.deviceId = config.deviceId;
      params.deviceType = config.deviceType;
      params.deviceUser = config.deviceUser;
      params.requestor = config.requestor;
      getUserMetadataService.get(params, handler);
     }
  }
  
  public boolean isAuthenticated() {
    return authNManager.isAuthenticated();
  }
  
  /**
   * On a missing config the handler gets started and then error-and-finished, a full cycle;
   * callers must simply return when this is false.
   */
  private boolean isConfigured(AsyncDataHandler handler) {
    boolean result = config != null;
    if (!result) {
      handler.dispatchStarted();
      handler.dispatchErrorAndFinished(new Exception(TAG + ": not configured"));
    }
    return result;
  }
  
  /**
   * This form takes no callback; the overload below reports completion through a handler, and both
   * delegate to AuthNManager.
   */
  public void logout() {
    authNManager.logout();
  }
  
  public void logout(AsyncDataHandler handler) {
    authNManager.logout(handler);
  }
  
  public void removeListener(Object subscriber) {
    authNManager.removeListener(subscriber);
  }

}
