/*
 * Models an industry icon: its attributes, resources keyed by type, click data and fallback
 * images, all fixed at construction. View tracking URLs live in the custom clicks of its
 * VideoClicks, and click tracking URLs in its click tracking list. The visibility flag is the only
 * mutable state. setVisible fires an IconViewTracking report on each change to visible, and
 * onClickThrough fires an IconClickTracking report only while visible. Both go through the shared
 * AnalyticBroker, with the icon passing itself as the second argument. Validity needs five
 * non-empty attributes and at least one resource.
 */
package com.velnodex.admanagement;

import android.text.TextUtils;

import com.velnodex.admanagement.util.CustomStringBuilder;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * This object represents a clickable industry icon.
 * <p>
 * It holds the icon attributes, its resources, its click-through and
 * tracking URLs and its click fallback images, and provides getter
 * methods allowing the corresponding data fields to be retrieved.
 * <p>
 * View and click tracking {@link TrackingReport} objects are fired only
 * while the icon is visible.
 *
 */
public final class IndustryIcon implements XmlValidation, CreativeEventHandler
{
    private final List<VASTProperty> mProperties;
    private final VideoClicks mVideoClicks;
    private final List<IconClickFallbackImage> mClickFallbackImages;
    /**
     * Holds one Resource per type, iterated in enum declaration order by getResources and
     * toString.
     */
    private final Map<Resource.ResourceType, Resource> mResources = new EnumMap<>(Resource.ResourceType.class);
    private final AnalyticBroker mBroker;
    /**
     * False until setVisible(true) is called; it gates both view and click tracking.
     */
    private boolean mVisible;

    IndustryIcon(List<VASTProperty> properties, List<Resource> resources, VideoClicks clicks,
            List<IconClickFallbackImage> clickFallbackImages, AnalyticBroker broker)
    {
        // Null property, click and fallback image arguments are replaced by empty or default
        // objects, so getters and loops need no null checks.
        this.mProperties = (properties != null) ? properties : Collections.emptyList();
        this.mVideoClicks = (clicks != null) ? clicks : new VideoClicks();
        this.mClickFallbackImages = (clickFallbackImages != null) ? clickFallbackImages : Collections.emptyList();
        this.mBroker = broker;
        // Unlike CompanionCreative, a null resource list is accepted. It leaves the map empty,
        // which makes isValid return false; when two resources share a type, the last one is kept.
        if (resources != null)
        {
            for (Resource res : resources)
            {
                this.mResources.put(res.getResourceType(), res);
            }
        }
    }
    /**
     * @return the {@link VASTProperty} objects for the icon; a
     * non-mutable (un-modifiable) list. Never {@code null}.
     */
    public List<VASTProperty> getProperties()
    {
        // Returns a read-only view over the stored list, created on each call.
        return Collections.unmodifiableList(mProperties);
    }

    /**
     * retrieves the entire {@link VASTProperty} for the supplied name, from the
     * icon's list of {@link VASTProperty} objects.
     * <p>
     * Returns {@code null} if no matching {@link VASTProperty} object is found.
     * </p>
     *
     * @param name the name of the VASTProperty to search for.
     * @return the entire {@link VASTProperty} if found, {@code null} otherwise.
     */
    public VASTProperty getProperty(String name)
    {
        // Linear scan; the first property with a matching name is returned, or null.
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
     * the icon.
     */
    public String getClickThroughUrl()
    {
        return this.mVideoClicks.getClickThroughUrl();
    }

    /**
     * @return an un-modifiable map of the resource types of the icon and the
     * associated {@link Resource} objects. May be empty.
     */
    public Map<Resource.ResourceType, Resource> getResources()
    {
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
          // Returns null when no resource of that type was supplied.
          return mResources.get(resourceType);
     }

    /**
     * @return an un-modifiable {@link List} containing the {@link IconClickFallbackImage}
     * objects of the icon. Never {@code null}.
     */
    public List<IconClickFallbackImage> getClickFallbackImages()
    {
        return Collections.unmodifiableList(this.mClickFallbackImages);
    }

    /**
     * Overridden {@code toString} method outputting the icon
     * configuration object data.
     *
     * @return string icon field data:
     * <p>
     * <ul>
     * <li> getProperties </li>
     * <li> getResource </li>
     * <li> getClickFallbackImages </li>
     * <ul>
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // The click data is printed first, then properties, resources and fallback images; each
        // section header appears only when its collection is non-empty.
        sb.append(this.mVideoClicks.toString());
        if (!this.mProperties.isEmpty())
        {
            sb.append("\nIcon Properties: ");
        }
        for (VASTProperty currItem : this.mProperties)
        {
            sb.append("\n").append(CustomStringBuilder.toIndentedString(currItem));
        }
        if (!this.mResources.isEmpty())
        {
            sb.append("\nIcon Resource(s): ");
        }

        Set<Map.Entry<Resource.ResourceType, Resource>> theResources = this.mResources.entrySet();
        for (Map.Entry<Resource.ResourceType, Resource> resource : theResources)
        {
            sb.append(CustomStringBuilder.toIndentedString(resource.getValue()));
        }

        if (!this.mClickFallbackImages.isEmpty())
        {
            sb.append("\nIcon Click Fallback Images: ");
        }
        for (IconClickFallbackImage currItem : this.mClickFallbackImages)
        {
            sb.append("\n").append(CustomStringBuilder.toIndentedString(currItem));
        }
        return sb.toString();
    }

    /**
     * @return the String-encoded view tracking URIs
     */
    List<String> getViewTrackingUrls()
    {
        // View tracking URLs are read from the custom clicks of VideoClicks, the same list
        // setVisible fires.
        return mVideoClicks.getCustomClicks();
    }
    /**
     * @return the String-encoded click tracking URIs
     */
    List<String> getClickTrackingUrls()
    {
        return mVideoClicks.getClickTrackingUrls();
    }

    /**
     * Checks this object's fitness-for-purpose to its respective declared schema. To be valid an
     * icon must have the following attributes:
     * <ul>
     *     <li>program</li>
     *     <li>width</li>
     *     <li>height</li>
     *     <li>xPosition </li>
     *     <li>yPosition</li>
     * </ul>
     * along with at least one {@link Resource} object
     *
     * @return {@code true} object is valid, {@code false} otherwise.
     */
    @Override
    public boolean isValid()
    {
        // Each required attribute counts only with a non-empty value. A later entry with the same
        // name replaces an earlier one, but either satisfies the check.
        VASTProperty width = null, height = null, program = null, x = null, y = null;

        for (VASTProperty p : mProperties)
        {
            if ("program".equals(p.getName()) && (!TextUtils.isEmpty(p.getValue())))
            {
                program = p;
            }
            else if ("width".equals(p.getName()) && (!TextUtils.isEmpty(p.getValue())))
            {
                width = p;
            }
            else if ("height".equals(p.getName()) && (!TextUtils.isEmpty(p.getValue())))
            {
                height = p;
            }
            else if ("xPosition".equals(p.getName())
                    && (!TextUtils.isEmpty(p.getValue())))
            {
                x = p;
            }
            else if ("yPosition".equals(p.getName())
                    && (!TextUtils.isEmpty(p.getValue())))
            {
                y = p;
            }
        }

        // All five attributes plus a resource are required. For example, program, width, height
        // and xPosition set with a resource but no yPosition gives false.
        return (width != null && height != null && program != null && x != null && y != null && mResources.size() > 0);
    }

    /**
     * Icons do not handle tracking events of their own; this method does nothing.
     *
     * @param event the tracking event type.
     */
    @Override
    public void onTrackingEvent(String event)
    {
        // Icon tracking events etc are already handled in onClickThrough and setVisible
    }

    /**
     * This method fires the click-tracking {@link TrackingReport}, if there are
     * click tracking URLs and the icon is visible.
     */
    @Override
    public void onClickThrough()
    {
        // Clicks on a hidden icon are dropped silently, with no log entry.
        if (isVisible())
        {
            List<String> theClickTrackingUrls = mVideoClicks.getClickTrackingUrls();
            // Because of this emptiness check, getClickTrackingReport cannot return null here, so
            // the report is fired without a further test.
            if (!theClickTrackingUrls.isEmpty())
            {
                TrackingReport theReport =
                        CreativeUtils.getClickTrackingReport(theClickTrackingUrls,
                                "IconClickTracking");
                mBroker.fireTrackingReport(theReport, this);
            }
        }
    }

    /**
     * Sets the visibility; fires the view tracking report when the icon becomes visible.
     *
     *  @param isVisible {@code true} icon is visible, {@code false} otherwise.
     */
    @Override
    @SuppressWarnings("JavadocReference")
    public void setVisible(boolean isVisible)
    {
        // Only a change of state acts. Repeated setVisible(true) fires the view report once, while
        // hiding and then showing fires it again.
        if(this.mVisible != isVisible)
        {
            this.mVisible = isVisible;
            if(mVisible && !mVideoClicks.getCustomClicks().isEmpty())
            {
                // A new report is built from the current custom clicks each time the icon becomes
                // visible.
                TrackingReport theViewTracker = new TrackingReport("IconViewTracking", mVideoClicks.getCustomClicks());
                mBroker.fireTrackingReport(theViewTracker, this);
            }
        }
    }

    /**
     * Determines if the icon is currently {@code visible}
     * @return {@code true} if this icon is visible, {@code false} otherwise.
     */
    @SuppressWarnings("JavadocReference")
    public boolean isVisible()
    {
        return mVisible;
    }
}
