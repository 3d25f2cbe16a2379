/*
 * Extends Featured only to carry a dateText value, returned unchanged by getDateText.
 */
package com.valdano.android.vectorform.rest.data.v3;

import com.valdano.android.vectorform.rest.data.v2.Featured;

public class FeaturedV3 extends Featured {

    String dateText;

    @Override
    public String getDateText(){
        return dateText;
    }
}
