/*
 * Draws a video frame from a SurfaceTexture through an external OES texture, as one quad that
 * keeps the video's aspect ratio inside GlRenderer's output area. The fragment shader multiplies
 * each color by a brightness value. initGl must run first with a current GL context; it creates
 * the program, the quad buffers and the texture whose id getTextureId returns. setVideoSize and
 * the inherited setters feed onLayoutChanged, which rebuilds mvpMatrix. Each frame, draw combines
 * that matrix with the SurfaceTexture's own transform.
 */
package co.torrolia.android.mediacodec.core.resolution

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.Matrix
import co.torrolia.android.date.SeekbarMath
import java.nio.ByteBuffer
import java.nio.ByteOrder

class TextureRender : GlRenderer() {

    private var program = 0
    private var positionAttrib = 0
    private var uvAttrib = 0
    private var texMatrixUniform = 0
    private var mvpUniform = 0
    private var brightnessUniform = 0

    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * The default of 1 leaves colors unchanged. setBrightness replaces it with the value returned
     * by SeekbarMath.invertSeekbarCurve.
     */
    private var brightness = 1f

    // language=glsl
    private val vertexShaderSource = """
        precision highp float;
        attribute vec3 vertexPosition;
        attribute vec2 uvs;
        varying vec2 varUvs;
        uniform mat4 texMatrix;
        uniform mat4 mvp;
      
        void main()
        {
            varUvs = (texMatrix * vec4(uvs.x, uvs.y, 0, 1.0)).xy;
            gl_Position = mvp * vec4(vertexPosition, 1.0);
        }
        """

    // language=glsl
    private val fragmentShaderSource = """
        #extension GL_OES_EGL_image_external : require
        precision mediump float;

        varying vec2 varUvs;
        uniform samplerExternalOES texSampler;
        uniform float brightness;

        void main()
        {
            gl_FragColor = texture2D(texSampler, varUvs) * brightness;
        }
        """

    /**
     * Each vertex is x, y, z, u, v. Here v is 0 at the bottom (y = -1), and orientation is left to
     * the matrix from getTransformMatrix.
     */
    private val vertices = floatArrayOf(
        -1f, -1f, 0f, 0f, 0f,
        -1f, 1f, 0f, 0f, 1f,
        1f, 1f, 0f, 1f, 1f,
        1f, -1f, 0f, 1f, 0f
    )
    /**
     * Two triangles that together cover the quad.
     */
    private val indices = intArrayOf(2, 1, 0, 0, 3, 2)

    private val vertexBuffer = ByteBuffer
        .allocateDirect(vertices.size * java.lang.Float.BYTES)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .apply {
            put(vertices)
            position(0)
        }

    private val indexBuffer = ByteBuffer
        .allocateDirect(indices.size * Integer.BYTES)
        .order(ByteOrder.nativeOrder())
        .asIntBuffer()
        .apply {
            put(indices)
            position(0)
        }

    private val bufferIds = IntArray(2)
    private val textureIds = IntArray(1)

    private val mvpMatrix = FloatArray(16)
    private val texMatrix = FloatArray(16)

    private fun compileShader(type: Int, source: String): Int {
        val shaderId = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shaderId, source)
        GLES20.glCompileShader(shaderId)
        return shaderId
    }

    /**
     * Scales the quad to the video's ratio, then to the output's share of the view. Example: a
     * 1920x1080 video, a 1080x1080 output and a 1080x1920 view. The video is wider, so y = 1/1.778
     * = 0.5625, vx = 1 and vy = 0.5625. The quad ends up 1080 by about 607 view pixels, which is
     * 16:9. While any size is 0, these float divisions give infinity or NaN instead of throwing.
     */
    override fun onLayoutChanged() {
        Matrix.setIdentityM(mvpMatrix, 0)

        var x = 1f
        var y = 1f
        val inputRatio = videoWidth.toFloat() / videoHeight
        val outputRatio = outputWidth.toFloat() / outputHeight
        if (inputRatio > outputRatio) {
            // video is wider -> preserve input aspect ratio
            // by default, the output is stretched horizontally
            // we squeeze vertically to undo the stretching

            y = outputRatio / inputRatio
        } else {
            // video is narrower -> preserve input aspect ratio
            // by default, the output is stretched vertically
            // we squeeze horizontally to undo the stretching

            x = inputRatio / outputRatio
        }

        // adjust to view size
        val vx = outputWidth.toFloat() / viewWidth
        val vy = outputHeight.toFloat() / viewHeight
        Matrix.scaleM(mvpMatrix, 0, vx * x, vy * y, 1f)
    }

    /**
     * Runs with a current GL context after initGl. It does not call updateTexImage, so it samples
     * whatever frame was last latched, using that frame's transform.
     */
    fun draw(surfaceTexture: SurfaceTexture) {
        surfaceTexture.getTransformMatrix(texMatrix)

        GLES20.glUseProgram(program)
        GLES20.glUniformMatrix4fv(texMatrixUniform, 1, false, texMatrix, 0)
        GLES20.glUniformMatrix4fv(mvpUniform, 1, false, mvpMatrix, 0)
        GLES20.glUniform1f(brightnessUniform, brightness)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)

        // The texture is re-bound and its parameters reset on each frame. Magnification is linear
        // here, where initGl set nearest.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0])
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_NEAREST
        )
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR
        )
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE
        )
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE
        )

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0])
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferIds[1])

        GLES20.glEnableVertexAttribArray(positionAttrib)
        GLES20.glVertexAttribPointer(
            positionAttrib,
            3,
            GLES20.GL_FLOAT,
            false,
            5 * Float.SIZE_BYTES,
            0
        )

        GLES20.glEnableVertexAttribArray(uvAttrib)
        GLES20.glVertexAttribPointer(
            uvAttrib,
            2,
            GLES20.GL_FLOAT,
            false,
            5 * Float.SIZE_BYTES,
            3 * Float.SIZE_BYTES
        )

        // Uses the blend state that initGl enabled, so alpha affects the result.
        GLES20.glDrawElements(
            GLES20.GL_TRIANGLES,
            indices.size,
            GLES20.GL_UNSIGNED_INT,
            0
        )
    }

    @Suppress("unused")
    fun getTextureId(): Int {
        return textureIds[0]
    }

    /**
     * The stored value multiplies all four channels in the shader, alpha included.
     */
    fun setBrightness(brightness: Float) {
        this.brightness = SeekbarMath.invertSeekbarCurve(brightness)
    }

    /**
     * Layout is redone immediately; the view size from GlRenderer is used as it stands.
     */
    fun setVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        onLayoutChanged()
    }

    /**
     * The texture is made on the external OES target, the type the fragment shader's
     * samplerExternalOES reads.
     */
    fun initGl() {
        // Create vertex and fragment shader
        val vertexShaderId = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource)
        val fragmentShaderId = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource)

        // Attach shaders to program
        program = GLES20.glCreateProgram().apply {
            GLES20.glAttachShader(this, vertexShaderId)
            GLES20.glAttachShader(this, fragmentShaderId)
            GLES20.glLinkProgram(this)
        }

        positionAttrib = GLES20.glGetAttribLocation(program, "vertexPosition")
        uvAttrib = GLES20.glGetAttribLocation(program, "uvs")
        texMatrixUniform = GLES20.glGetUniformLocation(program, "texMatrix")
        mvpUniform = GLES20.glGetUniformLocation(program, "mvp")
        val textureUniform = GLES20.glGetUniformLocation(program, "texSampler")
        brightnessUniform = GLES20.glGetUniformLocation(program, "brightness")

        // Create buffers
        GLES20.glGenBuffers(2, bufferIds, 0)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0])
        GLES20.glBufferData(
            GLES20.GL_ARRAY_BUFFER,
            vertices.size * Float.SIZE_BYTES,
            vertexBuffer,
            GLES20.GL_DYNAMIC_DRAW
        )

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferIds[1])
        GLES20.glBufferData(
            GLES20.GL_ELEMENT_ARRAY_BUFFER,
            indices.size * Int.SIZE_BYTES,
            indexBuffer,
            GLES20.GL_DYNAMIC_DRAW
        )

        GLES20.glGenTextures(1, textureIds, 0)

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0])
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_NEAREST
        )
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST
        )

        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE
        )
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE
        )

        // Alpha blending, so a brightness below 1 also lowers alpha and blends the frame with what
        // lies beneath.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(
            GLES20.GL_SRC_ALPHA,
            GLES20.GL_ONE_MINUS_SRC_ALPHA
        )
    }
}
