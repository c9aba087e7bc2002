/*
 * Shows the timeline's snippets as a three-column grid, grouped into one section per month.
 * createItems hands the snippets to selectionModel.groupSnippetsByMonth and turns each month into
 * a Section with a header and one cell per snippet. Tapping a header passes that month's whole
 * list to updateMultipleSelected. The span lookup reads listAdapter, so it depends on the items
 * that createItems produced. When selection completes, the list scrolls to its last row.
 */
package co.torrolia.android.mashing.arbitraryselection.timeline

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.torrolia.android.R
import co.torrolia.android.di.component.FragmentComponent
import co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionFragment
import co.torrolia.android.mashing.arbitraryselection.items.SnippetHeaderViewItem
import co.torrolia.android.mashing.arbitraryselection.items.SnippetViewItem
import co.torrolia.android.mashing.arbitraryselection.model.SnippetItem
import co.torrolia.android.util.base.injectedViewModels
import com.xwray.groupie.Group
import com.xwray.groupie.Section

class TimelineArbitrarySelectionFragment : ArbitrarySelectionFragment() {

    override val selectionModel: TimelineSelectionModel by injectedViewModels()

    override fun inject(component: FragmentComponent) {
        component.injectTimelineArbitrarySelectionFragment(this)
    }

    override fun createLayoutManager(): GridLayoutManager {
        // The column count 3 must match the header span below, or headers would not fill a row.
        return GridLayoutManager(requireContext(), 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // headers span the whole row
                    return when (listAdapter.getItem(position)) {
                        is SnippetHeaderViewItem -> 3
                        else -> 1
                    }
                }
            }
        }
    }

    override fun createItems(snippetItems: List<SnippetItem>): List<Group> {
        return selectionModel.groupSnippetsByMonth(snippetItems).map { (headerTitle, snippetGroup) ->
            Section().apply {
                // Months with no snippet cells are not shown, so no header appears without cells
                // under it.
                setHideWhenEmpty(true)
                setHeader(createHeaderItem(headerTitle, snippetGroup))
                addAll(createSnippetItems(snippetGroup))
            }
        }
    }

    private fun createHeaderItem(
        headerTitle: String,
        snippetGroup: List<SnippetItem>
    ): SnippetHeaderViewItem {
        // This is true as soon as any one snippet in the month is selected, not only when all of
        // them are.
        val allGroupItemsSelected = snippetGroup.any { it.isSelected }
        return SnippetHeaderViewItem(headerTitle, allGroupItemsSelected, snippetGroup.size) {
            selectionModel.updateMultipleSelected(snippetGroup)
        }
    }

    private fun createSnippetItems(snippetGroup: List<SnippetItem>): List<SnippetViewItem> {
        return snippetGroup.mapIndexed { index, item ->
            // true for the first snippet of each date
            val isEnabled = item.date != snippetGroup.getOrNull(index - 1)?.date

            createSelectableItem(item, isEnabled)
        }
    }

    override fun onSelectionComplete() {
        // itemCount includes header rows, so this scrolls to the last cell of the last month.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .scrollToPosition(listAdapter.itemCount - 1)
    }
}
