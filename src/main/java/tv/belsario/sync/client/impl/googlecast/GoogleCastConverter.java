/*
 * Static conversions between the video model and Google Cast SDK types. toMediaInfo builds the
 * MediaInfo sent to a Cast receiver: stream type, a MIME content type chosen from the protocol,
 * title, subtitle and image metadata, a custom JSON payload, and the media tracks. toVideoStatus
 * goes the other way: it reads the guid back out of that same custom data and maps Cast player and
 * idle states onto status strings in a VideoStatusMessage. Private helpers map numeric track type
 * and subtype codes to MediaTrack constants.
 */
package tv.belsario.sync.client.impl.googlecast;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.ScreenType;
import tv.belsario.api.VideoTrackInfo;
import tv.belsario.command.VideoInfo;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.Logger;

public class GoogleCastConverter {
    private static final String TAG = "GCConverter";
    //
    // VideoInfo -> MediaInfo
    //
    public static MediaInfo toMediaInfo(VideoInfo videoInfo) {
        // The live flag comes from the metadata, not from videoInfo.isLive.
        int streamType = videoInfo.getMetadata().isLive() ?
                MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED;

        ScreenType.Protocol protocol = videoInfo.getStreamInfo().getScreenProtocol();
        String contentType;
        // The checks use ==, so any other protocol, including null, falls back to video/mp4.
        if (ScreenType.Protocol.HLS == protocol) {
            contentType = "application/x-mpegurl";
        } else if (ScreenType.Protocol.SMOOTH_STREAMING == protocol) {
            contentType = "application/vnd.ms-sstr+xml";
        } else if (ScreenType.Protocol.DASH == protocol) {
            contentType = "application/dash+xml";
        } else {
            contentType = "video/mp4";
        }

        MediaMetadata metaData = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metaData.putString(MediaMetadata.KEY_TITLE, videoInfo.getMetadata().getTitle());
        metaData.putString(MediaMetadata.KEY_SUBTITLE, videoInfo.getMetadata().getSubtitle());
        metaData.addImage(new WebImage(Uri.parse(videoInfo.getMetadata().getImageURL()),0,0));

        // Belsario-specific data sent along with the media info
        JSONObject customData = new JSONObject();
        // If a put throws JSONException, filling stops at that key and the keys already added are
        // kept. The MediaInfo is still built. The "guid" key written here is the one toVideoStatus
        // reads back.
        try {
            customData.put("vzbVersion", "6.7.6");
            customData.put("vzbSenderOS", "android");
            customData.put("guid", videoInfo.getGuid());
            customData.put("cuepoints", videoInfo.getCuePointsJsonArray());

            // The DRM fields are nested under a single drmInfo object instead of sitting at the
            // top level.
            JSONObject drmInfo = new JSONObject();
            drmInfo.put("drmType", videoInfo.getStreamInfo().getDRM().getValue());
            drmInfo.put("drmLicenseURL", videoInfo.getStreamInfo().getDrmLicenseURL());
            drmInfo.put("drmCustomData", videoInfo.getStreamInfo().getDrmCustomData());
            customData.put("drmInfo", drmInfo);

            customData.put("customStreamInfo", videoInfo.getStreamInfo().getCustomStreamInfo());
            customData.put("customMetadata", videoInfo.getMetadata().getCustomMetadata());
        } catch (JSONException e) {
            Logger.w(TAG, e.getLocalizedMessage());
        }

        // A null track list yields an empty list. A track whose conversion throws
        // IllegalArgumentException is logged and skipped, while the rest are still added.
        List<MediaTrack> mediaTracks = new ArrayList<>();
        List<VideoTrackInfo> tracks = videoInfo.getStreamInfo().getTracks();
        if (tracks != null) {
            for (VideoTrackInfo trackInfo : tracks) {
                MediaTrack mediaTrack;
                try {
                    mediaTrack = toMediaTrack(trackInfo);
                    mediaTracks.add(mediaTrack);
                } catch (IllegalArgumentException e) {
                    Logger.w(TAG, e.getLocalizedMessage());
                }
            }
        }

        // The content ID falls back from URL to guid to "UNKNOWN". For example, an empty URL with
        // guid "abc" gives "abc".
        String contentId = videoInfo.getStreamInfo().getVideoURL();
        if (TextUtils.isEmpty(contentId)) {
            Logger.w(TAG, "Using guid as contentID because URL is empty");
            contentId = videoInfo.getGuid();
            if (TextUtils.isEmpty(contentId)) {
                Logger.w(TAG, "Using UNKNOWN as content ID because URL and GUID are empty");
                contentId = "UNKNOWN";
            }
        }

        return new MediaInfo.Builder(contentId).
                setStreamType(streamType).setContentType(contentType).
                setMetadata(metaData).
                setCustomData(customData).
                setMediaTracks(mediaTracks).build();
    }

    //
    // VideoTrackInfo -> MediaTrack
    //
    private static MediaTrack toMediaTrack(VideoTrackInfo trackInfo) throws IllegalArgumentException {
        // Declared to throw IllegalArgumentException, which toMediaInfo catches per track.
        MediaTrack mediaTrack = new MediaTrack.Builder(trackInfo.getId(), toTrackType(trackInfo)).
                setContentId(trackInfo.getContentId()).
                setContentType(trackInfo.getContentType()).
                setCustomData(trackInfo.getCustomData()).
                setLanguage(trackInfo.getLanguage()).
                setName(trackInfo.getName()).
                setSubtype(toTrackSubtype(trackInfo)).
                build();

        return mediaTrack;
    }

    //
    // MediaStatus -> VideoStatusMessage
    //
    public static VideoStatusMessage toVideoStatus(MediaStatus status) {
        VideoStatusMessage videoStatusMessage = new VideoStatusMessage();

        // Returns null when the status, its media info or its content id is missing, so callers
        // must handle a null result.
        if (status == null ||
            status.getMediaInfo() == null ||
            status.getMediaInfo().getContentId() == null) {
            return null;
        }

        // The guid stays empty without custom data. A missing "guid" key makes getString throw
        // JSONException, which is caught and leaves "".
        String guid = "";
        try {
            JSONObject customData = status.getMediaInfo().getCustomData();
            if (customData != null) {
                guid = customData.getString("guid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        videoStatusMessage.setGUID(guid);
        videoStatusMessage.setVideoURL(status.getMediaInfo().getContentId());
        // isLive is only ever set to true here. Otherwise it keeps the message's default.
        if (MediaInfo.STREAM_TYPE_LIVE == status.getMediaInfo().getStreamType()) {
            videoStatusMessage.setIsLive(true);
        }

        videoStatusMessage.setVideoPosition(status.getStreamPosition());
        videoStatusMessage.setVideoDuration(status.getMediaInfo().getStreamDuration());

        // Get player status
        switch (status.getPlayerState()) {
            case MediaStatus.PLAYER_STATE_IDLE:

                // Switch on the idle reason to get more details about the
                // reason for the player being IDLE
                switch (status.getIdleReason()) {
                    case MediaStatus.IDLE_REASON_NONE:
                        videoStatusMessage.setVideoStatus("UNKNOWN");
                        break;
                    case MediaStatus.IDLE_REASON_FINISHED:
                        videoStatusMessage.setVideoStatus("FINISHED");
                        break;
                    default:
                        videoStatusMessage.setVideoStatus("INTERRUPTED");
                        break;
                }
                break;

            case MediaStatus.PLAYER_STATE_PLAYING:
                videoStatusMessage.setVideoStatus("PLAYING");
                break;

            case MediaStatus.PLAYER_STATE_PAUSED:
                // Every paused state is reported as PAUSED_BY_USER, whatever caused the pause.
                videoStatusMessage.setVideoStatus("PAUSED_BY_USER");
                break;

            case MediaStatus.PLAYER_STATE_BUFFERING:
                videoStatusMessage.setVideoStatus("BUFFERING");
                break;

            default:
                videoStatusMessage.setVideoStatus("UNKNOWN");
                break;
        }

        return videoStatusMessage;
    }

    //
    // Track type conversions
    //

    private static int toTrackType(VideoTrackInfo trackInfo) {
        // Codes 1, 2 and 3 map to text, audio and video. Any other code stays TYPE_UNKNOWN.
        int trackType = MediaTrack.TYPE_UNKNOWN;
        switch (trackInfo.getType()) {
            case 1:
                trackType = MediaTrack.TYPE_TEXT;
                break;
            case 2:
                trackType = MediaTrack.TYPE_AUDIO;
                break;
            case 3:
                trackType = MediaTrack.TYPE_VIDEO;
                break;
            default:
                break;
        }
        return trackType;
    }

    private static int toTrackSubtype(VideoTrackInfo trackInfo) {
        // Codes 0 to 5 map to the subtype constants. Any other code returns -1.
        int subtype = -1;
        switch (trackInfo.getSubtype()) {
            case 0:
                subtype = MediaTrack.SUBTYPE_NONE;
                break;
            case 1:
                subtype = MediaTrack.SUBTYPE_SUBTITLES;
                break;
            case 2:
                subtype = MediaTrack.SUBTYPE_CAPTIONS;
                break;
            case 3:
                subtype = MediaTrack.SUBTYPE_DESCRIPTIONS;
                break;
            case 4:
                subtype = MediaTrack.SUBTYPE_CHAPTERS;
                break;
            case 5:
                subtype = MediaTrack.SUBTYPE_METADATA;
                break;
            default:
                break;
        }
        return subtype;
    }

}
