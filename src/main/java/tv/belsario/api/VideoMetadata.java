package tv.belsario.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data model for video metadata: identifiers, texts, image, live and
 * authentication flags, cue points and custom metadata.<br></br>
 * A copy can be made with {@link VideoMetadata#copy()}.
 */
public class VideoMetadata {

  private Long[] cuePoints;
  private String description;
  private String guid;
  private String imageUrl;
  private String subtitle;
  private String title;
  private boolean live;
  private boolean authenticationRequired;
  private JSONObject customMetadata;

  /**
   * Default Constructor
   */
  public VideoMetadata() {

    guid = "";
    title = "";
    subtitle = "";
    description = "";
    imageUrl = "";
    live = false;
    authenticationRequired = false;
    cuePoints = new Long[0];
    customMetadata = new JSONObject();
  }

  /**
   * Create a duplicate metadata object using the getter methods of
   * this object. The custom metadata object is shared with the copy.
   *
   * @return VideoMetadata object that is a copy of this object
   */
  public VideoMetadata copy() {
    VideoMetadata copy = new VideoMetadata();
    copy.setGUID(getGUID());
    copy.setTitle(getTitle());
    copy.setSubtitle(getSubtitle());
    copy.setDescription(getDescription());
    copy.setImageURL(getImageURL());
    copy.setLive(isLive());
    copy.setAuthenticationRequired(isAuthenticationRequired());
    // Copies the array, so the two objects' cue point arrays are separate. The custom metadata
    // JSONObject is shared.
    copy.setCuePoints(getCuePoints());
    copy.setCustomMetadata(getCustomMetadata());
    return copy;
  }

  /**
   * @return List of cue points in milliseconds. If no cue points,
   * then it returns empty list.
   * @see #setCuePointsInMilliseconds(List)
   * @see #setCuePointsInSeconds(List)
   * @see #setCuePoints(List)
   * @see #getCuePointsJSONArray()
   */
  public List<Long> getCuePoints() {
    // Returns a fixed-size view over the internal array. add or remove throws, and set writes
    // through to this object.
    return Arrays.asList(cuePoints);
  }

  /**
   * @return JSONArray of cue points in milliseconds even if the cue points list was set in seconds using {@link #setCuePointsInSeconds(List)}.
   * If no cue points, then it returns empty JSONArray.
   * @see #setCuePointsInSeconds(List)
   * @see #setCuePointsInMilliseconds(List)
   * @see #setCuePoints(List)
   * @see #getCuePoints()
   * @see #getCustomMetadata()
   * @see #setCustomMetadata(JSONObject)
   */
  public JSONArray getCuePointsJSONArray() {
    final JSONArray cuePointsJSONArray = new JSONArray();

    for (int idx = 0; idx < cuePoints.length; idx++) {
      cuePointsJSONArray.put(cuePoints[idx]);
    }

    return cuePointsJSONArray;
  }

  /**
   * @return The stored custom metadata, or an empty, non-null JSONObject if none is set
   * @see #setCustomMetadata(JSONObject)
   */
  public JSONObject getCustomMetadata() {
    return customMetadata;
  }

  /**
   * @return The description that was set
   * @see #setDescription(String)
   */
  public String getDescription() {
    return description;
  }

  /**
   * @return The GUID that was set
   * @see #setGUID(String)
   */
  public String getGUID() {
    return guid;
  }

  /**
   * @return The URL of the thumbnail image
   * @see #setImageURL(String)
   */
  public String getImageURL() {
    return imageUrl;
  }

  /**
   * @return The subtitle that was set
   * @see #setSubtitle(String)
   */
  public String getSubtitle() {
    return subtitle;
  }

  /**
   * @return The title that was set
   * @see #setTitle(String)
   */
  public String getTitle() {
    return title;
  }

  /**
   * @return Whether the video is live
   * @see #setLive(boolean)
   */
  public boolean isLive() {
    return live;
  }

  /**
   * @return Is authentication required for this video
   */
  public boolean isAuthenticationRequired() { return authenticationRequired; }

  /**
   * Set whether authentication is required for this video.
   *
   * @param required If authentication is required for this video.
   */
  public void setAuthenticationRequired(boolean required) {
    authenticationRequired = required;
  }

  /**
   * @param cuePoints List of cue points in milliseconds
   * @see #setCuePointsInSeconds(List)
   * @see #setCuePoints(List)
   * @see #getCuePoints()
   */
  public void setCuePointsInMilliseconds(List<Long> cuePoints) {
    if (cuePoints == null) return;

    setCuePoints(cuePoints);
  }

  /**
   * @param cuePoints List of cue points in seconds
   * @see #setCuePointsInMilliseconds(List)
   * @see #setCuePoints(List)
   * @see #getCuePoints()
   */
  public void setCuePointsInSeconds(List<Long> cuePoints) {
    if (cuePoints == null) return;

    List<Long> modifiedCuePoints = new ArrayList<>();
    int size = cuePoints.size();
    for (int i=0; i<size; i++) {
      // Converts seconds to milliseconds, e.g. 90 becomes 90000. A null element throws
      // NullPointerException on unboxing.
      modifiedCuePoints.add(cuePoints.get(i) * 1000);
    }
    setCuePointsInMilliseconds(modifiedCuePoints);
  }

  private void setCuePoints(List<Long> cuePoints) {
    // Stores a new array, so later changes to the caller's list have no effect here. Null elements
    // are kept.
    this.cuePoints = cuePoints.toArray(new Long[cuePoints.size()]);
  }

  /**
   * Set custom metadata for this video.
   * @param customMetadata a JSONObject containing any custom metadata.  You may pass in null to clear out any custom metadata already set
   * @see #getCustomMetadata()
   */
  public void setCustomMetadata(JSONObject customMetadata) {
    this.customMetadata = customMetadata != null ? customMetadata : new JSONObject();
  }

  /**
   * Set description of the clip. Defaults to an empty string if not specified
   *
   * @param description The description of the clip
   */
  public void setDescription(String description) {
    this.description = description != null ? description : "";
  }

  public void setGUID(String guid) {
    this.guid = guid != null ? guid : "";
  }

  /**
   * Set URL for image thumbnail to use for clip. Defaults to an empty string.
   *
   * @param imageUrl The URL to the thumbnail
   */
  public void setImageURL(String imageUrl) {
    this.imageUrl = imageUrl != null ? imageUrl : "";
  }

  /**
   * Set whether this video is live.
   *
   * @param live Set true to flag this clip as a live stream, else false
   */
  public void setLive(boolean live) {
    this.live = live;
  }

  /**
   * Set subtitle or subtext (such as a description) to be visually displayed
   * with the clip.
   *
   * @param subtitle The subtitle to be used
   */
  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle != null ? subtitle : "";
  }

  public void setTitle(String title) {
    this.title = title != null ? title : "";
  }

  @Override
  public String toString() {
    return String.format("[%s %s]", guid, title);
  }
}
