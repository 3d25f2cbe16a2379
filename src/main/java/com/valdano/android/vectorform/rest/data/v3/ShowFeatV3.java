/*
 * Holds a featured show summary from the v3 data for ImplShowFeat, with its episodes typed as
 * EpisodeV3. It mirrors ShowFeat, except that the show detail endpoint is a stored value returned
 * as is rather than built from the title, so it is null when nothing assigned it. The id and TV
 * rating can be overwritten through setters, and the ad tag is looked up by name.
 */
package com.valdano.android.vectorform.rest.data.v3;

import com.valdano.android.vectorform.rest.data.interfaces.ImplShowFeat;
import com.valdano.android.vectorform.rest.data.v2.AdTag;
import com.valdano.android.vectorform.rest.data.v2.Image;

import java.util.ArrayList;

public class ShowFeatV3 implements ImplShowFeat {

    private int titleId;
    private String title;
    private String description;
    private String generalTunein;
    private String tvRating;
    private int totalNumPlayableEpisodes;
    private int totalNumSeasons;
    private int totalNumEpisodes;

    private ArrayList<Image> images;
    /**
     * Protected, unlike the other fields, so subclasses and classes in this package can reach the
     * list directly.
     */
    protected ArrayList<EpisodeV3> items;

    private ArrayList<AdTag> adTags;
    String showDetailEndpoint;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getGeneralTunein() {
        return generalTunein;
    }

    @Override
    public String getTvRating() {
        return tvRating;
    }

    @Override
    public ArrayList<Image> getImages() {
        return images;
    }

    @Override
    public ArrayList<EpisodeV3> getItems() {
        return items;
    }

    @Override
    public void setId(int id){
        this.titleId = id;
    }

    @Override
    public int getId() {
        return titleId;
    }

    @Override
    public void setTvRating(String tvRating){
        this.tvRating = tvRating;
    }

    @Override
    public ArrayList<AdTag> getAdTags(){
        return adTags;
    }

    /**
     * Returns the url of the first tag named exactly mobileADname, case-sensitive. A null list, an
     * empty list or no match gives null, and a tag with a null name is skipped without an
     * exception.
     */
    @Override
    public String getAdTag() {
        if (adTags != null) {
            for (int x = 0; x < adTags.size(); x++) {
                if ("mobileADname".equals(adTags.get(x).getName())) {
                    return adTags.get(x).getUrl();
                }
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public int getTotalNumPlayableEpisodes() {
        return totalNumPlayableEpisodes;
    }

    @Override
    public int getTotalNumSeasons() {
        return totalNumSeasons;
    }

    @Override
    public int getTotalNumEpisodes() {
        return totalNumEpisodes;
    }

    @Override
    public String getShowDetailEndpoint(){
        return showDetailEndpoint;
    }

}
