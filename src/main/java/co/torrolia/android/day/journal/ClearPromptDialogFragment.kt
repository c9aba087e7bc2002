/*
 * Confirmation dialog for clearing a journal prompt: cancel only dismisses, while OK logs an
 * analytics event, tells the target fragment through ClearPromptResultListener and then dismisses.
 * The caller must set a target fragment implementing that interface before showing it, or the cast
 * on OK throws before dismiss runs. The dialog is injected through the activity's fragment
 * component on attach and styles its window once the activity exists.
 */
package co.torrolia.android.day.journal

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
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.FragmentModule

class ClearPromptDialogFragment : DialogFragment() {

    companion object Factory {

        /**
         * Fully qualified class name, meant as the fragment manager tag when showing the dialog.
         */
        private val TAG = ClearPromptDialogFragment::class.java.name

        fun getTag(): String {
            return TAG
        }

        fun newInstance(): ClearPromptDialogFragment {
            val fragment = ClearPromptDialogFragment()
            val arguments = Bundle()
            fragment.arguments = arguments
            return fragment
        }
    }

    private lateinit var activity: Activity

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Window styling goes here because the dialog's window exists only after the dialog has
        // been created.
        withWindow {
            val windowParams = attributes
            // The attributes object is changed in place, so the animation style applies without
            // reassigning it to the window.
            windowParams.windowAnimations = R.style.AlertDialogPopOutAnimation
            setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Activity
        EntryPoints.getActivityComponent(activity).createFragmentComponent(FragmentModule(this)).injectPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.clear_prompt_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.dialog_cancel_button).setOnClickListener { dismiss() }
        requireView().findViewById<Button>(R.id.dialog_ok_button).setOnClickListener {
            com.flurry.android.FlurryAgent.logEvent("Journal - Inspire Me - Cleared with entry ")
            val clearPromptResultListener = targetFragment as ClearPromptResultListener
            clearPromptResultListener.onClearConfirmed()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ClearPromptResultListener {

        fun onClearConfirmed()
    }
}
