/*
 * Keeps a list of selectable snippets and a lock on private ones as view state, changing it only
 * through queued updates. Each update lambda reads the current state and returns a new copy.
 * initialize fills the list once from the loader and restores an earlier selection. Later calls
 * change the selection, flip the lock or set a dialog event. While the lock is on, private
 * snippets cannot be selected.
 */
package co.torrolia.android.mashing.arbitraryselection

import co.torrolia.android.common.base.StateViewModel
import co.torrolia.android.common.events.SingleEvent
import co.torrolia.android.common.ktx.indexOfOrNull
import co.torrolia.android.common.ktx.replaceAt
import co.torrolia.android.entities.Project
import co.torrolia.android.mashing.arbitraryselection.model.SnippetItem
import co.torrolia.android.mashing.arbitraryselection.model.SnippetItemLoader

abstract class ArbitrarySelectionModel(
	private val snippetItemsProvider: SnippetItemLoader
) : StateViewModel<SelectionModelState>(SelectionModelState()) {

	/**
	 * If the snippet is private and locked, its selection is left alone and an unlock dialog
	 * carrying the snippet is raised instead. If the snippet is not in items, the let yields null
	 * and no new state is built.
	 */
	fun updateSelectedSnippet(snippet: SnippetItem, selected: Boolean) = enqueueUpdate { val state = this
		when {
			state.isPrivateLocked && snippet.isPrivate -> state.copy(
				dialogEvent = DialogEvent.ShowUnlockWithSnippet(snippet = snippet)
			)
			else -> state.items.indexOfOrNull(snippet)?.let { index ->
				val result = state.items.replaceAt(
					index = index,
					newElement = snippet.copy(isSelected = selected)
				)

				state.copy(items = result)
			}
		}
	}

	fun getSelectedSnippets(): List<SnippetItem> =
		currentState.items.filter { item -> item.isSelected }

	fun initialize(project: Project, privateSnippetsEnabled: Boolean, previousSelection: List<String>) =
		enqueueUpdate { val state = this
			when {
				// Re-initializing returns null, so a loaded list and its selection are not
				// replaced.
				state.initialized -> null
				else -> {
					val projectId = project.getProjectID()
					val allSnippets = snippetItemsProvider.getSnippetItems(projectId).applyPreviousSelection(
						selectedIds = previousSelection, privateSnippetsEnabled = privateSnippetsEnabled
					)

					state.copy(
						initialized = true,
						isFirstLoadEvent = SingleEvent(true),
						items = allSnippets,
						isPrivateLocked = !privateSnippetsEnabled
					)
				}
			}
		}

	/**
	 * Reports false when there is no first-load event.
	 */
	fun isSelectionConfirmed() = currentState.isFirstLoadEvent?.consume() ?: false

	fun isPrivateSnippetsLocked(): Boolean =
		currentState.isPrivateLocked

	fun showPrivateSnippetConfirmation() = enqueueUpdate { val state = this
		state.copy(
			dialogEvent = when {
				state.isPrivateLocked -> DialogEvent.ShowUnlock()
				else -> DialogEvent.Dismiss()
			}
		)
	}

	fun toggleAllSelection() = enqueueUpdate { val state = this
		// The toggle selects everything when nothing is selected. Otherwise it clears everything.
		// For example, with [A selected, B not], value is false and both end up unselected.
		val value = !state.items.areAnySelected()
		val result = state.items.map { item ->
			when {
				// When selecting while locked, private items keep their current state.
				value && state.isPrivateLocked && item.isPrivate -> item
				else -> item.copy(isSelected = value)
			}
		}

		state.copy(items = result)
	}

	fun togglePrivateSnippetsLock() = enqueueUpdate { val state = this
		val getsLocked = !state.isPrivateLocked
		val result = state.items.map { item ->
			when {
				// Locking clears the selection on private items. Unlocking leaves every item as it
				// was.
				getsLocked && item.isPrivate -> item.copy(isSelected = false)
				else -> item
			}
		}

		state.copy(isPrivateLocked = getsLocked, items = result)
	}

	private fun List<SnippetItem>.applyPreviousSelection(
		selectedIds: List<String>, privateSnippetsEnabled: Boolean
	) = map { item ->
		val wasSelected = selectedIds.contains(item.id)
		// A previously chosen private snippet is restored only when private snippets are enabled.
		val isSelected = if (item.isPrivate) wasSelected && privateSnippetsEnabled else wasSelected

		item.copy(isSelected = isSelected)
	}
}
