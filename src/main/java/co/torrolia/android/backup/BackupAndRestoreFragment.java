/*
 * Shows and drives the backup screen hosted by the settings activity. The toggle turns backup on
 * or off through the injected presenter, and the buttons start or stop the backup service or open
 * the restore list, the project picker and the yearly pro screen. Every label and visibility is
 * recomputed from scratch in refreshView, which reads the global backup and session state plus
 * presenter counts. It runs when the view is created, on resume, after a project is confirmed and
 * on every event posted to the default event bus. Injection happens in onAttach, before
 * onCreateView wires the listeners, and onDestroyView unregisters from the bus and disposes the
 * presenter's work.
 */
package co.torrolia.android.backup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.date.BackupMessages;
import co.torrolia.android.date.StatusBarUtil;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.states.BackupState;
import co.torrolia.android.entities.states.SessionState;
import co.torrolia.android.navigation.NavigableFragment;
import co.torrolia.android.navigation.ProEntryPoint;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.reduxevents.ReduxEventBase;
import co.torrolia.android.settings.SettingsActivity;
import co.torrolia.android.subscription.ProFeatureDialogFragment;
import co.torrolia.android.subscription.yearly.ProYearlyScreenActivity;

import com.github.angads25.toggle.widget.LabeledSwitch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackupAndRestoreFragment extends NavigableFragment implements BackupPresenter.BackupCallback,
        SelectBackupProjectDialogFragment.ConfirmListener, ProFeatureDialogFragment.ResultListener {

    public static final String TAG = BackupAndRestoreFragment.class.getName();

    @BindView(R.id.engine_status_label)
    TextView mEngineStatusLabel;
    @BindView(R.id.progress_stack_view)
    ConstraintLayout mProgressStackView;
    @BindView(R.id.start_backup_button)
    Button mStartBackupButton;
    @BindView(R.id.cancel_backup_button)
    Button mCancelBackupButton;
    @BindView(R.id.restore_button)
    Button mRestoreButton;
    @BindView(R.id.description_label)
    TextView mDescriptionLabel;
    @BindView(R.id.backup_on_off_toggle_lock)
    ImageView mBackupOnOffToggleLock;
    @BindView(R.id.backup_on_off_toggle)
    LabeledSwitch mBackupOnOffToggle;
    @BindView(R.id.change_project_button)
    Button mChangeProjectButton;
    @BindView(R.id.partial_project_title_label)
    TextView mPartialProjectTitleLabel;
    @BindView(R.id.partial_project_detail_label)
    TextView mPartialProjectDetailLabel;
    @BindView(R.id.partial_mode_view_layout)
    ConstraintLayout mPartialModeViewLayout;
    @BindView(R.id.status_label)
    TextView mStatusLabel;
    @BindView(R.id.backup_progress_size_text)
    TextView mBackupProgressSizeText;
    @BindView(R.id.backing_up_progress_bar)
    ProgressBar mBackingUpProgressBar;
    @BindView(R.id.last_backup_label)
    TextView mLastBackupLabel;
    @BindView(R.id.snippets_progress_label)
    TextView mSnippetsProgressLabel;
    @BindView(R.id.get_unlimited_backup_layout)
    View mGetUnlimitedBackupLayout;
    @BindView(R.id.upgrade_to_pro_button)
    View mUpgradeToProButton;

    /**
     * Injected in onAttach and read by every refresh and click handler, so it is null until the
     * fragment is attached.
     */
    @Inject
    BackupPresenter presenter;
    @Inject
    DeviceSessionStore apiClient;
    /**
     * The host activity, cast from the attach context. It serves as the Context for formatting,
     * toasts and starting screens, and is null until onAttach runs.
     */
    private SettingsActivity settingsActivity;

    /**
     * Fills the progress area; refreshView calls it only while a backup is running or waiting.
     */
    private void updateProgress(final BackupState backup) {
        // An error message from the backup state takes precedence over the size line.
        String sizeText = backup.getErrorMessage();

        if (sizeText == null) {
            // A total size of zero or less gives an empty line rather than a size of zero.
            sizeText = backup.getTotalSize() > 0
                    ? getString(R.string.backing_up_size, Formatter.formatShortFileSize(settingsActivity, backup.getTotalSize()))
                    : "";
        }
        mBackupProgressSizeText.setText(sizeText);
        // Progress is multiplied by 100 and truncated, so 0.425 sets the bar to 42.
        mBackingUpProgressBar.setProgress((int) (backup.progress() * 100.0));
    }

    private boolean isPartialProjectSelected() {
        return presenter.isBackupAllowed();
    }

    private boolean isBackingUp(BackupState backup) {
        return backup.enabled() && backup.getEngineState().isBackingUpOrWaiting();
    }

    /**
     * True only for an authenticated user with backup enabled who either has an active
     * subscription or has the partialModeActive flag set. For example, authenticated and enabled
     * with no subscription and the flag false gives false.
     */
    private boolean isPartialModeActive(BackupState backup, boolean partialModeActive, SessionState sessionState) {
        return sessionState.isAuthenticated() && backup.enabled() && (sessionState.hasActiveSubscription() || partialModeActive);
    }

    /**
     * Passes only when the mode check succeeded without a subscription, which means it succeeded
     * through the partialModeActive flag.
     */
    private boolean shouldShowUpsell(boolean partialModeActive, SessionState sessionState) {
        return partialModeActive && sessionState.isAuthenticated() && !sessionState.hasActiveSubscription();
    }

    /**
     * Restore is hidden for signed-out users and while a backup is running or waiting.
     */
    private boolean shouldHideRestore(boolean isBackingUp, SessionState sessionState) {
        return !sessionState.isAuthenticated() || isBackingUp;
    }

    @Nullable
    private Project getSelectedProject() {
        return presenter.getCurrentProject();
    }

    /**
     * Uploaded snippets over the project's count; 7 uploaded of 20 gives "7/20 snippets".
     */
    private String formatSnippetProgress(BackupState backup, int snippetsCount) {
        return String.format("%d/%d snippets", backup.getUploadedSnippets(), snippetsCount);
    }

    /**
     * A missing project counts as zero snippets instead of being passed to the presenter.
     */
    private int getProjectSnippetCount(@Nullable Project project) {
        if (project == null) {
            return 0;
        }
        return presenter.calculateSize(project);
    }

    /**
     * A null project and a null or empty title both show "None".
     */
    private String getProjectTitleOrNone(@Nullable Project project) {
        if (project == null || TextUtils.isEmpty(project.getTitle())) {
            return "None";
        }
        return project.getTitle();
    }

    /**
     * Receives the toggle's new position. A signed-out user gets the pro dialog, the switch is
     * turned back, and nothing reaches the presenter.
     */
    private void onBackupToggled(boolean partialModeActive) {
        if (!MainApplication.getInstance().getSessionState().isAuthenticated()) {
            showProFeatureDialog();
            // in 300 ms return Backup toggle to initial position
            mBackupOnOffToggle.postDelayed(() -> mBackupOnOffToggle.setOn(false), 300);
            return;
        }

        // For a signed-in user the toggle position maps straight to enabling or disabling backup
        // in the presenter.
        if (partialModeActive) {
            presenter.enableBackup();
        } else {
            presenter.disableBackup();
        }
    }

    /**
     * Uses the child fragment manager and makes this fragment the result listener. The second
     * button then opens the yearly pro screen, and the first does nothing.
     */
    private void showProFeatureDialog() {
        final ProFeatureDialogFragment proFeatureDialogFragment = ProFeatureDialogFragment.Companion
                .newInstance(R.string.unlimited_backup_pro_feature, R.string.no_thanks_button_text, R.string.learn_more_button_text);
        proFeatureDialogFragment.setResultListener(this);
        proFeatureDialogFragment.show(getChildFragmentManager(), null);
    }

    private void openProYearlyScreen() {
        ProYearlyScreenActivity.Companion.start(settingsActivity, ProEntryPoint.backup);
    }

    /**
     * Shown through getFragmentManager rather than the child manager. Confirming a choice calls
     * onConfirm, which repaints the screen.
     */
    private void showSelectProjectDialog() {
        SelectBackupProjectDialogFragment selectBackupProjectDialogFragment = SelectBackupProjectDialogFragment.newInstance();
        selectBackupProjectDialogFragment.setListener(this);
        selectBackupProjectDialogFragment.show(getFragmentManager(), SelectBackupProjectDialogFragment.TAG);
    }

    /**
     * Shows total snippets over the backup count only when backup is enabled and idle; 12 and 30
     * give "12/30". In every other case it returns a single space, not an empty string.
     */
    private String formatSnippetCount(BackupState backup, int backupCount) {
        return backup.enabled() && !backup.getEngineState().isBackingUpOrWaiting()
                ? String.format("%d/%d", backup.getTotalSnippets(), backupCount)
                : " ";
    }

    /**
     * Left empty, so the pro dialog's first button triggers no action here.
     */
    @Override
    public void onFirstButtonClicked() {
    }

    @Override
    public void onSecondButtonClicked() {
        openProYearlyScreen();
    }

    /**
     * Presenter callback that shows a long toast on the host activity.
     */
    @Override
    public void onAuthenticationRequired() {
        Toast.makeText(settingsActivity, R.string.only_available_if_authenticated, Toast.LENGTH_LONG).show();
    }

    /**
     * Presenter callback that shows the no-projects dialog without a tag.
     */
    @Override
    public void onSubscriptionRequired() {
        NoTimelineProjectsToBackupDialogFragment dialogFragment = new NoTimelineProjectsToBackupDialogFragment();
        dialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Called by the project dialog after a selection, so the title and counts reflect the new
     * project.
     */
    @Override
    public void onConfirm() {
        refreshView();
    }

    /**
     * Builds the fragment component from the activity component and injects the presenter and
     * session store. The host must be a SettingsActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        settingsActivity = (SettingsActivity) context;
        EntryPoints.getActivityComponent(settingsActivity)
                .createFragmentComponent(new FragmentModule(this))
                .injectBackupAndRestoreFragment(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.backup_and_restore_fragment, container, false);
        ButterKnife.bind(this, view);

        // Set before the listeners and the first refresh, so presenter callbacks reach this
        // fragment.
        presenter.setCallback(this);

        mRestoreButton.setOnClickListener(v -> settingsActivity.showRecentBackups());
        mBackupOnOffToggle.setTypeface(ResourcesCompat.getFont(settingsActivity, R.font.agilita_w01_black));
        mBackupOnOffToggle.setOnToggledListener((toggleableView, isOn) -> onBackupToggled(isOn));
        mStartBackupButton.setOnClickListener(v -> presenter.startBackupService());
        mCancelBackupButton.setOnClickListener(v -> presenter.stopBackupService());
        mChangeProjectButton.setOnClickListener(v -> showSelectProjectDialog());
        mUpgradeToProButton.setOnClickListener(v -> openProYearlyScreen());
        mGetUnlimitedBackupLayout.setOnClickListener(v -> openProYearlyScreen());

        // Paints once from the current state before subscribing, so the screen is filled even if
        // no event arrives.
        refreshView();

        // Registered here and unregistered in onDestroyView, which ties the subscription to the
        // view's life rather than the fragment's.
        EventBus.getDefault().register(this);

        StatusBarUtil.setStatusBarColor2(settingsActivity, R.color.backup_and_restore_status_bar_color);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops bus events from calling refreshView on views that are being
        // torn down.
        EventBus.getDefault().unregister(this);
        presenter.disposeAll();
        super.onDestroyView();
    }

    /**
     * Any event of the base type repaints the whole screen. MAIN mode delivers it on the UI
     * thread, which view changes require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReduxEventBase event) {
        refreshView();
    }

    @Override
    public void onResume() {
        // Repaints before super.onResume so that state changed while paused shows on return.
        refreshView();
        super.onResume();
    }

    /**
     * Each call sets every view it touches from the current state, so calls may repeat in any
     * order without building on earlier ones.
     */
    public void refreshView() {
        BackupState backup = MainApplication.getInstance().getAppState().getBackup();
        SessionState sessionState = MainApplication.getInstance().getSessionState();
        int backupCount = presenter.getBackupCount();
        Project selectedProject = getSelectedProject();
        boolean partialModeActive = isPartialProjectSelected();
        // partialModeActiveAndValid drives the toggle and the start and cancel buttons.
        // partialMode is the negation of shouldShowUpsell, taken through isPartialModeVisible.
        boolean partialModeActiveAndValid = isPartialModeActive(backup, partialModeActive, sessionState);
        boolean partialMode = isPartialModeVisible(shouldShowUpsell(partialModeActiveAndValid, sessionState));
        boolean isBackingUp = isBackingUp(backup);

        mStatusLabel.setText(BackupMessages.getEngineStatusMessage(settingsActivity, backup));
        mLastBackupLabel.setText(BackupMessages.getBackupStatusMessage(settingsActivity, sessionState, backup));
        mSnippetsProgressLabel.setText(formatSnippetCount(backup, backupCount));

        // The toggle is on, and exactly one of start or cancel shows, chosen by isBackingUp.
        if (partialModeActiveAndValid) {
            mPartialProjectTitleLabel.setText(getProjectTitleOrNone(selectedProject));
            int snippetsCount = getProjectSnippetCount(selectedProject);
            mPartialProjectDetailLabel.setText(formatSnippetProgress(backup, snippetsCount));
            mBackupOnOffToggle.setOn(true);
            if (isBackingUp) {
                mCancelBackupButton.setVisibility(View.VISIBLE);
                mStartBackupButton.setVisibility(View.GONE);
            } else {
                mCancelBackupButton.setVisibility(View.GONE);
                mStartBackupButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Otherwise the toggle is off and neither start nor cancel shows.
            mBackupOnOffToggle.setOn(false);
            mStartBackupButton.setVisibility(View.GONE);
            mCancelBackupButton.setVisibility(View.GONE);
        }

        // Because partialMode inverts the upsell check, this layout is visible only when
        // shouldShowUpsell is true.
        if (partialMode) {
            mPartialModeViewLayout.setVisibility(View.GONE);
        } else {
            mPartialModeViewLayout.setVisibility(View.VISIBLE);
        }

        // The progress values update only while backing up or waiting. Otherwise the area is
        // hidden and keeps its last values.
        if (isBackingUp) {
            mProgressStackView.setVisibility(View.VISIBLE);
            updateProgress(backup);
        } else {
            mProgressStackView.setVisibility(View.GONE);
        }

        if (shouldHideRestore(isBackingUp, sessionState)) {
            mRestoreButton.setVisibility(View.GONE);
        } else {
            mRestoreButton.setVisibility(View.VISIBLE);
        }

        // Signed-out users see the lock over the toggle and the upgrade button.
        if (sessionState.isAuthenticated()) {
            mBackupOnOffToggleLock.setVisibility(View.GONE);
            mUpgradeToProButton.setVisibility(View.GONE);
        } else {
            mBackupOnOffToggleLock.setVisibility(View.VISIBLE);
            mUpgradeToProButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the negation of its argument.
     */
    private boolean isPartialModeVisible(boolean partialMode) {
        return !partialMode;
    }
}
