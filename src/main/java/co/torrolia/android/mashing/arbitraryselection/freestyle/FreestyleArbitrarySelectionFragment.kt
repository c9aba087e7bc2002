/*
 * The freestyle variant of the arbitrary-selection screen. It injects itself through the fragment
 * component, exposes the injected model as the selection model, and maps each loaded snippet to a
 * selectable item.
 */
package co.torrolia.android.mashing.arbitraryselection.freestyle

import co.torrolia.android.di.component.FragmentComponent
import co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionFragment
import co.torrolia.android.mashing.arbitraryselection.model.SnippetItem
import co.torrolia.android.util.base.injectedViewModels

class FreestyleArbitrarySelectionFragment : ArbitrarySelectionFragment() {

  private val viewModel: FreestyleArbitrarySelectionModel by injectedViewModels()

  override fun inject(component: FragmentComponent) {
    component.injectFreestyleSelectionPresenter(this)
  }

  override val selectionModel: FreestyleArbitrarySelectionModel get() = viewModel

  /**
   * Yields one item per snippet in the same order, each created with false as the second argument.
   */
  override fun createItems(snippetItems: List<SnippetItem>) =
    snippetItems.map { createSelectableItem(it, false) }
}
