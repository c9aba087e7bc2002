/*
 * Shows a fixed information dialog that the user can only close with its OK button. The optional
 * dismiss listener is called just before the dialog dismisses itself.
 */
package co.torrolia.android.day.privatesnippets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.common.ktx.withWindow

class PrivateSnippetsInfoDialog : DialogFragment() {

    /**
     * Defaults to a no-op, so the OK button works even when no listener was set.
     */
    private var dismissListener: (() -> Unit) = {}

    companion object {

        @JvmStatic
        fun newInstance(): PrivateSnippetsInfoDialog {
            return PrivateSnippetsInfoDialog()
        }

    }

    /**
     * Returns the dialog itself, so the call can be chained after newInstance().
     */
    fun setDismissListener(listener: () -> Unit): PrivateSnippetsInfoDialog {
        dismissListener = listener

        return this
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        withWindow {
            attributes.windowAnimations = R.style.AlertDialogPopOutAnimation
            setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Back presses and outside taps do not close the dialog, so the OK handler is the only
        // path that calls dismissListener.
        isCancelable = false
        return inflater.inflate(R.layout.private_snippets_info_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(requireView()) {
            findViewById<Button>(R.id.dialog_ok_button).setOnClickListener {
                // Runs before dismiss(), so the listener sees the dialog still attached.
                dismissListener()
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
