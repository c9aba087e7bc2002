/*
 * Shows a dialog about storage permission in one of two modes, picked by a boolean argument set in
 * newInstance. In request mode, the OK button asks the host to request the permission and a
 * privacy link opens the policy page. In settings mode, the body text and button label change, OK
 * asks the host to open settings, and the link is hidden. The host supplies callbacks through
 * setListener. The window is styled in onActivityCreated and sized in onResume.
 */
package co.torrolia.android.permissions

import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.common.ktx.withWindow
import co.torrolia.android.date.LinkHelper

class CalendarStoragePermissionDialogFragment : DialogFragment() {

    companion object {
        private const val ARG_SHOW_SETTINGS = "SHOW_SETTINGS"
        /**
         * Gives outside code the private key name, so it can read the same argument.
         */
        val argumentKey: String get() = ARG_SHOW_SETTINGS

        fun newInstance(showSettings: Boolean): CalendarStoragePermissionDialogFragment {
            return CalendarStoragePermissionDialogFragment().apply {
                arguments = bundleOf(argumentKey to showSettings)
            }
        }
    }

    /**
     * Read once, on first use. A missing key yields false, which means request mode.
     * requireArguments throws if no arguments bundle was ever set.
     */
    private val showSettings: Boolean by lazy {
        requireArguments().getBoolean(argumentKey, false)
    }

    /**
     * Kept only in memory, not in the arguments. If it is null, the buttons just dismiss the
     * dialog.
     */
    private var listener: PermissionDialogListener? = null

    fun setListener(listener: PermissionDialogListener) {
        this.listener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        withWindow { window ->
            // Pop-out animation for the dialog
            window.attributes.windowAnimations = R.style.AlertDialogPopOutAnimation
            // Rounded white background
            window.setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the root's layout params are not applied; the window size is set in
        // onResume instead.
        return inflater.inflate(R.layout.calendar_storage_permission_dialog, null)
    }

    override fun onResume() {
        super.onResume()

        withWindow { window ->
            val size = Point()

            val windowManager: WindowManager = window.windowManager
            windowManager.defaultDisplay.getSize(size)

            // The width is 70% of the display. For example, a 1080-pixel-wide display gives a
            // 756-pixel dialog, with height wrapping the content. This runs on each resume, so the
            // size is reapplied.
            window.setLayout((size.x * 0.7).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Settings mode replaces the layout's default body text and button label. The else branch
        // keeps the layout's texts.
        if (shouldShowSettings()) {
            requireView().findViewById<TextView>(R.id.dialog_body).text = getString(R.string.access_storage_permission_storage_body)

            requireView().findViewById<Button>(R.id.dialog_ok_button).text = getString(R.string.access_storage_permission_go_to_settings)
            requireView().findViewById<Button>(R.id.dialog_ok_button).setOnClickListener {
                // The listener is called before dismiss, so the host acts while the dialog is
                // still attached.
                listener?.openSettings()
                dismiss()
            }

            // The privacy link is removed from the layout in settings mode rather than given a
            // click handler.
            requireView().findViewById<TextView>(R.id.questions_on_privacy_link).setVisibleOrGone(false)
        } else {
            requireView().findViewById<Button>(R.id.dialog_ok_button).setOnClickListener {
                listener?.requestPermission()
                dismiss()
            }

            requireView().findViewById<TextView>(R.id.questions_on_privacy_link).setOnClickListener {
                LinkHelper.openUrl(activity, "https://privacy.example/privacy-basics#!/tab/52677337-3")
            }
        }
    }

    private fun shouldShowSettings(): Boolean {
        return showSettings
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
