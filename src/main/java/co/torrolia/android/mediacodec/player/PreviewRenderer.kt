/*
 * Draws decoded video from a SurfaceTexture with bitmap overlays on top, as the renderer of a
 * GLSurfaceView. When the GL surface is created, it sets up both GL helpers and binds a new
 * SurfaceTexture to the video texture id. It then wraps that texture in a Surface and passes it to
 * the listener, which feeds it to the player. The producer's onFrameAvailable only raises a flag
 * under this object's lock. onDrawFrame on the GL thread latches the pending frame and then draws
 * the video and the overlays.
 */
package co.torrolia.android.mediacodec.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.view.Surface
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.mediacodec.core.MashingTargetResolution
import co.torrolia.android.mediacodec.core.resolution.BitmapRenderer
import co.torrolia.android.mediacodec.core.resolution.TextureRender
import co.torrolia.android.mediacodec.player.dto.MashingSnippetMetadata
import javax.inject.Inject
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class PreviewRenderer(context: Context, private val onSurfaceCreatedListener: ((Surface) -> Unit)) : GLSurfaceView.Renderer,
    SurfaceTexture.OnFrameAvailableListener {
    @Inject lateinit var textureRender: TextureRender
    @Inject lateinit var bitmapRenderer: BitmapRenderer

    private lateinit var surfaceTexture: SurfaceTexture
    private var surface: Surface? = null
    /**
     * Written by the frame-available callback and read on the GL thread, so every access holds
     * this object's monitor.
     */
    private var frameAvailable: Boolean = false

    init {
        EntryPoints.getApplicationComponent(context).injectPlayerController(this@PreviewRenderer)
    }

    fun setWatermarkEnabled(enabled: Boolean) {
        bitmapRenderer.setPrimaryVisible(enabled)
    }

    fun setSurfaceViewMode(surfaceViewMode: MashingTargetResolution) {
        textureRender.setResolution(surfaceViewMode)
        bitmapRenderer.setResolution(surfaceViewMode)
    }

    fun setTextureSize(width: Int, height: Int) {
        textureRender.setVideoSize(width, height)
    }

    fun applySnippetMetadata(mashingSnippetMetadata: MashingSnippetMetadata) {
        // A width of 0 keeps the current texture size; the height is not checked on its own.
        if (mashingSnippetMetadata.width != 0) {
            setTextureSize(mashingSnippetMetadata.width, mashingSnippetMetadata.height)
        }

        bitmapRenderer.setBitmaps(mashingSnippetMetadata.dateBitmap, mashingSnippetMetadata.locationBitmap)
        bitmapRenderer.setGeneratorVisible(mashingSnippetMetadata.includeWatermark)
        textureRender.setBrightness(mashingSnippetMetadata.brightness)
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        synchronized(this) {
            if (frameAvailable) {
                surfaceTexture.updateTexImage()
                frameAvailable = false
            }
        }

        // The video is drawn before the bitmaps so the overlays sit on top. It is drawn even
        // without a new frame, so the last latched image stays on screen.
        textureRender.draw(surfaceTexture)
        bitmapRenderer.draw()
    }

    @Synchronized
    override fun onFrameAvailable(surface: SurfaceTexture) {
        frameAvailable = true
    }

    override fun onSurfaceChanged(glUnused: GL10, width: Int, height: Int) {
        textureRender.setViewSize(width, height)
        bitmapRenderer.setViewSize(width, height)

        GLES20.glViewport(0, 0, width, height)
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        textureRender.initGl()
        bitmapRenderer.initGl()

        // This can run again when the GL context is recreated. The previous surface and texture
        // are kept so they are released only after the listener has switched to the new surface.
        val oldSurfaceTexture = if (::surfaceTexture.isInitialized) surfaceTexture else null
        val oldSurface = surface

        // The texture id exists only after initGl(), so initGl() must run first.
        surfaceTexture = SurfaceTexture(textureRender.getTextureId())
        surfaceTexture.setOnFrameAvailableListener(this)

        synchronized(this) {
            // Any pending notification belonged to the old texture, so the flag starts cleared for
            // the new one.
            frameAvailable = false
        }

        val newSurface = Surface(surfaceTexture)
        surface = newSurface
        onSurfaceCreatedListener(newSurface)

        oldSurface?.release()
        oldSurfaceTexture?.release()
    }
}
