/*
 * A confirmation dialog for locking a selection that supplies its strings to the base dialog and
 * caches view lookups in a map.
 */
package co.torrolia.android.mashing.arbitraryselection.dialog

import android.view.View
import co.torrolia.android.R

class LockSelectionDialog : BaseConfirmPrivateDialog(
  R.string.private_snippets_lock_selection_title,
  R.string.private_snippets_lock_selection_body
) {
  override fun clearViews() = viewCache.clear()

  private val viewCache by lazy { hashMapOf<Int, View?>() }

  override fun findCachedView(id: Int): View? {
    // A null result is looked up again next time, because getOrPut treats a stored null as absent.
    return viewCache.getOrPut(id) { view?.findViewById(id) }
  }
}
