/*
 * Lists the projects in the migration engine's plan, showing each one's size, snippet count and
 * selection mark, plus its progress while a migration runs. The engine is field-injected in init
 * through the application component. Rows read the planned and selected lists from the engine on
 * every bind instead of caching them. Taps toggle selection only while the engine is Idle, then
 * notify selectionListener and rebind all rows, and refresh lets the host rebind every row.
 */
package co.torrolia.android.migration.view

import android.app.Activity
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.torrolia.android.R
import co.torrolia.android.common.ktx.setVisible
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.migration.engine.MigrationEngine
import co.torrolia.android.migration.engine.MigrationEngineStatus
import co.torrolia.android.migration.model.MigrationProject

class MigrationProjectAdapter(private val activity: Activity) :
    RecyclerView.Adapter<MigrationProjectAdapter.ProjectViewHolder>() {

    /**
     * This is set by injectMigrationPresenter in init; since it is lateinit, any access before
     * that throws.
     */
    lateinit var migrationEngine: MigrationEngine

    init {
        EntryPoints.getApplicationComponent(activity).injectMigrationPresenter(this)
    }

    private val layoutInflater = LayoutInflater.from(activity)

    /**
     * These are getters rather than stored lists, so each count and bind sees the engine's current
     * plan and selection.
     */
    private val allProjects: List<MigrationProject>
        get() = migrationEngine.getPlannedProjects()

    private val selectedProjects: MutableList<MigrationProject>
        get() = migrationEngine.getSelectedProjects()

    override fun getItemCount() = allProjects.size

    override fun onBindViewHolder(viewHolder: ProjectViewHolder, position: Int) {
        val project = allProjects[position]
        viewHolder.itemView.findViewById<TextView>(R.id.project_name).text = project.name
        val projectSize = Formatter.formatShortFileSize(activity, project.getTotalSize())
        viewHolder.itemView.findViewById<TextView>(R.id.space_required).text =
            activity.getString(R.string.migration_space_required, projectSize)
        viewHolder.itemView.findViewById<TextView>(R.id.number_of_snippets).text =
            activity.getString(R.string.migration_number_of_snippets, project.snippets.size)
        // Selection is found with contains, so it relies on how MigrationProject defines equality.
        val isSelected = selectedProjects.contains(project)
        val isIdle = migrationEngine.state == MigrationEngineStatus.Idle

        // Progress appears only on selected rows while the engine is not Idle. For example, during
        // a run with A selected and B not, A shows its percentage and B hides it.
        if (isIdle) {
            viewHolder.itemView.findViewById<TextView>(R.id.progress).setVisible(false)
        } else {
            if (isSelected) {
                viewHolder.itemView.findViewById<TextView>(R.id.progress).setVisible(true)
                viewHolder.itemView.findViewById<TextView>(R.id.progress).text =
                    activity.getString(R.string.migration_progress, project.getPercentComplete())
            } else {
                viewHolder.itemView.findViewById<TextView>(R.id.progress).setVisible(false)
            }
        }


        viewHolder.itemView.findViewById<ImageView>(R.id.selection_indicator_checked)
            .setVisible(isSelected)
        viewHolder.itemView.findViewById<ImageView>(R.id.selection_indicator_unchecked)
            .setVisible(!isSelected)
        // The listener captures isIdle and isSelected from this bind. notifyDataSetChanged rebinds
        // every row, so the next tap sees fresh values.
        viewHolder.itemView.setOnClickListener {
            if (!isIdle) return@setOnClickListener
            if (isSelected)
                selectedProjects.remove(project)
            else selectedProjects.add(project)
            selectionListener?.onSelectionChanged()
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectViewHolder {
        val itemView = layoutInflater.inflate(R.layout.migration_project_row, parent, false)
        return ProjectViewHolder(itemView)
    }


    inner class ProjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * This is optional; when it is null, taps still change the selection but no one is told.
     */
    var selectionListener: SelectionListener? = null

    fun interface SelectionListener {
        fun onSelectionChanged()
    }

}
