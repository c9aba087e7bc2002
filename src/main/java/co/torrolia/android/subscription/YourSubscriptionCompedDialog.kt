/*
 * Shows a comped-subscription dialog whose OK button asks the parent ProYearlyScreenFragment to
 * close its screen. The layout is inflated in onCreateView, the button is wired in onViewCreated,
 * and the window animation and rounded background are applied in onActivityCreated.
 */
package co.torrolia.android.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.common.ktx.withWindow
import co.torrolia.android.subscription.yearly.ProYearlyScreenFragment

class YourSubscriptionCompedDialog : DialogFragment() {
    /**
     * The cast fails unless this dialog is shown as a child of a ProYearlyScreenFragment.
     */
    private fun notifyParentDismiss() {
        (parentFragment as ProYearlyScreenFragment).closeScreen()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        this.withWindow {
            attributes.windowAnimations = R.style.AlertDialogPopOutAnimation
            setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null root, so the layout's root layout parameters are not applied from a
        // parent here.
        return inflater.inflate(R.layout.your_subscription_comped_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Turns off back-press and outside-touch dismissal, so the OK button is the only way to
        // leave.
        isCancelable = false

        view.findViewById<Button>(R.id.dialog_ok_button).setOnClickListener { notifyParentDismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
