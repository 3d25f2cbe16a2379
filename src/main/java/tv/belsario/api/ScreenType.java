/*
 * Mutable description of a screen type: a name, the suggested streaming protocol and DRM, and a
 * free-form map of stream info. A new instance starts as UNKNOWN, with ANY for both protocol and
 * DRM and an empty map; toString prints only the name.
 */
package tv.belsario.api;

import java.util.HashMap;
import java.util.Locale;

public class ScreenType {

  private String typeName;
  private Protocol suggestedProtocol;
  private DRM suggestedDRM;
  private HashMap<String, Object> streamInfo;

  public enum DRM {
    /**
     * ANY means no preference; it is the default for both suggestions.
     */
    ANY("ANY"),

    NONE("NONE"),
    PLAYREADY("PLAYREADY"),
    ADOBE_ACCESS("ADOBE_ACCESS"),
    AES_128("AES128"),
    WIDEVINE_MODULAR("WIDEVINE_MODULAR"),
    WIDEVINE_CLASSIC("WINEVINE_CLASSIC"),
    VERIMATRIX("VERIMATRIX"),
    OTHER("OTHER");

    private String value;

    DRM(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  public enum Protocol {
    ANY("ANY"),

    HTTP("HTTP"),
    HLS("HLS"),
    /**
     * The string value can differ from the constant name, for example "SS" here, so use getValue
     * for the string form.
     */
    SMOOTH_STREAMING("SS"),
    DASH("DASH"),
    OTHER("OTHER");

    private String value;

    Protocol(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  public ScreenType() {
    typeName = "UNKNOWN";
    suggestedProtocol = Protocol.ANY;
    suggestedDRM = DRM.ANY;
    streamInfo = new HashMap<String, Object>();
  }

  public HashMap<String, Object> getStreamInfo() {
    return streamInfo;
  }

  public DRM getSuggestedDRM() {
    return suggestedDRM;
  }

  public Protocol getSuggestedProtocol() {
    return suggestedProtocol;
  }

  public String getTypeName() {
    return typeName;
  }

  /**
   * Stores the given map object itself; a null map is kept as null.
   */
  public void setStreamInfo(HashMap<String, Object> streamInfo) {
    this.streamInfo = streamInfo;
  }

  public void setSuggestedDRM(DRM drm) {
    this.suggestedDRM = drm;
  }

  public void setSuggestedProtocol(Protocol protocol) {
    this.suggestedProtocol = protocol;
  }

  public void setTypeName(String typeName) {
    this.typeName = typeName;
  }

  @Override
  public String toString() {
    return String.format(Locale.US, "%-20s: %s", "Type name", typeName);
  }
}
