/*
 * Recycler adapter for the project list, whose rows swipe to reveal action buttons. The hosting
 * fragment supplies the list and the id of the project marked for limited backup through
 * setProjects or setSelectedProjectId, and each of these redraws every row. Binding a row reads
 * the project's snippet count and thumbnail from the injected ProjectManager and colors the
 * activity's current project differently. Taps on the row and on its delete, edit and backup
 * buttons go to the ProjectActionListener by position.
 */
package co.torrolia.android.dashboard.project;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.states.AppState;
import co.torrolia.android.entities.states.SessionState;
import co.torrolia.android.projects.ProjectManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProjectSelectionAdapter extends RecyclerSwipeAdapter<ProjectSelectionAdapter.ViewHolder> {
	private DashboardActivity       activity;
	private LayoutInflater          inflater;
	private ProjectActionListener   listener;
	private List<Project>           projects = new ArrayList<>();
	/**
	 * Id of the project whose row shows the limited-backup label; it is compared with equals, so
	 * null marks no row.
	 */
	private Integer                 selectedProjectId;
	private RequestManager          glideManager;

//	Components
	@Inject
	ProjectManager projectStore;

	/**
	 * Injection runs before the fields are set; the Glide request manager is tied to the
	 * activity's lifecycle.
	 */
	ProjectSelectionAdapter(DashboardActivity _activity) {
		EntryPoints.getApplicationComponent(_activity)
				.injectProjectSelectionAdapter(this);

		activity = _activity;
		inflater = LayoutInflater.from(activity);
		glideManager = Glide.with(activity);
	}

	/**
	 * True only for an authenticated user without an active subscription, with backup enabled in
	 * the app state, and only for a timeline project. For example, a signed-in user with no
	 * subscription and backup on sees the button on timeline projects and not on others;
	 * subscribers and signed-out users never see it.
	 */
	private boolean isBackupAvailable(Project _project) {
		AppState     appState     = MainApplication.getInstance().getAppState();
		SessionState sessionState = MainApplication.getInstance().getSessionState();

		if (sessionState.isAuthenticated() && !sessionState.hasActiveSubscription()) {
			if (!appState.getBackup().enabled()) return false;
			return _project.isTimeline();
		}
		return false;
	}

	@Override
	public int getItemCount() {
		return projects.size();
	}

	Project getProject(int _position) {
		return projects.get(_position);
	}

	/**
	 * Uses List.indexOf, so it returns -1 when the project is not in the list; matching depends on
	 * Project.equals.
	 */
	public int positionOf(Project project) {
		return projects.indexOf(project);
	}

	@Override
	public void onBindViewHolder(final ViewHolder _holder, final int _position) {
		_holder.mSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
		// Lets the swipe item manager track this row's open or closed state by position.
		mItemManger.bind(_holder.itemView, _position);

		// These listeners capture the position given at bind time, while a plain row tap reads
		// getAdapterPosition when it is clicked.
		_holder.mButtonDelete.setOnClickListener(v -> listener.onDeleteClicked(_position));

		_holder.mButtonEdit.setOnClickListener(v -> {
			// Edit and backup close any open swipe rows first; delete leaves the row open.
			mItemManger.closeAllItems();
			listener.onEditClicked(_position);
		});

		_holder.mButtonBackup.setOnClickListener(v -> {
			mItemManger.closeAllItems();
			listener.onBackupClicked(_position);
		});

		final Project project = getProject(_position);
		// The activity's current project gets the dark slate blue background, and every other row
		// gets pine green.
		final boolean isCurrentProject = activity.getProjectId().equals(project.getProjectID());
		final int     snippetCount     = projectStore.getProjectItemCount(project, false);
		final boolean isLimitedBackup  = project.getProjectID().equals(selectedProjectId);
		// The snippet count both selects the plural form and fills its placeholder.
		final String  snippetPlurals   = activity
						.getResources()
						.getQuantityString(R.plurals.snippet_plurals, snippetCount, snippetCount);

		_holder.mProjectTitle.setText(project.getTitle());
		_holder.mContentLayout.setBackgroundColor(
				activity.getResources()
						.getColor(isCurrentProject ? R.color.oseDarkSlateBlue : R.color.osePineGreen));
		_holder.mNumberOfSnippets.setText(snippetPlurals);

		final File tnFile = projectStore.getProjectThumbnail(project);

		if (tnFile != null) {
			RequestBuilder<Drawable> bitmapRequest = glideManager.load(tnFile);
			bitmapRequest.transition(DrawableTransitionOptions.withCrossFade(300));
			bitmapRequest.into(_holder.mThumbnail);
		} else glideManager.clear(_holder.mThumbnail);

		_holder.mLimitedBackup.setVisibility(isLimitedBackup ? View.VISIBLE : View.GONE);

		if (isBackupAvailable(project)) _holder.mButtonBackup.setVisibility(View.VISIBLE);
		else _holder.mButtonBackup.setVisibility(View.GONE);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup _parent, int viewType) {
		final View row = inflater.inflate(R.layout.project_selection_row, _parent, false);

		return new ViewHolder(row);
	}

	void setListener(ProjectActionListener _listener) {
		listener = _listener;
	}

	public void setProjects(List<Project> _projects, Integer _selectedProjectId) {
		projects = _projects;
		selectedProjectId = _selectedProjectId;

		notifyDataSetChanged();
	}

	public void setSelectedProjectId(Integer selectedProjectId) {
		this.selectedProjectId = selectedProjectId;

		notifyDataSetChanged();
	}

	@Override
	public int getSwipeLayoutResourceId(int i) {
		return R.id.swipe;
	}

	public interface ProjectActionListener {
		void onRowClicked(int position);
		void onDeleteClicked(int position);
		void onEditClicked(int position);
		void onBackupClicked(int position);
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
//		Views
		@BindView(R.id.swipe)
		SwipeLayout mSwipeLayout;
		@BindView(R.id.content_layout)
		View        mContentLayout;
		@BindView(R.id.thumbnail)
		ImageView   mThumbnail;
		@BindView(R.id.project_title)
		TextView    mProjectTitle;
		@BindView(R.id.number_of_snippets)
		TextView    mNumberOfSnippets;
		@BindView(R.id.limited_backup)
		TextView    mLimitedBackup;
		@BindView(R.id.button_delete)
		View        mButtonDelete;
		@BindView(R.id.button_edit)
		View        mButtonEdit;
		@BindView(R.id.button_backup)
		View        mButtonBackup;

		public ViewHolder(View itemView) {
			super(itemView);

			ButterKnife.bind(this, itemView);
			// Only the swipe layout's surface view reports row clicks, so taps on the revealed
			// buttons go to their own listeners.
			mSwipeLayout.getSurfaceView()
					.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			final int position = getAdapterPosition();
			// Taps are ignored before a listener is set and when the holder has no adapter
			// position, as while its item is being removed or the data set is being rebound.
			if (listener != null && position != RecyclerView.NO_POSITION) listener.onRowClicked(position);
		}
	}
}
