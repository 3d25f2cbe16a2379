// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): the site section of a request.
package tv.freewheel.ad.request.config;

import tv.freewheel.ad.interfaces.IConstants;

public class SiteSectionConfiguration {
    public final String id;
    public final IConstants.IdType idType;
    public int pageViewRandom;

    public SiteSectionConfiguration(String id, IConstants.IdType idType) {
        this.id = id;
        this.idType = idType;
    }

    public void setPageViewRandom(int pageViewRandom) { this.pageViewRandom = pageViewRandom; }
}
