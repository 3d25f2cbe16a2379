/*
 * Describes one configured extension: a type string, an integer order and a nested Config holding
 * an image URL. Each starts empty or zero and is set through package-private setters by the parser
 * in this package.
 */
package tv.belsario.config.api.applet;

public class AppletExtension {

    private String type = "";
    private int order = 0;
    /**
     * Defaults to an empty Config, so getConfig() is non-null unless setConfig is given null.
     */
    private Config config = new Config();

    AppletExtension() {
    }

    public Config getConfig() {
        return this.config;
    }

    public int getOrder() {
        return this.order;
    }

    public String getType() {
        return this.type;
    }

    void setConfig(Config config) {
        this.config = config;
    }

    void setOrder(int order) {
        this.order = order;
    }

    void setType(String type) {
        this.type = type;
    }

    public static class Config {
        private String imageUrl = "";

        Config() {
        }

        public String getImageUrl() {
            return this.imageUrl;
        }

        void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
