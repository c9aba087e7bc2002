/*
 * Yes/no dialog for cancelling a mash. The host activity is captured on attach. Tapping yes calls
 * its onMashCancelled and then dismisses, while no only dismisses.
 */
package co.torrolia.android.mashing

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.common.ktx.withWindow

class CancelMashDialogFragment : DialogFragment() {
    /**
     * Set in onAttach; reading it before attach throws because it is lateinit.
     */
    private lateinit var activity: Activity

    companion object {
        private val TAG = CancelMashDialogFragment::class.java.name
        fun getLogTag(): String = TAG

        fun newInstance() = CancelMashDialogFragment()
    }

    /**
     * Host activities must implement this, because the yes button casts the captured activity to
     * it and that cast throws ClassCastException for any other host.
     */
    interface CancelMashResultListener {
        fun onMashCancelled()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Once the activity exists, gives the window a pop-out animation and a rounded white
        // background.
        withWindow {
            // Set the animation
            attributes.windowAnimations = R.style.AlertDialogPopOutAnimation
            setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        activity = context as Activity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        return inflater.inflate(R.layout.cancel_mash_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.dialog_no_button).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.dialog_yes_button).setOnClickListener {
            (activity as CancelMashResultListener).onMashCancelled()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
