/*
 * Wires a GLSurfaceView to a PreviewRenderer that hands the SimpleExoPlayer its output surface, so
 * the player's video is drawn through GL. The constructor injects the fields first and then sets
 * up the renderer, so later calls can assume both exist. The watermark, mode, resolution and
 * snippet setters pass straight through to the renderer. The two load methods turn a
 * MetadataObject's date or location into text bitmaps through the injected generator.
 */
package co.torrolia.android.mediacodec.player

import android.app.Activity
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.text.TextUtils
import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import co.torrolia.android.date.TimeFormats
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.entities.MetadataObject
import co.torrolia.android.mediacodec.core.BitmapGenerator
import co.torrolia.android.mediacodec.core.MashingTargetResolution
import co.torrolia.android.mediacodec.player.dto.MashingSnippetMetadata
import co.torrolia.android.projects.AppFileStore
import co.torrolia.android.projects.SnippetMetadataStore
import co.torrolia.android.projects.SnippetVideoMetadataStore
import com.google.android.exoplayer2.SimpleExoPlayer
import javax.inject.Inject

class MashingPreviewPlayerForExoPlayer(private val activity: Activity, private val firstSurfaceView: GLSurfaceView, private val simpleExoPlayer: SimpleExoPlayer) {

    @Inject lateinit var settings: AppFileStore
    @Inject lateinit var frameLoader: SnippetMetadataStore
    @Inject lateinit var progressReporter: SnippetVideoMetadataStore
    @Inject lateinit var mashingBitmapGenerator: BitmapGenerator

    private lateinit var firstRenderer: PreviewRenderer

    companion object {
        private val TAG = (MashingPreviewPlayerForExoPlayer::javaClass).getSimpleNameOrEmpty()
    }

    init {
        // Injection runs before any caller can reach loadDateBitmap or loadLocationBitmap, which
        // both depend on mashingBitmapGenerator.
        EntryPoints.getActivityComponent(activity).injectMashingPreviewPlayerForExoPlayer(this@MashingPreviewPlayerForExoPlayer)
        initRenderers()
    }

    private fun initRenderers() {
        // GLSurfaceView needs the GLES 2 client version set before setRenderer is called.
        firstSurfaceView.setEGLContextClientVersion(2)
        // The player renders into the surface created by the GL renderer
        firstRenderer = PreviewRenderer(activity) { simpleExoPlayer.setVideoSurface(it) }
        firstSurfaceView.setRenderer(firstRenderer)
        // Continuous mode redraws on every frame by itself. The renderer never requests a render
        // when a video frame arrives, so new frames reach the screen only because of this mode.
        firstSurfaceView.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
    }

    fun loadDateBitmap(metadataObject: MetadataObject): Bitmap? {
        return mashingBitmapGenerator.renderText(TimeFormats.formatDateString(metadataObject.dateKey))
    }

    fun loadLocationBitmap(metadataObject: MetadataObject): Bitmap? {
        val locationName = metadataObject.locationName
        // TextUtils.isEmpty is true for null as well as for an empty string, so either case
        // returns null and no bitmap is rendered.
        return if (!TextUtils.isEmpty(locationName)) {
            mashingBitmapGenerator.renderTextAlt(locationName)
        } else {
            null
        }
    }

    fun setWatermarkEnabled(enabled: Boolean) {
        firstRenderer.setWatermarkEnabled(enabled)
    }

    fun setSurfaceViewMode(surfaceViewMode: MashingTargetResolution) {
        firstRenderer.setSurfaceViewMode(surfaceViewMode)
    }

    fun setResolution(width: Int, height: Int) {
        firstRenderer.setTextureSize(width, height)
    }

    fun applySnippetMetadata(snippetMetadata: MashingSnippetMetadata) {
        firstRenderer.applySnippetMetadata(snippetMetadata)
    }
}
