/*
 * Keeps the image URL each video had when the sender started it and puts that URL back into later
 * status messages for the same guid. onStart stores the URL in the shared ImageUrlCache under the
 * video's guid. onReceive looks the guid up and, on a hit, overwrites the message's own URL before
 * handing it on. Messages that are not video status messages pass through untouched.
 */
package tv.belsario.sync.imageselector;

import tv.belsario.command.VideoInfo;
import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.sync.client.extension.MessageHandler;
import tv.belsario.imagecache.ImageUrlCache;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.Logger;

public class SyncVideoImageSelectorExtension extends MessageHandler {
    protected final String TAG = "SyncVideoImageSelectorExtension";
    private ImageUrlCache imageCache;

    public SyncVideoImageSelectorExtension(DeviceChannel deviceChannel, ImageUrlCache imageCache) {
        super(deviceChannel);
        this.imageCache = imageCache;
    }
    @Override
    public void onStart(VideoInfo video, long position) {
        super.onStart(video, position);
        // super.onStart has already run, so a null video only skips the caching step.
        if (video == null) {
            Logger.w(TAG,"Video info is null at start");
            return;
        }

        Logger.d(TAG, "Sender onStart Image Url = " + video.getImageUrl() + " Guid = " + video.getGuid());
        imageCache.putImageUrl(video.getGuid(), video.getImageUrl());
    }

    @Override
    public void onReceive(SyncMessage syncMessage) {
        if(syncMessage instanceof VideoStatusMessage) {
            VideoStatusMessage videoStatusMessage = (VideoStatusMessage) syncMessage;
            String imageUrl = imageCache.getImageUrl(videoStatusMessage.getGUID());
            Logger.d(TAG, "onReceive Image Url " + videoStatusMessage.getImageURL() + " for Guid = " + videoStatusMessage.getGUID());
            if (imageUrl != null) {
                Logger.d(TAG, "Image Url available in cache " + imageUrl + " for Guid = " + videoStatusMessage.getGUID());
                // The message object is changed in place, so the cached URL replaces whatever the
                // sender reported.
                videoStatusMessage.setImageURL(imageUrl);
                syncMessage = videoStatusMessage;
            } else {
                Logger.d(TAG, "onReceive Image Url not available in cache");
            }

            Logger.d(TAG, "Image Url used in Player card V3 = " + videoStatusMessage.getImageURL());
        }

        super.onReceive(syncMessage);
    }
}
