/*
 * Holds one applet's settings: a display name, a splash screen URL, three color strings, ad tag
 * and ad system strings, pre-, mid- and post-roll ad counts, and an array of extensions. Getters
 * are public, but the constructor and setters are package-private, so only code in this package,
 * such as the response parser, creates and fills an instance. Fields the parser never sets keep
 * their defaults: empty strings, zero counts and an empty array.
 */
package tv.belsario.config.api.applet;

/**
 * BelsarioApplet configuration object
 *
 */
public class AppletConfig {

    private String appletName = "";
    private String splashScreenURL = "";
    private String primaryColor = "";
    private String secondaryColor = "";
    private String tertiaryColor = "";

    private String adTagURL = "";
    private String adTagURLType = "";
    private String adSystemType = "";
    /**
     * The three ad counts stay 0 unless the parsed ad section carries the matching key.
     */
    private int preRollAdCount = 0;
    private int midRollAdCount = 0;
    private int postRollAdCount = 0;

    /**
     * Starts as an empty array rather than null, so callers can loop over getAppletExtensions()
     * even when no extensions were configured.
     */
    private AppletExtension[] appletExtensions = new AppletExtension[] {};

    AppletConfig() {
    }

    public String getAdSystemType() {
        return this.adSystemType;
    }

    public String getAdTagURL() {
        return this.adTagURL;
    }

    public String getAdTagURLType() {
        return this.adTagURLType;
    }

    /**
     * Returns the stored array itself, so writes into it change this config's entries.
     */
    public AppletExtension[] getAppletExtensions() {
        return appletExtensions;
    }

    public String getAppletName() {
        return appletName;
    }

    public int getMidRollAdCount() {
        return this.midRollAdCount;
    }

    public int getPostRollAdCount() {
        return this.postRollAdCount;
    }

    public int getPreRollAdCount() {
        return this.preRollAdCount;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getSplashScreenURL() {
        return splashScreenURL;
    }

    public String getTertiaryColor() {
        return tertiaryColor;
    }

    void setAdSystemType(String adSystemType) {
        this.adSystemType = adSystemType;
    }

    void setAdTagURL(String adTagURL) {
        this.adTagURL = adTagURL;
    }

    void setAdTagURLType(String adTagURLType) {
        this.adTagURLType = adTagURLType;
    }

    /**
     * Keeps the caller's array reference; passing null would make getAppletExtensions() return
     * null.
     */
    void setAppletExtensions(AppletExtension[] appletExtensions) {
        this.appletExtensions = appletExtensions;
    }

    void setAppletName(String appletName) {
        this.appletName = appletName;
    }

    void setMidRollAdCount(int midRollAdCount) {
        this.midRollAdCount = midRollAdCount;
    }

    void setPostRollAdCount(int postRollAdCount) {
        this.postRollAdCount = postRollAdCount;
    }

    void setPreRollAdCount(int preRollAdCount) {
        this.preRollAdCount = preRollAdCount;
    }

    void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    void setSplashScreenURL(String splashScreenURL) {
        this.splashScreenURL = splashScreenURL;
    }

    void setTertiaryColor(String tertiaryColor) {
        this.tertiaryColor = tertiaryColor;
    }
}
