/*
 * DefaultRenderersFactory whose video renderers are replaced. The first one added is a
 * DefaultMediaCodecVideoRenderer; unless extension renderers are off, a VP9 extension renderer is
 * then loaded by reflection and inserted before or after it. All other renderer kinds are still
 * built by DefaultRenderersFactory, and the constructors only forward their arguments.
 */
package com.valdano.android.videoplayer.exoplayer2;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class RenderersFactory extends DefaultRenderersFactory {

    public RenderersFactory(Context context) {
        super(context);
    }

    public RenderersFactory(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        super(context, drmSessionManager);
    }

    public RenderersFactory(Context context, int extensionRendererMode) {
        super(context, extensionRendererMode);
    }

    public RenderersFactory(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, int extensionRendererMode) {
        super(context, drmSessionManager, extensionRendererMode);
    }

    public RenderersFactory(Context context, int extensionRendererMode, long allowedVideoJoiningTimeMs) {
        super(context, extensionRendererMode, allowedVideoJoiningTimeMs);
    }

    public RenderersFactory(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, int extensionRendererMode, long allowedVideoJoiningTimeMs) {
        super(context, drmSessionManager, extensionRendererMode, allowedVideoJoiningTimeMs);
    }

    @Override
    protected void buildVideoRenderers(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, //NOSONAR
                                       long allowedVideoJoiningTimeMs, Handler eventHandler, VideoRendererEventListener eventListener,
                                       int extensionRendererMode, ArrayList<Renderer> out) {
        // This dropped-frame threshold is passed to both the MediaCodec renderer and the VP9
        // renderer.
        int exoPlayerMaxDroppedFramesCount = 50;
        //Concrete Renderer implementation will determine whether this device should output to a surface
        DefaultMediaCodecVideoRenderer surfaceRenderer = new DefaultMediaCodecVideoRenderer(context, MediaCodecSelector.DEFAULT, allowedVideoJoiningTimeMs, drmSessionManager, false,
                eventHandler, eventListener, exoPlayerMaxDroppedFramesCount);
        // The MediaCodec renderer is added before the extension check, so it is present in every
        // mode.
        out.add(surfaceRenderer);

        // With extensions off, only the MediaCodec renderer is added.
        if (extensionRendererMode == EXTENSION_RENDERER_MODE_OFF) {
            return;
        }

        // The index puts the VP9 renderer after the MediaCodec renderer, or under PREFER at its
        // position, which shifts it one place later. For example, if out holds only that renderer,
        // the size is 1, so ON inserts at 1 and PREFER inserts at 0, making VP9 the first video
        // renderer.
        int extensionRendererIndex = out.size();
        if (extensionRendererMode == EXTENSION_RENDERER_MODE_PREFER) {
            extensionRendererIndex--;
        }

        try {
            // Looking the class up by name keeps the VP9 extension optional. If the class is
            // absent, ClassNotFoundException is caught and no extension renderer is added.
            Class<?> clazz =
                    Class.forName("com.google.android.exoplayer2.ext.vp9.LibvpxVideoRenderer");
            // The constructor is looked up by its exact parameter types. If none matches, the
            // NoSuchMethodException reaches the general catch and is rethrown as a
            // RuntimeException.
            Constructor<?> constructor =
                    clazz.getConstructor(
                            boolean.class, long.class, Handler.class, VideoRendererEventListener.class, int.class);
            Renderer renderer =
                    (Renderer)
                            constructor.newInstance(
                                    true, allowedVideoJoiningTimeMs, eventHandler, eventListener, exoPlayerMaxDroppedFramesCount);
            out.add(extensionRendererIndex, renderer);
        } catch (ClassNotFoundException e) {
            // Expected if the app was built without the extension.
        } catch (Exception e) {
            // The extension is present, but instantiation failed.
            throw new RuntimeException("Error instantiating VP9 extension", e);
        }
    }
}
