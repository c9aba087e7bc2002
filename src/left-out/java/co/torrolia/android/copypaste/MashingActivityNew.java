/*
 * Runs the screen where a mash is set up. onCreate builds and injects an activity component,
 * restores or rebuilds a MashingState, and asks the presenter to mash the project as a timeline or
 * as freestyle. The presenter answers through onSnippetsLoaded or onLoadFailed, which fill the
 * labels, rebind the controls fragment and start the preview. Public methods such as
 * reloadMashing, refreshPreviewPlayer, onMusicSelected and showChooseDates update that shared
 * state and refresh the view. Tapping Mash needs a fully loaded preview, storage write permission
 * and enough free space; it then hands the state and an output file to the presenter and opens the
 * progress screen.
 */
package co.torrolia.android.copypaste;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.common.events.Named;
import co.torrolia.android.date.StorageSpaceUtil;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.d1.seekbar.AnimationEndListener;
import co.torrolia.android.dashboard.PermissionDialogFragment;
import co.torrolia.android.di.ComponentProvider;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.component.ActivityComponent;
import co.torrolia.android.di.providers.ActivityModule;
import co.torrolia.android.di.viewmodel.ViewModelFactory;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.enums.Orientation;
import co.torrolia.android.entities.mashing.FilterMode;
import co.torrolia.android.entities.mashing.FilterParams;
import co.torrolia.android.entities.mashing.FilterSelection;
import co.torrolia.android.entities.mashing.MashingDirection;
import co.torrolia.android.entities.mashing.MashingState;
import co.torrolia.android.entities.mashing.SnippetListInfo;
import co.torrolia.android.mashing.MashingProgressNewActivity;
import co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionContainerActivity;
import co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionResult;
import co.torrolia.android.mashing.input.OrientationLock;
import co.torrolia.android.mashing.music.MusicSelectionModel;
import co.torrolia.android.mashing.music.MusicSelectionState;
import co.torrolia.android.mashing.music.assets.MusicOption;
import co.torrolia.android.mashing.player.MashingPreviewPlayerMediaCodecFragment;
import co.torrolia.android.permissions.PermissionDialogListener;
import co.torrolia.android.progress.ProgressTracker;
import co.torrolia.android.view.CircularProgressBar;
import co.torrolia.android.widget.SnackbarHelper;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

/**
 * Activity for setting up a mash: displays the project, the current selection info,
 * the music selector, the preview player and the 'Mash' button.
 * <p/>
 * INCOMING = arg
 * currentProjectId as an intent extra.
 */
public class MashingActivityNew extends AppCompatActivity implements MashingViewContract.MashingViewContractListener, PermissionDialogListener, ComponentProvider<ActivityComponent> {
    /**
     * Intent extra key read by readProjectId; its id selects the project whose title, preferences
     * and snippets this screen uses.
     */
    private static final String CURRENT_PROJECT_ID_ARG = "CURRENT_PROJECT_ID_ARG";
    /**
     * Bundle key under which onSaveInstanceState stores projectId; on recreation, onCreate reads
     * it back and it replaces the intent value.
     */
    public static final String CURRENT_PROJECT_ID_SAVE_ARG = "CURRENT_PROJECT_ID_SAVE_ARG";
    /**
     * Bundle key for the serialized MashingState; when onCreate finds it, the reload keeps the
     * restored filters instead of rebuilding them.
     */
    private static final String MASHING_STATE_SAVE_ARG = "MASHING_STATE_SAVE_ARG";
    /**
     * Request code that onActivityResult matches to recognise the result of the screen opened by
     * openArbitrarySelection.
     */
    private static final int ARBITRARY_SELECTION_REQUEST_CODE = 100;
    /**
     * Request code that onRequestPermissionsResult matches before it updates permissionDenied.
     */
    private static final int MASH_STORAGE_PERMISSION_REQUEST_CODE = 5002;

    /**
     * Loads and mashes snippets, then reports back to the listener set in onCreate; it also serves
     * projects and per-project preferences by id.
     */
    @Inject
    MashingViewContract presenter;

    @Inject
    SnackbarHelper messageBanner;

    @Inject
    Handler handler;

    /**
     * Factory passed to ViewModelProvider in onCreate to obtain the MusicSelectionModel.
     */
    @Inject
    ViewModelFactory component;

    @BindView(R.id.root_layout)
    ConstraintLayout mRootLayout;

    @BindView(R.id.mashing_player_parent_layout)
    ConstraintLayout mMashingPlayerParentLayout;

    @BindView(R.id.enter_full_screen_button)
    View mEnterFullScreenButton;

    @BindView(R.id.player_guideline)
    View mPlayerGuideline;

    @BindView(R.id.project_name_label)
    TextView mProjectNameLabel;

    @BindView(R.id.project_selection_info_label)
    TextView mProjectSelectionInfoLabel;

    @BindView(R.id.mash_duration_label)
    TextView mMashDurationLabel;

    @BindView(R.id.mash_button)
    Button mMashButton;

    @BindView(R.id.progress_spinner)
    CircularProgressBar mProgressSpinner;

    @BindView(R.id.progress_grayout_view)
    View mProgressGrayoutView;

    @BindView(R.id.notification_ribbon_layout)
    View mNotificationRibbonLayout;

    @BindView(R.id.notification_ribbon_image)
    ImageView mNotificationRibbonImage;

    @BindView(R.id.notification_ribbon_text)
    TextView mNotificationRibbonText;

    //region Field
    private ActivityComponent viewModel;
    /**
     * -1 when the activity starts without the intent extra; replaced by the saved value on
     * recreation.
     */
    private Integer projectId;

    /**
     * Holds the filter params, preferences and loaded snippet list that the fragments read. It is
     * null until onCreate restores it or reloadMashing(true) builds it, and its snippet list is
     * null while a load is running.
     */
    private MashingState mashingState;
    /**
     * Looked up from the layout in initViews; it plays the preview and reports whether full
     * playback is ready.
     */
    private MashingPreviewPlayerMediaCodecFragment previewFragment;
    private MashingControlsFragmentNew controlsFragment;
    /**
     * Created in onCreate; full-screen handling locks orientation through it, and onDestroy
     * releases it.
     */
    private OrientationLock orientationLock;

    /**
     * Lets the preview analytics event fire once per load; reloadMashing sets it back to false.
     */
    private boolean previewPlayed = false;
    /**
     * True once the storage permission was denied and the system no longer offers a rationale; the
     * next Mash tap then opens the settings dialog instead of asking again.
     */
    private boolean permissionDenied;
    private MusicSelectionModel musicSelectionModel;

    //endregion

    //region Public methods
    @Override
    public ActivityComponent getComponent() {
        // Returns the component built in onCreate, so it is null if called before onCreate runs.
        return viewModel;
    }

    public Project getProject() {
        // Looks the project up again on each call, using the current projectId.
        return presenter.getProject(projectId);
    }

    public Integer getProjectId() {
        return projectId;
    }

    public MashingState getMashingState() {
        return mashingState;
    }

    public boolean isPlayerReady() {
        // Gate for the Mash button: the preview fragment must exist and report full playback.
        return previewFragment != null && previewFragment.isFullPlayback();
    }

    //endregion

    public void onPreviewPlayed() {
        // Only the first play after a load is logged; later plays do nothing until reloadMashing
        // resets the flag.
        if (!previewPlayed) {
            previewPlayed = true;
            com.flurry.android.FlurryAgent.logEvent("Mashing: Preview played");
        }
    }

    @Override
    public void onSnippetsLoaded(SnippetListInfo snippetListInfo) {
        // The snippet info is stored first because the duration label, the selection label and
        // bindState all read it from mashingState.
        mashingState.setSnippetListInfo(snippetListInfo);

        updateProjectName();
        updateDurationLabel();
        updateSelectionInfo();
        controlsFragment.bindState();
        // Removes the overlay that reloadMashing showed at the start of the load.
        hideProgress();

        // An empty result shows an info banner and leaves the preview stopped; any snippets start
        // the preview.
        if (snippetListInfo.getSnippets().isEmpty()) {

            messageBanner.showInfo(getString(R.string.no_snippets_in_range));

        } else {
            previewFragment.startPreview();
        }
    }

    @Override
    public void onLoadFailed() {
        // Shows the error and then closes the screen; nothing is retried.
        messageBanner.showError("Unable to parse snippets");
        finish();
    }

    @Override
    public void requestPermission() {
        // The answer arrives in onRequestPermissionsResult under
        // MASH_STORAGE_PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MASH_STORAGE_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void openSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI built from this app's package name opens this app's details page in
        // system settings.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    public void playPreview() {

        // Does nothing when no preview fragment is present.
        if (previewFragment != null) {
            previewFragment.applyDateStamp();
        }
    }

    public void reloadMashing(boolean freshFilterParams) {
        // Reset so the preview event is logged again for the new load.
        previewPlayed = false;
        // The overlay stays up until onSnippetsLoaded hides it; onLoadFailed closes the screen
        // instead.
        showProgress();

        // When true, the old state is discarded and rebuilt from the saved preferences and the
        // default selection for this project. When false, the current filters are kept, for
        // example a custom selection just set by onActivityResult.
        if (freshFilterParams) {

            mashingState = new MashingState();
            mashingState.setMashingPreferences(presenter.getMashingPreferences(projectId));
            mashingState.getFilterParams().setFilterSelection(presenter.defaultFilterSelection(projectId));
        }

        // The controls are rebound to the current state before the load. The old snippet list is
        // cleared so nothing reads stale snippets, and the preview is reset.
        controlsFragment.bindState();
        mashingState.setSnippetListInfo(null);
        previewFragment.resetPreview();

        Project project = presenter.getProject(projectId);

        // Timeline projects and all other projects go to different presenter calls; both receive
        // the same orientation, filter params and branding flag from the current state.
        if (project.isTimeline()) {

            presenter.mashTimeline(projectId, mashingState.getMashingPreferences().getOrientation(), mashingState.getFilterParams(), mashingState.getMashingPreferences().isIncludeBrandingVideo());

        } else {

            presenter.mashFreestyle(projectId, mashingState.getMashingPreferences().getOrientation(), mashingState.getFilterParams(), mashingState.getMashingPreferences().isIncludeBrandingVideo());
        }
    }

    public void reloadMashingState(boolean freshMashingState) {
        // Passes straight through: true rebuilds the state, false keeps it.
        reloadMashing(freshMashingState);
    }

    public void showSystemSettingsDialog() {

        PermissionDialogFragment dialog = PermissionDialogFragment
                .newInstance(PermissionDialogFragment.DialogType.SYSTEM_SETTING_TO_BE_SHOWN);
        // This activity receives the dialog's button callbacks.
        dialog.setCallback(this);
        dialog.show(getSupportFragmentManager(), PermissionDialogFragment.TAG);
    }

    void setPermissionDenied(boolean permissionDenied) {
        this.permissionDenied = permissionDenied;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result is ignored for every request code.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {

            case ARBITRARY_SELECTION_REQUEST_CODE:

                // A missing intent, a missing result or an empty selection leaves the filters
                // unchanged and skips the reload.
                if (data == null) {
                    return;
                }

                ArbitrarySelectionResult arbitrarySelectionResult = data
                        .getParcelableExtra("RESULT_ARBITRARY_SELECTION");

                if (arbitrarySelectionResult == null || arbitrarySelectionResult.getSelected().size() == 0) {
                    return;
                }

                FilterSelection filterSelection = mashingState.getFilterParams().getFilterSelection();
                // A non-empty selection switches the filter to CUSTOM with exactly the chosen
                // snippet keys.
                filterSelection.setFilterMode(FilterMode.CUSTOM);

                List<String> selectedSnippetKeys = arbitrarySelectionResult.getSelected();
                filterSelection.setSnippetKeys(selectedSnippetKeys);

                // This only ever turns private videos on; a result without private videos leaves
                // the earlier flag as it was.
                if (arbitrarySelectionResult.getIncludesPrivate()) {
                    mashingState.getFilterParams().setIncludePrivateVideos(true);
                }

                // Reloads with the changed selection and keeps every other filter param.
                reloadMashing(false);
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Without a preview fragment the orientation change is left to the base class alone.
        if (previewFragment == null) {
            return;
        }

        // In landscape, the player is pinned to the whole root layout and the window's fullscreen
        // flag is set. In any other orientation, the preview leaves full screen and the flag is
        // cleared.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            previewFragment.showExitFullScreenButton();
            attachPlayerToParent();
            setKeepScreenOn(true);

        } else {

            previewFragment.exitFullScreen();
            setKeepScreenOn(false);
        }
    }

    //region Activity Lifecycle
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The component is built and injected before super.onCreate, so the injected fields and
        // getComponent() are ready when super.onCreate restores fragments.
        viewModel = EntryPoints.getApplicationComponent(this).plus(new ActivityModule(this));
        viewModel.injectMashingActivityNew(this);
        // Registers for ProgressTracker events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // The model is scoped to this activity, so anything that asks this activity's
        // ViewModelProvider for the same class gets the same instance.
        musicSelectionModel = new ViewModelProvider(this, component)
                .get(MusicSelectionModel.class);

        // The intent value is read first so that saved state, when present, overrides it.
        readProjectId();

        if (savedInstanceState != null) {
            projectId = savedInstanceState.getInt(CURRENT_PROJECT_ID_SAVE_ARG);
            mashingState = (MashingState) savedInstanceState.getSerializable(MASHING_STATE_SAVE_ARG);
        }

        super.onCreate(savedInstanceState);
        // Created after super.onCreate and before the views that use it through full-screen
        // handling.
        orientationLock = new OrientationLock(this);
        // Must run before reloadMashingState, which uses controlsFragment and previewFragment,
        // both found here.
        initViews();

        // The listener is set before the load starts, so the presenter's callbacks reach this
        // activity.
        presenter.setListener(this);
        // A null state, meaning nothing was restored, gets fresh filters; a restored state keeps
        // them.
        reloadMashingState(mashingState == null);
        logMashingShown();

        musicSelectionModel.getLiveState().observe(this, (MusicSelectionState state) -> {
            // States without a selected option are skipped; otherwise consume passes the option to
            // onMusicSelected with isBundled set to true.
            if (state.getSelectedMusicOption() == null) {
                return;
            }

            state.getSelectedMusicOption().consume(option -> {
                onMusicSelected(option, true);
                return Unit.INSTANCE;
            });

        });
    }

    @Override
    protected void onDestroy() {

        // Saves this project's preferences before the presenter is reset.
        presenter.savePreferences(mashingState.getMashingPreferences(), projectId);
        EventBus.getDefault().unregister(this);
        presenter.resetMashing();

        disableOrientationLock();

        // Ends the timed "Mashing flow" event that logMashingShown started.
        logMashingCancelled();

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressTracker progressTracker) {

        // Runs on the main thread, so the spinner can be updated directly.
        mProgressSpinner.updateProgress(progressTracker.percent());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MASH_STORAGE_PERMISSION_REQUEST_CODE) {

            // grantResults runs parallel to permissions. Only the first WRITE_EXTERNAL_STORAGE
            // entry is passed on; other permissions are ignored.
            for (int i = 0; i < permissions.length; i++) {

                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    onStoragePermissionResult(grantResults[i]);
                    break;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Both values are written before super so they sit in the same bundle that onCreate reads.
        outState.putSerializable(CURRENT_PROJECT_ID_SAVE_ARG, projectId);
        outState.putSerializable(MASHING_STATE_SAVE_ARG, mashingState);

        super.onSaveInstanceState(outState);
    }

    //endregion

    //region Notification Ribbon

    public void showNotificationRibbon(@StyleRes int contextThemeId, @StringRes int messageId) {

        // The theme wrapper lets the ribbon vector take its colours from the given style.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, contextThemeId);

        VectorDrawableCompat notificationRibbon = VectorDrawableCompat
                .create(getResources(), R.drawable.ribbon_notification, contextThemeWrapper.getTheme());

        mNotificationRibbonText.setText(messageId);
        mNotificationRibbonImage.setImageDrawable(notificationRibbon);

        // The ribbon is made visible before the animation starts and hidden again when it ends, so
        // it only shows for the length of the animation.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.ribbon_animation);
        mNotificationRibbonLayout.setVisibility(View.VISIBLE);

        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                mNotificationRibbonLayout.setVisibility(View.GONE);
            }
        });
        mNotificationRibbonLayout.startAnimation(animation);
    }

    //endregion

    //region Dialog Callback

    public void showInsufficientStorage(String spaceReport) {

        PermissionDialogFragment dialog = PermissionDialogFragment
                .newInstanceWithMessage(PermissionDialogFragment.DialogType.INSUFFICIENT_STORAGE_TO_MASH, spaceReport);
        dialog.setCallback(this);
        dialog.show(getSupportFragmentManager(), PermissionDialogFragment.TAG);
    }

    public void showStorageRationale() {

        PermissionDialogFragment dialogFragment = PermissionDialogFragment
                .newInstance(PermissionDialogFragment.DialogType.MASH_STORAGE_ACCESS_EXPLANATION);
        dialogFragment.setCallback(this);
        dialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.TAG);
    }

    //endregion

    //region Public Contract
    public void showChooseDates() {
        // Shows the date picker in its own container; showFragment skips it if one with the same
        // tag is already added.
        showFragment(R.id.choose_dates_fragment_container, ChooseDatesParentFragmentNew.newInstance());
    }

    public void popFragment() {
        // Pops the newest back stack entry, which undoes the last showFragment with the reverse
        // animations.
        getSupportFragmentManager().popBackStack();
    }

    public void showMusicSelection() {
        // The music screen starts from the current music params.
        showFragment(R.id.music_selection_fragment_container, MusicSelectionParentFragmentNew.Companion.newInstance(mashingState.getMashingPreferences().getMusicParams()));
    }

    public void onMusicSelected(MusicOption musicOption, Boolean isBundled) {

        // The option is stored before the control refreshes, and the player is prepared only when
        // a preview fragment exists.
        mashingState.getMashingPreferences().getMusicParams().setOption(musicOption);
        controlsFragment.updateMusicControl();

        if (previewFragment != null) {
            previewFragment.prepareMusicPlayer(isBundled);
        }
    }

    public void onVolumeChanged(int volume) {

        // The volume is stored first, then the preview picks up the new value.
        mashingState.getMashingPreferences().getMusicParams().setVolume(volume);
        previewFragment.updateMusicVolume();
    }

    public void openArbitrarySelection() {

        // The current keys and the private flag preselect the picker; its result comes back to
        // onActivityResult with ARBITRARY_SELECTION_REQUEST_CODE.
        FilterParams filterParams = mashingState.getFilterParams();
        List<String> selectedKeys = filterParams.getFilterSelection().getSnippetKeys();
        boolean includePrivate = filterParams.isIncludePrivateVideos();

        Intent intent = ArbitrarySelectionContainerActivity
                .createIntent(this, projectId, includePrivate, selectedKeys);
        startActivityForResult(intent, ARBITRARY_SELECTION_REQUEST_CODE);
    }

    public void updateSelectionInfo() {

        FilterSelection selection = mashingState.getFilterParams().getFilterSelection();
        FilterMode filterMode = selection.getFilterMode();

        // ALL shows the snippet count, so the snippet info must already be loaded. THIS_MONTH and
        // LAST_MONTH show the full month name and year from the Joda pattern, LAST_MONTH for one
        // month before now. YEAR shows the selection's year. Any other mode leaves the label
        // unchanged.
        if (filterMode == FilterMode.ALL) {

            mProjectSelectionInfoLabel
                    .setText(getString(R.string.snippets_in_mash, mashingState.getSnippetListInfo().getSnippets().size()));

        } else if (filterMode == FilterMode.CUSTOM) {

            mProjectSelectionInfoLabel.setText(R.string.custom_mash_label);

        } else if (filterMode == FilterMode.THIS_MONTH) {

            mProjectSelectionInfoLabel.setText(new DateTime().toString("MMMM YYYY"));

        } else if (filterMode == FilterMode.LAST_MONTH) {

            mProjectSelectionInfoLabel.setText(new DateTime().minusMonths(1).toString("MMMM YYYY"));

        } else if (filterMode == FilterMode.THIS_WEEK) {

            mProjectSelectionInfoLabel.setText(R.string.mashing_choose_date_option_this_week);

        } else if (filterMode == FilterMode.LAST_WEEK) {

            mProjectSelectionInfoLabel.setText(R.string.mashing_choose_date_option_last_week);

        } else if (filterMode == FilterMode.YEAR) {

            mProjectSelectionInfoLabel.setText(String.valueOf(selection.getYear()));
        }
    }

    public void refreshPreviewPlayer() {

        // Rebinds the controls and the preview to the current orientation, then passes that
        // orientation to the presenter.
        controlsFragment.bindState();
        previewFragment.applyOrientation();

        presenter.setOrientation(mashingState.getMashingPreferences().getOrientation());
    }

    public void disableOrientationLock() {
        orientationLock.disable();
    }

    public void attachPlayerToGuideline() {
        // Pins the player to the guideline, which is its normal, non-full-screen position.
        connectToView(mMashingPlayerParentLayout.getId(), mPlayerGuideline.getId());
    }

    public void exitFullScreen() {
        attachPlayerToGuideline();
        // Locks portrait both in orientationLock and in the requested activity orientation.
        orientationLock.setLockedOrientation(Configuration.ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    //endregion

    //region Helpers

    private void updateProjectName() {
        mProjectNameLabel.setText(presenter.getProject(projectId).getTitle());
    }

    private void showProgress() {
        mProgressGrayoutView.setVisibility(View.VISIBLE);
        mProgressSpinner.setVisibility(View.VISIBLE);
    }

    private void attachPlayerToParent() {
        connectToView(mMashingPlayerParentLayout.getId(), ConstraintSet.PARENT_ID);
    }

    private void enterFullScreen() {
        attachPlayerToParent();

        // Only landscape mashes lock the screen to landscape; portrait mashes fill the screen
        // without rotating.
        if (mashingState.getMashingPreferences().getOrientation() == Orientation.landscape) {
            orientationLock.setLockedOrientation(Configuration.ORIENTATION_LANDSCAPE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        previewFragment.showExitFullScreenButton();
    }

    private boolean hasStoragePermission() {
        return (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void startMashing() {

        // Uses the public Movies directory; mkdirs returns false when the directory already
        // exists, and its result is not checked.
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();

        // The current time in milliseconds makes the name, giving MashedVideo_<millis>.mp4.
        File file = new File(movies, String.format("MashedVideo_%d.mp4", System.currentTimeMillis()));
        // A non-null result is an error message meaning there is not enough space for the total
        // size of all snippets; the dialog shows it and no mash starts.
        String sufficient = StorageSpaceUtil.getMashSpaceError(this, movies, mashingState.getSnippetListInfo().getTotalSizeOfAllSnippets());

        if (sufficient != null) {
            showInsufficientStorage(sufficient);
            return;
        }

        logMashingContinued();

        // The presenter starts the mash, then the progress screen opens.
        presenter.startMashing(projectId, mashingState, file);
        startActivity(new Intent(this, MashingProgressNewActivity.class));
    }

    private void hideProgress() {
        mProgressGrayoutView.setVisibility(View.GONE);
        mProgressSpinner.setVisibility(View.GONE);
    }

    private void readProjectId() {
        // -1 when the extra is absent.
        projectId = getIntent().getIntExtra(CURRENT_PROJECT_ID_ARG, -1);
    }

    private void initViews() {

        // The layout is set before ButterKnife binds, so every @BindView id can be found.
        setContentView(R.layout.mashing_activity_new);
        ButterKnife.bind(this);

        // Both fragments are declared in the layout and found by id, not added by a transaction.
        controlsFragment = (MashingControlsFragmentNew) getSupportFragmentManager().findFragmentById(R.id.mashing_controls_fragment);
        previewFragment = (MashingPreviewPlayerMediaCodecFragment) getSupportFragmentManager().findFragmentById(R.id.mashing_preview_player_fragment);

        mEnterFullScreenButton.setOnClickListener(view -> enterFullScreen());

        mMashButton.setOnClickListener((view) -> {

            // The order of checks is: player ready, then storage permission, then start; a missing
            // permission goes through checkStoragePermission.
            if (!isPlayerReady()) {
                messageBanner.showInfo(getString(R.string.wait_for_player_to_load));
                return;
            }

            if (hasStoragePermission()) {
                startMashing();

            } else {
                checkStoragePermission();
            }
        });
    }

    private void checkStoragePermission() {

        // The rationale comes first. Next, a permission marked as denied leads to system settings.
        // Otherwise the system request is shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            showStorageRationale();

        } else if (permissionDenied) {

            showSystemSettingsDialog();

        } else {

            requestPermission();
        }
    }

    private void connectToView(int targetViewId, int destinationViewId) {
        // Copies the root layout's current constraints, pins all four edges of the target to the
        // destination with zero margins, and applies them. With PARENT_ID the player fills the
        // root; with the guideline it takes its normal size.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mRootLayout);
        constraintSet.connect(targetViewId, ConstraintSet.TOP, destinationViewId, ConstraintSet.TOP, 0);
        constraintSet.connect(targetViewId, ConstraintSet.BOTTOM, destinationViewId, ConstraintSet.BOTTOM, 0);
        constraintSet.connect(targetViewId, ConstraintSet.LEFT, destinationViewId, ConstraintSet.LEFT, 0);
        constraintSet.connect(targetViewId, ConstraintSet.RIGHT, destinationViewId, ConstraintSet.RIGHT, 0);
        constraintSet.applyTo(mRootLayout);
    }

    private void onStoragePermissionResult(int grantResult) {
        // A grant leaves permissionDenied as it was. A denial sets it to true only when the system
        // no longer shows a rationale.
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        setPermissionDenied(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    private void setKeepScreenOn(boolean keepScreenOn) {
        Window window = getWindow();

        if (keepScreenOn) {
            // Sets or clears the window's fullscreen flag.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void showFragment(@IdRes int containerId, Fragment targetFragment) {

        String fragmentTag = null;

        // A Named fragment uses its name as its tag, and is not added again while a fragment with
        // that tag exists. Other fragments get a null tag and are never deduplicated.
        if (targetFragment instanceof Named) {

            fragmentTag = ((Named) targetFragment).getName();

            Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(fragmentTag);

            if (fragmentByTag != null) {
                return;
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Enter, exit, pop-enter and pop-exit animations, so popFragment plays them in reverse.
        transaction.setCustomAnimations(
                R.animator.in_from_bottom,
                R.animator.out_to_top,
                R.animator.in_from_top,
                R.animator.out_to_bottom);

        transaction.replace(containerId, targetFragment, fragmentTag);
        // The back stack entry is what lets popFragment and the back button remove the fragment.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void updateDurationLabel() {
        // Formats the total duration of the loaded snippets as hours, minutes and seconds.
        mMashDurationLabel.setText(TimeFormats.formatHms(mashingState.getSnippetListInfo().getTotalDuration()));
    }

    private void logMashingShown() {

        // Starts the timed "Mashing flow" event that logMashingCancelled ends.
        com.flurry.android.FlurryAgent.logEvent("Mashing flow", true);
        com.flurry.android.FlurryAgent.logEvent("Mashing Options - Shown");
    }

    private void logMashingContinued() {

        FilterParams params = mashingState.getFilterParams();
        FilterSelection filterSelection = params.getFilterSelection();

        // ImmutableMap.of throws on null values, so both preset names from the filter selection
        // must be non-null. Only BACKWARD logs "Backwards"; every other direction logs "Forwards".
        Map<String, String> map = ImmutableMap.of(
                "Type", filterSelection.getPresetTypeNameToLog(),
                "Preset", filterSelection.getPresetNameToLog(),
                "Direction", (params.getMashingDirection() == MashingDirection.BACKWARD) ? "Backwards" : "Forwards",
                "Faves only", String.valueOf(params.isFavoriteVideosOnly())
        );

        com.flurry.android.FlurryAgent.logEvent("Mashing Options - Continued", map);
    }

    private void logMashingCancelled() {
        com.flurry.android.FlurryAgent.endTimedEvent("Mashing flow");
        com.flurry.android.FlurryAgent.logEvent("Mashing Options - Cancelled");
    }

    //endregion
}
