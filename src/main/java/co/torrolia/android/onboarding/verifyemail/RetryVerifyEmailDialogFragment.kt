/*
 * Shows a dialog with a verification error message and reports the user's choice to the host
 * activity. The message travels from newInstance through the arguments bundle to onViewCreated.
 * onAttach captures the host and injects the fragment, and onActivityCreated styles the window. OK
 * calls onRetryConfirmed and Cancel calls onRetryCancelled on the host; each button then dismisses
 * the dialog.
 */
package co.torrolia.android.onboarding.verifyemail

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.common.ktx.withWindow
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.FragmentModule

class RetryVerifyEmailDialogFragment : DialogFragment() {

    /**
     * Captured in onAttach. Both button handlers cast it to RetryResultListener, so a host that
     * does not implement it makes a click throw ClassCastException.
     */
    private lateinit var hostActivity: Activity

    companion object {
        private val TAG = RetryVerifyEmailDialogFragment::class.java.name
        /**
         * Key that newInstance writes and onViewCreated reads back. The arguments bundle is kept
         * when the fragment is recreated, so the message survives a configuration change.
         */
        private val ARG_ERROR_MESSAGE = "ERROR_MESSAGE"

        fun newInstance(errorMessage: String): RetryVerifyEmailDialogFragment {
            val retryVerifyEmailDialogFragment = RetryVerifyEmailDialogFragment()

            val arguments = Bundle()
            arguments.putString(ARG_ERROR_MESSAGE, errorMessage)
            retryVerifyEmailDialogFragment.arguments = arguments

            return retryVerifyEmailDialogFragment
        }
    }

    // Implemented by the host activity to receive the user's choice
    interface RetryResultListener {
        fun onRetryConfirmed()
        fun onRetryCancelled()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs in onActivityCreated, after the dialog exists, so the pop-out animation and rounded
        // white background apply to its window.
        withWindow {
            attributes.windowAnimations = R.style.AlertDialogPopOutAnimation
            setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        this.hostActivity = context as Activity

        EntryPoints
            .getActivityComponent(hostActivity)
            .createFragmentComponent(FragmentModule(this))
            .injectRetryVerifyEmailDialogFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the layout's root layout params are not applied; the dialog
        // window hosts the view.
        return inflater.inflate(R.layout.retry_verify_email, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if the fragment was created without newInstance's bundle.
        view.findViewById<TextView>(R.id.dialog_body).let { dialogBody ->
            dialogBody.text = requireArguments().getString(ARG_ERROR_MESSAGE)
        }

        view.findViewById<Button>(R.id.dialog_cancel_button).let { button ->
            button.setOnClickListener {
                (hostActivity as RetryResultListener).onRetryCancelled()
                dismiss()
            }
        }

        view.findViewById<Button>(R.id.dialog_ok_button).let { button ->
            button.setOnClickListener {
                (hostActivity as RetryResultListener).onRetryConfirmed()
                dismiss()
            }
        }
    }
}
