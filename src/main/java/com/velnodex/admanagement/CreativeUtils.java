/*
 * Static helpers shared by creatives: a width-and-height check, resource prefetching, and building
 * a click tracking report from a URL list.
 */
package com.velnodex.admanagement;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class CreativeUtils
{
    private CreativeUtils()
    {}

    static boolean isValidSize(List<VASTProperty> properties)
    {
        // Only whether a non-empty width and a non-empty height were seen matters; width 300 with
        // an empty height gives false.
        VASTProperty width = null, height = null;
        for (VASTProperty p : properties)
        {
            if ("width".equals(p.getName()) && (!TextUtils.isEmpty(p.getValue())))
            {
                width = p;
            }
            else if ("height".equals(p.getName()) && (!TextUtils.isEmpty(p.getValue())))
            {
                height = p;
            }
        }
        return width != null && height != null;
    }

    static void prefetch(Map<Resource.ResourceType, Resource> mResources, int downloadMethod)
    {
        for(Map.Entry<Resource.ResourceType, Resource> iter : mResources.entrySet() )
        {
            iter.getValue().prefetch(downloadMethod);
        }
    }
    static TrackingReport getClickTrackingReport(List<String> clickTrackingUrls, String name)
    {
        TrackingReport theClickReport = null;
        // Returns null for an empty list, so callers must test the result or the list before
        // firing; the list itself must not be null.
        if (!clickTrackingUrls.isEmpty())
        {
            theClickReport = new TrackingReport(name, clickTrackingUrls);
        }
        return theClickReport;
    }
}
