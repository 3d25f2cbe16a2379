/*
 * Holds an external OES texture and the SurfaceTexture that streams video frames into it. The
 * frame-available callback sets a flag; the render thread polls isFrameAvailable and calls
 * updateFrame to latch the newest image and read its transform matrix. Construction and
 * updateFrame need the GL context current.
 */
package com.bitmovin.player.core.vrgl;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;

import java.nio.IntBuffer;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES20.*;

class SurfaceTextureHolder implements SurfaceTexture.OnFrameAvailableListener {
    private SurfaceTexture surfaceTexture;
    private int textureId;
    private boolean frameAvailable;
    /**
     * Identity until the first updateFrame copies the SurfaceTexture's transform.
     */
    protected float[] transformMatrix = new float[16];

    public SurfaceTextureHolder() {
        IntBuffer tex = IntBuffer.allocate(1);
        glGenTextures(1, tex);
        textureId = tex.get(0);
        // Binding before setting parameters applies linear filtering and edge clamping to this
        // texture.
        glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureId);
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        Matrix.setIdentityM(transformMatrix, 0);
        // The SurfaceTexture writes into the same texture name that drawEye binds.
        surfaceTexture = new SurfaceTexture(tex.get(0));
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    public void release() {
        surfaceTexture.release();
    }

    public void updateFrame() {
        // Clearing before updateTexImage means a frame arriving during the update stays flagged
        // for the next draw.
        frameAvailable = false;
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
    }

    public int getTextureId() {
        return textureId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public boolean isFrameAvailable() {
        return frameAvailable;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;
    }
}
