/*
 * Queues player events and hands them, on one background thread, to an AnalyticEventListener as
 * named analytic events with parameters built from the current analytics config. putEvent thins
 * play-head events to one per progress interval and enqueues the rest; the posting thread takes
 * them in order. dispatchEvent maps player codes to names such as video_play, and buildEventMap
 * fills each configured parameter from metadata cached by putVideoData, from the event's values or
 * from the config default. setEventListener starts the thread, and destroy stops it with a
 * sentinel event and waits for it to end.
 */
package com.valdano.android.analytics;

import android.util.Log;

import com.valdano.android.player.CvpPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AnalyticEventPoster
{
    /**
     * Unbounded queue shared by putEvent callers and the posting thread; take blocks while it is
     * empty.
     */
    private BlockingQueue<AnalyticEvent> eventQueue = new LinkedBlockingQueue<AnalyticEvent>();
    /**
     * Non-null while the posting thread runs; volatile so the thread's own reset to null is seen
     * by destroy and putEvent.
     */
    private volatile Thread postingThread;
    /**
     * Play-head events counted since the last one passed on.
     */
    private int curProgress = 0;

    private AnalyticEventListener eventListener;
    private Map<String, String> videoMetadata; // cached VIDEO_META data from putVideoData(metaData)
    /**
     * Static, so every poster sends events under the same provider name, fixed at the last
     * setAnalyticName call.
     */
    private static String analyticName;

    public static void setAnalyticName()
    {
        // Null when no analytics context is current.
        AnalyticEventPoster.analyticName = AnalyticsConfigLoader.getTrackingAnalytic();
    }

    public void setEventListener(AnalyticEventListener eventListener)
    {
        // Only the first non-null listener starts the thread; a later null listener leaves it
        // running, and dispatchEvent then drops every event.
        if(eventListener != null && postingThread == null)
        {
            postingThread = new Thread(postingRunnable);
            postingThread.setName("AnalyticPostingThread");
            postingThread.start();
        }

        this.eventListener = eventListener;
    }

    public void destroy()
    {
        Log.v("CVP_Analytics", "entering " + " destroy" + "|Thread=" + Thread.currentThread().getName());
        if(postingThread != null)
        {
            Log.v("CVP_Analytics", "entering " + " destroy");
            // The sentinel goes behind any events already queued, so those are dispatched before
            // the thread stops.
            eventQueue.add(new AnalyticEvent(-1, null));
            // Waits for the posting thread to clear postingThread; the field is volatile, so
            // that write becomes visible to this loop.
            while(postingThread != null)
            {
                Log.d("CVP_Analytics","wait for AnalyticPostingThread to exit");
                // Polls every 100 ms and ignores interrupts, so the caller stays blocked until the
                // posting thread has ended.
                try { Thread.sleep(100);} catch (InterruptedException e) {}
            }
            Log.v("CVP_Analytics", "leaving " + " destroy" + "|Analytic posting thread stopped");
        }
    }

    public void putVideoData(Map<String, String> metaData)
    {
        // cache metadata for use when a request is sent
        this.videoMetadata = metaData;
    }

    public void putEvent(int eventType, Map<String, Object> valueMap)
    {
        // Events are dropped, not queued, while no posting thread runs, so nothing is delivered
        // before setEventListener or after destroy.
        if(postingThread != null)
        {
            // video progress: only pass every progress-interval-th event on
            if(eventType == CvpPlayer.PLAYER_ON_PLAY_HEAD)
            {
                curProgress++;
                // With interval 25 in seconds, play-head events 1 to 24 return here and the 25th
                // is queued and resets the count; in percent format, or with no context loaded,
                // the format is not SEC and every play-head event is dropped.
                if(AnalyticsConfigLoader.getProgressIntevalFormat() != AnalyticsConstants.ANALYTIC_EVENT_VIDEO_PROGRESS_INTEVAL_FORMAT.SEC
                        || curProgress < AnalyticsConfigLoader.getProgressInteval())
                {
                    return;
                }

                curProgress = 0;
            }

            eventQueue.add(new AnalyticEvent(eventType, valueMap));
        }
    }

    private Runnable postingRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    while(true)
                    {
                        // Blocks until an event arrives; an interrupt ends the loop through the
                        // catch below.
                        AnalyticEvent analyticEvent = eventQueue.take();
                        if(analyticEvent == null || analyticEvent.getType() == -1)
                        {
                            // Type -1 is the stop sentinel queued by destroy.
                            break;
                        }

                        dispatchEvent(analyticEvent.getType(), analyticEvent.getValueMap());
                    }
                }
                catch (InterruptedException e)
                {
                }

                Log.v("CVP_Analytics", "exiting thread");
                // Clearing the field lets destroy return and lets a later setEventListener start a
                // new thread.
                postingThread = null;
            }
        };

    /**
     * Runs on the posting thread for queued events and reads the listener at that moment, so a
     * listener swapped after queueing receives the event.
     */
    public void dispatchEvent(int eventType, Map<String, Object> valueMap)
    {
        if(eventListener != null)
        {
            String analyticEvent = null;
            // Player codes without a case leave analyticEvent null and produce no listener call.
            switch(eventType)
            {
                case CvpPlayer.PLAYER_ON_AD_STARTED :
                    analyticEvent = "ad_play";
                    break;
                case CvpPlayer.PLAYER_ON_AD_ENDED :
                    analyticEvent = "ad_complete";
                    break;
                case CvpPlayer.PLAYER_ON_AD_CREATIVE_STARTED :
                    analyticEvent = "ad_creative_play";
                    break;
                case CvpPlayer.PLAYER_ON_PLAY :
                    analyticEvent = "video_play";
                    // A new play restarts the progress count, so the next interval is counted from
                    // this event.
                    curProgress = 0;
                    Log.v("CVP_Analytics", "resetting curProgress = " + curProgress);
                    break;
                case CvpPlayer.PLAYER_ON_PAUSED :
                    analyticEvent = "video_pause";
                    break;
                case CvpPlayer.PLAYER_ON_RESUMED :
                    analyticEvent = "video_resume";
                    break;
                case CvpPlayer.PLAYER_ON_STOPPED :
                    analyticEvent = "video_stop";
                    break;
                case CvpPlayer.PLAYER_ON_INTERRUPTED :
                    analyticEvent = "video_interrupt";
                    break;
                case CvpPlayer.PLAYER_ON_AD_CREATIVE_ENDED :
                    analyticEvent = "ad_creative_complete";
                    break;
                case CvpPlayer.PLAYER_ON_PLAY_HEAD :
                    analyticEvent = "video_progress";
                    break;
                case CvpPlayer.PLAYER_ON_COMPLETED :
                    analyticEvent = "video_complete";
                    break;
            }
            if(analyticEvent != null)
            {
                try
                {
                    Map<String, String> paramMap = buildEventMap(analyticEvent, valueMap);

                    // suppress analytic event if there's no data
                    if(paramMap.size() > 0)
                    {
                        Log.d("CVP_Analytics","send Analytic event:" + analyticEvent);
                        eventListener.onAnalyticEvent(analyticName, analyticEvent, paramMap);
                    }
                    else
                    {
                        Log.d("CVP_Analytics","DO NOT send Analytic event:" + analyticEvent);
                    }
                }
                catch(Exception e)
                {
                    Log.e("CVP_Analytics", "error calling onAnalyticEvent on eventListener");
                }
            }
        }
    }

    /**
     * Looks up the event name in the current context's map; each configured param adds one entry
     * keyed by its value attribute, holding its default attribute unless a special name overrides
     * it. No current context or no config for the event gives an empty map, which dispatchEvent
     * treats as nothing to send.
     */
    private Map<String, String> buildEventMap(String analyticEvent, Map<String, Object> valueMap)
    {
        Map<String, String> paramMap = new HashMap<String, String>();
        Map<String, Map<String, Map<String, String>>> analyticBrandMap = AnalyticsConfigLoader.getAnalyticBrandMap();
        if(analyticBrandMap != null)
        {
            Map<String, Map<String, String>> eventMap = analyticBrandMap.get(analyticEvent);
            if(eventMap != null && eventMap.keySet() != null)
            {
                for(String key : eventMap.keySet())
                {
                    Map<String, String> valuesMap = eventMap.get(key);
                    if(valuesMap != null)
                    {
                        // pull the values from the parameters
                        String analyticParamKey = valuesMap.get("value");
                        String analyticParamDefault = valuesMap.get("default");
                        String analyticParamName = valuesMap.get("name");

                        // VIDEO_META.* names are looked up in the cached video metadata
                        if(analyticParamName.startsWith("VIDEO_META.") && videoMetadata != null)
                        {
                            int pos = analyticParamName.indexOf("VIDEO_META.".length());
                            String id = analyticParamName.substring(pos+1);

                            String key2 = id.substring(11);

                            String strValue = videoMetadata.get(key2);
                            if(strValue != null && strValue.trim().length() > 0)
                            {
                                analyticParamDefault = strValue;
                            }
                        }
                        else if(analyticParamName.equalsIgnoreCase("ad.type"))
                        {
                            analyticParamDefault = (String)valueMap.get("adType");
                        }
                        else if(analyticParamName.equalsIgnoreCase("ad.duration"))
                        {
                            // E.g. a param named ad.duration with value adDur and an event map
                            // holding duration 30 yields adDur=30; without a duration key the
                            // entry is empty.
                            analyticParamDefault = valueMap.containsKey("duration") ?
                                    valueMap.get("duration").toString() : "";
                        }
                        else if(analyticParamName.equalsIgnoreCase("ad.blockId"))
                        {
                            analyticParamDefault = valueMap.containsKey("adBlockId") ?
                                    valueMap.get("adBlockId").toString() : "";
                        }
                        else if(analyticParamName.equalsIgnoreCase("ad.impressionId"))
                        {
                            analyticParamDefault = valueMap.containsKey("adImpressionId") ?
                                    valueMap.get("adImpressionId").toString() : "";
                        }

                        // put the postParams to the metric map
                        paramMap.put(analyticParamKey, analyticParamDefault);
                    }
                }

            }
        }

        return paramMap;
    }

    /**
     * Queue item pairing a player event code with its values map, which is stored as given.
     */
    private static class AnalyticEvent
    {
        private int type;
        private Map<String, Object> valueMap;

        public AnalyticEvent(int type, Map<String, Object> valueMap)
        {
            this.type = type;
            this.valueMap = valueMap;
        }

        public int getType(){ return type; }
        public Map<String, Object> getValueMap(){ return valueMap; }
    }
}
