/*
 * A featured show as an interface, unlike its abstract-class neighbours; ad tags use the concrete
 * v2 AdTag type, id and TV rating are settable, and getGeneralTunein differs in case from
 * ImplShow's getGeneralTuneIn.
 */
package com.valdano.android.vectorform.rest.data.interfaces;

import com.valdano.android.vectorform.rest.data.v2.AdTag;

import java.util.ArrayList;

public interface ImplShowFeat
{
    String getTitle();

    String getTvRating();

    ArrayList<? extends ImplImage> getImages();

    String getDescription();

    int getTotalNumSeasons();

    int getTotalNumPlayableEpisodes();

    int getTotalNumEpisodes();

    String getGeneralTunein();

    ArrayList<? extends ImplEpisode> getItems();

    int getId();

    ArrayList<? extends AdTag> getAdTags();
    String getAdTag();


    void setTvRating( String tvRating);
    void setId(int id);

    String getShowDetailEndpoint();
}
