/*
 * Holds the summary of a show in a featured listing, with its episodes in items, and exposes it
 * through ImplShowFeat. Besides plain getters, it lets the id and TV rating be overwritten after
 * the object exists, looks up the mobile ad tag by name, and builds the show's detail endpoint
 * from the title.
 */
package com.valdano.android.vectorform.rest.data.v2;

import com.valdano.android.vectorform.rest.data.interfaces.ImplShowFeat;
import com.valdano.android.vectorform.rest.util.RestUtil;

import java.util.ArrayList;

public class ShowFeat implements ImplShowFeat {

    private int titleId;
    private String title;
    private String description;
    private String generalTunein;
    private String tvRating;
    private int totalNumPlayableEpisodes;
    private int totalNumSeasons;
    private int totalNumEpisodes;

    private ArrayList<Image> images;
    private ArrayList<Episode> items;
    private ArrayList<AdTag> adTags;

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
    public ArrayList<Episode> getItems() {
        return items;
    }

    /**
     * setId and setTvRating are the only mutators, so every other field keeps whatever value it
     * arrived with.
     */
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
     * Same lookup as Show.getAdTag: the url of the first tag named exactly mobileADname, otherwise
     * null, including when adTags is null.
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

    /**
     * Built on every call from the current title through RestUtil.getApiShowName. The path has no
     * leading slash, unlike the v3 endpoints.
     */
    @Override
    public String getShowDetailEndpoint() {
        return "service/api/v2/shows/" + RestUtil.getApiShowName(title);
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
}
