/*
 * Runs the screen where a project's snippets are filtered, previewed and turned into one mashed
 * video. On create it builds an activity-scoped DI component, restores or loads a MashingState,
 * and asks MashingPresenter to assemble the snippet list. The presenter answers through the
 * MashingView callbacks onSnippetSelected, onListInfoReady and onError, which create the preview
 * player fragment and fill the labels. MashingState is the shared model: it is exposed through
 * getMashingState, changed by the music, filter and result handlers here, and pushed to the
 * controls fragment through applyMashingState. Mashing checks preview readiness, storage
 * permission and free space before it hands off to the presenter and MashingProgressActivity.
 */
package co.torrolia.android.mashing;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.di.ComponentProvider;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.component.ActivityComponent;
import co.torrolia.android.di.providers.ActivityModule;
import co.torrolia.android.di.viewmodel.ViewModelFactory;
import co.torrolia.android.common.events.Named;
import co.torrolia.android.date.StorageSpaceUtil;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.d1.seekbar.AnimationEndListener;
import co.torrolia.android.progress.ProgressTracker;
import co.torrolia.android.progress.SnippetListChangedEvent;
import co.torrolia.android.dashboard.PermissionDialogFragment;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.enums.Orientation;
import co.torrolia.android.entities.mashing.FilterMode;
import co.torrolia.android.entities.mashing.FilterParams;
import co.torrolia.android.entities.mashing.FilterSelection;
import co.torrolia.android.entities.mashing.MashingDirection;
import co.torrolia.android.entities.mashing.MashingState;
import co.torrolia.android.entities.mashing.SnippetListInfo;
import co.torrolia.android.mashing.input.OrientationLock;
import co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionContainerActivity;
import co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionResult;
import co.torrolia.android.mashing.dates.ChooseDatesParentFragment;
import co.torrolia.android.mashing.music.MusicSelectionModel;
import co.torrolia.android.mashing.music.MusicSelectionParentFragment;
import co.torrolia.android.mashing.music.assets.MusicOption;
import co.torrolia.android.mashing.player.MashingPreviewPlayerFragment;
import co.torrolia.android.permissions.PermissionDialogListener;
import co.torrolia.android.view.CircularProgressBar;
import co.torrolia.android.widget.SnackbarHelper;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class MashingActivity extends AppCompatActivity implements MashingPresenter.MashingView,
        PermissionDialogListener,
        ComponentProvider<ActivityComponent> {
    /**
     * Request code for the storage permission request; onRequestPermissionsResult matches it
     * before it looks up the WRITE_EXTERNAL_STORAGE result.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 5002;
    /**
     * Request code sent with the arbitrary selection activity and matched in onActivityResult.
     */
    private static final int REQUEST_ARBITRARY_SELECTION = 100;
    /**
     * Intent extra key written by newIntent and read by readProjectId.
     */
    private static final String CURRENT_PROJECT_ID_ARG = "CURRENT_PROJECT_ID_ARG";
    /**
     * Bundle keys for the values written in onSaveInstanceState and read back in onCreate.
     */
    private static final String CURRENT_PROJECT_ID_SAVE_ARG = "CURRENT_PROJECT_ID_SAVE_ARG";
    private static final String MASHING_STATE_SAVE_ARG = "MASHING_STATE_SAVE_ARG";

    @BindView(R.id.notification_ribbon_layout)
    View mNotificationRibbonLayout;
    @BindView(R.id.notification_ribbon_image)
    ImageView mNotificationRibbonImage;
    @BindView(R.id.notification_ribbon_text)
    TextView mNotificationRibbonText;
    @BindView(R.id.enter_full_screen_button)
    View mEnterFullScreenButton;
    @BindView(R.id.progress_grayout_view)
    View mProgressGrayoutView;
    @BindView(R.id.progress_spinner)
    CircularProgressBar mProgressSpinner;
    /**
     * This container is moved between mRootLayout for full screen and mMashingPlayerParentLayout
     * for the normal layout by moveContainerToRoot and moveContainerToParent.
     */
    @BindView(R.id.mashing_player_with_children_container)
    ConstraintLayout mMashingPlayerWithChildrenContainer;
    @BindView(R.id.root_layout)
    ConstraintLayout mRootLayout;
    @BindView(R.id.mashing_player_parent_layout)
    ConstraintLayout mMashingPlayerParentLayout;
    @BindView(R.id.mashing_preview_player_container)
    FrameLayout mMashingPreviewPlayerContainer;

    @BindView(R.id.project_name_label)
    TextView mProjectNameLabel;
    @BindView(R.id.project_selection_info_label)
    TextView mProjectSelectionInfoLabel;
    @BindView(R.id.mash_button)
    Button mMashButton;
    @BindView(R.id.mash_duration_label)
    TextView mMashDurationLabel;

    /**
     * messenger, presenter and viewModelFactory are never assigned in this class; onCreate fills
     * them through component.injectMashingActivity before any of them is used.
     */
    SnackbarHelper messenger;

    MashingPresenter presenter;

    ViewModelFactory viewModelFactory;

    /**
     * Starts as the intent extra, or -1 when that extra is missing, and is replaced by the saved
     * value when the activity is re-created.
     */
    private Integer projectId;

    private MashingControlsFragment controlsFragment;

    /**
     * Null from each resetMashingState until onSnippetSelected creates a new player, so callers
     * either null-check it or must run after that point.
     */
    private MashingPreviewPlayerFragment previewPlayerFragment;

    /**
     * Replaced by a new instance on a default reset and saved whole through Java serialization in
     * onSaveInstanceState.
     */
    private MashingState mashingState;

    /**
     * Lets logPreviewPlayed fire only once per load; resetMashingState clears it.
     */
    private boolean previewPlayedLogged = false;
    private MusicSelectionModel musicSelectionModel;
    private OrientationLock orientationLock;
    /**
     * Set true after a denial for which the system no longer offers a rationale, so the next mash
     * tap opens the settings dialog instead of a new request.
     */
    private boolean permissionRationaleShown;

    private ActivityComponent component;

    /**
     * Returns null until onCreate has built the component.
     */
    @Override
    public ActivityComponent getComponent() {
        return component;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The component is built and the fields are injected before super.onCreate, so both
        // already exist when super.onCreate re-creates saved fragments, which may reach this
        // activity through getComponent.
        component = EntryPoints.getApplicationComponent(this)
                .createActivityComponent(new ActivityModule(this));
        component.injectMashingActivity(this);

        // register event bus
        EventBus.getDefault().register(this);

        // ViewModelProvider scopes MusicSelectionModel to this activity, so it survives
        // configuration changes along with its live state.
        musicSelectionModel = new ViewModelProvider(this, viewModelFactory).get(MusicSelectionModel.class);

        // read incoming parameters
        readProjectId();

        // read saved parameters
        if (savedInstanceState != null) {
            // Saved values override the intent extra; a non-null restored mashingState makes the
            // resetMashingState call below keep it instead of loading defaults.
            projectId = savedInstanceState.getInt(CURRENT_PROJECT_ID_SAVE_ARG);
            mashingState = (MashingState) savedInstanceState.getSerializable(MASHING_STATE_SAVE_ARG);
        }

        super.onCreate(savedInstanceState);

        orientationLock = new OrientationLock(this);

        initViews();

        // The view is attached before resetMashingState starts the presenter's snippet loading,
        // whose results come back through this view's callbacks.
        presenter.setView(this);
        resetMashingState(mashingState == null);
        logMashingShown();

        musicSelectionModel.getLiveState().observe(this,
                state -> {
                    if (state.getSelectedMusicOption() != null) {
                        // The option is handed over through consumeWith, whose Kotlin lambda must
                        // return Unit.INSTANCE; it is stored and the music is prepared to play.
                        state.getSelectedMusicOption().consumeWith((option) -> {
                            applyMusicOption(option, true);
                            return Unit.INSTANCE;
                        });
                    }
                }
                );

    }

    /**
     * Saves the current preferences for this project, detaches from the event bus and the
     * presenter, and ends the timed "Mashing flow" event that logMashingShown started.
     */
    @Override
    protected void onDestroy() {

        // write current settings
        presenter.applyPreferences(mashingState.getMashingPreferences(), projectId);

        // unregister event bus
        EventBus.getDefault().unregister(this);

        presenter.stop();
        disableOrientationLock();

        logMashingCancelled();

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // Only the grant result at the index of WRITE_EXTERNAL_STORAGE is used; any other
                // permission in the same result is ignored.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        onStoragePermissionResult(grantResults[i]);
                        return;
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // projectId goes in as a Serializable Integer and is read back in onCreate with getInt.
        outState.putSerializable(CURRENT_PROJECT_ID_SAVE_ARG, projectId);
        outState.putSerializable(MASHING_STATE_SAVE_ARG, mashingState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSnippetSelected(Snippet snippet) {
        // Callbacks can still arrive after finish(); they are dropped so a closing activity starts
        // no new player.
        if (isFinishing()) {
            return;
        }

        mashingState.setPreviewSnippet(snippet);
        // showPreviewPlayer is posted to the main thread, so this callback may arrive on a
        // background thread.
        runOnUiThread(this::showPreviewPlayer);
    }

    @Override
    public void onError() {
        messenger.showError("Unable to parse snippets");
        finish();
    }

    @Override
    public void onListInfoReady(SnippetListInfo snippetListInfo) {
        // Stored first, because the label updates and applyMashingState below all read the new
        // list info from mashingState.
        mashingState.setSnippetListInfo(snippetListInfo);

        updateProjectName();
        updateDurationLabel();
        updateSelectionLabel();

        controlsFragment.applyMashingState();

        if (snippetListInfo.getSnippets().isEmpty()) {
            messenger.showInfo(getString(R.string.no_snippets_in_range));
        } else {
            // startFullPreview needs previewPlayerFragment, which onSnippetSelected set earlier
            // through showPreviewPlayer; the progress overlay shown by resetMashingState is hidden
            // only on this non-empty path.
            previewPlayerFragment.startFullPreview(true);
            hideProgress();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressTracker progressTracker) {
        // ThreadMode.MAIN delivers this on the main thread whatever thread posted the tracker, so
        // the spinner can be updated directly.
        mProgressSpinner.updateProgress(progressTracker.percent());
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(SnippetListChangedEvent event) {
        // With no threadMode, this runs on the posting thread. It keeps the snippets it already
        // holds, recomputes the totals with the current branding flag, and refreshes only the
        // duration label.
        SnippetListInfo info = presenter.createListInfo(
                mashingState.getSnippetListInfo().getSnippets(),
                mashingState.getMashingPreferences().isIncludeBrandingVideo());
        mashingState.setSnippetListInfo(info);

        updateDurationLabel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (previewPlayerFragment == null) {
            return;
        }

        // Landscape moves the player container to the root layout and sets the full-screen window
        // flag; any other orientation moves it back and clears the flag, whether the rotation came
        // from the device or from enterFullScreen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            previewPlayerFragment.showExitFullScreen();
            moveContainerToRoot();
            setFullScreenFlag(true);
        } else {
            previewPlayerFragment.hideExitFullScreen();
            moveContainerToParent();
            setFullScreenFlag(false);
        }
    }

    /**
     * Needs a non-null previewPlayerFragment, since there is no null check here.
     */
    public void setVolume2(int volume) {
        mashingState.getMashingPreferences().getMusicParams().setVolume(volume);
        previewPlayerFragment.updateMusicVolume();
    }

    /**
     * The option is always stored and shown in the controls; the player prepares music only if it
     * exists, so a choice made before the player is created only changes the state.
     */
    public void applyMusicOption(MusicOption option, Boolean playMusic) {
        mashingState.getMashingPreferences().getMusicParams().setOption(option);
        controlsFragment.updateMusicControl();
        if (previewPlayerFragment != null) {
            previewPlayerFragment.prepareMusic(playMusic);
        }
    }

    /**
     * Sends the current keys and private flag so the picker opens with the present selection; the
     * answer arrives in onActivityResult.
     */
    public void openArbitrarySelection() {
        FilterParams params = mashingState.getFilterParams();
        List<String> selectedKeys = params.getFilterSelection().getSnippetKeys();
        boolean showPrivate = params.isIncludePrivateVideos();
        startActivityForResult(
                ArbitrarySelectionContainerActivity
                        .createIntent(this, projectId, showPrivate, selectedKeys),
                REQUEST_ARBITRARY_SELECTION);
    }

    public void reloadMashing(boolean clearPlayer) {
        resetMashingState(clearPlayer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result stops here for every request code.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case REQUEST_ARBITRARY_SELECTION:
                if (data != null) {
                    ArbitrarySelectionResult selectionResult = data.getParcelableExtra("RESULT_ARBITRARY_SELECTION");
                    // A missing or empty selection leaves the filter unchanged.
                    if (selectionResult == null || selectionResult.getSelected().size() == 0) {
                        break;
                    }

                    FilterSelection selection = mashingState.getFilterParams().getFilterSelection();
                    selection.setFilterMode(FilterMode.CUSTOM);
                    selection.setSnippetKeys(selectionResult.getSelected());

                    // The private flag is only switched on here, never off, so once set it stays
                    // set for later selections.
                    if (selectionResult.getIncludesPrivate()) {
                        mashingState.getFilterParams().setIncludePrivateVideos(true);
                    }

                    // false keeps the edited state and reloads the snippets with the new custom
                    // keys.
                    resetMashingState(false);
                }
                break;
        }
    }

    public void disableOrientationLock() {
        orientationLock.disable();
    }

    @Override
    public void requestPermission() {
        // The answer returns through onRequestPermissionsResult under REQUEST_STORAGE_PERMISSION.
        ActivityCompat.requestPermissions(
                this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_STORAGE_PERMISSION);
    }

    public void showInsufficientStorageDialog(String spaceErrorMessage) {
        PermissionDialogFragment dialogFragment =
                PermissionDialogFragment
                        .newInstanceWithMessage(
                                PermissionDialogFragment.DialogType.INSUFFICIENT_STORAGE_TO_MASH,
                                spaceErrorMessage);
        // The dialog's callbacks come back to this activity as PermissionDialogListener.
        dialogFragment.setCallback(this);
        dialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.TAG);
    }

    public void showStorageExplanationDialog() {
        PermissionDialogFragment dialogFragment =
                PermissionDialogFragment
                        .newInstance(PermissionDialogFragment.DialogType.MASH_STORAGE_ACCESS_EXPLANATION);
        dialogFragment.setCallback(this);
        dialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.TAG);
    }

    @Override
    public void openSettings() {
        Intent i = new Intent();
        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package:<this app's package> URI, which ACTION_APPLICATION_DETAILS_SETTINGS
        // uses to open this app's details page.
        i.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(i);
    }

    private void initViews() {
        setContentView(R.layout.mashing_activity);
        ButterKnife.bind(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The controls fragment is declared in the layout, so it exists right after
        // setContentView; resetMashingState, called later in onCreate, depends on it.
        controlsFragment = (MashingControlsFragment) fragmentManager.
                findFragmentById(R.id.mashing_controls_fragment);

        mEnterFullScreenButton.setOnClickListener(view ->
        {
            enterFullScreen();
        });

        mMashButton.setOnClickListener(view ->
        {
            // The order of checks is preview ready, then permission, then free space inside
            // startMashing. A tap without permission only requests it; a grant does not start
            // mashing, so the user taps again.
            if (!isPreviewReady()) {
                messenger.showInfo(getString(R.string.wait_for_player_to_load));
                return;
            }
            if (hasStoragePermission()) {
                startMashing();
            } else {
                requestStoragePermission();
            }
        });
    }

    private void logMashingShown() {
        // Passing true starts a timed event that logMashingCancelled ends with endTimedEvent.
        com.flurry.android.FlurryAgent.logEvent("Mashing flow", true);
        com.flurry.android.FlurryAgent.logEvent("Mashing Options - Shown");
    }

    private void logMashingCancelled() {
        com.flurry.android.FlurryAgent.endTimedEvent("Mashing flow");
        com.flurry.android.FlurryAgent.logEvent("Mashing Options - Cancelled");
    }

    private void logMashingOptionsContinued() {
        FilterParams filterParams = mashingState.getFilterParams();
        FilterSelection filterSelection = filterParams.getFilterSelection();
        // Direction is logged as "Backwards" for BACKWARD and "Forwards" for any other value; the
        // favourites flag is logged as "true" or "false".
        com.flurry.android.FlurryAgent.logEvent("Mashing Options - Continued",
                ImmutableMap.of(
                        "Type", filterSelection.getPresetTypeNameToLog(),
                        "Preset", filterSelection.getPresetNameToLog(),
                        "Direction", filterParams.getMashingDirection() == MashingDirection.BACKWARD ? "Backwards" : "Forwards",
                        "Faves only", String.valueOf(filterParams.isFavoriteVideosOnly())
                ));
    }

    private void startMashing() {
        File videoDirectory =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // The result of mkdirs is not checked; it also returns false when the directory already
        // exists.
        videoDirectory.mkdirs();
        // The name carries the current epoch milliseconds, so a clock reading of 12345 gives
        // MashedVideo_12345.mp4.
        File outputFile = new File(videoDirectory,
                String.format("MashedVideo_%d.mp4", System.currentTimeMillis()));

        // A null message means there is room for the total size of all snippets; any message shows
        // the dialog and returns before logging or starting.
        String spaceErrorMessage = StorageSpaceUtil.getMashSpaceError(this,
                videoDirectory,
                mashingState.getSnippetListInfo().getTotalSizeOfAllSnippets());

        if (spaceErrorMessage != null) {
            showInsufficientStorageDialog(spaceErrorMessage);
            return;
        }

        logMashingOptionsContinued();

        presenter.startMashing(projectId, mashingState, outputFile);

        // The presenter gets the state and output file first, and then the progress activity opens
        // on top of this one.
        startActivity(new Intent(this, MashingProgressActivity.class));
    }

    public boolean isPreviewReady() {
        // Ready means a preview fragment exists and its isFullScreen() returns true.
        return previewPlayerFragment != null && previewPlayerFragment.isFullScreen();
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void readProjectId() {
        projectId = getIntent().getIntExtra(CURRENT_PROJECT_ID_ARG, -1);
    }

    private void showFragment(int containerId, Fragment fragment) {
        String tag = null;
        // A fragment that implements Named uses its name as the tag, and a request for a tag the
        // manager already holds is dropped; any other fragment gets a null tag and always replaces
        // the container.
        if (fragment instanceof Named) {
            tag = ((Named) fragment).getName();
            if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
                return;
            }
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The four animations are for enter, exit, and the enter and exit played when the back
        // stack is popped.
        ft.setCustomAnimations(R.animator.in_from_bottom, R.animator.out_to_top, R.animator.in_from_top, R.animator.out_to_bottom);
        ft.replace(containerId, fragment, tag);
        // Added to the back stack so Back or popBackStack2 removes the panel again.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void popBackStack2() {
        getSupportFragmentManager().popBackStack();
    }

    public void showChooseDates() {
        showFragment(R.id.choose_dates_fragment_container, ChooseDatesParentFragment.newInstance());
    }

    public void showMusicSelection() {
        // The music panel opens seeded with the current music params.
        MusicSelectionParentFragment parent = MusicSelectionParentFragment.Companion.newInstance(mashingState.getMashingPreferences().getMusicParams());
        showFragment(R.id.music_selection_fragment_container, parent);
    }

    public void logPreviewPlayed() {
        if (!previewPlayedLogged) {
            previewPlayedLogged = true;
            com.flurry.android.FlurryAgent.logEvent("Mashing: Preview played");
        }
    }

    public void showNotificationRibbon(int originalResId, int textResId) {
        // originalResId is used as a theme: the wrapper's theme resolves the colour attributes of
        // the vector drawable, so the ribbon takes that theme's colours.
        Context contextThemeWrapper = new ContextThemeWrapper(this, originalResId);

        // update the vector drawables to the color of the theme
        VectorDrawableCompat compat = VectorDrawableCompat.create(getResources(),
                R.drawable.ribbon_notification,
                contextThemeWrapper.getTheme());

        mNotificationRibbonText.setText(textResId);
        mNotificationRibbonImage.setImageDrawable(compat);

        Animation slideAnim = AnimationUtils.loadAnimation(this, R.anim.ribbon_animation);

        // Made visible just before the animation; the listener sets it to GONE when the animation
        // ends, so each call plays once and leaves no gap in the layout.
        mNotificationRibbonLayout.setVisibility(View.VISIBLE);
        slideAnim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(final Animation unused) {
                mNotificationRibbonLayout.setVisibility(View.GONE);
            }
        });
        mNotificationRibbonLayout.startAnimation(slideAnim);
    }

    private void onStoragePermissionResult(int result) {
        if (result != PackageManager.PERMISSION_GRANTED) {
            // After a denial, a false rationale means the system will no longer show the request
            // dialog, so the flag becomes true. A denial with rationale true leaves it false, and
            // the next tap shows the explanation dialog. A grant changes nothing here.
            setRationaleShown(!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    private void requestStoragePermission() {
        // Shows the explanation when the system asks for a rationale, the settings dialog after a
        // permanent denial, and otherwise a plain request, as on the first tap.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showStorageExplanationDialog();
        } else if (permissionRationaleShown) {
            showSystemSettingsDialog();
        } else {
            requestPermission();
        }
    }

    public void showSystemSettingsDialog() {
        PermissionDialogFragment dialogFragment = PermissionDialogFragment
                .newInstance(PermissionDialogFragment.DialogType.SYSTEM_SETTING_TO_BE_SHOWN);
        dialogFragment.setCallback(this);
        dialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.TAG);
    }

    void setRationaleShown(boolean shown) {
        permissionRationaleShown = shown;
    }

    private void showProgress() {
        mProgressGrayoutView.setVisibility(View.VISIBLE);
        mProgressSpinner.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        mProgressGrayoutView.setVisibility(View.GONE);
        mProgressSpinner.setVisibility(View.GONE);
    }

    public void resetMashingState(boolean resetToDefaultState) {
        previewPlayedLogged = false;

        // The overlay stays up until onListInfoReady receives a non-empty list.
        showProgress();

        // true builds fresh state from the stored preferences and the project's default filter;
        // false keeps the current state, as after a selection result or refreshMashing.
        if (resetToDefaultState) {
            mashingState = new MashingState();
            mashingState.setMashingPreferences(presenter.loadPreferences(projectId));
            mashingState.getFilterParams().setFilterSelection(presenter.getDefaultFilterSelection(projectId));
        }
        controlsFragment.applyMashingState();
        if (previewPlayerFragment != null) {
            // The old player is released and dropped; onSnippetSelected creates a new one for the
            // reloaded list.
            previewPlayerFragment.releasePlayer();
        }
        previewPlayerFragment = null;
        // Cleared so that no stale totals are kept; the labels read list info again only after
        // onListInfoReady sets it.
        mashingState.setSnippetListInfo(null);

        // Timeline projects use mashSnippets and all others use mashFreestyle, both with the same
        // arguments taken from mashingState.
        boolean isTimeline = presenter.getProject(projectId).isTimeline();
        if (isTimeline) {
            presenter.mashSnippets(projectId,
                    mashingState.getMashingPreferences().getOrientation(),
                    mashingState.getFilterParams(),
                    mashingState.getMashingPreferences().isIncludeBrandingVideo());
        } else { //Freestyle project
            presenter.mashFreestyle(projectId,
                    mashingState.getMashingPreferences().getOrientation(),
                    mashingState.getFilterParams(),
                    mashingState.getMashingPreferences().isIncludeBrandingVideo());
        }
    }

    private void updateProjectName() {
        Project project = presenter.getProject(projectId);
        mProjectNameLabel.setText(project.getTitle());
    }

    public void updateSelectionLabel() {
        FilterSelection selection = mashingState.getFilterParams().getFilterSelection();
        FilterMode selectedMode = selection.getFilterMode();

        if (selectedMode == FilterMode.ALL) {
            // ALL shows the snippet count, so list info must already be set, as it is when
            // onListInfoReady calls this.
            mProjectSelectionInfoLabel.setText(getString(R.string.snippets_in_mash, mashingState.getSnippetListInfo().getSnippets().size()));
        } else if (selectedMode == FilterMode.CUSTOM) {
            mProjectSelectionInfoLabel.setText(R.string.custom_mash_label);
        } else if (selectedMode == FilterMode.THIS_MONTH) {
            // The Joda pattern "MMMM YYYY" gives the full month name and the year; LAST_MONTH
            // first subtracts one month. A mode not listed here leaves the label unchanged.
            mProjectSelectionInfoLabel.setText(new DateTime().toString("MMMM YYYY"));
        } else if (selectedMode == FilterMode.LAST_MONTH) {
            mProjectSelectionInfoLabel.setText(new DateTime().minusMonths(1).toString("MMMM YYYY"));
        } else if (selectedMode == FilterMode.THIS_WEEK) {
            mProjectSelectionInfoLabel.setText(R.string.mashing_choose_date_option_this_week);
        } else if (selectedMode == FilterMode.LAST_WEEK) {
            mProjectSelectionInfoLabel.setText(R.string.mashing_choose_date_option_last_week);
        } else if (selectedMode == FilterMode.YEAR) {
            mProjectSelectionInfoLabel.setText(String.valueOf(selection.getYear()));
        }
    }

    private void updateDurationLabel() {
        // Shows the total duration of the current list, formatted by formatHms.
        mMashDurationLabel.setText(TimeFormats.formatHms(mashingState.getSnippetListInfo().getTotalDuration()));
    }

    private void showPreviewPlayer() {
        // The player is created only when the activity is at least RESUMED and not destroyed;
        // otherwise previewPlayerFragment stays null. replace keeps a single player in the
        // container.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && !isDestroyed()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            previewPlayerFragment = MashingPreviewPlayerFragment.newInstance();
            ft.replace(R.id.mashing_preview_player_container, previewPlayerFragment);
            ft.commit();
        }
    }

    private void enterFullScreen() {
        if (previewPlayerFragment == null) {
            return;
        }
        moveContainerToRoot();

        // Only a landscape preference rotates the screen; the rotation reaches
        // onConfigurationChanged, which sets the window flag. With a portrait preference, the
        // container moves to the root without that flag.
        if (mashingState.getMashingPreferences().getOrientation() == Orientation.landscape) {
            orientationLock.requestOrientation(Configuration.ORIENTATION_LANDSCAPE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        previewPlayerFragment.showExitFullScreen();
    }

    public void exitFullScreen() {
        moveContainerToParent();

        // The request always forces portrait; the resulting configuration change hides the exit
        // button and clears the full-screen flag.
        orientationLock.requestOrientation(Configuration.ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The container is removed from its current parent first, because a View that has a parent
     * cannot be added to another one; index 0 makes it the first child, drawn beneath the others.
     */
    private void moveContainerToRoot() {
        ((ViewGroup) mMashingPlayerWithChildrenContainer.getParent())
                .removeView(mMashingPlayerWithChildrenContainer);
        mRootLayout.addView(mMashingPlayerWithChildrenContainer, 0);
    }

    /**
     * Same move as moveContainerToRoot, but back into the player's normal parent layout.
     */
    public void moveContainerToParent() {
        ((ViewGroup) mMashingPlayerWithChildrenContainer.getParent())
                .removeView(mMashingPlayerWithChildrenContainer);
        mMashingPlayerParentLayout.addView(mMashingPlayerWithChildrenContainer, 0);
    }

    // sets or clears fullscreen flags based on provided fullscreen var
    private void setFullScreenFlag(boolean fullScreen) {
        Window window = getWindow();
        if (fullScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void pausePreview() {
        // Only forwards updateDateStamp to the player when one exists.
        if (previewPlayerFragment != null) {
            previewPlayerFragment.updateDateStamp();
        }
    }

    public void refreshMashing() {
        // Needs a non-null previewPlayerFragment; the reload then keeps the current state.
        previewPlayerFragment.updateOrientation();
        resetMashingState(false);
    }

    public static Intent newIntent(Context context, Integer projectId) {
        Intent intent = new Intent(context, MashingActivity.class);
        // Read back by readProjectId; a null projectId leaves the extra with no int value, so
        // readProjectId gets -1.
        intent.putExtra(CURRENT_PROJECT_ID_ARG, projectId);
        return intent;
    }

    public Project getProject() {
        return presenter.getProject(projectId);
    }

    public Integer getProjectId() {
        // Can be -1 when the activity was started without the extra.
        return projectId;
    }

    public MashingState getMashingState() {
        return mashingState;
    }
}
