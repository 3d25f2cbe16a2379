// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): a temporal (ad break) slot of a request.
package tv.freewheel.ad.request.config;

public class TemporalSlotConfiguration {
    public final String customId, adUnit;
    public final double timePosition;

    public TemporalSlotConfiguration(String customId, String adUnit, double timePosition) {
        this.customId = customId;
        this.adUnit = adUnit;
        this.timePosition = timePosition;
    }
}
