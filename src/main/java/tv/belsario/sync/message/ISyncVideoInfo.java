/*
 * Declares the getter and setter contract for the video description carried by sync messages: its
 * GUID, titles, description, video and image URLs, live flag, cue points, custom JSON, protocol
 * and DRM settings. VideoInfoMessage implements it over plain fields, so defaults and null
 * handling come from the implementer, not from this interface.
 */
package tv.belsario.sync.message;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Encapsulates a generic video message.
 */
public interface ISyncVideoInfo {
    /**
     * Cue points are boxed Long values in a mutable ArrayList, and this contract does not fix
     * their unit.
     */
    ArrayList<Long> getCuepoints();

    JSONObject getCustomMetadata();

    JSONObject getCustomStreamInfo();

    String getDrmCustomData();

    String getDrmLicenseURL();

    String getDrmType();

    String getGUID();

    String getImageURL();

    String getProtocolType();

    String getSubTitle();

    String getTitle();

    String getVideoDescription();

    String getVideoURL();

    boolean isLive();

    void setCuepoints(ArrayList<Long> cuepoints);

    void setCustomMetadata(JSONObject customMetadata);

    void setCustomStreamInfo(JSONObject customStreamInfo);

    void setDrmCustomData(String drmCustomData);

    void setDrmLicenseURL(String drmLicenseURL);

    void setDrmType(String drmType);

    void setGUID(String guid);

    void setImageURL(String imageURL);

    void setIsLive(boolean isLive);

    void setProtocolType(String protocolType);

    void setSubTitle(String subTitle);

    void setTitle(String title);

    void setVideoDescription(String videoDescription);

    void setVideoURL(String videoURL);
}
