/*
 * Reads the smart play card texts from flat keys of the "smartPlay" section through
 * JSONReadHelper.readString. These are the layout, a title and subtitle for searching, and a
 * separate title and subtitle for the notification.
 */
package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

/**
 * SmartPlayCardConfig contains SmartPlay content shown on the Searching and/or Notification Card
 */
public class SmartPlayCardConfig {

    private final JSONObject config;

    SmartPlayCardConfig(JSONObject config) {
        this.config = config;
    }

    public Maybe<String> getLayoutType() {
        return JSONReadHelper.readString(this.config, "layout");
    }

    public Maybe<String> getTitle() {
        return JSONReadHelper.readString(this.config, "title");
    }

    /**
     * The key is "subTitle" with a capital T; keys are case-sensitive.
     */
    public Maybe<String> getSubTitle() {
        return JSONReadHelper.readString(this.config, "subTitle");
    }

    /**
     * The notification texts are kept under their own keys, separate from "title" and "subTitle",
     * so the two pairs can differ.
     */
    public Maybe<String> getNotificationTitle() {
        return JSONReadHelper.readString(this.config, "notificationTitle");
    }

    public Maybe<String> getNotificationSubTitle() {
        return JSONReadHelper.readString(this.config, "notificationSubTitle");
    }

}
