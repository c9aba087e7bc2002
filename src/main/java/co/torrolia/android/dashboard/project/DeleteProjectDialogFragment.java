/*
 * Confirmation dialog for deleting one project. newInstance packs the project into the fragment
 * arguments, and onCreate reads it back. onAttach injects dependencies before that, and
 * onCreateView fills the title and wires the two buttons. Pressing delete hands the project to the
 * target fragment, which must implement DeleteConfirmListener, and then closes the dialog; cancel
 * only closes it.
 */
package co.torrolia.android.dashboard.project;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.entities.Project;
import co.torrolia.android.projects.ProjectManager;

public class DeleteProjectDialogFragment extends DialogFragment {
	public static final String TAG = DeleteProjectDialogFragment.class.getName();
	/**
	 * Argument key under which the project is stored as a Serializable, so the same project is
	 * restored when the fragment is recreated.
	 */
	private static final String PROJECT_ARG = "PROJECT_SELECTION_ARG";

	@BindView(R.id.dialog_title)
	TextView  mDialogTitle;
	@BindView(R.id.dialog_body)
	TextView  mDialogBody;
	@BindView(R.id.dialog_delete_button)
	Button    mDialogDeleteButton;
	@BindView(R.id.dialog_cancel_button)
	Button    mDialogCancelButton;
	@Inject
	ProjectManager presenter;
	private Activity activity;
	private Project  project;

	public static DeleteProjectDialogFragment newInstance(Project mProject) {
		final DeleteProjectDialogFragment newFragment = new DeleteProjectDialogFragment();
		final Bundle                      args        = new Bundle();

		args.putSerializable(PROJECT_ARG, mProject);
		newFragment.setArguments(args);

		return newFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after the dialog exists, so its window can take the pop-out animation and the
		// rounded white background.
		final Window dialogWindow = getDialog().getWindow();

		dialogWindow.getAttributes().windowAnimations = R.style.AlertDialogPopOutAnimation;
		dialogWindow.setBackgroundDrawableResource(R.drawable.round_corners_white_layout);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host context must be an Activity; it is used to reach the activity-level component
		// that injects this fragment.
		activity = (Activity) context;
		EntryPoints.getActivityComponent(activity)
		.createFragmentComponent(new FragmentModule(this))
		.injectDeleteProjectDialogFragment(this);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		project = (Project) getArguments().getSerializable(PROJECT_ARG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.delete_project_dialog, null);
		ButterKnife.bind(this, view);

		mDialogTitle.setText(getString(R.string.delete_project_title, project.getTitle()));
		mDialogCancelButton.setOnClickListener(v -> dismiss());
		// The caller must set a target fragment that implements DeleteConfirmListener, or the cast
		// fails when delete is pressed; ProjectSelectionFragment does this before showing the
		// dialog.
		mDialogDeleteButton.setOnClickListener(v -> {
			((DeleteConfirmListener) getTargetFragment()).onDeleteConfirmed(project);
			dismiss();
		});

		return view;
	}

	public interface DeleteConfirmListener {
		void onDeleteConfirmed(Project _project);
	}
}
