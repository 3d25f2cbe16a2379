/*
 * Holds one video's app-side object, its metadata and its stream info, and loads them through
 * three fetch commands that share one retry count and timeout. The fetches must run in order:
 * fetchAppVideo stores the app video, which fetchMetadata and fetchStreamInfo then hand to their
 * commands, and each success updates this instance before calling back. loadByGuid chains the
 * first two and returns a new VideoInfo. mergeFrom fills gaps in the metadata from another
 * instance with the same GUID, and the getters fall back to empty values when metadata is null.
 */
package tv.belsario.command;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;

import tv.belsario.api.ScreenType;
import tv.belsario.api.VideoMetadata;
import tv.belsario.api.VideoStreamInfo;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class VideoInfo implements Parcelable {

    private static final String TAG = "d";

    /**
     * The app's own video object, set by fetchAppVideo or setAppVideo; fetchMetadata and
     * fetchStreamInfo read it, so it must be set before either runs.
     */
    private Object appVideo;
    private VideoMetadata metadata;
    private VideoStreamInfo streamInfo;

    /**
     * Passed to setRetries and setTimeout of every fetch command below; TIMEOUT_MS of 10000 is ten
     * seconds.
     */
    private static final int MAX_RETRIES = 3;
    private static final long TIMEOUT_MS = 10000;

    public VideoInfo() {
        metadata = new VideoMetadata();
        streamInfo = new VideoStreamInfo();
    }

    /**
     * Stream info starts empty, and the live flag is stored through setLive, which keeps it inside
     * the metadata rather than in a separate field.
     */
    public VideoInfo(String guid, String title, String imageURL, boolean isLive) {
        streamInfo = new VideoStreamInfo();
        metadata = new VideoMetadata();
        metadata.setGUID(guid);
        metadata.setTitle(title);
        metadata.setImageURL(imageURL);
        this.setLive(isLive);
    }

    public Object getAppVideo() {
        return appVideo;
    }

    public void setAppVideo(Object appVideo) {
        this.appVideo = appVideo;
    }

    /**
     * Metadata can be null after setMetadata(null), so these setters create an empty instance
     * before writing.
     */
    public void setGuid(String guid) {
        if (metadata == null) {
            metadata = new VideoMetadata();
        }
        metadata.setGUID(guid);
    }

    public void setCuePointsInSeconds(List<Long> cuePoints) {
        if (metadata == null) {
            metadata = new VideoMetadata();
        }
        metadata.setCuePointsInSeconds(cuePoints);
    }

    public void setMetadata(VideoMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Synchronized together with getStreamInfo, so a value written from the fetch callback is
     * visible to readers on other threads, since that callback's thread may differ from the
     * reader's.
     */
    public synchronized void setStreamInfo(VideoStreamInfo info) {
        this.streamInfo = info;
    }

    /**
     * Runs fetchAppVideo, then fetchMetadata, which relies on the first step having stored
     * appVideo in this instance. The callback gets a fresh VideoInfo holding only the app video
     * and metadata, with default stream info, while this instance is also updated. A failure at
     * either step is passed through, and any later step does not run.
     */
    public void loadByGuid(final String guid, final ICommandCallback<VideoInfo> callback) {
        fetchAppVideo(guid, new ICommandCallback<Object>() {
            @Override
            public void onSuccess(final Object appVideo) {
                fetchMetadata(new ICommandCallback<VideoMetadata>() {
                    @Override
                    public void onSuccess(VideoMetadata md) {
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setAppVideo(appVideo);
                        videoInfo.setMetadata(md);
                        callback.onSuccess(videoInfo);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        callback.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The GUID is only logged and passed to the command; appVideo is overwritten on success and
     * left as it was on failure.
     */
    public void fetchAppVideo(final String guid, final ICommandCallback<Object> callback) {
        Logger.d(TAG, "Fetching AppVideo for GUID=" + guid);

        new FetchVideoInfoCommand(guid)
                .setRetries(MAX_RETRIES)
                .setTimeout(TIMEOUT_MS)
                .execute(new ICommandCallback<Object>() {
                    @Override
                    public void onSuccess(Object video) {
                        Logger.d(TAG, "Fetched AppVideo!");

                        appVideo = video;
                        callback.onSuccess(appVideo);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        Logger.d(TAG, "Failed to fetch AppVideo: " + error.getMessage());

                        callback.onFailure(error);
                    }
                });
    }

    /**
     * Uses whatever appVideo is stored at call time; on success the result is saved through the
     * synchronized setter before the caller is told.
     */
    public void fetchStreamInfo(ScreenType screenType, final ICommandCallback<VideoStreamInfo> callback) {
        Logger.d(TAG, "Fetching StreamInfo");
        new FetchStreamInfoCommand(appVideo, screenType)
                .setRetries(MAX_RETRIES)
                .setTimeout(TIMEOUT_MS)
                .execute(new ICommandCallback<VideoStreamInfo>() {
                    @Override
                    public void onSuccess(VideoStreamInfo streamInfo) {
                        Logger.d(TAG, "Fetched stream info!");

                        setStreamInfo(streamInfo);
                        callback.onSuccess(streamInfo);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        Logger.d(TAG, "Failed to fetch stream info: " + error.getMessage());

                        callback.onFailure(error);
                    }
                });
    }

    /**
     * Only empty fields are filled. If this title is empty and src has one, it is copied, but a
     * non-empty title here is kept even when src's differs. Custom metadata counts as empty when
     * its length is 0.
     */
    public void mergeFrom(VideoInfo src) {
        // Sanity check - don't merge from NULL source or merge between two different videos based on GUID mismatch
        if (src == null || !this.getGuid().equals(src.getGuid())) {
            return;
        }

        VideoMetadata newMetadata = src.metadata;

        // If no metadata exists, just use the external metadata
        if (metadata == null) {
            metadata = newMetadata;
        }

        // If no existing metadata field exists, copy it from the external metadata field, if it exists
        if (TextUtils.isEmpty(metadata.getGUID()) && !TextUtils.isEmpty(newMetadata.getGUID())) {
            metadata.setGUID(newMetadata.getGUID());
        }
        if (TextUtils.isEmpty(metadata.getTitle()) && !TextUtils.isEmpty(newMetadata.getTitle())) {
            metadata.setTitle(newMetadata.getTitle());
        }
        if (TextUtils.isEmpty(metadata.getSubtitle()) && !TextUtils.isEmpty(newMetadata.getSubtitle())) {
            metadata.setSubtitle(newMetadata.getSubtitle());
        }
        if (TextUtils.isEmpty(metadata.getImageURL()) && !TextUtils.isEmpty(newMetadata.getImageURL())) {
            metadata.setImageURL(newMetadata.getImageURL());
        }
        if (TextUtils.isEmpty(metadata.getDescription()) && !TextUtils.isEmpty(newMetadata.getDescription())) {
            metadata.setDescription(newMetadata.getDescription());
        }
        if (metadata.getCustomMetadata().length() == 0 && newMetadata.getCustomMetadata().length() > 0) {
            metadata.setCustomMetadata(newMetadata.getCustomMetadata());
        }
    }

    /**
     * Replaces the metadata object with the fetched one rather than merging, so fields set locally
     * before the fetch, such as cue points or the live flag, are lost unless set again.
     */
    public void fetchMetadata(final ICommandCallback<VideoMetadata> callback) {
        Logger.d(TAG, "Fetching Metadata");

        new FetchMetadataCommand(appVideo)
                .setRetries(MAX_RETRIES)
                .setTimeout(TIMEOUT_MS)
                .execute(new ICommandCallback<VideoMetadata>() {
                    @Override
                    public void onSuccess(VideoMetadata md) {
                        Logger.d(TAG, "Fetched Metadata!");

                        metadata = md;
                        callback.onSuccess(metadata);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        Logger.d(TAG, "Failed to fetch metadata: " + error.getMessage());

                        callback.onFailure(error);
                    }
                });
    }

    public VideoMetadata getMetadata() {
        return metadata;
    }

    public void setLive(boolean isLive) {
        if (metadata == null) {
            metadata = new VideoMetadata();
        }
        metadata.setLive(isLive);
    }

    /**
     * These getters return empty values when metadata is null and otherwise return the metadata's
     * own values unchanged.
     */
    public String getGuid() {
        if (metadata != null) {
            return metadata.getGUID();
        }
        return "";
    }

    public boolean isLive() {
        if (metadata != null) {
            return metadata.isLive();
        }
        return false;
    }

    public String getTitle() {
        if (metadata != null) {
            return metadata.getTitle();
        }
        return "";
    }

    public String getSubtitle() {
        if (metadata != null) {
            return metadata.getSubtitle();
        }
        return "";
    }

    public String getImageUrl() {
        if (metadata != null) {
            return metadata.getImageURL();
        }
        return "";
    }

    public void setCuePointsInMilliseconds(List<Long> cuePoints) {
        if (metadata == null) {
            metadata = new VideoMetadata();
        }
        metadata.setCuePointsInMilliseconds(cuePoints);
    }

    public JSONArray getCuePointsJsonArray() {
        if (metadata != null) {
            return metadata.getCuePointsJSONArray();
        }
        return new JSONArray();
    }

    public synchronized VideoStreamInfo getStreamInfo() {
        return streamInfo;
    }

    /**
     * Complete only with an app video plus a non-empty title and image URL; the subtitle,
     * description and stream info are not checked.
     */
    public boolean isComplete() {
        return appVideo != null
            && metadata != null
            && !metadata.getTitle().isEmpty()
            && !metadata.getImageURL().isEmpty();
    }

    /**
     * The app video reference is shared, while metadata and stream info go through their own copy
     * methods instead of being shared.
     */
    public VideoInfo copy() {
        VideoInfo copy = new VideoInfo();
        copy.appVideo = appVideo;
        copy.metadata = metadata.copy();
        copy.streamInfo = streamInfo.copy();
        return copy;
    }

    @Override
    public String toString() {
        return metadata != null
                ? "[GUID: " + metadata.getGUID() + " TITLE: " + metadata.getTitle() + " IMAGE: " + metadata.getImageURL() + " LIVE: " + metadata.isLive() + "]"
                : super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    private VideoInfo(Parcel in) {

    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
