/*
 * Connects the player's custom-ad lifecycle to a CustomAdView. configure stores the client and
 * context, creates a Handler on the calling thread's looper and builds the view; it must run
 * before initAd, pauseAd, resumeAd or any callback that posts to that Handler. Work on the view is
 * posted through the Handler, while callbacks such as onAdBegin, onAdProgress, onAdFinished and
 * onAdError forward to the CustomAdHandlerClient. The current Ad, its URL and parameters, the last
 * reported duration and a paused flag are shared state, set by initAd and partly cleared by
 * onAdFinished or dispose.
 */
package com.adobe.mediacore;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.CustomAdHandler;
import com.adobe.mediacore.timeline.advertising.CustomAdHandlerClient;

public class CustomAdPlaybackHandler extends CustomAdHandler
{
    private Handler _handler;
    private Context _context;
    private CustomAdView _vpaidView = null;
    private String _url = "";
    /**
     * A value of -1 means no duration is known yet, so the quartile callbacks report nothing until
     * onAdProgress stores a positive duration.
     */
    private float _totalTime = -1.0f;
    /**
     * Set by onAdPaused and cleared by resumeAd, which posts a resume only while this is true.
     */
    private boolean _adPaused = false;
    private String _adParameters = "";
    private Ad _ad = null;


    private CustomAdHandlerClient _client;
    
    public CustomAdPlaybackHandler()
    {
        super();
    }
    
    /**
     * Returns null before configure or after dispose.
     */
    public CustomAdView getCustomAdView()
    {
        if(_vpaidView != null)
        {
            return _vpaidView;
        }
        
        return null;
    }
    
    
    public void configure(MediaPlayerItem mediaPlayerItem,
            CustomAdHandlerClient client, Context context)
    {
        _client = client;
        Log.i("CustomAdPlaybackHandler","Inside configure()");
        _context = context;
        // new Handler() binds to the looper of the calling thread, so every runnable posted below
        // runs on that thread.
        _handler = new Handler();
        _vpaidView = new CustomAdView(this, _context);
    }

    public boolean initAd(Ad ad)
    {
        Log.i("CustomAdPlaybackHandler","Inside initAd()");
        _totalTime = -1.0f;
        _ad = ad;
        String url = ad.getPrimaryAsset().getResource().getUrl();
        _url = ad.getPrimaryAsset().getResource().getUrl();
        _adParameters = ad.getPrimaryAsset().getAdParameters();
        // Only URLs beginning with "http", in any letter case, are posted for playback. For any
        // other URL nothing plays, but true is still returned.
        if(url != null && (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https")))
        {
            Log.i("CustomAdPlaybackHandler","Playing url:" + url);
            // The runnable reads _url and _adParameters when it runs, not when it is posted, so a
            // second initAd before then changes what plays.
            _handler.post(new Runnable() {

                @Override
                public void run() {
                    if(_vpaidView != null)
                    {
                        _vpaidView.playCustomAd(_url, _adParameters);
                    }
                }
            });
        }   
        return true;
    }

    public boolean startAd(Ad ad)
    {
        Log.i("CustomAdPlaybackHandler","Inside startAd()");
        return true;
    }

    public boolean stopAd(Ad ad)
    {
        Log.i("CustomAdPlaybackHandler","Inside stopAd");
        return true;
    }

    public boolean pauseAd(Ad ad)
    {
        Log.i("CustomAdPlaybackHandler","Inside pauseAd");
        
        _handler.post(new Runnable() {
            
            @Override
            public void run() {
                if(_vpaidView != null)
                {
                    // This only asks the page to pause. _adPaused is set later, when onAdPaused is
                    // called.
                    _vpaidView.loadUrl("javascript:PrimetimeJS.pause()");
                }
            }
        });
        
        return true;
    }

    public boolean resumeAd(Ad ad)
    {
        Log.i("CustomAdPlaybackHandler","Inside resumeAd");
        if(_adPaused)
        {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    if(_vpaidView != null)
                    {
                        _vpaidView.loadUrl("javascript:PrimetimeJS.resume()");
                    }
                }
            });
            _adPaused = false;
        }
        return true;
    }

    /**
     * Fields are cleared only while a view exists, so a second dispose does nothing.
     */
    public void dispose()
    {
        Log.i("CustomAdPlaybackHandler","Inside dispose");
        if(_vpaidView != null)
        {
            _vpaidView.reset();
            _vpaidView.destroy();
            _vpaidView = null;
            _ad = null;
            _client = null;
        }
    }
    
    /**
     * The view reset is posted, but the client is told right away, so onAdEnd can run before the
     * reset happens.
     */
    public void onAdFinished()
    {
        Log.i("CustomAdPlaybackHandler","Inside onAdFinished");
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if(_vpaidView != null)
                {
                    _vpaidView.reset();
                }
            }
        });
        
        if(_client != null)
        {
            _client.onAdEnd();
            
        }
        _ad = null;
    }
    
    /**
     * An empty url falls back to the ad's own click URL, which is both reported to the client and
     * loaded into the view. A non-empty url goes to the client only.
     */
    public void onAdClickThru(String url, boolean sync)
    {
        if(url.equals(""))
        {
            if(_client != null)
            {
                _client.onAdClickThru(_ad.getPrimaryAsset().getAdClick().getUrl());
            }
            Log.i("CustomAdPlaybackHandler","onAdClickThru: Url is :" + _ad.getPrimaryAsset().getAdClick().getUrl());
            
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    if(_vpaidView != null)
                    {
                        String url = _ad.getPrimaryAsset().getAdClick().getUrl();
                        _vpaidView.loadUrl(url);
                    }
                }
            });
        }
        else
        {
            Log.i("CustomAdPlaybackHandler","onAdClickThru: Url is :" + url);
            if(_client != null)
            {
                _client.onAdClickThru(url);
            }
        }
    }
    
    public void onAdPlaying()
    {
        Log.i("CustomAdPlaybackHandler","Inside onAdPlaying");
    }
    
    public void onAdPaused()
    {
        Log.i("CustomAdPlaybackHandler","Inside onAdPaused");
        _adPaused = true;
    }
    
    public void onAdVideoFirstQuartile()
    {
        Log.i("CustomAdPlaybackHandler","Inside onAdVideoFirstQuartile");
        if(_totalTime > 0) {
            // For example, a 30-second ad reports 7.5 of 30.
            float time = _totalTime/4;
            _client.onAdProgress(time, _totalTime);
        }
    }
    
    public void onAdVideoMidpoint()
    {
        Log.i("CustomAdPlaybackHandler","Inside onAdVideoMidpoint");
        if(_totalTime > 0) {
            float time = _totalTime/2;
            _client.onAdProgress(time, _totalTime);
        }
    }
    
    public void onAdVideoThirdQuartile()
    {
        Log.i("CustomAdPlaybackHandler","Inside onAdVideoThirdQuartile");
        if(_totalTime > 0) {
            float time = 3*_totalTime/4;
            _client.onAdProgress(time, _totalTime);
        }
    }
    
    /**
     * The elapsed time is duration minus remaining, so duration 30 and remaining 12 report 18 of
     * 30. The duration is kept for the quartile callbacks only when a client is set.
     */
    public void onAdProgress(float duration, float remaining)
    {
        Log.i("CustomAdPlaybackHandler","Inside onAdProgress");
        if(_client != null)
        {
            _totalTime = duration;
            _client.onAdProgress(duration-remaining, duration);
        }
    }
    
    public void onAdBegin()
    {
        Log.i("CustomAdPlaybackHandler","Inside onAdBegin");
        if(_client != null)
        {
            _client.onAdBegin();
        }
    }
    
    public void onAdError()
    {
        Log.i("CustomAdPlaybackHandler","Inside onAdError");
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if(_vpaidView != null)
                {
                    _vpaidView.reset();
                }
            }
        });
        if(_client != null)
        {
            _client.onAdError();
        }
    }
    
    /**
     * Before configure or after dispose there is no view, so the timeout is ignored.
     */
    public void setTimeout(int timeout)
    {
        if(_vpaidView != null)
        {
            _vpaidView.setTimeout(timeout);
        }
    }
    
}
