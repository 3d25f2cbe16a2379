/*
 * Base for "video"-namespace requests, adding the video description of ISyncVideoInfo to the
 * fields of SyncMessage. Subclasses such as StartMessage and SeekMessage set mName and mParam
 * after this constructor has run, so they keep namespace "video" and type "req" unless they
 * overwrite them. Accessors store and return references exactly as given, so a caller and the
 * message share the same cue point list and JSON objects.
 */
package tv.belsario.sync.message;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Base class for all Video Info messages
 */
public class VideoInfoMessage extends SyncMessage implements ISyncVideoInfo {

    /**
     * "?" marks a GUID that has not been set yet; StartMessage prints this value in its toString.
     */
    protected String mVideoGUID;

    protected String mVideoTitle;

    /**
     * Unlike the other text fields, the subtitle starts as null, so getSubTitle on a fresh message
     * returns null.
     */
    protected String mVideoSubTitle;

    protected String mVideoDescription;

    protected String mVideoURL;

    protected String mVideoImageURL;

    protected boolean mIsLive;

    protected ArrayList<Long> mCuepoints;

    protected JSONObject mCustomMetadata;

    protected String mProtocolType;

    protected String mDRMType;

    protected String mDRMLicenseURL;

    protected String mDRMCustomData;

    protected JSONObject mCustomStreamInfo;

    /**
     * Every field except the subtitle gets a non-null default: empty strings for text, false for
     * live, an empty cue point list and empty JSON objects. Until a setter runs, every getter
     * except getSubTitle returns a non-null value.
     */
    public VideoInfoMessage() {
        mNamespace = "video";
        mType = "req";
        mVideoGUID = "?";
        mVideoTitle = "";
        mVideoSubTitle = null;
        mVideoDescription = "";
        mVideoURL = "";
        mVideoImageURL = "";
        mIsLive = false;
        mCuepoints = new ArrayList<Long>();
        mCustomMetadata = new JSONObject();
        mProtocolType = "";
        mDRMType = "";
        mDRMLicenseURL = "";
        mDRMCustomData = "";
        mCustomStreamInfo = new JSONObject();
    }

    @Override
    public ArrayList<Long> getCuepoints() {
        return mCuepoints;
    }

    @Override
    public JSONObject getCustomMetadata() {
        return mCustomMetadata;
    }

    @Override
    public JSONObject getCustomStreamInfo() {
        return mCustomStreamInfo;
    }

    @Override
    public String getDrmCustomData() {
        return mDRMCustomData;
    }

    @Override
    public String getDrmLicenseURL() {
        return mDRMLicenseURL;
    }

    @Override
    public String getDrmType() {
        return mDRMType;
    }

    @Override
    public String getGUID() {
        return mVideoGUID;
    }

    @Override
    public String getImageURL() {
        return mVideoImageURL;
    }

    @Override
    public String getProtocolType() {
        return mProtocolType;
    }

    @Override
    public String getSubTitle() {
        return mVideoSubTitle;
    }

    @Override
    public String getTitle() {
        return mVideoTitle;
    }

    @Override
    public String getVideoDescription() {
        return mVideoDescription;
    }

    @Override
    public String getVideoURL() {
        return mVideoURL;
    }

    @Override
    public boolean isLive() {
        return mIsLive;
    }

    /**
     * Stores the reference as given; passing null makes getCuepoints return null afterwards.
     */
    @Override
    public void setCuepoints(ArrayList<Long> cuepoints) {
        mCuepoints = cuepoints;
    }

    @Override
    public void setCustomMetadata(JSONObject customMetadata) {
        mCustomMetadata = customMetadata;
    }

    @Override
    public void setCustomStreamInfo(JSONObject jCustomStreamInfo) {
        mCustomStreamInfo = jCustomStreamInfo;
    }

    @Override
    public void setDrmCustomData(String drmCustomData) {
        mDRMCustomData = drmCustomData;
    }

    @Override
    public void setDrmLicenseURL(String drmLicenseURL) {
        mDRMLicenseURL = drmLicenseURL;
    }

    @Override
    public void setDrmType(String drmType) {
        mDRMType = drmType;
    }

    /**
     * VideoStatusMessage overrides this with its own GUID field, so on that subclass mVideoGUID
     * keeps its "?" default.
     */
    @Override
    public void setGUID(String videoGUID) {
        mVideoGUID = videoGUID;
    }

    @Override
    public void setImageURL(String imageURL) {
        mVideoImageURL = imageURL;
    }

    /**
     * VideoStatusMessage overrides this with its own live flag, so on that subclass mIsLive here
     * stays false.
     */
    @Override
    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    @Override
    public void setProtocolType(String protocolType) {
        mProtocolType = protocolType;
    }

    @Override
    public void setSubTitle(String videoSubTitle) {
        mVideoSubTitle = videoSubTitle;
    }

    @Override
    public void setTitle(String videoTitle) {
        mVideoTitle = videoTitle;
    }

    @Override
    public void setVideoDescription(String videoDescription) {
        mVideoDescription = videoDescription;
    }

    @Override
    public void setVideoURL(String videoURL) {
        mVideoURL = videoURL;
    }

}
