/*
 * Shows a small popup that points at a given on-screen view and displays a line of text with a
 * close button. A caller builds it through newInstance, which stores the target view and text in
 * fields before the fragment is shown. When the activity is ready, onActivityCreated styles the
 * window and then positions it from the target's screen coordinates. Only after that does it fill
 * the body text and wire the close button. The inflated layout from onCreateView supplies both the
 * body and the close button.
 */
package co.torrolia.android.settings.reminders

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.common.ktx.withWindow

class ReminderInfoDialog : DialogFragment() {

    companion object {
        private val TAG = ReminderInfoDialog::class.java.name

        /**
         * Both fields must be set before the dialog is shown. onActivityCreated reads them, and
         * closes the dialog when they are unset.
         */
        fun newInstance(targetView: View, dialogText: String): ReminderInfoDialog {
            val dialog = ReminderInfoDialog()
            dialog.targetView = targetView
            dialog.dialogText = dialogText
            return dialog
        }
    }

    lateinit var targetView: View

    lateinit var dialogText: String

    private fun setDialogPosition() {
        // getLocationOnScreen writes absolute screen coordinates into the array, x at index 0 and
        // y at index 1, so the target must already be laid out.
        val targetViewLocation = IntArray(2)
        targetView.getLocationOnScreen(targetViewLocation)
        val targetViewX = targetViewLocation[0]
        val targetViewY = targetViewLocation[1]
        val targetViewWidth = targetView.width

        val dialogTriangleLeftMargin = resources.getDimension(R.dimen.reminder_dialog_triangle_left_margin).toInt()
        val dialogTriangleSideSize = resources.getDimension(R.dimen.reminder_dialog_triangle_size).toInt()

        // Centers the dialog's triangle pointer horizontally on the target view
        withWindow {
            val attributes = this.attributes
            // With the target at x=300 and width 100, a triangle margin of 20 and a triangle side
            // of 16, x = 300 - 20 - 8 + 50 = 322. The triangle's centre then sits at 322 + 20 + 8
            // = 350, which is the target's horizontal centre.
            attributes.x = targetViewX - dialogTriangleLeftMargin - (dialogTriangleSideSize / 2) + targetViewWidth / 2
            attributes.y = targetViewY - 5
        }
    }

    private fun setDialogStyle() {
        withWindow {
            attributes.windowAnimations = R.style.AlertDialogFadeOutAnimation
            attributes.dimAmount = 0f
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // TOP or START gravity makes attributes.x and attributes.y offsets from the screen's
            // top-left corner, which is what lets the absolute coordinates set in
            // setDialogPosition line up with the target.
            setGravity(Gravity.TOP or Gravity.START)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Recreated by the system (after a rotation, say), the dialog has no target view to point
        // at, so it closes.
        if (!::targetView.isInitialized) return dismiss()
        // setDialogStyle runs before setDialogPosition, and both edit the same window attributes.
        setDialogStyle()
        setDialogPosition()

        requireView().findViewById<TextView>(R.id.dialog_body).text = dialogText
        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener {
            dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the layout's root layout parameters are not applied
        // by this call.
        return inflater.inflate(R.layout.reminder_info_dialog, null)
    }
}
