// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): the video asset of a request.
package tv.freewheel.ad.request.config;

import tv.freewheel.ad.interfaces.IConstants;

public class VideoAssetConfiguration {
    public final String id;
    public final double duration;
    public int videoPlayRandom;
    public String fallbackId;

    /**
     * Here the three type arguments are dropped; the SDK sends them.
     */
    public VideoAssetConfiguration(String id, IConstants.IdType idType, double duration, IConstants.VideoAssetDurationType durationType,
                                   IConstants.VideoAssetAutoPlayType autoPlayType) {
        this.id = id;
        this.duration = duration;
    }

    public void setVideoPlayRandom(int videoPlayRandom) { this.videoPlayRandom = videoPlayRandom; }
    public void setFallbackId(String fallbackId) { this.fallbackId = fallbackId; }
}
