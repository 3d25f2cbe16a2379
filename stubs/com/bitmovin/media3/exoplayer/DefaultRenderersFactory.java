// Stand-in for the media engine's renderer factory (com.bitmovin.media3): builds one video, one audio, one
// text and one metadata renderer through the overridable build and create methods.
package com.bitmovin.media3.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.bitmovin.media3.common.C;
import com.bitmovin.media3.exoplayer.audio.AudioRendererEventListener;
import com.bitmovin.media3.exoplayer.audio.AudioSink;
import com.bitmovin.media3.exoplayer.audio.MediaCodecAudioRenderer;
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecAdapter;
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecSelector;
import com.bitmovin.media3.exoplayer.metadata.MetadataOutput;
import com.bitmovin.media3.exoplayer.text.TextOutput;
import com.bitmovin.media3.exoplayer.video.MediaCodecVideoRenderer;
import com.bitmovin.media3.exoplayer.video.VideoRendererEventListener;
import java.util.ArrayList;

public class DefaultRenderersFactory implements RenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final long DEFAULT_ALLOWED_VIDEO_JOINING_TIME_MS = 5000;
    public static final int MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY = 50;

    private final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    /**
     * Passes fixed values for extension mode and decoder fallback, where Media3 reads them from
     * the factory's setters.
     */
    @Override
    public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoRendererEventListener,
            AudioRendererEventListener audioRendererEventListener, TextOutput textRendererOutput, MetadataOutput metadataRendererOutput) {
        ArrayList<Renderer> renderers = new ArrayList<>();
        buildVideoRenderers(context, EXTENSION_RENDERER_MODE_OFF, MediaCodecSelector.DEFAULT, false, eventHandler,
                videoRendererEventListener, DEFAULT_ALLOWED_VIDEO_JOINING_TIME_MS, renderers);
        buildAudioRenderers(context, EXTENSION_RENDERER_MODE_OFF, MediaCodecSelector.DEFAULT, false, buildAudioSink(context),
                eventHandler, audioRendererEventListener, renderers);
        buildTextRenderers(context, textRendererOutput, eventHandler.getLooper(), EXTENSION_RENDERER_MODE_OFF, renderers);
        buildMetadataRenderers(context, metadataRendererOutput, eventHandler.getLooper(), EXTENSION_RENDERER_MODE_OFF, renderers);
        return renderers.toArray(new Renderer[0]);
    }

    protected void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector,
            boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener,
            long allowedVideoJoiningTimeMs, ArrayList<Renderer> out) {
        out.add(createMediaCodecVideoRenderer(context, MediaCodecAdapter.Factory.DEFAULT, mediaCodecSelector, allowedVideoJoiningTimeMs,
                enableDecoderFallback, eventHandler, eventListener, MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY));
    }

    protected MediaCodecVideoRenderer createMediaCodecVideoRenderer(Context context, MediaCodecAdapter.Factory codecAdapterFactory,
            MediaCodecSelector mediaCodecSelector, long allowedVideoJoiningTimeMs, boolean enableDecoderFallback, Handler eventHandler,
            VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
        return new MediaCodecVideoRenderer(context, codecAdapterFactory, mediaCodecSelector, allowedVideoJoiningTimeMs,
                enableDecoderFallback, eventHandler, eventListener, maxDroppedFramesToNotify);
    }

    protected void buildAudioRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector,
            boolean enableDecoderFallback, AudioSink audioSink, Handler eventHandler, AudioRendererEventListener eventListener,
            ArrayList<Renderer> out) {
        out.add(createMediaCodecAudioRenderer(context, MediaCodecAdapter.Factory.DEFAULT, mediaCodecSelector, enableDecoderFallback,
                eventHandler, eventListener, audioSink));
    }

    protected MediaCodecAudioRenderer createMediaCodecAudioRenderer(Context context, MediaCodecAdapter.Factory codecAdapterFactory,
            MediaCodecSelector mediaCodecSelector, boolean enableDecoderFallback, Handler eventHandler,
            AudioRendererEventListener eventListener, AudioSink audioSink) {
        return new MediaCodecAudioRenderer(context, codecAdapterFactory, mediaCodecSelector, enableDecoderFallback, eventHandler,
                eventListener, audioSink);
    }

    protected AudioSink buildAudioSink(Context context) {
        // Returns a sink that ignores every volume it is given; Media3 builds a DefaultAudioSink
        // here.
        return volume -> { };
    }

    protected void buildTextRenderers(Context context, TextOutput output, Looper outputLooper, int extensionRendererMode,
            ArrayList<Renderer> out) {
        // A bare renderer that never uses output or outputLooper, so no cues reach the TextOutput;
        // Media3 adds a TextRenderer.
        out.add(new BaseRenderer(C.TRACK_TYPE_TEXT) { });
    }

    protected void buildMetadataRenderers(Context context, MetadataOutput output, Looper outputLooper, int extensionRendererMode,
            ArrayList<Renderer> out) {
        // Also ignores output; Media3 adds a MetadataRenderer, whereas here the player hands
        // metadata to the output itself.
        out.add(new BaseRenderer(C.TRACK_TYPE_METADATA) { });
    }
}
