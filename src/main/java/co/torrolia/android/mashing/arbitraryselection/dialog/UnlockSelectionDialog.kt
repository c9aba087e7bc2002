/*
 * A confirmation dialog for unlocking a selection that gives the base dialog its strings and keeps
 * found views in a map.
 */
package co.torrolia.android.mashing.arbitraryselection.dialog

import android.view.View
import co.torrolia.android.R

class UnlockSelectionDialog : BaseConfirmPrivateDialog(
  R.string.private_snippets_unlock_selection_title,
  R.string.private_snippets_unlock_selection_body
) {
  override fun clearViews() = viewCache.clear()

  private val viewCache by lazy { hashMapOf<Int, View?>() }

  override fun findCachedView(id: Int): View? {
    // Views are found in the current view, and the cache is emptied when that view is destroyed.
    return viewCache.getOrPut(id) { view?.findViewById(id) }
  }
}
