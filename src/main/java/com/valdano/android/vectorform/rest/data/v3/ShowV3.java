/*
 * Holds a full show from the v3 data behind the ImplShow getters: details, images, episodes as
 * EpisodeV3, cast, extras, social tags and networks, ad tags and more-ways entries. Getters return
 * the stored values and the lists themselves rather than copies, so a caller that changes a
 * returned list changes this show. Unlike Show, the detail endpoint is a stored string. The mobile
 * ad tag and the per-network social links are derived by scanning adTags and socialNetworks in
 * list order.
 */
package com.valdano.android.vectorform.rest.data.v3;

import com.valdano.android.vectorform.rest.data.interfaces.ImplMoreWays;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;
import com.valdano.android.vectorform.rest.data.v2.AdTag;
import com.valdano.android.vectorform.rest.data.v2.Cast;
import com.valdano.android.vectorform.rest.data.v2.Extra;
import com.valdano.android.vectorform.rest.data.v2.Image;
import com.valdano.android.vectorform.rest.data.v2.SocialTag;

import java.util.ArrayList;

public class ShowV3 extends ImplShow {

    /**
     * Private to ShowV3 and separate from Show's nested class of the same name; getUrl(String)
     * reads its url field directly.
     */
    private static class SocialNetwork extends ImplSocialNetwork {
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
    private String showDetailEndpoint;
    private int totalNumPlayableEpisodes;
    private int totalNumSeasons;
    private int totalNumEpisodes;

    private String infoUrl;
    private ArrayList<Image> images;
    /**
     * Backs both getExtras and getWatchExtras, so the two return the same list.
     */
    private ArrayList<Extra> watchExtras;
    private ArrayList<EpisodeV3> episodes;
    private ArrayList<SocialTag> socialTags;
    private ArrayList<SocialNetwork> socialNetworks;
    private ArrayList<AdTag> adTags;
    private ArrayList<Cast> casts;
    private ArrayList<MoreWaysV3> moreWays;

    /**
     * Returns the stored endpoint unchanged, so it stays null unless a value was assigned.
     */
    @Override
    public String getShowDetailEndpoint() {
        return showDetailEndpoint;
    }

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

    @Override
    public String getInfoUrl() {
        return infoUrl;
    }

    @Override
    public ArrayList<Image> getImages() {
        return images;
    }

    @Override
    public ArrayList<EpisodeV3> getEpisodes() {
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
     * Each network getter passes a fixed substring to getUrl, so a link is chosen by what its url
     * contains, not by the entry's name field.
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
     * Loops over adTags for a name exactly equal to mobileADname and returns that tag's url. The
     * first match wins, and a null list, an empty list or no match gives null. Because equals is
     * called on the constant, a tag with a null name is skipped without an exception.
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
     * Returns the first url in list order that contains the given text, case-sensitive, skipping
     * entries whose url is null. Example: with urls for an Instagram page and then a Twitter page,
     * getUrl("twitter") skips the first and returns the second. A null list or no match gives
     * null.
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
