/*
 * Supplies overlay bitmaps for the mashing preview. A watermark is decoded once from the app file
 * store when the object is built. Text is drawn on demand in a bundled font and the white color
 * resource at a size of 52 px.
 */
package co.torrolia.android.mediacodec.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import co.torrolia.android.R
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.projects.AppFileStore

class BitmapGenerator(context: Context, private val fileStore: AppFileStore) {

    /**
     * The !! makes construction throw if the font cannot be loaded.
     */
    private val typeface: Typeface = ResourcesCompat.getFont(context, R.font.agilita_bold_italic)!!
    private val textColor: Int = ContextCompat.getColor(context, R.color.white)
    val watermarkBitmap: Bitmap? = loadWatermarkBitmap()

    private fun loadWatermarkBitmap(): Bitmap? {
        val file = fileStore.watermarkMashingPreviewFile
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        if (bitmap == null) {
            // Only logs, so the watermark stays null and BitmapRenderer skips it.
            Logger.logExceptionWithParams("Failed to generate watermarkBitmap", null)
        }
        return bitmap
    }

    private fun drawTextBitmap(
        text: String,
        textSize: Float,
        font: Typeface,
        @ColorInt color: Int
    ): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = textSize
        paint.typeface = font
        paint.color = color
        val ascent: Float = -paint.ascent()
        // Each side rounds to nearest by adding 0.5 before truncating, so a width of 120.6 becomes
        // 121. Empty text measures 0 wide, and createBitmap rejects a zero width with an
        // exception.
        val image = Bitmap.createBitmap(
            (paint.measureText(text) + 0.5f).toInt(),
            (ascent + paint.descent() + 0.5f).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(image)
        // Putting the baseline at y = ascent places the tallest glyphs against the top edge.
        canvas.drawText(text, 0f, ascent, paint)
        return image
    }

    fun renderText(text: String?): Bitmap? {
        return if (text == null) null else drawTextBitmap(
            text,
            52.0f,
            typeface,
            textColor
        )
    }

    /**
     * Uses the same size, font and color as renderText, so both return equal bitmaps for the same
     * text.
     */
    fun renderTextAlt(text: String?): Bitmap? {
        return if (text == null) null else drawTextBitmap(
            text,
            52.0f,
            typeface,
            textColor
        )
    }

}
