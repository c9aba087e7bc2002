/*
 * A RelativeLayout that inflates circular_progress_bar into itself from every constructor and
 * exposes two setters for the views inside it. updateProgress sets the progress bar's value and
 * the label text together, so both show the same number.
 */
package co.torrolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import co.torrolia.android.R

class CircularProgressBar: RelativeLayout {

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        inflateLayout()
    }

    private fun inflateLayout() {
        inflate(getContext(), R.layout.circular_progress_bar, this)
    }

    fun updateProgress(progress: Int) {
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        progressBar.progress = progress
        val progressText = findViewById<AppCompatTextView>(R.id.progress_text)
        // The label comes from the mashing_progress string, formatted with the integer progress as
        // its argument. Both views are looked up again on each call.
        progressText.text = resources.getString(R.string.mashing_progress, progress)
    }

    fun setProgressTextSize(size: Int) {
        val progressText = findViewById<AppCompatTextView>(R.id.progress_text)
        // The size is read as scaled pixels (sp).
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }
}
