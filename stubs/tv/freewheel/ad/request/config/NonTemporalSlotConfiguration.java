// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): a display (companion) slot of a request.
package tv.freewheel.ad.request.config;

public class NonTemporalSlotConfiguration {
    public final String customId, adUnit;
    public final int width, height;

    public NonTemporalSlotConfiguration(String customId, String adUnit, int width, int height) {
        this.customId = customId;
        this.adUnit = adUnit;
        this.width = width;
        this.height = height;
    }
}
