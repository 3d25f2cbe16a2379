/*
 * Getter and setter pairs for the ad state a status message carries: whether an ad runs, its id,
 * status, duration, position and quartile.
 */
package tv.belsario.sync.message;

/**
 * Ad status carried by a status message.
 */
public interface ISyncAdStatus {
    boolean hasAd();

    String getAdID();

    String getAdStatus();

    long getAdDuration();

    long getAdPosition();

    int getAdQuartile();

    void setHasAd(boolean hasAd);

    void setAdID(String adID);

    void setAdStatus(String adStatus);

    void setAdDuration(long adDuration);

    void setAdPosition(long adPosition);

    void setAdQuartile(int adQuartile);
}
