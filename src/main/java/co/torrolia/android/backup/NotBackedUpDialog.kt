/*
 * Shows a dialog that offers an upgrade to the yearly Pro subscription. The OK button dismisses it
 * and opens the Pro yearly screen with the backup-alert entry point, while the "nope" button only
 * dismisses it. The window is styled in two steps: onActivityCreated sets the pop-out animation
 * and rounded white background, and onResume sets the final size and centring.
 */
package co.torrolia.android.backup

import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.common.ktx.withWindow
import co.torrolia.android.navigation.ProEntryPoint
import co.torrolia.android.subscription.yearly.ProYearlyScreenActivity

class NotBackedUpDialog : DialogFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        withWindow {
            attributes.windowAnimations = R.style.AlertDialogPopOutAnimation
            setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    /**
     * The layout is inflated with no parent, so its root layout attributes are dropped; the window
     * size from onResume decides the width instead.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.not_backed_up_dialog, null)

    override fun onResume() {
        super.onResume()
        // Dialog takes 80% of the screen width and is centered
        withWindow {
            val size = Point()
            windowManager.defaultDisplay.getSize(size)
            // For example, a 1080 px wide display gives a dialog 864 px wide, with height
            // following the content.
            setLayout((size.x * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.dialog_ok_button).setOnClickListener {
            // The dialog is dismissed first, and the Pro screen is then started from the host
            // activity.
            dismiss()
            ProYearlyScreenActivity.start(requireActivity(), ProEntryPoint.backupAlert)
        }
        view.findViewById<Button>(R.id.dialog_nope_button).setOnClickListener {
            dismiss()
        }
    }
}
