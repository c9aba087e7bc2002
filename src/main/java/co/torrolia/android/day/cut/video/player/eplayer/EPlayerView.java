/*
 * Routes decoded video frames from an ExoPlayer into an external OES texture, through a
 * SurfaceTexture and Surface created on the GL thread. It then draws that texture on a quad that
 * fills the view, using a shader that multiplies RGB by a gain and clamps the result. The inner
 * Renderer owns all GL state; the view's setters only write the volatile gamma and rotation
 * fields, which onDrawFrame reads. Drawing happens only on request: each new video frame or setter
 * call triggers one draw. The player gets the Surface once both exist, whichever of the two
 * arrives second.
 */
package co.torrolia.android.day.cut.video.player.eplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows an ExoPlayer's video on a GL surface, scaling the brightness by a gamma factor (as the
 * ffmpeg lutyuv=y=val*X filter does) and turning the picture by a multiple of 90 degrees.
 */
public class EPlayerView extends GLSurfaceView {

    /**
     * Passes the clip-space position straight through and maps each texture coordinate by
     * uTexMatrix, which onDrawFrame builds from the SurfaceTexture transform and the rotation.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTexCoord = (uTexMatrix * vec4(aTexCoord, 0.0, 1.0)).xy;\n" +
            "}\n";

    /**
     * The external-image extension and samplerExternalOES are required because the SurfaceTexture
     * fills a GL_TEXTURE_EXTERNAL_OES texture. RGB is multiplied by uGamma and clamped while alpha
     * is kept, so a channel of 0.6 becomes 1.0 with uGamma 2 and 0.3 with uGamma 0.5.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "uniform float uGamma;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  vec4 color = texture2D(sTexture, vTexCoord);\n" +
            "  gl_FragColor = vec4(clamp(color.rgb * uGamma, 0.0, 1.0), color.a);\n" +
            "}\n";

    private final Renderer renderer = new Renderer();
    private SimpleExoPlayer player;
    /**
     * Written on the caller's thread and read on the GL thread, hence volatile; 1 leaves colours
     * unchanged.
     */
    private volatile float gamma = 1f;
    /**
     * Kept in [0, 360) by setRotationDegrees and read on the GL thread.
     */
    private volatile int rotationDegrees = 0;

    public EPlayerView(Context context) {
        this(context, null);
    }

    public EPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A GLES 2.0 context is needed for the shaders and must be requested before setRenderer.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        // Set after setRenderer, as GLSurfaceView requires; frames are drawn only on
        // requestRender, never continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * The player's video goes to this view's surface once the GL surface exists.
     */
    public EPlayerView setSimpleExoPlayer(SimpleExoPlayer player) {
        // Takes the Surface away from the previous player so two players never feed it.
        if (this.player != null) {
            this.player.setVideoSurface(null);
        }
        this.player = player;
        // Hands over the Surface at once if onSurfaceCreated has already run; otherwise the
        // attachPlayer posted from onSurfaceCreated does it later.
        renderer.attachPlayer();
        return this;
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
        requestRender();
    }

    public void setRotationDegrees(int degrees) {
        // Normalises any int, negatives included: -90 gives ((-90 % 360) + 360) % 360 = 270, and
        // 450 gives 90.
        this.rotationDegrees = ((degrees % 360) + 360) % 360;
        requestRender();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        renderer.releaseSurface();
    }

    /**
     * The GL callbacks run on the GL thread, while attachPlayer runs on the UI thread and
     * releaseSurface is called from both.
     */
    private class Renderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
        private final float[] texMatrix = new float[16];
        /**
         * Matrix sent as uTexMatrix: the SurfaceTexture transform times the rotation about the
         * centre.
         */
        private final float[] rotated = new float[16];
        private SurfaceTexture surfaceTexture;
        private Surface surface;
        private int program;
        private int textureId;
        private FloatBuffer vertices;

        void attachPlayer() {
            if (player != null && surface != null) {
                player.setVideoSurface(surface);
            }
        }

        /**
         * Nulling the fields makes a second call a no-op and stops attachPlayer from handing out a
         * released Surface.
         */
        void releaseSurface() {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }

        @Override
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            int[] textures = new int[1];
            // Creates the texture the SurfaceTexture streams into; external textures accept only
            // linear or nearest filtering and clamp-to-edge wrapping, set below.
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);

            // x, y, u, v for a full-screen triangle strip
            float[] quad = {
                    -1f, -1f, 0f, 0f,
                    1f, -1f, 1f, 0f,
                    -1f, 1f, 0f, 1f,
                    1f, 1f, 1f, 1f};
            // Direct memory in native order, as glVertexAttribPointer needs for a client-side
            // buffer; each vertex is 4 floats (16 bytes).
            vertices = ByteBuffer.allocateDirect(quad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertices.put(quad).position(0);

            // A recreated context gives a new texture id, so any SurfaceTexture bound to the old
            // one is released and replaced.
            releaseSurface();
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(this);
            surface = new Surface(surfaceTexture);
            // Runs attachPlayer on the UI thread, where setSimpleExoPlayer also calls it.
            post(this::attachPlayer);
        }

        @Override
        public void onSurfaceChanged(GL10 unused, int width, int height) {
            // The quad always covers the whole viewport, so the picture stretches to the view's
            // size.
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 unused) {
            // Latches the newest video frame into the texture; it needs the GL context current,
            // which holds inside onDrawFrame.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
            // Turn the texture coordinates about the centre of the picture.
            android.opengl.Matrix.setIdentityM(rotated, 0);
            // Matrix calls post-multiply, so a coordinate is shifted by -0.5, rotated, then
            // shifted back: at 90 degrees, (0,0) becomes (-0.5,-0.5), then (-0.5,0.5), then (0,1).
            android.opengl.Matrix.translateM(rotated, 0, 0.5f, 0.5f, 0f);
            android.opengl.Matrix.rotateM(rotated, 0, -rotationDegrees, 0f, 0f, 1f);
            android.opengl.Matrix.translateM(rotated, 0, -0.5f, -0.5f, 0f);
            // The rotation applies to the coordinate first and the SurfaceTexture transform after;
            // the clone keeps multiplyMM's result apart from its input.
            android.opengl.Matrix.multiplyMM(rotated, 0, texMatrix, 0, rotated.clone(), 0);

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(program);
            int position = GLES20.glGetAttribLocation(program, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
            vertices.position(0);
            // A 16-byte stride steps over each u, v pair; position 0 starts at x.
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertices);
            GLES20.glEnableVertexAttribArray(position);
            // Moving to float 2 lets texCoord read u, v with the same stride.
            vertices.position(2);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, vertices);
            GLES20.glEnableVertexAttribArray(texCoord);
            // false because android.opengl.Matrix already stores column-major.
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, rotated, 0);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uGamma"), gamma);
            // Unit 0 matches sTexture, whose sampler uniform is never set and so stays 0.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            // Strip order bottom-left, bottom-right, top-left, top-right gives two triangles
            // covering the view.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        @Override
        public void onFrameAvailable(SurfaceTexture texture) {
            // requestRender may be called from any thread and schedules one onDrawFrame for the
            // new frame.
            requestRender();
        }

        private int compile(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }
    }
}
