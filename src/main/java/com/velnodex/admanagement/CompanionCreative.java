/*
 * Models a companion creative: a Creative whose properties, alt text, clicks, resources and
 * tracking reports come from parsed creative data and are exposed read-only. Resources are keyed
 * by their type, so each type holds at most one Resource. Visibility is the only mutable state,
 * and it gates tracking. setVisible fires the creativeView report on each change from hidden to
 * visible, and onClickThrough fires a click report only while visible. Both reports go through the
 * shared AnalyticBroker, with the companion passing itself as the second argument.
 */
package com.velnodex.admanagement;

import com.velnodex.admanagement.util.CustomStringBuilder;
import com.velnodex.admanagement.util.YoLog;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents a resource to be displayed to the user in association with a playing Creative
 */
public final class CompanionCreative extends Creative
{
    /**
     * EnumMap keeps one entry per resource type and iterates in the enum's declaration order,
     * which fixes the order seen by toString and prefetchResources.
     */
    private final Map<Resource.ResourceType, Resource> mResources = new EnumMap<>(Resource.ResourceType.class);
    private final List<VASTProperty> mProperties;
    private final VideoClicks mVideoClicks;
    private final String mAltText;
    /**
     * Either the caller's map, held as given, or an immutable empty map; setVisible looks entries
     * up by event name here, and isValid tests it for emptiness.
     */
    private final Map<String, TrackingReport> mTrackingMap;
    private final AnalyticBroker mBroker;
    private final XmlNode mCompanionLocalExtensions;
    /**
     * Starts false, so the companion counts as hidden until setVisible(true) is called, and
     * onClickThrough drops clicks until then.
     */
    private boolean mVisible;

    /**
     * Constructor
     * <p>
     *     If the properties, the tracking map or the clicks are {@code null}, an empty
     *     List, an empty Map or a default {@link VideoClicks} is used instead.
     * </p>
     * <p>
     *     Maps each {@link Resource} by its {@link Resource.ResourceType}.
     * </p>
     * @param xmlData the fully populated creative data built from the VAST XML.
     * @param clicks the {@link VideoClicks} built for the Companion; may be {@code null}.
     * @param resources the {@link Resource} objects of the Companion; may not be {@code null}.
     * @param trackingMap the {@link TrackingReport} objects keyed by event name; may be {@code null}.
     * @param broker the broker used to fire {@link TrackingReport} objects.
     */
    CompanionCreative(AnalyticParser.CreativeData xmlData, VideoClicks clicks, List<Resource> resources, Map<String, TrackingReport> trackingMap,
            AnalyticBroker broker)
    {
        super(xmlData);
        // Null collections are replaced here so that getProperties, getProperty, isValid and
        // toString can iterate or test them without null checks.
        this.mProperties = (xmlData.mProperties != null) ? xmlData.mProperties : Collections.emptyList();
        this.mAltText = xmlData.mAltText;
        this.mTrackingMap = (trackingMap != null) ? trackingMap : Collections.emptyMap();
        // A default VideoClicks stands in when none is supplied, so getClickThroughUrl and the
        // click tracking calls always have an object to delegate to.
        this.mVideoClicks = (clicks != null) ? clicks : new VideoClicks();
        this.mBroker = broker;
        // resources is iterated without a null check, so the caller must pass a list; if two
        // resources share a type, the later one replaces the earlier in the map.
        for (Resource res : resources)
        {
            mResources.put(res.getResourceType(), res);
        }
        mCompanionLocalExtensions = xmlData.mCompanionExtensions;
    }

    /**
     * @return the {@link VASTProperty} objects for the Creative; a
     * non-mutable (un-modifiable) list. Never {@code null}.
     */
    public List<VASTProperty> getProperties()
    {
        // Wraps the stored list in a read-only view on each call; callers cannot modify it through
        // the view, but it still reflects the list held here.
        return Collections.unmodifiableList(mProperties);
    }

    /**
     * Retrieves the entire {@link VASTProperty} for the supplied name, from the
     * CompanionCreative's list of {@link VASTProperty} objects.
     * <p>
     * Returns {@code null} if no matching {@link VASTProperty} object is found.
     * </p>
     * @param name the name of the VASTProperty to search for
     * @return the entire {@link VASTProperty} if found, {@code null} otherwise.
     */
    public VASTProperty getProperty(String name)
    {
        // Linear scan that returns the first property whose name equals the argument; a later
        // property with the same name is never returned.
        for (VASTProperty property : mProperties)
        {
            if (property.getName().equals(name))
            {
                return property;
            }
        }
        return null;
    }

    /**
     * @return the endpoint indicative of any user click through interaction with
     * the companion; may be {@code null}.
     */
    public String getClickThroughUrl()
    {
        return mVideoClicks.getClickThroughUrl();
    }

    /**
     * @return an un-modifiable map of the resource types of the Creative
     * and the associated {@link Resource} objects. May be empty.
     */
    public Map<Resource.ResourceType, Resource> getResources()
    {
        // Read-only view over the EnumMap, iterating in resource type order.
        return Collections.unmodifiableMap(this.mResources);
    }
    /**
     * Retrieves the {@link Resource} Object corresponding to the supplied resource type.
     *
     * @param resourceType of the desired {@link Resource} Object.
     * @return the {@link Resource} Object based on Resource Type, {@code null} otherwise.
     */
     public Resource getResource(Resource.ResourceType resourceType)
     {
          // Returns null for any type no resource was supplied for.
          return mResources.get(resourceType);
     }

    /**
     * Overridden {@code toString} method outputting Companion configuration
     * object data.
     *
     * @return {@link String} representation of the {@link CompanionCreative} object
     */
    @Override
    public String toString()
    {
        // Output order is properties, alt text, click data, resources in type order, and finally
        // the base Creative fields.
        StringBuilder s = new StringBuilder("\n--- Companion ---\n");
        for (VASTProperty currItem : mProperties)
        {
            s.append("\n").append(CustomStringBuilder.toIndentedString(currItem));
        }
        s.append(CustomStringBuilder.toIndentedString("\nAlt Text: " + mAltText));
        s.append(CustomStringBuilder.toIndentedString(mVideoClicks));

        Set<Map.Entry<Resource.ResourceType, Resource>> theResources = mResources.entrySet();
        for (Map.Entry<Resource.ResourceType, Resource> resource : theResources)
        {
            s.append(CustomStringBuilder.toIndentedString(resource.getValue()));
        }
        s.append(super.toString());
        return s.toString();
    }

    /**
     * @return the String-encoded click tracking URLs.
     */
    List<String> getClickTrackingUrls()
    {
        return mVideoClicks.getClickTrackingUrls();
    }

    /**
     * Prefetches the resources of the companion.
     * @param downloadMethod the download method passed on to each {@link Resource}
     */
    void prefetchResources(int downloadMethod)
    {
        // Prefetching is delegated to each resource in type order, with the download method passed
        // through unchanged.
        CreativeUtils.prefetch(mResources, downloadMethod);
    }

    /**
     * Checks this object's fitness-for-purpose to its respective declared schema. To
     * be valid a {@link CompanionCreative} must have both height and width
     * associated with it and at least one {@link Resource} object, or at least one
     * tracking report.
     *
     * @return {@code true} object is valid, {@code false} otherwise.
     */
    @Override
    public boolean isValid()
    {
        // There are two ways to be valid: a non-empty width and height plus at least one resource,
        // or at least one tracking report regardless of size. For example, width 300 and height
        // 250 with no resource is valid only if the tracking map has an entry.
        return (CreativeUtils.isValidSize(mProperties) && mResources.size() > 0) || !mTrackingMap.isEmpty();
    }

    /**
     * Companions do not handle tracking events of their own; this method does nothing.
     *
     * @param event the tracking event type.
     */
    @Override
    public void onTrackingEvent(String event)
    {
        // Companion tracking is handled in onClickThrough and setVisible
    }

    /**
     * <p>
     * Fires the companion click tracking {@link TrackingReport}, if any, provided
     * that the companion is visible.
     * </p>
     */
    @Override
    public void onClickThrough()
    {
        // Clicks on a hidden companion are logged and dropped, so no click tracking fires for it.
        if(!isVisible())
        {
            YoLog.w(Constant.getLogTag(), "Companion is not visible");
            return;
        }

        // A new report named CompanionClickTracking is built on each click from the current click
        // tracking URLs; when there are none it is null and nothing is fired.
        TrackingReport theClickReport =
                CreativeUtils.getClickTrackingReport(mVideoClicks.getClickTrackingUrls(), "CompanionClickTracking");
        if (theClickReport != null)
        {
            mBroker.fireTrackingReport(theClickReport, this);
        }
    }

    /**
     * Sets the visibility; fires the creativeView report when the companion becomes visible.
     *
     *  @param isVisible {@code true} creative is visible, {@code false} otherwise.
     */
    @Override
    public void setVisible(boolean isVisible)
    {
        // Only a change of state acts. Repeated setVisible(true) calls fire creativeView once,
        // while hiding and then showing again fires it again.
        if(this.mVisible != isVisible)
        {
            this.mVisible = isVisible;
            if(this.mVisible)
            {
                // Without a creativeView entry, becoming visible only updates the flag.
                TrackingReport theViewReport = mTrackingMap.get("creativeView");

                if (theViewReport != null)
                {
                    mBroker.fireTrackingReport(theViewReport, this);
                }
            }
        }
    }

    /**
     *
     * @return the alt-text for this resource; may be {@code null}.
     */
    public String getAltText()
    {
        return this.mAltText;
    }

    /**
     *
     * @return the non localised CompanionExtension.
     */
     XmlNode getCompanionLocalExtensions()
     {
          return mCompanionLocalExtensions;
     }

    /**
     * @return the map of tracking event types as String
     * instances, and associated {@link TrackingReport} objects. Never {@code null}
     *  but may be empty. See also {@link Constant#mCompanionEvents}
     */
    Map<String, TrackingReport> getTrackingMap()
    {
        // Returns the stored map itself rather than a read-only view.
        return mTrackingMap;
    }

    /**
     * Determines if the companion is currently {@code visible}
     * @return {@code true} if this companion is visible, {@code false} otherwise.
     */
    public boolean isVisible()
    {
        return mVisible;
    }
}
