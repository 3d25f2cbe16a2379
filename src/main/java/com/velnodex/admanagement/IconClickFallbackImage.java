/*
 * Holds the image shown when an industry icon is clicked: its properties, alt text and a single
 * resource. Everything is set in the package-private constructor and only read afterwards. The
 * property list is kept as given and exposed through a read-only view. The object is valid with
 * either non-empty alt text or a resource, and toString prints whichever parts are present.
 */
package com.velnodex.admanagement;

import android.text.TextUtils;

import com.velnodex.admanagement.util.CustomStringBuilder;

import java.util.Collections;
import java.util.List;

/**
 * <p>
 * This object holds the image information displayed upon clicking an industry icon.
 * <p>
 * It holds the properties, the alt-text field and an internal
 * {@link Resource} object, allowing access to such fields.
 */
public final class IconClickFallbackImage implements XmlValidation
{
    private final List<VASTProperty> mProperties;
    private final String mAltText;
    private final Resource mResource;

    /**
     * @see IndustryIcon
     *
     * @param properties the List of {@link VASTProperty} objects; if {@code null}
     *                   an empty List is used.
     * @param altText the String representation of the click-through icon alt-text. May be
     *                {@code null}.
     * @param resource  the {@link Resource} object encapsulating the image resource
     */
    IconClickFallbackImage(List<VASTProperty> properties, String altText, Resource resource)
    {
        // A null list becomes an immutable empty one, so getProperty and toString can loop without
        // a null check.
        this.mProperties = (properties != null) ? properties : Collections.emptyList();
        this.mAltText = altText;
        this.mResource = resource;
    }

    /**
     * @return the {@link VASTProperty} objects for the IconClickFallbackImage; a
     * non-mutable (un-modifiable) list. Never {@code null}.
     */
    public List<VASTProperty> getProperties()
    {
        // Returns a new read-only view over the stored list on each call.
        return Collections.unmodifiableList(mProperties);
    }

    /**
     * retrieves the entire {@link VASTProperty} for the supplied name, from the
     * IconClickFallbackImage's list of {@link VASTProperty} objects.
     * <p>
     * Returns {@code null} if no matching {@link VASTProperty} object is found.
     * </p>
     * @param name the {@link String} representation of the desired {@link VASTProperty}.
     * @return the entire {@link VASTProperty} if found, {@code null} otherwise.
     */
    public VASTProperty getProperty(String name)
    {
        // The first property whose name matches wins; null is returned when none does.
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
     * Overridden {@code toString} method outputting the IconClickFallbackImage
     * configuration object data.
     *
     * @return string IconClickFallbackImage field data:
     * <ul>
     * <li> getProperties </li>
     * <li> getAltText </li>
     * <li> getResource </li>
     * <ul>
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // The header appears only when there are properties to list.
        if (!mProperties.isEmpty())
        {
            sb.append("\nIconClickFallbackImage Properties: ");
        }
        for (VASTProperty currItem : this.mProperties)
        {
            sb.append("\n").append(CustomStringBuilder.toIndentedString(currItem));
        }

        // The alt text line is always printed, even when the value is null or empty.
        sb.append("\nAlt Text: ");
        sb.append(CustomStringBuilder.toIndentedString(this.mAltText));

        // The resource section is skipped when no resource was given.
        if (this.mResource != null)
        {
            sb.append("\nIcon Resource: ");
            sb.append(CustomStringBuilder.toIndentedString(this.mResource));
        }
        return sb.toString();
    }

    /**
     * Validation method called to confirm legitimacy of the object. This object is considered
     * valid if <b>any of</b> the following conditions have been met:
     * <ul>
     *     <li>The object contains alt-text.</li>
     *     <li>The object contains a resource.</li>
     * </ul>
     * @return {@code true} if this object is valid.
     */
    @Override
    public boolean isValid()
    {
        // Either condition alone is enough: null alt text with a resource is valid, while empty
        // alt text and no resource is not.
        return !TextUtils.isEmpty(mAltText) || mResource != null;
    }

    /**
     * @return the alt-text. May be {@code null}.
     */
    public String getAltText()
    {
        return this.mAltText;
    }

    /**
     * @return the {@link Resource}; may be {@code null}.
     */
    public Resource getResource()
    {
        return this.mResource;
    }
}
