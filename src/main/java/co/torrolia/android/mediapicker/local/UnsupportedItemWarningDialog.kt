/*
 * Shows a warning dialog about unsupported media, with a checkbox that records in the injected
 * preferences whether the warning should keep appearing. Injection runs in onAttach, so
 * appSettings is set before setupViews reads it from onViewCreated. A caller can chain
 * setDismissListener to run code after any dismissal.
 */
package co.torrolia.android.mediapicker.local

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.torrolia.android.AppPreferences
import co.torrolia.android.R
import co.torrolia.android.common.sheet.BaseDialogFragment
import co.torrolia.android.common.viewbinding.fragmentViewBinding
import co.torrolia.android.binding.RememberDialogBinding
import co.torrolia.android.di2.fragmentComponent
import javax.inject.Inject

class UnsupportedItemWarningDialog : BaseDialogFragment() {

    @Inject
    lateinit var appSettings: AppPreferences

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentComponent().injectUnsupportedItemWarningDialog(this)
    }

    private val binding: RememberDialogBinding by fragmentViewBinding(RememberDialogBinding::bind)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.unsupported_item_warning_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {

        with(binding) {
            positive.setOnClickListener {
                dismiss()
            }
            with(remember) {
                // Checked means do not show again, so the box starts as the negation of the show
                // flag.
                isChecked = !appSettings.shouldShowUnsupportedWarning()

            }
            remember.setOnClickListener {
                // Writes the inverse of the new checked state, so checking the box turns the
                // warning off.
                appSettings.setUnsupportedMediaWarning(!remember.isChecked)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Defaults to a no-op so onDismiss can call it whether or not a listener was set.
     */
    private var dismissListener: () -> Unit = {}

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener()
    }

    /**
     * Returns the dialog so the call can be chained when building and showing it.
     */
    fun setDismissListener(listener: () -> Unit): UnsupportedItemWarningDialog {
        dismissListener = listener
        return this
    }
}
