/*
 * RecyclerView adapter that lists projects as selectable rows. Each row shows the title and a
 * pluralized snippet count from ProjectManager, and the one selected project gets a darker
 * background and an indicator. The host supplies the list and initial selection through
 * setProjects, changes the selection with setSelectedProjectId and receives row taps as adapter
 * positions through SelectionListener. A tap does not change the selection by itself.
 */
package co.torrolia.android.backup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.entities.Project;
import co.torrolia.android.projects.ProjectManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SelectBackupProjectAdapter extends RecyclerView.Adapter<SelectBackupProjectAdapter.ViewHolder> {

	@Inject
	ProjectManager snippetCounter;

	/**
	 * Empty until setProjects is called, so no rows show before the projects load; setProjects
	 * keeps the caller's list object itself rather than a copy.
	 */
	private List<Project> items = new ArrayList<>();
	private SelectionListener listener;
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Null means no row is selected; it is compared with equals against each project's id.
	 */
	private Integer selectedProjectId;

	SelectBackupProjectAdapter(Activity activity) {

		EntryPoints.getApplicationComponent(activity).injectSelectBackupProjectAdapter(this);

		this.activity = activity;

		inflater = LayoutInflater.from(activity);
	}

	Project getProject(int position) {
		return items.get(position);
	}

	public Integer getSelectedProjectId() {
		return selectedProjectId;
	}

	public interface SelectionListener {
		void onProjectSelected(int position);
	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View layout = inflater.inflate(R.layout.select_backup_project_row, parent, false);

		return new SelectBackupProjectAdapter.ViewHolder(layout);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Project project = getProject(position);

		// Uses equals on the project id, so a null selectedProjectId matches no row and ids
		// compare by value rather than by Integer identity.
		boolean isSelected = project.getProjectID().equals(selectedProjectId);

		int snippets = snippetCounter.getProjectItemCount(project, false);
		String snippetsText = activity.getResources()
				.getQuantityString(R.plurals.snippet_plurals, snippets, snippets);

		holder.mProjectTitle.setText(project.getTitle());
		holder.mNumberOfSnippets.setText(snippetsText);

		int backgroundColor = isSelected
				? activity.getResources().getColor(R.color.oseGrapeDark)
				: activity.getResources().getColor(R.color.oseGrape);
		holder.itemView.setBackgroundColor(backgroundColor);

		holder.mSelectedIndicator.setVisibility((isSelected) ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	void setSelectionListener(SelectionListener listener) {
		this.listener = listener;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		@BindView(R.id.project_title) TextView mProjectTitle;
		@BindView(R.id.number_of_snippets) TextView mNumberOfSnippets;
		@BindView(R.id.selected_indicator) ImageView mSelectedIndicator;

		ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				int pos = getAdapterPosition();
				// A tap during a layout change can report NO_POSITION; such a tap is dropped
				// rather than passed on.
				if (pos != RecyclerView.NO_POSITION) {
					listener.onProjectSelected(pos);
				}
			}
		}
	}

	public void setProjects(List<Project> projects, Integer selectedProjectId) {

		this.items = projects;
		this.selectedProjectId = selectedProjectId;

		// Rebinds every row, since the content or the selection of any row may have changed.
		notifyDataSetChanged();
	}

	public void setSelectedProjectId(Integer selectedProjectId) {
		this.selectedProjectId = selectedProjectId;

		notifyDataSetChanged();
	}
}
