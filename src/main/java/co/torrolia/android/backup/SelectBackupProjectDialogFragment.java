/*
 * Non-cancelable dialog for choosing the project to back up. When its view is created it asks the
 * SelectBackupProjectPresenter to load projects, which come back through onProjectsLoaded together
 * with the active project's id. Tapping a row marks that project as selected in the adapter and
 * reveals the OK button. OK passes the selected id to the presenter, notifies the ConfirmListener
 * and closes the dialog, so setListener must be called before the user can press OK.
 */
package co.torrolia.android.backup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.entities.Project;
import co.torrolia.android.widget.SnackbarHelper;

import java.util.List;

import javax.inject.Inject;

public class SelectBackupProjectDialogFragment extends DialogFragment
							implements
						SelectBackupProjectPresenter.SelectBackupProjectView,
						SelectBackupProjectAdapter.SelectionListener {

	public static final String TAG = SelectBackupProjectDialogFragment.class.getName();

	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.dialog_ok_button)
	Button mDialogOkButton;

	@Inject SnackbarHelper toaster;
	@Inject SelectBackupProjectPresenter presenter;

	private Activity activity;
	private SelectBackupProjectAdapter adapter;
	private ConfirmListener listener;

	public static SelectBackupProjectDialogFragment newInstance() {
		SelectBackupProjectDialogFragment instance = new SelectBackupProjectDialogFragment();
		instance.setArguments(new Bundle());
		return instance;
	}

	private void setupRecyclerView() {
		mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

		// The adapter and its project load are created only once; a recreated view reattaches the
		// existing adapter and its items without loading again.
		if (adapter == null) {
			adapter = new SelectBackupProjectAdapter(activity);
			loadProjects();
		}

		adapter.setSelectionListener(this);

		mRecyclerView.setAdapter(adapter);

		DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
		decoration.setDrawable(this.getResources().getDrawable(R.drawable.select_backup_project_divier));
		mRecyclerView.addItemDecoration(decoration);
	}

	private void loadProjects() {
		presenter.loadProjects();
	}

	@Override
	public void onProjectsLoaded(List<Project> projects, Integer activeProjectId) {
		adapter.setProjects(projects, activeProjectId);

		// OK is shown at once only when the active id is positive: an active id of 7 pre-selects
		// that row and allows confirming right away, while null or 0 waits for a tap.
		if (activeProjectId != null && activeProjectId > 0) {
			mDialogOkButton.setVisibility(View.VISIBLE);
		}
	}

	public interface ConfirmListener {
		void onConfirm();
	}

	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void onError(String error) {
		toaster.showError(error);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs once the DialogFragment has created its dialog, so getDialog() returns the window
		// to style.
		Window window = getDialog().getWindow();
		window.getAttributes().windowAnimations = R.style.AlertDialogPopOutAnimation;
		window.setBackgroundDrawableResource(R.drawable.round_corners_white_layout);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (Activity) context;
		EntryPoints.getActivityComponent(activity)
				.createFragmentComponent(new FragmentModule(this))
				.injectSelectBackupProjectDialogFragment(this);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with a null parent because the dialog supplies the window; size and gravity are
		// set later in onResume.
		View view = inflater.inflate(R.layout.select_backup_project_dialog, null);

		ButterKnife.bind(this, view);

		setCancelable(false);

		// Attached before setupRecyclerView, since that call may start loadProjects, whose result
		// comes back to this view.
		presenter.attachView(this);

		mDialogOkButton.setOnClickListener((__) -> {

			// Passes the adapter's current selection, which is either the loaded active project or
			// the last tapped row.
			presenter.onProjectSelected(adapter.getSelectedProjectId());

			listener.onConfirm();

			this.dismiss();
		});

		setupRecyclerView();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Size the dialog to 80% of the screen in each direction
		Window window = getDialog().getWindow();
		Point size = new Point();
		Display display = window.getWindowManager().getDefaultDisplay();
		display.getSize(size);
		// A 1080 by 1920 pixel display gives an 864 by 1536 dialog; the casts truncate any
		// fraction.
		int width = (int) (size.x * 0.8);
		int height = (int) (size.y * 0.8);
		window.setLayout(width, height);
		window.setGravity(Gravity.CENTER);
	}

	@Override
	public void onStop() {
		super.onStop();

		presenter.detachView();
	}

	@Override
	public void onProjectSelected(int position) {

		mDialogOkButton.setVisibility(View.VISIBLE);

		// The tapped row's project id becomes the adapter's selection, which rebinds all rows so
		// the highlight moves.
		Project selectedProject = adapter.getProject(position);
		Integer selectedId = selectedProject.getProjectID();
		adapter.setSelectedProjectId(selectedId);
	}
}
