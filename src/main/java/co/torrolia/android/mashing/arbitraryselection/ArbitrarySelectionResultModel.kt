/*
 * Holds the project and options for a snippet selection and reports how the selection ended as a
 * SelectionEvent. initialize looks the project up and stores it with the private flag and earlier
 * selection. addToMash emits Selected, and cancel emits Dismissed.
 */
package co.torrolia.android.mashing.arbitraryselection

import co.torrolia.android.common.base.StateViewModel
import co.torrolia.android.mashing.arbitraryselection.model.SnippetItem
import co.torrolia.android.projects.ProjectManager

class ArbitrarySelectionResultModel(
	private val dataStore: ProjectManager
) : StateViewModel<SelectionResultState>(SelectionResultState()) {

	fun addToMash(
		snippets: List<SnippetItem>
	) = enqueueUpdate { val state = this
		// Takes the id of every snippet passed in, whether or not it is selected.
		val allSelected = snippets.map { snippet -> snippet.id }
		// The flag is true only if a passed snippet is both selected and private.
		val withPrivate = snippets.any { snippet -> snippet.isSelected && snippet.isPrivate }
		val event = SelectionEvent.Selected(items = allSelected, includesPrivate = withPrivate)
		state.copy(event = event)
	}

	fun cancel() = enqueueUpdate { val state = this
		state.copy(event = SelectionEvent.Dismissed())
	}

	fun initialize(
		projectId: Int, privateSnippetsEnabled: Boolean, previousSelection: List<String>
	) {
		// The lookup runs before any update is queued, so an unknown id throws and leaves the
		// state unchanged.
		val project = dataStore.findProjectById(projectId)
			?: throw IllegalArgumentException("Unable to find project $projectId")

		enqueueUpdate { val state = this
			state.copy(
				project = project, privateSnippetsEnabled = privateSnippetsEnabled,
				previousSelection = previousSelection
			)
		}
	}
}
