/*
 * Shows a day's snippets in a grid and lets the user reorder them by dragging. The project id and
 * day key come from the launch intent. The adapter is built and given a grid layout and divider
 * decorations. A ReorderCallback attached through an ItemTouchHelper then turns drags into adapter
 * moves, and only after that are the snippets loaded. Long-press drag is off in the callback, so
 * items start dragging through startDrag.
 */
package co.torrolia.android.day.sort

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import co.torrolia.android.R
import co.torrolia.android.binding.DaySnippetsSortBinding
import co.torrolia.android.common.ktx.lazyNone
import co.torrolia.android.day.sort.drag.ReorderCallback
import co.torrolia.android.di.ComponentProvider
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.component.ActivityComponent
import co.torrolia.android.di.providers.ActivityModule
import co.torrolia.android.di2.drawable

class DaySnippetsSortActivity : AppCompatActivity(), ComponentProvider<ActivityComponent> {

    private val binding by lazyNone { DaySnippetsSortBinding.inflate(layoutInflater) }
    /**
     * Falls back to -1 when the launch intent has no project id.
     */
    private val projectId: Int by lazy { intent.getIntExtra(PROJECT_ID, -1) }
    /**
     * Null when the intent carries no day key. It is passed to the adapter unchanged.
     */
    private val dayKey: String? by lazy { intent.getStringExtra(DAY_KEY) }

    private lateinit var itemTouchHelper: ItemTouchHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before the content view and adapter are created.
        getComponent().injectDaySnippetsSortActivity(this)
        setContentView(binding.root)
        initViews()
    }

    private fun initViews() {
        binding.title.setOnClickListener {
            finish()
        }
        setupRecyclerView()
    }

    // Recycler view's adapter

    private fun setupRecyclerView() {
        val recyclerView = binding.recyclerView
        addDividers(recyclerView)
        recyclerView.setHasFixedSize(true)

        val adapter = DaySnippetsSorter(this)

        recyclerView.run {
            setAdapter(adapter)
            // The grid's column count comes from the adapter.
            layoutManager = GridLayoutManager(context, adapter.spanCount())
        }

        // The touch helper is attached before loading, so items can be dragged as soon as they
        // appear.
        attachTouchHelper(recyclerView, adapter)
        adapter.load(projectId, dayKey)
    }

    private fun addDividers(recyclerView: RecyclerView) {
        // Throws if the divider drawable cannot be resolved.
        val drawable = recyclerView.context.drawable(R.drawable.day_snippet_sort_transparent_divider)!!

        // The same drawable is added once per orientation, giving gaps between both rows and
        // columns of the grid.
        val vertical = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        vertical.setDrawable(drawable)
        recyclerView.addItemDecoration(vertical)

        val horizontal = DividerItemDecoration(recyclerView.context, DividerItemDecoration.HORIZONTAL)
        horizontal.setDrawable(drawable)
        recyclerView.addItemDecoration(horizontal)
    }

    // Touch helper

    private fun attachTouchHelper(recyclerView: RecyclerView, adapter: DaySnippetsSorter) {
        val dragAndDropCallback = ReorderCallback(adapter)
        // Assigned only here. Calling startDrag before setupRecyclerView has run throws an
        // uninitialized-property exception.
        itemTouchHelper = ItemTouchHelper(dragAndDropCallback)
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * ReorderCallback disables long-press dragging, so this call is how a drag begins.
     */
    fun startDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    // Dependency injection

    override fun getComponent(): ActivityComponent {
        // Builds a new activity component on every call.
        return EntryPoints.getApplicationComponent(this).createActivityComponent(ActivityModule(this))
    }

    companion object {

        private const val PROJECT_ID = "PROJECT_ID"
        private const val DAY_KEY = "DAY_KEY"

        @JvmStatic
        fun launch(activity: Activity, projectId: Int, dayKey: String) {
            val intent = Intent(activity, DaySnippetsSortActivity::class.java)
            intent.putExtra(PROJECT_ID, projectId)
            intent.putExtra(DAY_KEY, dayKey)

            activity.startActivity(intent)
            // Slides the new screen up while the current one stays in place.
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        }

    }

}
