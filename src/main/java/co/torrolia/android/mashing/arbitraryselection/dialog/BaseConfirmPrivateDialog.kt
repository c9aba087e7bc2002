/*
 * A two-button confirmation dialog whose title and body text come from string resources that each
 * subclass passes in. The layout is inflated in onCreateView. onViewCreated then binds the texts
 * and buttons through the subclass's findCachedView, and onDestroyView calls clearViews so lookups
 * from a destroyed view are dropped. Callers set the confirm callback, then show the dialog.
 */
package co.torrolia.android.mashing.arbitraryselection.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import co.torrolia.android.R
import co.torrolia.android.common.ktx.withWindow

abstract class BaseConfirmPrivateDialog(
  @StringRes private val titleRes: Int,
  @StringRes private val bodyRes: Int
) : DialogFragment() {

  /**
   * Defaults to a no-op, so confirming without a listener only dismisses the dialog.
   */
  private var onConfirm: (() -> Unit) = {}

  /**
   * Returns this so the call can be chained, e.g. setOnConfirmListener { ...
   * }.showDialog(manager).
   */
  fun setOnConfirmListener(listener: () -> Unit): BaseConfirmPrivateDialog {
    onConfirm = listener
    return this
  }

  fun showDialog(manager: FragmentManager) {
    show(manager, null)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    withWindow {
      attributes.windowAnimations = R.style.AlertDialogPopOutAnimation
      setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflated with no parent, so the layout's root layout attributes are not applied.
    return inflater.inflate(R.layout.confirm_select_private_snippets_dialog, null)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    (findCachedView(R.id.dialog_title) as TextView).setText(titleRes)
    (findCachedView(R.id.dialog_body) as TextView).setText(bodyRes)

    (findCachedView(R.id.dialog_nope_button) as Button).setOnClickListener {
      dismiss()
    }
    (findCachedView(R.id.dialog_ok_button) as Button).setOnClickListener {
      // The callback runs before dismiss, while the dialog is still attached.
      onConfirm()
      dismiss()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Runs after super so the next view creation looks its views up again.
    clearViews()
  }

  // Looks up a view of this dialog by id, caching the result per id.
  abstract fun findCachedView(id: Int): View?

  abstract fun clearViews()
}
