/*
 * Drives a web-page video player hosted in a WebView by loading javascript: URLs (startPlay,
 * stopPlay, resumePlay, player.setAdSection) into it. When a page finishes loading with a title
 * other than PAGE_TITLE, it reports a critical load error to every registered CvpPlayerCallback.
 * It also holds two screen wake locks: initPlayer and resume acquire them, and stop releases them.
 * The expected order is: construct, add listeners, initPlayer with the page URL, initMedia once
 * the page is up, then stop or resume as needed, and finish last. finish nulls the WebView and the
 * listener list, so the object cannot be reused.
 */
package com.valdano.android.player.webview;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdano.android.CvpError;
import com.valdano.android.player.CvpPlayerCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * CVP player, base on Flash
 * 
 * 
 */
public class Player {
  public static final String TAG = "CVP_CvpFlashPlayer";

  /**
   * The list is synchronized, and add and remove also lock on it, so the indexOf and remove pair
   * in removePlayerListener runs atomically; finish sets the field to null.
   */
  protected List<CvpPlayerCallback> playerCallbackListners = Collections
      .synchronizedList(new ArrayList<CvpPlayerCallback>());

  private WebView mWebView;
  private int playHead;
  private int duration;

  /**
   * A loaded page counts as the player only when its title equals this, ignoring case; any other
   * non-null title is treated as a load failure.
   */
  public static final String PAGE_TITLE = "CVP";
  /**
   * Page script reaches the JavascriptBridge instance through a global object of this name.
   */
  public static final String PAGE_TO_ANDROID_INTERFACE_NAME = "Android";

  private class JavascriptBridge {

  }

  /**
   * Installs the clients, the script bridge and the settings, and creates both wake locks without
   * acquiring either; acquisition waits for initPlayer.
   */
  public Player(Activity activity, WebView webview) {

    mWebView = webview;
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // The title is checked only at full progress, and a null title is never reported as an
        // error.
        if (newProgress == 100) {
          if (view.getTitle() != null && !view.getTitle().equalsIgnoreCase(PAGE_TITLE)) { // error
            errored = true;
            if (playerCallbackListners != null) {
              List<CvpPlayerCallback> listeners = playerCallbackListners;
              int len = listeners.size();
              // Each listener gets its own CvpError carrying a "message" entry, with null for the
              // first two callback arguments.
              for (int i = 0; i < len; i++) {
                HashMap<String, String> errors = new HashMap<String, String>();
                errors.put("message", "player.onError");
                CvpError cvpError = new CvpError(CvpError.ErrorCategory.PLAYBACK_ERROR,
                    CvpError.ErrorSeverity.CRITICAL, CvpError.ErrorCode.LOAD_PLAYER_ERROR, errors);
                listeners.get(i).onCvpError(null, null, cvpError);
              }

            }
          }
        }
      }
    });
    mWebView.setWebViewClient(new WebViewClient() {
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.v(TAG, "error code:" + errorCode);
        super.onReceivedError(view, errorCode, description, failingUrl);
      }

      // Every navigation is loaded in this same WebView; returning true tells the WebView the host
      // handled the URL, so no other app is launched.
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }

    });
    mWebView.addJavascriptInterface(new JavascriptBridge(), PAGE_TO_ANDROID_INTERFACE_NAME);

    WebSettings webSettings = mWebView.getSettings();
    webSettings.setBuiltInZoomControls(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setAppCacheEnabled(false);
    webSettings.setPluginState(WebSettings.PluginState.ON);
    
    PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
    // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and ON_AFTER_RELEASE
    // keeps it lit briefly after release; the dim lock is a second, separate hold.
    mWakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
        "CvpPlayer");
    mDimWakeLock = pm.newWakeLock(
      PowerManager.SCREEN_DIM_WAKE_LOCK, "CvpPlayer");
  }

  public void addPlayerListener(CvpPlayerCallback listener) {
    synchronized (playerCallbackListners) {
      playerCallbackListners.add(listener);
    }
  }

  /**
   * indexOf compares with equals and only the first match is removed; an unknown listener leaves
   * the list unchanged.
   */
  public void removePlayerListener(CvpPlayerCallback listener) {
    synchronized (playerCallbackListners) {
      int index = playerCallbackListners.indexOf(listener);
      if (index >= 0)
        playerCallbackListners.remove(index);
    }
  }

  boolean started = false;
  /**
   * Set by the page-load check in the constructor and cleared when a new media item starts.
   */
  private boolean errored = false;
  private PowerManager.WakeLock mWakeLock = null;
  private PowerManager.WakeLock mDimWakeLock = null;

  /**
   * Loads the player page asynchronously, then acquires both wake locks at once, before the page
   * has finished loading.
   */
  public void initPlayer(String url) {
    mWebView.loadUrl(url);// load
    Log.v(TAG, "############initPlayer=" + Thread.currentThread().getName() + "|url=" + url);
    
    mWakeLock.acquire();
    mDimWakeLock.acquire();
    Log.v(TAG, "-------initPlayer|mWakeLock.acquire()--------");
  }

  /**
   * mediaId is spliced into the script as raw text, so it must already be a valid JavaScript
   * expression, for example a number or a quoted string. The token and token type only reach the
   * log, with the token masked.
   */
  public void initMedia(String mediaId, String accessToken, String accessTokenType) {
    Log.v(TAG, "initMedia|videoId=" + mediaId + "|accessToken=" + "***" + "|accessTokenType="
        + accessTokenType);

    errored = false;
    Log.v(TAG, "javascript:startPlay(" + mediaId + " ," + "***" + " ," + accessTokenType
        + ");");
    mWebView.loadUrl("javascript:startPlay(" + mediaId + ");");
  }

  /**
   * The null check lets stop run after finish. Each lock is released only if held, because
   * releasing a lock that is not held throws.
   */
  public void stop() {
    if (mWebView != null) {
      mWebView.loadUrl("javascript:stopPlay();");
    }
    
    if (mWakeLock.isHeld()) {
      mWakeLock.release();
    }
    if (mDimWakeLock.isHeld()) {
      mDimWakeLock.release();
    }
    Log.v(TAG, "-------stop|mWakeLock.release()--------");
    
  }

  /**
   * Re-acquires both locks that stop released, so stop and resume should alternate.
   */
  public void resume() {
    if (mWebView != null) {
      mWebView.loadUrl("javascript:resumePlay();");
    }
    mWakeLock.acquire();
    mDimWakeLock.acquire();
    Log.v(TAG, "-------resume|mWakeLock.acquire()--------");
  }

  /**
   * Returns the stored int value widened to double.
   */
  public double getPlayHead() {
    return playHead;
  }

  public double getDuration() {
    return duration;
  }

  /**
   * The stitcher text is inserted verbatim as the call argument.
   */
  public void setAdSection(String stitcher) {
    mWebView.loadUrl("javascript:player.setAdSection(" + stitcher + ");");

  }

 

  /**
   * stop runs first, while mWebView is still set, so the page gets stopPlay and the locks are
   * released before the references are dropped.
   */
  public void finish() {
    stop();
    mWebView = null;
    playerCallbackListners.clear();
    playerCallbackListners = null;
  }
}
