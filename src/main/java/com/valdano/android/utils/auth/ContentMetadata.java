/*
 * A write-only holder: setters fill the fields in any order and toMRSSString renders them, so
 * values set later show in the next rendering.
 */
package com.valdano.android.utils.auth;

import android.text.TextUtils;

/**
 * What is known of a video that an authorization asks about: the resource (channel) id, the
 * title, the guid and the rating with its scheme. toMRSSString writes it as the Media RSS item
 * that the pass-auth services take in place of a plain resource id.
 */
public class ContentMetadata {
    private String resourceId;
    private String title;
    private String guid;
    private String rating;
    private String ratingScheme;

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRatingScheme(String ratingScheme) {
        this.ratingScheme = ratingScheme;
    }

    /**
     * Values are XML-escaped; a title, guid or rating that is not set is left out.
     */
    public String toMRSSString() {
        StringBuilder sb = new StringBuilder();
        // The resource id becomes the channel title; it is always written, as an empty title when
        // unset.
        sb.append("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">")
          .append("<channel><title>").append(escape(resourceId)).append("</title><item>");
        // Only null leaves an element out; an empty string still writes an empty element.
        if (title != null) {
            sb.append("<title>").append(escape(title)).append("</title>");
        }
        if (guid != null) {
            sb.append("<guid>").append(escape(guid)).append("</guid>");
        }
        if (rating != null) {
            // A rating without a scheme still writes the scheme attribute, empty.
            sb.append("<media:rating scheme=\"").append(escape(ratingScheme)).append("\">")
              .append(escape(rating)).append("</media:rating>");
        }
        sb.append("</item></channel></rss>");
        return sb.toString();
    }

    private static String escape(String value) {
        // htmlEncode replaces markup characters with entities, so a title Tom & Jerry is written
        // as Tom &amp; Jerry.
        return value != null ? TextUtils.htmlEncode(value) : "";
    }
}
