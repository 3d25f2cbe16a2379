package com.valdano.android.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsConfigLoader
{
    /**
     * Contexts are matched here on later loads but nothing adds to this list, so each load
     * creates currentContext.
     */
    private static List<AnalyticContext> loadedContexts = new ArrayList<AnalyticContext>();
    private static AnalyticContext currentContext;

    public static AnalyticContext getCurrentAnalyticContexts()
    {
        return currentContext;
    }

    /**
     * Interface callback.  Set by user for load().  Will fire when config load is finished.
     */
    public static interface AnalyticsConfigLoaderCallback
    {
        /**
         * Callback
         * @param success Success based on result of parsing config data
         */
        public void configLoaded(boolean success);
    }

    // called publically to get the metrics for a particular brand
    public static Map<String, Map<String, Map<String, String>>> getAnalyticBrandMap()
    {
        return currentContext == null ? null : currentContext.getAnalyticEventMap();
    }

    public static String getTrackingAnalytic()
    {
        return currentContext == null ? null : currentContext.getTrackingAnalytic();
    }

    public static AnalyticsConstants.ANALYTIC_EVENT_VIDEO_PROGRESS_INTEVAL_FORMAT getProgressIntevalFormat()
    {
        return currentContext == null ? null : currentContext.getProgressIntevalFormat();
    }

    public static int getProgressInteval()
    {
        // Returns -1 when no context has been loaded.
        return currentContext == null ? -1 : currentContext.getProgressInteval();
    }

    // pick the context for the given settings and load its config if needed
    public static void load(String trackingPolicySrc, String trackingPolicyContext, String trackingAnalytic, final AnalyticsConfigLoaderCallback callback)
    {
        currentContext = null;
        for(AnalyticContext context : loadedContexts)
        {
            if(context.getTrackingPolicySrc().equalsIgnoreCase(trackingPolicySrc)
                    && context.getTrackingPolicyContext().equalsIgnoreCase(trackingPolicyContext)
                    && context.getTrackingAnalytic().equalsIgnoreCase(trackingAnalytic))
            {
                currentContext = context;
                break;
            }
        }

        // currentContext is cleared on each load, so a later load with different settings
        // creates a new context unless a loaded one matches.
        if(currentContext == null)
        {
            currentContext = new AnalyticContext(trackingPolicySrc, trackingPolicyContext, trackingAnalytic);
        }

        // Must run after currentContext is chosen so the poster picks up its provider name.
        AnalyticEventPoster.setAnalyticName();
        if(currentContext.isInitialized())
        {
            // An already loaded context reports success immediately on the calling thread.
            callback.configLoaded(true);
        }
        else
        {
            currentContext.downloadConfig(new AnalyticContext.AnalyticContextListener()
            {
                @Override
                public void onConfigLoadSuccess()
                {
                    Log.d("CVP_Analytics", "Analytic Config loaded success");
                    callback.configLoaded(true);
                }

                @Override
                public void onConfigLoadFailure(Exception e)
                {
                    Log.d("CVP_Analytics", "Analytic Config loaded failure");
                    callback.configLoaded(false);
                }
            });
        }
    }
}
