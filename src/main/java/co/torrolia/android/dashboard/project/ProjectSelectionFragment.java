/*
 * Screen that lists projects and lets the user switch, create, edit and delete them and pick a
 * backup project. The injected presenter loads projects and reports back through showProjects,
 * onProjectSaved and showError. The adapter reports row and button taps here, the dialogs report
 * through their listener interfaces, and the editor fragment reports saves and creations.
 * Dependencies are injected in onAttach and the list is set up in onCreateView; onResume refreshes
 * the add buttons and onStop disposes the presenter.
 */
package co.torrolia.android.dashboard.project;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.dashboard.PermissionDialogFragment;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.enums.ProjectType;
import co.torrolia.android.navigation.ProEntryPoint;
import co.torrolia.android.navigation.NavigableFragment;
import co.torrolia.android.subscription.ProFeatureDialogFragment;
import co.torrolia.android.subscription.yearly.ProYearlyScreenActivity;
import co.torrolia.android.widget.SnackbarHelper;

import com.google.common.collect.ImmutableMap;

import java.util.List;

public class ProjectSelectionFragment extends NavigableFragment implements
		ProjectSelectionPresenter.ProjectSelectionView,
		DeleteProjectDialogFragment.DeleteConfirmListener,
		UnableToDeleteOnlyProjectDialogFragment.CreateProjectListener,
		ProjectEditorFragment.ProjectEditorCallback,
		ProjectSelectionAdapter.ProjectActionListener,
		ProFeatureDialogFragment.ResultListener {
	public static final String TAG = ProjectSelectionFragment.class.getName();

	//	Render
	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.add_project_button)
	View         mAddProjectButton;
	@BindView(R.id.add_project_pro_button)
	View         mAddProjectProButton;
//	Components
	@Inject
	SnackbarHelper             toaster;

//	Data
	private DashboardActivity         activity;
	/**
	 * Created anew by showProgress for each delete and stays null until the first one.
	 */
	private ProgressDialog            progressDialog;
	private ProjectSelectionAdapter   adapter;
	@Inject
	ProjectSelectionPresenter presenter;

	/**
	 * The null check covers errors or saves that arrive before any progress dialog was made.
	 */
	private void dismissProgress() {
		if (progressDialog != null) progressDialog.dismiss();
	}

	private void showProgress(String _title, String _body) {
		// Built but not shown here. It cannot be cancelled by the user, so only dismissProgress,
		// called from onProjectSaved or showError, closes it.
		progressDialog = new ProgressDialog(activity, R.style.TorroLiaAlertDialogStyle);
		progressDialog.setTitle(_title);
		progressDialog.setMessage(_body);
		progressDialog.setCancelable(false);
	}

	private void logProjectDeleted(Project project) {
		// Flurry event keyed by the project type's event name, logged before the save is
		// requested.
		com.flurry.android.FlurryAgent.logEvent("Project deleted",
				ImmutableMap.of("Project type", project.getType().eventName()));
	}

	private void scrollToSelectedProject() {
		Project project         = activity.getProject();
		int     projectPosition = adapter.positionOf(project);

		// -1 means the activity's project is not in the current list, so the scroll position is
		// left as it is.
		if (projectPosition != -1) mRecyclerView.scrollToPosition(projectPosition);
	}

	private void setupRecycler() {
		DividerItemDecoration itemDecoration;

		mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

		// The adapter survives view recreation, so projects load only on first creation and later
		// views reuse the loaded list.
		if (adapter == null) {
			adapter = new ProjectSelectionAdapter(activity);
			reloadProjects();
		}

		adapter.setListener(this);
		mRecyclerView.setAdapter(adapter);
		itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
		itemDecoration.setDrawable(getResources().getDrawable(R.drawable.transparent_divider));
		mRecyclerView.addItemDecoration(itemDecoration);
	}

	private void showProFeatureDialog() {
		ProFeatureDialogFragment dialogFragment = ProFeatureDialogFragment.Companion.newInstance(
				R.string.adding_more_projects_pro_feature,
				R.string.no_thanks_button_text,
				R.string.learn_more_button_text);
		dialogFragment.setResultListener(this);
		// Shown with the child fragment manager; the dialog's button results come back through the
		// result listener to onFirstButtonClicked and onSecondButtonClicked.
		dialogFragment.show(getChildFragmentManager(), null);
	}

	private void openEditor(Project project) {
		FragmentTransaction transaction   = activity.getSupportFragmentManager().beginTransaction();
		String              fragmentTag   = ProjectEditorFragment.Companion.getLogTag();

		// The four animations are enter, exit, pop-enter and pop-exit: opening slides the editor
		// in from the bottom, and popping the back stack slides it out to the bottom.
		transaction.setCustomAnimations(
				R.animator.in_from_bottom,
				R.animator.out_to_top,
				R.animator.in_from_top,
				R.animator.out_to_bottom);

		ProjectEditorFragment editorFragment = ProjectEditorFragment.Companion.newInstance(project);
		editorFragment.setCallback(this);

		transaction.replace(R.id.project_editor_fragment_container, editorFragment, fragmentTag);
		// The back-stack entry uses the editor tag, so Back removes the editor and returns to this
		// list.
		transaction.addToBackStack(fragmentTag);
		transaction.commit();
	}

	private void updateAddButtons() {
		// Exactly one of the two add buttons is visible; the pro button leads to the upgrade
		// dialog.
		if (isAddProjectAllowed()) {
			mAddProjectButton.setVisibility(View.VISIBLE);
			mAddProjectProButton.setVisibility(View.GONE);
		} else {
			mAddProjectButton.setVisibility(View.GONE);
			mAddProjectProButton.setVisibility(View.VISIBLE);
		}
	}

//	Methods

	private void reloadProjects() {
		presenter.loadProjects();
	}

	@Override
	public void onProjectSaved(boolean _isSuccess) {
		dismissProgress();

		// On failure only the progress dialog closes. On success the activity moves to the
		// presenter's active project, and the list and add buttons are refreshed because the set
		// of projects may have changed.
		if (!_isSuccess) return;
		activity.switchProject(presenter.getActiveProject(), true);

		toaster.showInfo("Gone!");
		reloadProjects();
		updateAddButtons();
	}

	@Override
	public void onSaveProject(Project _project, String _name, boolean _isLimitedBackup) {
		// Hands the editor's name and limited-backup choice to the presenter, then reloads so the
		// row reflects them.
		presenter.updateLocationSetting(_project, _name, _isLimitedBackup);
		reloadProjects();
	}

	@Override
	public void showProjects(List<Project> _projects, Integer _selectedId) {
		adapter.setProjects(_projects, _selectedId);
		scrollToSelectedProject();
	}

	@Override
	public void onCreateProjectRequested() {
		openEditor(null);
	}

	@Override
	public void onCreateProject(ProjectType _type, String _title, boolean _isPublic) {
		// The new project becomes current right away; the list is not reloaded here.
		Project project = presenter.createProject(_type, _title, _isPublic);
		activity.switchProject(project, true);
	}

	@Override
	public void onFirstButtonClicked() {

	}

	@Override
	public void onSecondButtonClicked() {
		ProYearlyScreenActivity.start(activity, ProEntryPoint.projects);
	}

	@Override
	public void onBackupClicked(int position) {
		// Marks the tapped project for backup in the presenter and moves the limited-backup label
		// to its row.
		Project selectedProject = adapter.getProject(position);
		presenter.setSelectedProject(selectedProject);
		adapter.setSelectedProjectId(selectedProject.getProjectID());
	}

	public boolean isAddProjectAllowed() {
		return presenter.canCreateProject();
	}

	@Override
	public void showError(String error) {
		dismissProgress();
		toaster.showError(error);
	}

	@Override
	public void onDeleteClicked(int _position) {
		Project project = adapter.getProject(_position);

		// When presenter.hasProjects() is false, a dialog says the project cannot be deleted;
		// otherwise a confirmation dialog is shown. Both dialogs target this fragment, so their
		// buttons call back here.
		if (! presenter.hasProjects()) {
			UnableToDeleteOnlyProjectDialogFragment dialogFragment = UnableToDeleteOnlyProjectDialogFragment.newInstance();
			dialogFragment.setTargetFragment(this, 0);
			dialogFragment.show(getFragmentManager(), UnableToDeleteOnlyProjectDialogFragment.TAG);
		} else {
			DeleteProjectDialogFragment dialogFragment = DeleteProjectDialogFragment.newInstance(project);
			dialogFragment.setTargetFragment(this, 0);
			dialogFragment.show(getFragmentManager(), DeleteProjectDialogFragment.TAG);
		}
	}

	@Override
	public void onDeleteConfirmed(Project _project) {
		// Repeats the check from onDeleteClicked, so no progress, event or save happens when
		// hasProjects is false at confirmation time.
		if (! presenter.hasProjects()) return;

		showDeleteProgress();
		logProjectDeleted(_project);
		// The progress dialog stays up until onProjectSaved or showError dismisses it.
		presenter.saveProject(_project);
	}

	public void showDeleteProgress() {
		showProgress(getString(R.string.deleting_progress_title), getString(R.string.deleting_progress_body));
		progressDialog.show();
	}

	@Override
	public void onEditClicked(int position) {
		openEditor(adapter.getProject(position));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		activity = (DashboardActivity) context;
		EntryPoints.getActivityComponent(activity)
				.createFragmentComponent(new FragmentModule(this))
				.injectProjectSelectionFragment(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.project_selection_fragment, null);
		ButterKnife.bind(this, view);
		// The presenter must have this view before setupRecycler runs, because its first run calls
		// loadProjects.
		presenter.setView(this);
		setupRecycler();
		mAddProjectButton.setOnClickListener(v -> onCreateProjectRequested());

		// Shown in place of the add button when adding a project is not allowed
		mAddProjectProButton.setOnClickListener(v -> showProFeatureDialog());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		updateAddButtons();
	}

	@Override
	public void onStop() {
		super.onStop();

		presenter.dispose();
	}

	//	Adapter delegates
	@Override
	public void onRowClicked(int _position) {
		activity.switchProject(adapter.getProject(_position), true);
	}
}
