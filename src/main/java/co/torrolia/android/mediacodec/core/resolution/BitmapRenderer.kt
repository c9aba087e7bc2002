/*
 * Draws up to three bitmap overlays as textured quads over a GL view: a primary bitmap, a
 * secondary bitmap and the generator's watermark. Each is placed as if on a frame of the chosen
 * MashingTargetResolution. initGl must run with a current GL context before draw; it builds the
 * shader program, one shared quad and one texture. onLayoutChanged, triggered by GlRenderer's
 * setters and by setBitmaps, rebuilds one model matrix per overlay. draw then uploads each visible
 * bitmap into the shared texture and renders it with that matrix.
 */
package co.torrolia.android.mediacodec.core.resolution

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix
import co.torrolia.android.mediacodec.core.BitmapGenerator
import co.torrolia.android.mediacodec.core.MashingTargetResolution
import java.nio.ByteBuffer
import java.nio.ByteOrder

class BitmapRenderer (
    private val mashingBitmapGenerator: BitmapGenerator
) : GlRenderer() {

    private var program = 0
    private var positionAttrib = 0
    private var uvAttrib = 0
    private var mvpUniform = 0
    /**
     * Both stay null until setBitmaps; a null bitmap is neither laid out nor drawn.
     */
    private var primaryBitmap: Bitmap? = null
    private var secondaryBitmap: Bitmap? = null
    /**
     * The watermark starts hidden and the primary shown. The secondary bitmap has no flag and is
     * drawn whenever it is set.
     */
    private var generatorVisible = false
    private var primaryVisible = true

    // language=glsl
    private val vertexShaderSource = """                       
        precision highp float;
        attribute vec3 vertexPosition;
        attribute vec2 uvs;
        varying vec2 varUvs;
        uniform mat4 mvp;
        
        void main()
        {
            varUvs = uvs;
            gl_Position = mvp * vec4(vertexPosition, 1.0);
        }
        """

    // language=glsl
    private val fragmentShaderSource = """
        precision mediump float;         
        varying vec2 varUvs;
        uniform sampler2D texSampler;
        
        void main()
        {
            gl_FragColor = texture2D(texSampler, varUvs);
        }
        """

    /**
     * Each vertex is x, y, z, u, v, and the quad fills clip space. v is 0 at the top (y = 1), so
     * the bitmap's first row appears at the top and the image is upright.
     */
    private val vertices = floatArrayOf(
        -1f, 1f, 0f, 0f, 0f,
        -1f, -1f, 0f, 0f, 1f,
        1f, -1f, 0f, 1f, 1f,
        1f, 1f, 0f, 1f, 0f
    )
    private val indices = intArrayOf(0, 1, 2, 0, 2, 3)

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

    /**
     * Index 0 is the vertex buffer and index 1 the index buffer; the single texture is shared by
     * every overlay.
     */
    private val bufferIds = IntArray(2)
    private val textureIds = IntArray(1)

    /**
     * Each matrix shrinks the full-view quad to its bitmap's size and moves it into place.
     */
    private val primaryMatrix = FloatArray(16)
    private val secondaryMatrix = FloatArray(16)
    private val generatorMatrix = FloatArray(16)

    /**
     * Compute normalized offset to be used in matrix
     * Horizontal offset is computed from left of the view
     * Vertical offset is computed from bottom of the view
     */
    private fun computeNormalizedOffset(
        bitmap: Bitmap, horizontal: Boolean, offset: Int
    ): Float {
        // The result is measured in normalized units, where the view spans 2, from a view edge to
        // the overlay's center. It adds the letterbox margin, the padding and half the bitmap, the
        // last two scaled from target pixels to view pixels. Example: landscape vertical, view
        // 1200, output 1080, target 1080, bitmap 52, offset 50 gives 120/1200 + 100/1200 + 52/1200
        // ≈ 0.227.
        val content: Int
        val view: Int
        val out: Int
        val outputTarget: Int
        if (horizontal) {
            content = bitmap.width
            view = viewWidth
            out = outputWidth
            outputTarget = resolution.width
        } else {
            content = bitmap.height
            view = viewHeight
            out = outputHeight
            outputTarget = resolution.height
        }
        return (view - out).toFloat() / view +
                2f * offset / outputTarget * out / view +
                content.toFloat() / outputTarget * out / view
    }

    /**
     * The program, matrix and texture unit are set on each call. The bitmap is then re-uploaded
     * into the texture already bound, since this method binds none itself.
     */
    private fun drawQuad(
        matrix: FloatArray,
        bitmap: Bitmap?
    ) {
        GLES20.glUseProgram(program)
        GLES20.glUniformMatrix4fv(mvpUniform, 1, false, matrix, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)

        if (bitmap != null) {
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        }

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0])

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferIds[1])

        GLES20.glEnableVertexAttribArray(positionAttrib)
        // The stride is five floats per vertex; positions use the first three and uvs the last
        // two.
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

        GLES20.glDrawElements(
            GLES20.GL_TRIANGLES,
            indices.size,
            GLES20.GL_UNSIGNED_INT,
            0
        )
    }

    /**
     * In landscape the bitmap sits bottom-left, 50 target pixels in from both edges. In portrait
     * it is centered horizontally (px stays 0) and sits 200 pixels up. In square it stays centered
     * in the view.
     */
    private fun layoutPrimaryBitmap() {
        val bitmap = primaryBitmap ?: return
        var px = 0f
        var py = 0f
        when (resolution) {
            MashingTargetResolution.LANDSCAPE -> {
                // 50 for padding in pixel
                py = -1.0f + computeNormalizedOffset(bitmap,false, 50)
                px = -1.0f + computeNormalizedOffset(bitmap,true, 50)
            }
            MashingTargetResolution.PORTRAIT ->
                // 200 for padding in pixel
                py = -1.0f + computeNormalizedOffset(bitmap,false, 200)
            MashingTargetResolution.SQUARE -> {

            }
        }
        // Translate then scale, so the quad shrinks about its own center before it moves; the
        // reverse order would also scale the offset.
        Matrix.setIdentityM(primaryMatrix, 0)
        Matrix.translateM(primaryMatrix, 0, px, py, 0f)
        applyScale(bitmap, primaryMatrix)
    }

    /**
     * Landscape mirrors the primary into the bottom-right by subtracting from +1. Portrait centers
     * it 100 pixels up, lower than the primary's 200. Square leaves it centered.
     */
    private fun layoutSecondaryBitmap() {
        val bitmap = secondaryBitmap ?: return

        var px = 0f
        var py = 0f
        when (resolution) {
            MashingTargetResolution.LANDSCAPE -> {
                // place from bottom-right
                px = 1.0f - computeNormalizedOffset(bitmap,true, 50)
                py = -1.0f + computeNormalizedOffset(bitmap,false, 50)
            }
            MashingTargetResolution.PORTRAIT -> {
                // place center bottom
                py = -1.0f + computeNormalizedOffset(bitmap,false, 100)
            }
            MashingTargetResolution.SQUARE -> {

            }
        }
        Matrix.setIdentityM(secondaryMatrix, 0)
        Matrix.translateM(secondaryMatrix, 0, px, py, 0f)
        applyScale(bitmap, secondaryMatrix)
    }

    /**
     * The watermark goes top-right, 50 target pixels in from both edges, for every resolution.
     */
    private fun layoutGeneratedBitmap() {
        val bitmap = mashingBitmapGenerator.watermarkBitmap ?: return
        val px = 1.0f - computeNormalizedOffset(bitmap,true, 50)
        val py = 1.0f - computeNormalizedOffset(bitmap,false, 50)
        Matrix.setIdentityM(generatorMatrix, 0)
        Matrix.translateM(generatorMatrix, 0, px, py, 0f)
        applyScale(bitmap, generatorMatrix)
    }

    private fun compileShader(type: Int, source: String): Int {
        val shaderId = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shaderId, source)
        GLES20.glCompileShader(shaderId)
        return shaderId
    }

    /**
     * The quad is scaled so the bitmap keeps its share of the target frame inside the output area.
     * Example: a 200 px bitmap, a 1920 target, and a 960 px output inside a 1080 px view give
     * 200/1920*960/1080 ≈ 0.093. That makes the quad 0.185 units wide, which is 100 view pixels:
     * the bitmap at the output's half scale.
     */
    private fun applyScale(bitmap: Bitmap, matrix: FloatArray) {
        val sx = bitmap.width.toFloat() / resolution.width
        val sy = bitmap.height.toFloat() / resolution.height
        // conversion to view coordinates
        val sxv = sx * outputWidth
        val syv = sy * outputHeight
        // conversion to normalized scales
        val nxs = sxv / viewWidth
        val nsy = syv / viewHeight

        Matrix.scaleM(matrix, 0, nxs, nsy, 1f)
    }

    /**
     * Each layout step returns early, keeping its old matrix, when its bitmap is null.
     */
    override fun onLayoutChanged() {
        layoutPrimaryBitmap()
        layoutSecondaryBitmap()
        layoutGeneratedBitmap()
    }

    /**
     * Draw order sets stacking under blending: the primary first, the secondary next and the
     * watermark on top.
     */
    fun draw() {
        primaryBitmap?.let { if (primaryVisible) drawQuad(primaryMatrix, it) }
        secondaryBitmap?.let { drawQuad(secondaryMatrix, it) }
        mashingBitmapGenerator.watermarkBitmap?.let { if (generatorVisible) drawQuad(generatorMatrix, it) }

    }

    fun setPrimaryVisible(visible: Boolean) {
        primaryVisible = visible
    }

    fun setGeneratorVisible(visible: Boolean) {
        generatorVisible = visible
    }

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
        mvpUniform = GLES20.glGetUniformLocation(program, "mvp")
        val textureUniform = GLES20.glGetUniformLocation(program, "texSampler")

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

        // Nearest filtering with edge clamping. No mipmaps are made, so the min filter must not
        // use mipmaps or the texture is incomplete.
        GLES20.glGenTextures(1, textureIds, 0)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0])
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_NEAREST
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_NEAREST
        )

        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
            GLES20.GL_CLAMP_TO_EDGE
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
            GLES20.GL_CLAMP_TO_EDGE
        )

        // Standard alpha blending lets transparent pixels show whatever was drawn before.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(
            GLES20.GL_SRC_ALPHA,
            GLES20.GL_ONE_MINUS_SRC_ALPHA
        )
    }

    /**
     * Replaces both bitmaps together and lays them out at once; null for either leaves that
     * overlay out.
     */
    fun setBitmaps(primary: Bitmap?, secondary: Bitmap?) {
        primaryBitmap = primary
        secondaryBitmap = secondary
        onLayoutChanged()
    }

}
