/*
 * Screen that shows one backup snapshot's date and size and lets the user restore it or cancel a
 * restore that is running. The snapshot arrives serialized in the fragment arguments that
 * createArguments builds. Clicks go to the RestorePresenter, which answers through the RestoreView
 * methods, while progress arrives as RestoreProgress events on the EventBus. A modal progress
 * dialog covers the wait between a click and the presenter's answer. The activity's back press is
 * blocked while a restore runs and released on error, on completion or on an idle state.
 */
package co.torrolia.android.backup;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.date.StatusBarUtil;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.navigation.NavigableFragment;
import co.torrolia.android.network.RetrofitException;
import co.torrolia.android.network.entities.snapshots.BackupSnapshot;
import co.torrolia.android.restore.RestoreProgress;
import co.torrolia.android.settings.SettingsActivity;
import co.torrolia.android.widget.SnackbarHelper;

import java.text.SimpleDateFormat;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RestoreSnapshotFragment extends NavigableFragment implements RestorePresenter.RestoreView {

	public static final String TAG = RestoreSnapshotFragment.class.getName();

	/**
	 * Bundle key shared by createArguments and onCreateView; the two must match for the snapshot
	 * to be found.
	 */
	private static final String SNAPSHOT_ARG = "SNAPSHOT_ARG";

	@Inject SnackbarHelper toaster;

	@Inject RestorePresenter presenter;

	private SettingsActivity activity;
	private BackupSnapshot snapshot;
	private ProgressDialog progressDialog;
	@BindView(R.id.snapshot_date) TextView mSnapshotDate;
	@BindView(R.id.snapshot_size) TextView mSnapshotSize;
	@BindView(R.id.restore_progress_layout) View mRestoreProgressLayout;
	@BindView(R.id.restoring_progress_size_text) TextView mRestoringProgressSizeText;
	@BindView(R.id.restoring_progress_bar) ProgressBar mRestoringProgressBar;
	@BindView(R.id.restoring_progress_text) TextView mRestoringProgressText;
	@BindView(R.id.restore_backup_button) Button mRestoreBackupButton;
	@BindView(R.id.restore_cancel_button) Button mRestoreCancelButton;
	/**
	 * Formats dates as an unpadded day, the full month name and a four-digit year, in the default
	 * locale.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy");

	public static Bundle createArguments(BackupSnapshot snapshot) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(RestoreSnapshotFragment.SNAPSHOT_ARG, snapshot);
		return bundle;
	}

	private void bindSnapshotInfo() {
		mSnapshotDate.setText(dateFormat.format(snapshot.getUpdatedAt()));

		// The same formatted size fills both the snapshot size line and the restoring-progress
		// line.
		String size = Formatter.formatShortFileSize(activity, snapshot.getSize());
		mSnapshotSize.setText(getString(R.string.this_backup_is_this_big, size));

		mRestoringProgressSizeText.setText(
				getString(R.string.restore_backup_restoring, size));
	}

	private void setupProgressDialog() {
		progressDialog = new ProgressDialog(activity, R.style.TorroLiaAlertDialogStyle);
		progressDialog.setTitle(getString(R.string.loading_title));
		progressDialog.setMessage(getString(R.string.authenticating_with_server_body));
		// The user cannot dismiss the dialog; it stays open until a presenter callback, an idle
		// progress event or onDestroy closes it.
		progressDialog.setCancelable(false);
	}

	private void onCancelClicked() {
		showProgressDialog();

		presenter.cancelRestore();
	}

	private void onRestoreClicked() {
		// Back is blocked before the request is sent, so the user cannot leave mid-restore;
		// onError, onRestoreComplete, onNotEnoughStorage and an idle progress event release it.
		activity.setBackPressBlocked(true);
		showProgressDialog();

		presenter.restoreSnapshot(snapshot, false);
	}

	/**
	 * Shows the restore button when true and the cancel button when false, never both at once.
	 */
	private void setButtonsVisible(boolean visible) {
		if (visible) {
			mRestoreBackupButton.setVisibility(View.VISIBLE);
			mRestoreCancelButton.setVisibility(View.GONE);
		} else {
			mRestoreBackupButton.setVisibility(View.GONE);
			mRestoreCancelButton.setVisibility(View.VISIBLE);
		}
	}

	private void setProgressVisible(boolean visible) {
		if (visible) {
			mRestoreProgressLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the progress area's space in the layout, so the
			// screen does not shift when progress appears.
			mRestoreProgressLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onError(Throwable error) {
		// An error ends the restore attempt: the screen is left right after the message is shown.
		activity.setBackPressBlocked(false);

		toaster.showError(RetrofitException.RetrofitExceptionFactory.getUserMessage(error));
		dismissProgressDialog();

		activity.onBackPressed();
	}

	@Override
	public void onRestoreComplete() {
		dismissProgressDialog();

		activity.setBackPressBlocked(false);

		activity.onBackPressed();
	}

	@Override
	public void onNotEnoughStorage(long requiredSpace) {
		activity.setBackPressBlocked(false);

		toaster.showError("Not enough space. You need " + Formatter.formatShortFileSize(activity, requiredSpace));
		dismissProgressDialog();

		activity.onBackPressed();
	}

	public void showProgressDialog() {
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		progressDialog.dismiss();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires this fragment to be hosted by a SettingsActivity; any other host
		// throws ClassCastException.
		activity = (SettingsActivity) context;
		EntryPoints.getActivityComponent(activity)
				.createFragmentComponent(new FragmentModule(this))
				.injectRestoreSnapshotFragment(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.restore_snapshot_fragment, container, false);

		// Must be set before bindSnapshotInfo runs below, since that method reads the snapshot's
		// date and size.
		snapshot = (BackupSnapshot) getArguments().getSerializable(SNAPSHOT_ARG);

		ButterKnife.bind(this, view);

		mRestoreBackupButton.setOnClickListener(clicked -> onRestoreClicked());
		mRestoreCancelButton.setOnClickListener(clicked -> onCancelClicked());

		presenter.attachView(this);

		// Guarded because onCreateView can run again for the same fragment when its view is
		// recreated, while unregistering happens only in onDestroy; registering twice makes
		// EventBus throw.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		setupProgressDialog();
		bindSnapshotInfo();

		StatusBarUtil.setStatusBarColor2(activity, R.color.backup_and_restore_status_bar_color);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Null if the view was never created, since the dialog is built only in onCreateView.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		presenter.detachView();

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onRestoreStarted() {
		// Switches from the request dialog to the inline progress view once the presenter confirms
		// that the restore began.
		setButtonsVisible(false);
		setProgressVisible(true);

		dismissProgressDialog();
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateProgressState(RestoreProgress restoreProgress) {
		// No progress or idle: return the screen to its initial state
		if (restoreProgress == null || restoreProgress.getState() == RestoreProgress.State.IDLE) {
			activity.setBackPressBlocked(false);
			setButtonsVisible(true);
			setProgressVisible(false);
			dismissProgressDialog();
		} else if (restoreProgress.getState() == RestoreProgress.State.FINISHED) {
			// A finished restore records this snapshot as the backup state and moves on to the
			// dashboard instead of resetting this screen.
			presenter.saveBackupState(snapshot);
			presenter.showRestoreScreen();
			DashboardActivity.start2(activity);
		} else {
			// Every state other than IDLE and FINISHED is shown as progress, with back blocked and
			// only the cancel button visible.
			activity.setBackPressBlocked(true);
			setButtonsVisible(false);
			setProgressVisible(true);
			mRestoringProgressBar.setProgress(restoreProgress.getProgress());
			mRestoringProgressText.setText(restoreProgress.getTimeRemainingText());
		}
	}
}
