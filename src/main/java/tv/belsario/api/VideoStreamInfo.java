/*
 * Mutable description of one playable stream: identifier, URL, protocol, tracks, DRM scheme with
 * license URL and custom data, and a JSON object of custom info. Setters replace null with a
 * default (empty string, ANY protocol, NONE DRM, empty JSON), except setTracks, which stores the
 * list as given. copy gives the copy its own track list and its own JSON object.
 */
package tv.belsario.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Logger;

public class VideoStreamInfo {

  private static final String TAG = "VideoStreamInfo";

  private String guid;
  private String videoUrl;
  private ScreenType.Protocol screenProtocol;
  private List<VideoTrackInfo> tracks;
  private ScreenType.DRM drm;
  private String drmLicenseUrl;
  private String drmCustomData;
  private JSONObject customStreamInfo;

  public VideoStreamInfo() {
    guid = "";
    videoUrl = "";
    screenProtocol = ScreenType.Protocol.ANY;
    tracks = new ArrayList<VideoTrackInfo>();
    // DRM starts at NONE here, unlike ScreenType, whose DRM suggestion starts at ANY.
    drm = ScreenType.DRM.NONE;
    drmLicenseUrl = "";
    drmCustomData = "";
    customStreamInfo = new JSONObject();
  }

  public VideoStreamInfo copy() {
    VideoStreamInfo copy = new VideoStreamInfo();
    copy.guid = guid;
    copy.videoUrl = videoUrl;
    // New list holding the same VideoTrackInfo elements, so adding or removing tracks on the copy
    // leaves this object's list unchanged.
    copy.tracks = new ArrayList<VideoTrackInfo>(tracks);
    copy.screenProtocol = screenProtocol;
    copy.drm = drm;
    copy.drmLicenseUrl = drmLicenseUrl;
    copy.drmCustomData = drmCustomData;
    try {
      // Round-trips through a JSON string to make a deep copy; if parsing fails, a warning is
      // logged and the copy keeps the empty object from its constructor.
      copy.customStreamInfo = new JSONObject(customStreamInfo.toString());
    } catch (JSONException e) {
      Logger.w(TAG, e.getLocalizedMessage());
    }
    return copy;
  }

  public JSONObject getCustomStreamInfo() {
    return customStreamInfo;
  }

  public ScreenType.DRM getDRM() {
    return drm;
  }

  public String getDrmCustomData() {
    return drmCustomData;
  }

  public String getDrmLicenseURL() {
    return drmLicenseUrl;
  }

  public String getGUID() {
    return guid;
  }

  public ScreenType.Protocol getScreenProtocol() {
    return screenProtocol;
  }

  public List<VideoTrackInfo> getTracks() {
    return tracks;
  }

  public String getVideoURL() {
    return videoUrl;
  }

  public void setCustomStreamInfo(JSONObject customStreamInfo) {
    this.customStreamInfo = customStreamInfo != null ? customStreamInfo : new JSONObject();
  }

  public void setDRM(ScreenType.DRM drm) {
    this.drm = drm != null ? drm : ScreenType.DRM.NONE;
  }

  public void setDrmCustomData(String drmCustomData) {
    this.drmCustomData = drmCustomData != null ? drmCustomData : "";
  }

  public void setDrmLicenseURL(String drmLicenseUrl) {
    this.drmLicenseUrl = drmLicenseUrl != null ? drmLicenseUrl : "";
  }

  public void setGUID(String guid) {
    this.guid = guid != null ? guid : "";
  }

  public void setScreenProtocol(ScreenType.Protocol screenProtocol) {
    this.screenProtocol = screenProtocol != null ? screenProtocol : ScreenType.Protocol.ANY;
  }

  public void setTracks(List<VideoTrackInfo> tracks) {
    this.tracks = tracks;
  }

  public void setVideoURL(String videoUrl) {
    this.videoUrl = videoUrl != null ? videoUrl : "";
  }

  @Override
  public String toString() {
    return String.format("[%s %s]", guid, videoUrl);
  }
}
