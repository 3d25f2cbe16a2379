package com.velnodex.admanagement;

import android.text.TextUtils;

import com.velnodex.admanagement.net.HttpConnection;
import com.velnodex.admanagement.net.HttpRequest;
import com.velnodex.admanagement.net.HttpResponse;
import com.velnodex.admanagement.util.CustomStringBuilder;
import com.velnodex.admanagement.util.YoLog;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * {@code Resource}s included or simulated within {@code Creative}s.
 */
@SuppressWarnings("WeakerAccess")
public final class Resource implements XmlValidation
{

    /**
     * Defines the type of resource represented: static, HTML executable or an iframe
     */
    public enum ResourceType
    {
        STATIC, HTML, IFRAME, UNKNOWN
    }

    private final ResourceType mType;
    private final String mStringData;
    private final String mCreativeType;
    /**
     * Stays null until a prefetch succeeds, and it is written on the HTTP callback thread.
     */
    private byte[] mByteData = null;
    private final boolean mEncoded;
    /**
     * When set, a static resource is valid without a creative type.
     */
    private boolean isFallbackImage = false;

    /**
     * Constructor for static resources referenced with a URL
     * 
     * @param data Location of the static resource
     * @param creativeType mime type defined by the "creativeType" attribute of {@code Variation}s
     */
    Resource(final String data, final String creativeType)
    {
        mStringData = data;
        mCreativeType = creativeType;
        mType = ResourceType.STATIC;
        mEncoded = false;
    }

    /**
     * Constructor for iFrame resources
     * 
     * @param data URL of the remote executable resource
     */
    Resource(final String data)
    {
        mStringData = data;
        mCreativeType = null;
        mType = ResourceType.IFRAME;
        mEncoded = false;
    }

    /**
     * Constructor for executable resources (HTML)
     * 
     * @param data Content of the executable resource
     * @param encoded {@code true} if the content is encoded, else {@code false}
     */
    Resource(final String data, final boolean encoded)
    {
        mStringData = data;
        mCreativeType = null;
        mType = ResourceType.HTML;
        mEncoded = encoded;
    }

    // ----------------------------------------------------------------------------------------
    // Methods.

    /**
     * Constructs a string representation of the {@link Resource} instance. For executable
     * resources, the HTML data is formatted for readability
     * 
     * @return String representation of {@code Resource}
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();

        switch (mType) {
            case STATIC:
                sb.append("\nStatic resource (");
                sb.append(mCreativeType);
                sb.append("): ");
                sb.append(mStringData);
                break;

            case HTML:
                sb.append("\nHTML resource (");
                sb.append(mEncoded ? "encoded): " : "unencoded): ");
                sb.append(CustomStringBuilder.formatHtml(mStringData));
                break;

            case IFRAME:
                sb.append("\niFrame resource: ");
                sb.append(mStringData);
                break;

            case UNKNOWN:
            default:
                break;
        }

        return sb.toString();
    }

    /**
     * Pre-fetches {@code Resource}s
     * 
     * @param timeout the timeout in milliseconds
     */
    void prefetch(final int timeout)
    {
        // HTML data is inline, so only URL-based resources are fetched, and only while nothing has
        // been cached yet. A second call made before the first response arrives starts another
        // request.
        if (mByteData == null && mType != ResourceType.HTML) {
            HttpConnection.get(new HttpRequest(mStringData, timeout), event -> {
                final HttpResponse response = event.getPayload();
                // On failure mByteData remains null, so a later prefetch call tries again.
                if (response.isFailed()) {
                    YoLog.e(Constant.getLogTag(), "Resource prefetch failed, url: " + mStringData + ", status: " + response.getStatus() + ", error: " + response.getErrorCode());
                } else {
                    mByteData = response.getContent();
                }
            });
        }
    }

    /**
     * Checks a {@code Resource} for validity to VelnoDex requirements
     * 
     * @return {@code true} if resource data is valid according to VelnoDex VAST usage
     */
    @Override
    public boolean isValid()
    {
        switch (mType) {
            case STATIC:
                // A static resource needs a location, and it also needs a creative type unless it
                // is marked as a fallback image.
                if (TextUtils.isEmpty(mStringData) || (!isFallbackImage && TextUtils.isEmpty(mCreativeType))) {
                    return false;
                }
                break;

            case HTML:
                if (TextUtils.isEmpty(mStringData)) {
                    return false;
                }
                break;

            case IFRAME:
                try {
                    // Only the URL syntax is checked; nothing is fetched, and a null value also
                    // fails.
                    new URL(mStringData);
                }
                catch (final MalformedURLException e) {
                    return false;
                }
                break;

            default:
                // UNKNOWN resources are never valid.
                return false;
        }
        return true;
    }

    // ----------------------------------------------------------------------------------------
    // Getters and setters.

    /**
     * Fetches a byte array containing a {@code Resource}'s data
     * 
     * @return The data for the resource
     */
    public byte[] getByteData()
    {
        // Returns null until a prefetch has succeeded, and HTML resources never fetch, so they
        // always return null.
        return mByteData;
    }

    /**
     * Fetches a {@link com.velnodex.admanagement.Creative}'s creative type. The type is the MIME
     * type defined by the "creativeType" attribute of VAST {@code Variation}s
     * 
     * @return {@code String} representing the {@code Creative}'s media content type in MIME format
     */
    public String getCreativeType()
    {
        return mCreativeType;
    }

    /**
     * Fetches the {@link ResourceType}
     * 
     * @return the {@link ResourceType} defining the type of resource represented
     */
    public ResourceType getResourceType()
    {
        return mType;
    }

    /**
     * Fetches the URL of the static resource, escaped XML of an html resource or URL of a remote
     * executable resource
     * 
     * @return A String object - contents of this field depend on the {@code Resource} type
     */
    public String getStringData()
    {
        return mStringData;
    }

    /**
     * Flag indicating whether the data contained within an
     * {@link ResourceType#HTML HTML}-type {@link Resource} is encoded or not
     * 
     * @return {@code true} if the data is encoded
     */
    public boolean isEncoded()
    {
        return mEncoded;
    }
    
    /**
     * Set the fallbackImage flag to disable mCreativeType check
     * @param isFallbackImage {@code true} if this resource is a fallback image
     */
    void setFallbackImage(boolean isFallbackImage ) {
        this.isFallbackImage = isFallbackImage;
    }
}
