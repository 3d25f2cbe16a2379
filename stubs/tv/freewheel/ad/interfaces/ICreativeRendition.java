// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): a creative rendition.
package tv.freewheel.ad.interfaces;

public interface ICreativeRendition {
    String getCreativeAPI();
}
