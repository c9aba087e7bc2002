/*
 * setupViews attaches the grid, the adapter and a drag-select touch listener to the list, then
 * seeds the selection model from the result model's state. setupListeners sends button taps to one
 * of the two models. It redraws the list, button labels and add button from every state the
 * selection model emits. Confirm and lock dialogs come in as events on that state, and their
 * confirm actions change the selection model again.
 */
package co.torrolia.android.mashing.arbitraryselection

import androidx.lifecycle.observe
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.Button
import co.torrolia.android.R
import co.torrolia.android.common.events.consume
import co.torrolia.android.mashing.arbitraryselection.dialog.LockSelectionDialog
import co.torrolia.android.mashing.arbitraryselection.dialog.UnlockSelectionDialog
import co.torrolia.android.mashing.arbitraryselection.items.SnippetAdapter
import co.torrolia.android.mashing.arbitraryselection.items.SnippetViewItem
import co.torrolia.android.mashing.arbitraryselection.model.SnippetItem
import co.torrolia.android.util.base.BaseFragment
import co.torrolia.android.util.base.injectedActivityViewModels
import com.afollestad.dragselectrecyclerview.DragSelectTouchListener
import com.xwray.groupie.Group

/**
 * The snippet list of the custom selection screen: tap or drag (after a long press) to select, select or deselect
 * all, lock or unlock private snippets, then add the selection to the mash or cancel. The subclasses give the view
 * model and how the snippets become list items; the outcome goes to the activity's [ArbitrarySelectionResultModel].
 */
abstract class ArbitrarySelectionFragment : BaseFragment() {

    /**
     * Supplied by the subclass. It is used from the adapter callback, the buttons and the
     * observer, and setupViews already calls initialize on it.
     */
    abstract val selectionModel: ArbitrarySelectionModel

    private val resultModel: ArbitrarySelectionResultModel by injectedActivityViewModels()

    /**
     * Each check change of an item goes to the model, so the model holds the selection. The list
     * is rebuilt from the model's next state rather than kept by the adapter.
     */
    protected val listAdapter = SnippetAdapter { snippet, selected ->
        selectionModel.updateSelectedSnippet(snippet, selected)
    }

    override fun layout(): Int = R.layout.mashing_arbitrary_selection_fragment

    abstract fun createItems(snippetItems: List<SnippetItem>): List<Group>

    /**
     * The grid has three columns unless a subclass overrides this.
     */
    protected open fun createLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(requireContext(), 3)

    /**
     * Called once, after the first list of snippets is shown.
     */
    protected open fun onSelectionComplete() {
    }

    /**
     * Each item gets the model's lock flag as it reads when the list is built, so all items built
     * from one state agree on it.
     */
    protected fun createSelectableItem(item: SnippetItem, displayDate: Boolean): SnippetViewItem =
        SnippetViewItem(item, displayDate, selectionModel.isPrivateSnippetsLocked())

    override fun setupViews() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = createLayoutManager()
        recyclerView.adapter = listAdapter

        val dragSelectListener = DragSelectTouchListener.create(requireContext(), listAdapter)
        recyclerView.addOnItemTouchListener(dragSelectListener)
        // A position click makes the drag-select listener active from that item, so the following
        // drag extends the selection from there.
        listAdapter.setOnPositionClickListener { position -> dragSelectListener.setIsActive(true, position) }

        // The selection model is seeded only when the activity's result model already holds a
        // state with a project. That state's private-snippet setting and previous selection are
        // passed along with the project.
        resultModel.liveState.value?.let { state ->
            state.project?.let { selectionModel.initialize(it, state.privateSnippetsEnabled, state.previousSelection) }
        }
    }

    override fun setupListeners() {
        requireView().findViewById<Button>(R.id.select_all_button).setOnClickListener { selectionModel.toggleAllSelection() }
        requireView().findViewById<Button>(R.id.private_lock_button).setOnClickListener { selectionModel.showPrivateSnippetConfirmation() }
        requireView().findViewById<Button>(R.id.cancel_button).setOnClickListener { resultModel.cancel() }
        // Hands the model's current selection to the result model. The observer keeps this button
        // disabled while nothing is selected.
        requireView().findViewById<Button>(R.id.add_button).setOnClickListener {
            resultModel.addToMash(selectionModel.getSelectedSnippets())
        }

        // Each state rebuilds every item and all button labels, so the view never holds its own
        // copy of the selection.
        selectionModel.liveState.observe(viewLifecycleOwner) { state ->
            listAdapter.update(createItems(state.items))
            // With any snippet selected, this button offers to deselect; with none selected, it
            // offers select all.
            requireView().findViewById<Button>(R.id.select_all_button)
                .setText(if (state.items.areAnySelected()) R.string.mash_selection_deselect else R.string.mashing_select_all_button)
            requireView().findViewById<Button>(R.id.private_lock_button)
                .setText(if (state.isPrivateLocked) R.string.private_snippets_exclude else R.string.private_snippets_include)
            requireView().findViewById<Button>(R.id.add_button).isEnabled = state.items.areAnySelected()
            state.dialogEvent?.consume { event -> showDialog(event) }
            // isSelectionConfirmed is read again on each state, after the list has been updated.
            if (selectionModel.isSelectionConfirmed()) {
                onSelectionComplete()
            }
        }
    }

    /**
     * Unlocking (also when a locked private snippet was tapped, which is then selected) and locking each ask first.
     */
    private fun showDialog(event: DialogEvent): Boolean {
        // Only a confirm listener is set on each dialog, so the model changes only when the user
        // confirms.
        when (event) {
            is DialogEvent.ShowUnlock -> UnlockSelectionDialog()
                .setOnConfirmListener { selectionModel.togglePrivateSnippetsLock() }
                .showDialog(childFragmentManager)
            is DialogEvent.ShowUnlockWithSnippet -> UnlockSelectionDialog()
                .setOnConfirmListener {
                    selectionModel.togglePrivateSnippetsLock()
                    // The lock is toggled before the tapped snippet is selected, so the selection
                    // is made with private snippets already unlocked.
                    selectionModel.updateSelectedSnippet(event.snippet, true)
                }
                .showDialog(childFragmentManager)
            is DialogEvent.Dismiss -> LockSelectionDialog()
                .setOnConfirmListener { selectionModel.togglePrivateSnippetsLock() }
                .showDialog(childFragmentManager)
        }
        // The result goes back to consume's callback and is true for every event.
        return true
    }
}
