/*
 * Dialog asking whether to include private snippets. It reports true for the ok button and false
 * for the nope button through a callback, then dismisses itself. show or showIn adds it to the
 * activity's fragment manager. Window styling is applied once the activity is created, and each
 * resume sizes the window to 80% of the display width.
 */
package co.torrolia.android.mashing

import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import co.torrolia.android.R
import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import co.torrolia.android.common.ktx.withWindow

/**
 * The callback defaults to a no-op, so a dialog made without one hands its result to nothing.
 */
class ConfirmIncludePrivateSnippetsDialog(private val onResult: (Boolean) -> Unit = {}) :
    DialogFragment() {

    companion object {
        fun show(activity: FragmentActivity, onResult: (Boolean) -> Unit) =
            ConfirmIncludePrivateSnippetsDialog(onResult).showIn(activity)
    }

    // Runs the callback first and then dismisses; both buttons go through here.
    private fun notifyResult(result: Boolean) {
        onResult(result)
        dismiss()
    }

    fun showIn(activity: FragmentActivity) = show(activity.supportFragmentManager, getSimpleNameOrEmpty())

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        withWindow {
            // Set the animation
            attributes.windowAnimations = R.style.AlertDialogPopOutAnimation
            setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.confirm_include_private_snippets_dialog, null)
    }

    override fun onResume() {
        super.onResume()

        withWindow {
            val size = Point()

            val windowManager = this.windowManager

            windowManager.defaultDisplay.getSize(size)

            // Width is 80% of the display's x size, truncated, so a 1080-pixel-wide display gives
            // 864 pixels; height wraps the content.
            val width = (0.8 * size.x).toInt()

            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.dialog_ok_button).setOnClickListener {
            notifyResult(true)
        }

        requireView().findViewById<Button>(R.id.dialog_nope_button).setOnClickListener {
            notifyResult(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
