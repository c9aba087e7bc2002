/*
 * Carries one snippet's preview settings: video size, overlay bitmaps, watermark flag, brightness,
 * volume.
 */
package co.torrolia.android.mediacodec.player.dto

import android.graphics.Bitmap

data class MashingSnippetMetadata(val width: Int, val height: Int, val dateBitmap: Bitmap?, val locationBitmap: Bitmap?, val includeWatermark: Boolean,
                                  val brightness: Float, val snippetVolume: Float)
