/*
 * Holds one show's details as plain fields and exposes them through the ImplShow getters, so
 * callers can read a show without knowing this concrete type. No method here assigns the fields.
 * Each getter hands back the stored value or list itself, not a copy, so changing a returned list
 * changes this object. The only derived values are the mobile ad tag and the per-network social
 * links, both found by scanning adTags and socialNetworks in list order.
 */
package com.valdano.android.vectorform.rest.data.v2;

import com.valdano.android.vectorform.rest.data.interfaces.ImplMoreWays;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;

import java.util.ArrayList;

public class Show extends ImplShow {

    /**
     * Private to Show; the outer getUrl(String) reads its url field directly, so the lookup and
     * this getUrl() see the same value.
     */
    private static class SocialNetwork extends ImplShow.ImplSocialNetwork {
        private String url;
        private String imageUrl;
        private String name;

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getImageUrl() {
            return imageUrl;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * Returned by both getId and getTitleId.
     */
    private int titleId;
    private String title;
    private String description;
    private String generalTuneIn;
    private String tvRating;
    private String shopUrl;
    private int totalNumPlayableEpisodes;
    private int totalNumSeasons;
    private int totalNumEpisodes;

    private String infoUrl;
    private ArrayList<Image> images;
    /**
     * Backs both getExtras and getWatchExtras, so the two return the same list.
     */
    private ArrayList<Extra> watchExtras;
    private ArrayList<Episode> episodes;
    private ArrayList<SocialTag> socialTags;
    private ArrayList<SocialNetwork> socialNetworks;
    private ArrayList<AdTag> adTags;
    private ArrayList<Cast> casts;
    private ArrayList<MoreWays> moreWays;

    @Override
    public int getId() {
        return titleId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getGeneralTuneIn() {
        return generalTuneIn;
    }

    @Override
    public String getTvRating() {
        return tvRating;
    }

    @Override
    public String getShopUrl() {
        return shopUrl;
    }

    /**
     * Always null for this type; ShowV3 returns a stored endpoint and ShowFeat builds one from the
     * title.
     */
    @Override
    public String getShowDetailEndpoint() {
        return null;
    }

    @Override
    public String getInfoUrl() {
        return infoUrl;
    }

    @Override
    public ArrayList<Image> getImages() {
        return images;
    }

    @Override
    public ArrayList<Episode> getEpisodes() {
        return episodes;
    }

    @Override
    public ArrayList<Cast> getCast() {
        return casts;
    }

    public ArrayList<Extra> getExtras() {
        return watchExtras;
    }

    @Override
    public ArrayList<SocialTag> getSocialTags() {
        return socialTags;
    }

    @Override
    public ArrayList<AdTag> getAdTags() {
        return adTags;
    }

    @Override
    public ArrayList<? extends ImplMoreWays> getMoreWays() {
        return moreWays;
    }

    public int getTitleId() {
        return titleId;
    }

    @Override
    public ArrayList<Extra> getWatchExtras() {
        return watchExtras;
    }

    @Override
    public ArrayList<SocialNetwork> getSocialNetworks() {
        return socialNetworks;
    }

    /**
     * Each of the four network getters passes a fixed substring to getUrl, so a link is chosen by
     * what its url contains, not by the entry's name field.
     */
    @Override
    public String getFacebookUrl() {
        return getUrl("facebook");
    }

    @Override
    public String getTwitterUrl() {
        return getUrl("twitter");
    }

    @Override
    public String getInstagramUrl() {
        return getUrl("instagram");
    }

    @Override
    public String getGPlusUrl() {
        return getUrl("google");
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

    /**
     * Returns the url of the first ad tag whose name equals mobileADname exactly, case-sensitive.
     * A null list, an empty list or no match all give null. Because equals is called on the
     * constant, a tag with a null name is skipped instead of throwing.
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
     * Scans socialNetworks in list order and returns the first url that contains the given text
     * anywhere, case-sensitive, skipping entries whose url is null. Example: with urls for a
     * Twitter page and then a Facebook page, getUrl("facebook") passes the first and returns the
     * second. If several urls contain the text, only the first is ever returned.
     */
    private String getUrl(String contains) {
        if (socialNetworks == null) {
            return null;
        }
        for (int x = 0; x < socialNetworks.size(); x++) {
            if (socialNetworks.get(x).url != null && socialNetworks.get(x).url.contains(contains)) {
                return socialNetworks.get(x).url;
            }
        }
        return null;

    }
}
