/*
 * Holds one alternative way to watch as a name, a url and an image url; getImage returns the image
 * url field unchanged.
 */
package com.valdano.android.vectorform.rest.data.v3;

import com.valdano.android.vectorform.rest.data.interfaces.ImplMoreWays;

public class MoreWaysV3 extends ImplMoreWays {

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
