/*
 * Converts playback data between model objects and JSON messages. The put methods build a nested
 * object under a fixed key (vinfo, vinfoext, adstatus, vstatus), add it to the caller's out object
 * and return that same object, or null if anything throws. The parse methods read the matching key
 * into a fresh model, set only fields whose keys are present, and return null if any read or enum
 * lookup throws. A message without the key yields a default model rather than null. The ad and
 * video status shapes share the short keys id, st, du and po.
 */
package tv.belsario.status.json;

import android.util.Log;

import org.json.JSONObject;

import tv.belsario.api.VideoStreamInfo;
import tv.belsario.command.VideoInfo;
import tv.belsario.status.CardStatus;
import tv.belsario.status.PlaybackInfo;
import tv.belsario.status.PlaybackState2;
import tv.belsario.status.VideoStatus2;
import tv.belsario.utils.Logger;

public class StatusJson {

  public static final String TAG = "a";

  /**
   * A null stream info makes getVideoURL throw, which the catch turns into a null return; out
   * changes only at the final put, so it is left untouched on failure.
   */
  public static JSONObject putVideoInfo(JSONObject out, VideoInfo videoInfo) {
    
    JSONObject vinfo = new JSONObject();

    try {
      vinfo.put("id", videoInfo.getGuid());
      vinfo.put("url", videoInfo.getStreamInfo().getVideoURL());
      vinfo.put("islive", videoInfo.isLive());
      out.put("vinfo", vinfo);
    } catch (Exception e) {
      return null;
    }

    return out;
    
  }


  public static JSONObject putAdStatus(JSONObject out, PlaybackInfo adStatus) {
    JSONObject electronAdStatus = new JSONObject();
    try {
      electronAdStatus.put("id", adStatus.guid);
      // Parsers uppercase this text before enum lookup, so the round trip works when toString
      // gives the constant name.
      electronAdStatus.put("st", adStatus.status.toString());
      electronAdStatus.put("du", adStatus.duration);
      electronAdStatus.put("po", adStatus.position);
      electronAdStatus.put("qu", adStatus.quality);
      out.put("adstatus", electronAdStatus);
    } catch (Exception e) {
      return null;
    }
    return out;
  }
  
  public static JSONObject putVideoStatus(JSONObject out, VideoStatus2 videoStatus) {
    JSONObject electronPlayerStatus = new JSONObject();
    try {
      electronPlayerStatus.put("id", videoStatus.guid);
      electronPlayerStatus.put("st", videoStatus.status.toString());
      electronPlayerStatus.put("du", videoStatus.duration);
      electronPlayerStatus.put("po", videoStatus.position);
      // Queue goes under "vol" and flags under "caps"; parseVideoStatus never reads either key
      // back.
      electronPlayerStatus.put("vol", videoStatus.queue);
      electronPlayerStatus.put("caps", videoStatus.flags);
      out.put("vstatus", electronPlayerStatus);
    } catch (Exception e) {
      return null;
    }
    return out;
  }
  
  public static VideoStatus2 parseVideoStatus(JSONObject data) {

    VideoStatus2 videoStatus = new VideoStatus2();
    
    try {
      if (data.has("vstatus")) {
        JSONObject playerObj = data.getJSONObject("vstatus");
        if (playerObj.has("id")) {
          videoStatus.guid = playerObj.getString("id");
        }
        if (playerObj.has("du")) {
          // getInt accepts numbers and numeric strings; anything else throws and the whole parse
          // returns null.
          videoStatus.duration = playerObj.getInt("du");
        }
        if (playerObj.has("po")) {
          videoStatus.position = playerObj.getInt("po");
        }
        if (playerObj.has("st")) {
          // A value like "paused" is uppercased before valueOf; a name with no matching constant
          // throws and the method returns null.
          videoStatus.status = PlaybackState2.valueOf(playerObj.getString("st").toUpperCase());
        }
      }
    } catch (Exception e) {
      return null;
    }
    
    return videoStatus;
    
  }


  public static JSONObject putVideoInfoExt(JSONObject out, VideoInfo videoInfo) {
    
    JSONObject vinfoExt = new JSONObject();

    try {
      
      // org.json's put drops a key when given null, so a missing title or image URL simply leaves
      // that key out; a null metadata object throws and returns null.
      vinfoExt.put("title", videoInfo.getTitle());
      vinfoExt.put("desc", videoInfo.getMetadata().getDescription());
      vinfoExt.put("imgurl", videoInfo.getImageUrl());

      vinfoExt.put("cuepoints", videoInfo.getCuePointsJsonArray());

      VideoStreamInfo streamInfo = videoInfo.getStreamInfo();
      // Protocol and DRM fields are written only when stream info exists; the earlier fields are
      // written regardless.
      if (streamInfo != null) {
        
        vinfoExt.put("protocoltype", streamInfo.getScreenProtocol().getValue());

        vinfoExt.put("drmtype", streamInfo.getDRM().getValue());
        vinfoExt.put("drmlicenseurl", streamInfo.getDrmLicenseURL());
        vinfoExt.put("drmcustomdata", streamInfo.getDrmCustomData());
        
      }

      out.put("vinfoext", vinfoExt);
    } catch (Exception e) {
      return null;
    }

    return out;
    
  }


  public static VideoInfo parseVideoInfo(JSONObject data) {

    VideoInfo videoInfo = new VideoInfo();
        
    try {
      if (data.has("vinfo")) {
        JSONObject vinfoObj = data.getJSONObject("vinfo");
        if (vinfoObj.has("id")) {
          videoInfo.setGuid(vinfoObj.getString("id"));
        }
        if (vinfoObj.has("url")) {
          // If a fresh VideoInfo has no stream info, this call throws and the method returns null.
          videoInfo.getStreamInfo().setVideoURL(vinfoObj.getString("url"));
        }
        if (vinfoObj.has("islive")) {
          videoInfo.setLive(vinfoObj.getBoolean("islive"));
        }
      }
    } catch (Exception e) {
      return null;
    }

    // Logged through the Android log directly, including when the vinfo key was absent.
    Log.i(TAG, videoInfo.toString());
    
    return videoInfo;
    
  }

  public static PlaybackInfo parseAdStatus(JSONObject data) {
    PlaybackInfo adStatus = new PlaybackInfo();
    try {
      if (data.has("adstatus")) {
        JSONObject adObj = data.getJSONObject("adstatus");
        if (adObj.has("id")) {
          adStatus.guid = adObj.getString("id");
        }
        if (adObj.has("du")) {
          adStatus.duration = adObj.getInt("du");
        }
        if (adObj.has("po")) {
          adStatus.position = adObj.getInt("po");
        }
        if (adObj.has("qu")) {
          adStatus.quality = adObj.getInt("qu");
        }
        // The companion image and click URLs are read here but never written by putAdStatus.
        if (adObj.has("ad_companion_image_url")) {
          adStatus.companionImageUrl = adObj.getString("ad_companion_image_url");
        }
        if (adObj.has("ad_companion_click_url")) {
          adStatus.clickThroughUrl = adObj.getString("ad_companion_click_url");
        }
        if (adObj.has("st")) {
          adStatus.status = PlaybackState2.valueOf(adObj.getString("st").toUpperCase());
        }
        // Logged only when the adstatus key was present.
        Logger.v(TAG, "AdStatus = " + adStatus.toString());
      }
    } catch (Exception e) {
      return null;
    }
    return adStatus;
  }

  public static CardStatus parseCastStatus(JSONObject data) {
    CardStatus cast = new CardStatus();
    try {
      if (data.has("cstatus")) {
        JSONObject castObj = data.getJSONObject("cstatus");
        // Inside cstatus the id is required: getString throws when it is missing, and the method
        // returns null.
        cast.cardId = castObj.getString("id");
      }
    } catch (Exception e) {
      return null;
    }
    Log.i(TAG, cast.toString());
    return cast;
  }
}
