/*
 * Holds a name, a link and an image link; getImage returns the imageUrl field, so the getter and
 * field names differ.
 */
package com.valdano.android.vectorform.rest.data.v2;

import com.valdano.android.vectorform.rest.data.interfaces.ImplMoreWays;

public class MoreWays  extends ImplMoreWays {
	String name;
	String url;
	String imageUrl;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getImage() {
        return imageUrl;
    }
}
