/*
 * Renders 360-degree video from an external OES texture onto a full-screen quad, once per eye when
 * the player's VR mode is stereo. onSurfaceCreated compiles the shaders, looks up attribute and
 * uniform locations, uploads the quad buffers and creates the SurfaceTextureHolder, then passes
 * its SurfaceTexture to the render listener so video can be decoded into it. Each onDrawFrame call
 * reports elapsed seconds to the update callbacks, builds an inverse projection rotated by the
 * player's viewing direction, latches a new video frame if one arrived, and calls drawEye. The
 * fragment shader turns each pixel's view direction into equirectangular texture coordinates,
 * using the per-eye half of the frame for side-by-side or top-and-bottom content.
 */
package com.bitmovin.player.core.vrgl;

import android.opengl.Matrix;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.vr.VrContentType;
import com.bitmovin.player.api.vr.VrRenderer;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;
import com.bitmovin.player.core.internal.vr.GlVrRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES20.*;

/**
 * A non-null player must be set before the first onDrawFrame, because drawing reads player.getVr()
 * without a null check; resolveViewingDirection is the only access guarded against a null player.
 */
class GlVrRendererImpl implements GlVrRenderer {

    /**
     * All angles are zero, so the rotation matrices built from it stay identity.
     */
    private static final ViewingDirection defaultViewingDirection = new ViewingDirection(0.0, 0.0, 0.0);

    /**
     * Corners of a quad covering clip space from -1 to 1, two floats per vertex; the vertex shader
     * places these at the far plane and derives one view ray per corner.
     */
    private static float[] quadVertices = {
            -1f, -1f,
            1f, -1f,
            1f, 1f,
            -1f, 1f,
    };
    /**
     * Two triangles (0,1,2) and (0,2,3) share the diagonal 0-2 and together cover the quad, drawn
     * with six indices.
     */
    private static short[] quadIndices = {0, 1, 2, 0, 2, 3};

    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    private ShaderProgram program;
    private int vertexBufferId;
    private int indexBufferId;
    private int viewWidth;
    private int viewHeight;
    private int positionAttribLocation;
    private SurfaceTextureHolder texture;
    private RenderListener renderListener;
    private long frameTimeMillis;
    private Player player;
    private Uniform eyeUniform;
    private Uniform samplerUniform;
    private Uniform projInverseUniform;
    private Uniform contentTypeUniform;
    private Uniform distortionCoefficientsUniform;
    private Uniform distortionMaxFovSquaredUniform;
    private Uniform distortionFovOffsetUniform;
    private Uniform distortionFovScaleUniform;
    /**
     * Twelve coefficients of the vertex shader's distortion polynomial; with all zero,
     * DistortionFactor returns 1 and vertices are not moved.
     */
    private float[] distortionCoefficients = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    /**
     * Upper clamp for the squared radius fed to the distortion polynomial.
     */
    private float distortionMaxFovSquaredRadians = 1.0f;
    /**
     * Indexed by the eye number (0 or 1) in drawEye.
     */
    private float[][] distortionFovOffset = new float[][]{{1f, 1f}, {1.0f, 1f}};
    private float[] distortionFovScale = new float[]{1f, 1.0f};
    /**
     * A HashSet, so registering the same callback twice keeps one entry, and the call order is
     * unspecified.
     */
    private Set<VrRenderer.UpdateCallback> updateCallbacks;
    private long frameDeltaMillis;
    /**
     * Zero means no frame has been drawn yet; onDrawFrame uses this to report a zero delta on the
     * first frame.
     */
    private long lastTimeMillis;
    private SourceConfig sourceConfig;

    public GlVrRendererImpl(Player player) {
        this.player = player;
        updateCallbacks = new HashSet<>();

        // Direct, native-order storage so GL can read it; eight floats take 4 bytes each, 32
        // bytes.
        vertexBuffer = ByteBuffer.allocateDirect(quadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewind after put so glBufferData reads from the first element.
        vertexBuffer.put(quadVertices).position(0);

        indexBuffer = ByteBuffer.allocateDirect(quadIndices.length * 4).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(quadIndices).position(0);
    }

    /**
     * Draws the quad for one eye into its share of the viewport, setting every uniform again on
     * each call; projInverse is the combined rotation and inverse projection built in onDrawFrame.
     */
    private void drawEye(int eye, float[] projInverse) {
        glUseProgram(program.getProgramId());

        glActiveTexture(GL_TEXTURE0);

        glBindTexture(GL_TEXTURE_EXTERNAL_OES, 0);
        // Binds the holder's texture to unit 0, which matches the sampler value 0 set below.
        glBindTexture(GL_TEXTURE_EXTERNAL_OES, texture.getTextureId());

        vertexBuffer.position(0);
        glBindBuffer(GL_ARRAY_BUFFER, vertexBufferId);
        // Offset 0 reads from the bound vertex buffer object, two floats per vertex.
        glVertexAttribPointer(positionAttribLocation, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionAttribLocation);

        // The fragment shader uses the eye value to pick the half of a stereo frame.
        eyeUniform.setFloat(eye);
        samplerUniform.setFloat(0);

        // A missing source config or content type falls back to Single.
        VrContentType vrContentType = sourceConfig != null ?
                sourceConfig.getVrConfig().getVrContentType() : null;
        // Maps Sbs to 1, Tab to 2 and Single to 0, the values the fragment shader compares
        // against.
        switch (vrContentType != null ? vrContentType : VrContentType.Single) {
            case Sbs:
                contentTypeUniform.setFloat(1f);
                break;
            case Tab:
                contentTypeUniform.setFloat(2f);
                break;
            case Single:
                contentTypeUniform.setFloat(0f);
                break;
        }
        projInverseUniform.setFloatArray(projInverse);
        distortionCoefficientsUniform.setFloatArray(distortionCoefficients);
        distortionMaxFovSquaredUniform.setFloat(distortionMaxFovSquaredRadians);
        distortionFovOffsetUniform.setFloatArray(distortionFovOffset[eye]);
        distortionFovScaleUniform.setFloatArray(distortionFovScale);

        // With viewWidth 1920 in stereo, eye 0 gets x 0 and width 960 and eye 1 gets x 960 and
        // width 960; in mono, eye 0 gets x 0 and the full 1920.
        int width = viewWidth / 2;
        int x = width * eye;
        int scaleFactor = 1;
        if (player.getVr().isStereo()) {
            scaleFactor = 2;
        }
        int w = viewWidth / scaleFactor;
        glViewport(x, 0, w, viewHeight);

        // Reads six unsigned short indices from offset 0 of the element buffer.
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        glDrawElements(GL_TRIANGLES, 6, GL_UNSIGNED_SHORT, 0);
    }

    @Override
    public void addUpdateCallback(VrRenderer.UpdateCallback callback) {
        updateCallbacks.add(callback);
    }

    /**
     * Requires onSurfaceCreated to have run, since texture, program and uniforms are created
     * there.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        frameTimeMillis = System.currentTimeMillis();

        if (lastTimeMillis == 0L) {
            lastTimeMillis = frameTimeMillis;
        }

        frameDeltaMillis = frameTimeMillis - lastTimeMillis;
        lastTimeMillis = frameTimeMillis;

        for (VrRenderer.UpdateCallback callback : updateCallbacks) {
            // Milliseconds become seconds, so a 16 ms gap is reported as 0.016.
            callback.update(frameDeltaMillis / 1000.0);
        }

        // Perspective with a 90-degree vertical field of view, near 0.1 and far 10, using the
        // aspect of the whole view.
        float[] proj = new float[16];
        Matrix.setIdentityM(proj, 0);
        // Dividing by 1.0f forces float division, so 1920 by 1080 gives about 1.78; a zero height
        // before onSurfaceChanged yields a non-finite ratio.
        float aspectRatio = viewWidth / 1.0f / viewHeight;
        Matrix.perspectiveM(proj, 0, 90.f, aspectRatio, 0.1f, 10.0f);

        float[] pitch = new float[16];
        Matrix.setIdentityM(pitch, 0);
        float[] yaw = new float[16];
        Matrix.setIdentityM(yaw, 0);
        float[] roll = new float[16];
        Matrix.setIdentityM(roll, 0);

        ViewingDirection viewingDirection = resolveViewingDirection();
        // rotateM takes degrees, so viewing direction angles are used as degrees.
        Matrix.rotateM(yaw, 0, (float) viewingDirection.getYaw(), 0.f, 1.f, 0.f);
        Matrix.rotateM(pitch, 0, (float) viewingDirection.getPitch(), 1.f, 0.f, 0.f);
        Matrix.rotateM(roll, 0, (float) viewingDirection.getRoll(), 0.f, 0.f, 1.f);

        float[] ypr = new float[16];
        Matrix.setIdentityM(ypr, 0);

        float[] yp = new float[16];
        Matrix.setIdentityM(yp, 0);
        // yp = yaw * pitch and ypr = yp * roll, so a direction is rolled first, then pitched, then
        // yawed.
        Matrix.multiplyMM(yp, 0, yaw, 0, pitch, 0);
        Matrix.multiplyMM(ypr, 0, yp, 0, roll, 0);

        float[] projInverse = new float[16];
        // The inverse projection maps clip-space positions back to view-space rays; multiplying by
        // ypr afterwards turns those rays by the viewing direction.
        Matrix.invertM(projInverse, 0, proj, 0);

        float[] res = new float[16];
        Matrix.multiplyMM(res, 0, ypr, 0, projInverse, 0);

        // Only the color buffer is cleared because depth testing is disabled.
        glClear(GL_COLOR_BUFFER_BIT);

        // A new image is latched only when the SurfaceTexture has signalled one; otherwise the
        // previous frame is drawn again.
        if (texture.isFrameAvailable()) {
            texture.updateFrame();
        }

        // Both eyes share one matrix and differ only in the eye uniform, per-eye distortion offset
        // and viewport.
        drawEye(0, res);
        if (player.getVr().isStereo()) {
            drawEye(1, res);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glClearColor(0f, 1f, 0f, 1f);
        glClearDepthf(1.0f);
        // A single full-screen quad needs no depth test.
        glDisable(GL_DEPTH_TEST);

        // Places each quad corner at NDC depth 1, moves it by the distortion polynomial, then
        // multiplies by uProjInverse to get a view direction that is interpolated across
        // fragments; DistortionFactor evaluates 1 plus the coefficients times powers of the
        // clamped squared radius by Horner's method.
        Shader vert = new Shader(GL_VERTEX_SHADER,
                "precision mediump float;\n" +
                "\n" +
                "attribute vec2 aVertexPosition;\n" +
                "uniform mat4 uProjInverse;\n" +
                "varying vec3 vDirection;\n" +
                "\n" +
                "uniform float uDistortionCoefficients[12];\n" +
                "uniform float uDistortionMaxFovSquared;\n" +
                "uniform vec2 uDistortionFovOffset;\n" +
                "uniform vec2 uDistortionFovScale;\n" +
                "\n" +
                "float DistortionFactor(float rSquared) {\n" +
                "    float ret = 0.0;\n" +
                "    rSquared = min(uDistortionMaxFovSquared, rSquared);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[11]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[10]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[9]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[8]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[7]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[6]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[5]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[4]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[3]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[2]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[1]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[0]);\n" +
                "    return ret + 1.0;\n" +
                "}\n" +
                "\n" +
                "vec4 Distort(vec4 point) {\n" +
                "    vec3 pointNdc = point.xyz / point.w;\n" +
                "    vec2 pointUnitSquare = (pointNdc.xy + vec2(1.0)) / 2.0;\n" +
                "    vec2 pointTanAngle = pointUnitSquare * uDistortionFovScale - uDistortionFovOffset;\n" +
                "    float radiusSquared = dot(pointTanAngle, pointTanAngle);\n" +
                "    float distortionFactor = DistortionFactor(radiusSquared);\n" +
                "    vec2 distortedPointTanAngle = pointTanAngle * distortionFactor;\n" +
                "    vec2 distortedPointUnitSquare = (distortedPointTanAngle + uDistortionFovOffset)\n" +
                "        / uDistortionFovScale;\n" +
                "    vec3 distortedPointNdc = vec3(distortedPointUnitSquare * 2.0 - vec2(1.0), pointNdc.z);\n" +
                "    return vec4(distortedPointNdc, 1.0) * point.w;\n" +
                "}\n" +
                "\n" +
                "void main(void) {\n" +
                "  gl_Position = Distort(vec4(aVertexPosition, 1.0, 1.0));\n" +
                "  vec4 projective_direction = uProjInverse * gl_Position;\n" +
                "  vDirection = projective_direction.xyz / projective_direction.w;\n" +
                " }");
        // Converts a direction to longitude theta = atan(x, -z) and latitude phi = atan(-y, length
        // of xz), with guards for near-axis directions; for Single content u is theta / 2π mod 1
        // and v is phi / π + 0.5; for Tab eye 0 samples v in 0.5 to 1 and eye 1 samples 0 to 0.5;
        // for Sbs u is shifted by eye / 2.
        Shader frag = new Shader(GL_FRAGMENT_SHADER,
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "\n" +
                "#define PI 3.1415926535897932384626433832795\n" +
                "#define TwoPI 6.283185307179586476925286766559\n" +
                "#define FourPI 12.566370614359172953850573533118\n" +
                "\n" +
                "varying vec3 vDirection;\n" +
                "uniform float uEye;\n" +
                "uniform float uContentType;\n" +
                "uniform samplerExternalOES uSampler;\n" +
                "\n" +
                "vec4 directionToColor(vec3 direction, float uEye, float uContentType) {\n" +
                "  float theta = atan(direction.x, direction.z * -1.0);\n" +
                "  float phi = atan(direction.y * -1.0, length(direction.xz));\n" +
                "  if (abs(direction.x) < 1e-4 * abs(direction.z)) {\n" +
                "    theta = 0.5*PI * (1.0 - sign(direction.z * -1.0));\n" +
                "  }\n" +
                "  if (abs(direction.y) < 1e-4 * length(direction.xz)) {\n" +
                "    phi = 0.0;\n" +
                "  }\n" +
                "  if (uContentType == 1.) {\n" +
                "    return texture2D(uSampler, vec2((mod((theta / FourPI) + TwoPI, 1.0) - 0.0333333333333) + (uEye / 2.), phi / PI + 0.5));\n" +
                "  } else if (uContentType == 2.) {\n" +
                "    return texture2D(uSampler, vec2(mod(theta / TwoPI, 1.0), ((phi / PI + 0.5) + (1. - uEye))/ 2.));\n" +
                "  } else {\n" +
                "    return texture2D(uSampler, vec2(mod(theta / TwoPI, 1.0), phi / PI + 0.5));\n" +
                "  }\n" +
                "}\n" +
                "void main(void) {\n" +
                "  gl_FragColor = directionToColor(vDirection, uEye, uContentType);\n" +
                "}");
        // Shader compilation or program linking throws a RuntimeException here if it fails.
        program = new ShaderProgram(vert, frag);

        // Attribute and uniform locations can only be queried after the program is linked.
        positionAttribLocation = glGetAttribLocation(program.getProgramId(), "aVertexPosition");
        eyeUniform = new Uniform("uEye", Uniform.UniformType.U1f, program.getProgramId());
        samplerUniform = new Uniform("uSampler", Uniform.UniformType.U1i, program.getProgramId());

        projInverseUniform = new Uniform("uProjInverse", Uniform.UniformType.UMatrix4fv, program.getProgramId());
        contentTypeUniform = new Uniform("uContentType", Uniform.UniformType.U1f, program.getProgramId());
        distortionCoefficientsUniform = new Uniform("uDistortionCoefficients", Uniform.UniformType.U1fv, program.getProgramId());
        distortionMaxFovSquaredUniform = new Uniform("uDistortionMaxFovSquared", Uniform.UniformType.U1f, program.getProgramId());
        distortionFovOffsetUniform = new Uniform("uDistortionFovOffset", Uniform.UniformType.U2fv, program.getProgramId());
        distortionFovScaleUniform = new Uniform("uDistortionFovScale", Uniform.UniformType.U2fv, program.getProgramId());

        // Two buffer names: the first for vertices, the second for indices.
        int[] bufferIds = new int[2];
        glGenBuffers(2, bufferIds, 0);
        vertexBufferId = bufferIds[0];
        glBindBuffer(GL_ARRAY_BUFFER, vertexBufferId);
        // 4 * 8 is 32 bytes, the eight vertex floats.
        glBufferData(GL_ARRAY_BUFFER, 4 * 8, vertexBuffer, GL_STATIC_DRAW);

        indexBufferId = bufferIds[1];
        glBindBuffer(GL_ARRAY_BUFFER, indexBufferId);
        // 3 * 4 is 12 bytes, the six short indices; the buffer is bound as an element buffer later
        // in drawEye.
        glBufferData(GL_ARRAY_BUFFER, 3 * 4, indexBuffer, GL_STATIC_DRAW);

        // Created here because generating the texture needs the GL context that is current during
        // this callback.
        texture = new SurfaceTextureHolder();

        // A listener set after this call is not told about this SurfaceTexture.
        RenderListener listener = renderListener;
        if (listener != null) {
            listener.onSurfaceCreated(texture.getSurfaceTexture());
        }
    }

    @Override
    public void release() {
        // Requires onSurfaceCreated to have run, otherwise texture and program are null.
        texture.release();
        glDeleteProgram(program.getProgramId());
    }

    @Override
    public void removeUpdateCallback(VrRenderer.UpdateCallback callback) {
        updateCallbacks.remove(callback);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Stored for the per-eye viewports in drawEye and the aspect ratio in onDrawFrame.
        viewWidth = width;
        viewHeight = height;
        glViewport(0, 0, width, height);
    }

    private ViewingDirection resolveViewingDirection() {
        // Falls back to the zero direction when there is no player or it reports no direction.
        return player != null && player.getVr().getViewingDirection() != null ?
                player.getVr().getViewingDirection() : defaultViewingDirection;
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public RenderListener getRenderListener() {
        return renderListener;
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public void setRenderListener(RenderListener renderListener) {
        this.renderListener = renderListener;
    }

    /**
     * Read in every drawEye, so a new config takes effect on the next frame.
     */
    @Override
    public void setSourceConfig(SourceConfig sourceConfig) {
        this.sourceConfig = sourceConfig;
    }
}
