/*
 * Runs the main dashboard: a toolbar with the current project's title, a content container that
 * shows either a timeline calendar or a freestyle grid, and a project-selection panel that slides
 * over it. onCreate injects dependencies, binds views and wires click handlers. It then calls
 * switchProject to load the saved project, and after that checks the storage permission prompt and
 * the startup screens. Auto-fill state arrives from the event bus and is drawn by
 * updateAutoFillUi, which resets every control to its default before applying the status. Which
 * panel is open is worked out from fragment tags, so showFragment, showProjectSelection and the
 * visibility checks must keep using the same tag strings.
 */
package co.torrolia.android.dashboard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.R;
import co.torrolia.android.autofill.AutoFillEngine;
import co.torrolia.android.autofill.AutoFillEngineStatus;
import co.torrolia.android.date.StatusBarUtil;
import co.torrolia.android.dashboard.freestyle.FreestyleGridFragment;
import co.torrolia.android.dashboard.project.ProjectEditorFragment;
import co.torrolia.android.dashboard.project.ProjectSelectionFragment;
import co.torrolia.android.dashboard.timeline.TimelineCalendarFragment;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.component.ActivityComponent;
import co.torrolia.android.di.providers.ActivityModule;
import co.torrolia.android.entities.Project;
import co.torrolia.android.mashing.MashingActivity;
import co.torrolia.android.mashing.MashingProgressActivity;
import co.torrolia.android.migration.MigrationOfferActivity;
import co.torrolia.android.permissions.PermissionRequestReason;
import co.torrolia.android.settings.SettingsActivity;
import co.torrolia.android.snippet2.CreateSnippetActivity;
import co.torrolia.android.util.intercom.IntercomChatToggle;
import co.torrolia.android.util.intercom.IntercomUtil;
import co.torrolia.android.whatsnew.WhatsNewActivity;
import co.torrolia.android.widget.SnackbarHelper;

import com.google.common.collect.ImmutableMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DashboardActivity extends CreateSnippetActivity {
    private static final String LOG_TAG = DashboardActivity.class.getSimpleName();
    /**
     * Built in onCreate and returned by getComponent; null until then.
     */
    private ActivityComponent activityComponent;

    /**
     * These collaborators are filled by injectDashboardActivity in onCreate and are null before it
     * runs.
     */
    SnackbarHelper toaster;
    AppPreferences prefs;
    DashboardPresenter projectSession;
    IntercomUtil intercomUtil;
    AutoFillEngine autoFillEngine;
    Handler handler;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.project_name_layout) View mProjectNameLayout;
    @BindView(R.id.project_name_text) TextView mProjectName;
    @BindView(R.id.project_arrow) ImageView mProjectArrow;
    @BindView(R.id.action_settings) ImageView mActionSettings;
    @BindView(R.id.mash_button) View mMashButton;
    @BindView(R.id.auto_fill_cancel_button) View mAutoFillCancelButton;
    @BindView(R.id.auto_fill_discard_button) View mAutoFillDiscardButton;
    @BindView(R.id.auto_fill_keep_button) View mAutoFillKeepButton;
    @BindView(R.id.click_prevention_layout) View mClickPreventionLayout;
    @BindView(R.id.outer_layout) ConstraintLayout mOuterLayout;
    @BindView(R.id.storage_permission_motion_layout) MotionLayout mStoragePermissionMotionLayout;
    @BindView(R.id.storage_permission_ask) View mStoragePermissionAsk;
    @BindView(R.id.storage_permission_close) View mStoragePermissionClose;
    @BindView(R.id.auto_fill_button) View mAutoFillButton;

    /**
     * Set from outside through setAutoFillListener; the auto-fill button forwards clicks to it and
     * ignores them while it is null.
     */
    private View.OnClickListener autoFillListener;

    /**
     * The migration offer takes precedence, and the what's-new screen is tried only when no offer
     * was started, so at most one of the two opens per launch.
     */
    private void checkStartupScreens() {
        if (!showMigrationOfferIfNeeded()) {
            showWhatsNewIfNeeded();
        }
    }

    /**
     * Slides the storage prompt into view 300 ms after start, but only when write storage
     * permission is not yet granted; the ask and close buttons move it back to its start state.
     */
    private void animateStoragePermissionPrompt() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) return;
        handler.postDelayed(() -> mStoragePermissionMotionLayout.transitionToEnd(), 300);
    }

    private boolean showWhatsNewIfNeeded() {
        // onCreate increments the launch count before this runs, so the count includes the current
        // launch.
        if (prefs.getLaunchCount() > 1 && prefs.shouldShowWhatsNew()) {
            WhatsNewActivity.start(this);
            prefs.setWhatsNewShown(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the settings icon uses this listener; any other id passed to onMenuItemClicked does
     * nothing.
     */
    private View.OnClickListener settingsClickListener = view -> onMenuItemClicked(view.getId());

    private void onMenuItemClicked(int menuItemId) {
        if (menuItemId == R.id.action_settings) {
            SettingsActivity.start(DashboardActivity.this);
        }
    }

    /**
     * Every call first restores the default layout (toolbar and mash button shown, overlay and
     * auto-fill actions hidden). A status not matched below, or Error after its toast, therefore
     * leaves the normal dashboard.
     */
    private void updateAutoFillUi(AutoFillEngineStatus status) {
        mToolbar.setVisibility(View.VISIBLE);
        mMashButton.setVisibility(View.VISIBLE);
        mClickPreventionLayout.setVisibility(View.GONE);
        mAutoFillCancelButton.setVisibility(View.GONE);
        mAutoFillDiscardButton.setVisibility(View.GONE);
        mAutoFillKeepButton.setVisibility(View.GONE);

        // While auto-fill runs, the click-prevention overlay blocks the content and only Cancel is
        // offered; on success, Discard and Keep take its place.
        if (status instanceof AutoFillEngineStatus.InProgress) {
            mToolbar.setVisibility(View.INVISIBLE);
            mMashButton.setVisibility(View.GONE);
            mClickPreventionLayout.setVisibility(View.VISIBLE);
            mAutoFillCancelButton.setVisibility(View.VISIBLE);
        } else if (status instanceof AutoFillEngineStatus.Error) {
            toaster.showError(getString(R.string.auto_fill_error));
        } else if (status instanceof AutoFillEngineStatus.Success) {
            mToolbar.setVisibility(View.INVISIBLE);
            mMashButton.setVisibility(View.GONE);
            mClickPreventionLayout.setVisibility(View.VISIBLE);
            mAutoFillDiscardButton.setVisibility(View.VISIBLE);
            mAutoFillKeepButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens or closes the project-selection panel depending on whether its fragment is attached,
     * and updates the header to match.
     */
    private void toggleProjectSelection() {
        boolean projectSelectionVisible = isProjectSelectionVisible();

        // A fresh MATCH_PARENT params object is built on every call, so any earlier rule or margin
        // on the outer layout is replaced, not merged.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (projectSelectionVisible) {
            // Pops the transaction pushed by showProjectSelection, which removes the selection
            // fragment.
            getSupportFragmentManager().popBackStack();
            mActionSettings.setVisibility(View.VISIBLE);
            mProjectName.setText(getProject().getTitle());
            mProjectArrow.animate().rotation(0).start();

            layoutParams.removeRule(RelativeLayout.BELOW);
            // Closing restores the margin for the project type: zero for timelines, toolbar height
            // for freestyle.
            updateLayoutMargins(layoutParams);
        } else {
            showProjectSelection();
            mActionSettings.setVisibility(View.INVISIBLE);
            mProjectName.setText(R.string.projects_title);
            mProjectArrow.animate().rotation(180).start();

            // While the panel is open, the content sits below the toolbar instead of using a top
            // margin.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
        }

        // The auto-fill button shows only after closing the panel onto a timeline project; opening
        // the panel always hides it.
        setAutoFillButtonVisible(projectSelectionVisible && getProject().isTimeline());

        mOuterLayout.setLayoutParams(layoutParams);
    }

    private void setAutoFillButtonVisible(boolean isVisible) {
        mAutoFillButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The fragment name is used as both the transaction tag and the back-stack name, which lets
     * later findFragmentByTag lookups find it.
     */
    private void showFragment(String fragmentName, Bundle extras, boolean addToBackStack, boolean animate) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (animate) {
            ft.setCustomAnimations(R.animator.in_from_right, R.animator.out_to_left,
                    R.animator.in_from_left, R.animator.out_to_right);
        }
        ft.replace(R.id.fragment_container, Fragment.instantiate(this, fragmentName, extras), fragmentName);
        if (addToBackStack) {
            ft.addToBackStack(fragmentName);
        }
        ft.commit();
    }

    /**
     * Uses a container separate from the main content and pushes onto the back stack, so
     * toggleProjectSelection and the back button can pop it.
     */
    private void showProjectSelection() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.animator.in_from_top, R.animator.out_to_bottom,
                R.animator.in_from_bottom, R.animator.out_to_top);
        String fragmentName = ProjectSelectionFragment.TAG;
        transaction.replace(R.id.project_selection_fragment_container,
            Fragment.instantiate(this, fragmentName, null), fragmentName);
        transaction.addToBackStack(fragmentName);
        transaction.commit();

        com.flurry.android.FlurryAgent.logEvent("User Opened Timelines");
    }

    /**
     * Both starters clear the existing task so the dashboard becomes its root;
     * startFromAuthentication also sets the extra that makes onCreate refresh the session.
     */
    public static void start2(Activity from) {
        Intent intent = new Intent(from, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    public static void startFromAuthentication(Activity from) {
        Intent intent = new Intent(from, DashboardActivity.class);
        intent.putExtra("IS_STARTED_FROM_AUTHENTICATION", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    /**
     * The cast truncates the dimension in pixels; for example, 168.75 becomes a 168 px top margin.
     */
    private void updateLayoutMargins(RelativeLayout.LayoutParams layoutParams) {
        if (getProject().isTimeline()) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            int toolbarHeight = (int) getResources().getDimension(R.dimen.dashboard_toolbar_height);
            layoutParams.setMargins(0, toolbarHeight, 0, 0);
        }
    }

    /**
     * Requests storage access and slides the prompt back to its start state at once, whatever the
     * user answers.
     */
    private void onStoragePermissionAsk() {
        checkStoragePermission(PermissionRequestReason.INDEXING_MEDIA);
        mStoragePermissionMotionLayout.transitionToStart();
    }

    private boolean isProjectDetailShown() {
        // The editor fragment's tag is checked so that back presses while it is open go to the
        // default handler instead of closing the selection panel.
        return getSupportFragmentManager().findFragmentByTag(ProjectEditorFragment.Companion.getLogTag()) != null;
    }

    private boolean isProjectSelectionVisible() {
        return getSupportFragmentManager().findFragmentByTag(ProjectSelectionFragment.TAG) != null;
    }

    private void trackMyLifeShown() {
        // Sends an analytics event tagged with whether the current project is a timeline or
        // freestyle.
        String projectType = projectSession.getProject().isTimeline() ? "Timeline" : "Freestyle";
        com.flurry.android.FlurryAgent.logEvent("My Life shown", ImmutableMap.of("Project type", projectType));
    }

    private boolean showMigrationOfferIfNeeded() {
        if (prefs.shouldShowMigrationOffer()) {
            MigrationOfferActivity.start(this);
            prefs.setMigrationOfferShown(false);
            return true;
        }
        return false;
    }

    public void setAutoFillListener(View.OnClickListener listener) {
        autoFillListener = listener;
    }

    /**
     * Changes only the button's opacity; clicks still reach autoFillListener in either state.
     */
    public void setAutoFillEnabled(boolean isEnabled) {
        if (isEnabled) {
          mAutoFillButton.setAlpha(1);
        } else {
          mAutoFillButton.setAlpha(0.4f);
        }
    }

    @Override
    public ActivityComponent getComponent() {
        return activityComponent;
    }

    @Override
    public void onBackPressed() {
        // With only the selection panel open, back closes it through toggleProjectSelection, so
        // the header, arrow and layout are restored along with the fragment.
        if (isProjectSelectionVisible() && !isProjectDetailShown()) {
            toggleProjectSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the injected fields are already set when the
        // superclass's onCreate executes.
        activityComponent = EntryPoints.getApplicationComponent(this)
            .createActivityComponent(new ActivityModule(this));
        activityComponent.injectDashboardActivity(this);

        // Paired with unregister in onDestroy; between the two calls, onEvent receives posted
        // AutoFillEngineStatus values.
        EventBus.getDefault().register(this);

        prefs.setOnboardingShown(false);

        super.onCreate(savedInstanceState);

        new IntercomChatToggle(intercomUtil, this, 65);

        setContentView(R.layout.dashboard_activity);
        // Views are bound right after setContentView because every listener and call below uses
        // the bound fields.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mMashButton.setOnClickListener(v -> {
            Project project = projectSession.getProject();
            com.flurry.android.FlurryAgent.logEvent("User Hit Traditional Canvas PLay Button");
            startActivity(MashingActivity.newIntent(this, project.getProjectID()));
        });

        mAutoFillButton.setOnClickListener(view -> {
            if (autoFillListener != null) {
                autoFillListener.onClick(view);
            }
        });
        // Cancel and Discard both call cancel on the engine; Keep commits the snippets and then
        // lets the presenter show reminders.
        mAutoFillCancelButton.setOnClickListener(view -> autoFillEngine.cancel());
        mAutoFillDiscardButton.setOnClickListener(view -> autoFillEngine.cancel());
        mAutoFillKeepButton.setOnClickListener(view -> {
            autoFillEngine.commitSnippets();
            projectSession.showRemindersIfNeeded();
        });

        mProjectNameLayout.setOnClickListener(view -> toggleProjectSelection());
        mStoragePermissionClose.setOnClickListener(view -> mStoragePermissionMotionLayout.transitionToStart());
        mStoragePermissionAsk.setOnClickListener(view -> onStoragePermissionAsk());
        mActionSettings.setOnClickListener(settingsClickListener);

        // Passing false leaves the selection panel alone and only applies the content layout.
        switchProject(projectSession.getProject(), false);

        // If a mash is still running, its progress screen opens on top of the dashboard.
        if (projectSession.isMashing()) {
            startActivity(new Intent(this, MashingProgressActivity.class));
        }

        trackMyLifeShown();

        // The refresh after sign-in is skipped when a migration offer is pending, because
        // checkStartupScreens opens that offer instead.
        if (getIntent().getBooleanExtra("IS_STARTED_FROM_AUTHENTICATION", false) &&
                !prefs.shouldShowMigrationOffer()) {
            projectSession.refresh();
        }

        StatusBarUtil.setStatusBarColor2(this, R.color.dashboard_status_bar_color);

        prefs.incrementLaunchCount();

        animateStoragePermissionPrompt();

        // The engine's current status is read directly so the controls are correct even if no
        // event arrives.
        setAutoFillButtonVisible(getProject().isTimeline());
        updateAutoFillUi(autoFillEngine.getStatus());

        checkStartupScreens();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the handler can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AutoFillEngineStatus status) {
        updateAutoFillUi(status);
    }

    /**
     * When the project's ID matches the current one, this only optionally closes the selection
     * panel. Otherwise it saves the project, starts its session and swaps the content fragment.
     * For example, picking a timeline project from the panel shows the timeline calendar and then
     * closes the panel.
     */
    public void switchProject(Project project, boolean closeProjectSelection) {
        if (project.getProjectID().equals(getProjectId())) {
            if (closeProjectSelection) {
                toggleProjectSelection();
            }
            return;
        }

        projectSession.saveProject(project);

        startSession(project.getProjectID());

        mProjectName.setText(project.getTitle());

        String fragmentName;
        if (project.isTimeline()) {
            fragmentName = TimelineCalendarFragment.TAG;
        } else {
            fragmentName = FreestyleGridFragment.TAG;
        }
        // Replaced without back stack or animation, so back never returns to the previous
        // project's content.
        showFragment(fragmentName, null, false, false);

        if (closeProjectSelection) {
            toggleProjectSelection();
        } else {
            // When the panel is not being closed, the outer layout gets fresh full-size params
            // with the margin for the project type.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
            updateLayoutMargins(layoutParams);
            mOuterLayout.setLayoutParams(layoutParams);
        }
    }
}
