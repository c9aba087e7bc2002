/*
 * Drives the flow for making a snippet from device media: it gets storage access, opens the media
 * picker, hands the picked item to CreateSnippetPresenter to resolve a local path, then opens the
 * video or photo cutter and passes its result to a MashingManager session. The presenter reports
 * back through the ResultListener methods, and the permission dialogs get this activity as their
 * listener. startSession must run before any picking or state saving, and after onCreate has
 * stored the saved state so the session can be restored from it. The injected fields must be set
 * before onCreate, which registers this activity with the presenter.
 */
package co.torrolia.android.snippet2;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import co.torrolia.android.R;
import co.torrolia.android.audio.SoundEffectPlayer;
import co.torrolia.android.dashboard.PermissionDialogFragment;
import co.torrolia.android.day.cut.photo.CutParamsForPhoto;
import co.torrolia.android.day.cut.photo.PhotoSnippetCutActivity;
import co.torrolia.android.day.cut.video.CutParamsForMedia;
import co.torrolia.android.day.cut.video.VideoSnippetCutActivity;
import co.torrolia.android.di.ComponentProvider;
import co.torrolia.android.di.component.ActivityComponent;
import co.torrolia.android.entities.Project;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.mediapicker.MediaPickerContainerActivity;
import co.torrolia.android.mediapicker.MediaPickerResult;
import co.torrolia.android.permissions.CalendarStoragePermissionDialogFragment;
import co.torrolia.android.permissions.PermissionDialogListener;
import co.torrolia.android.permissions.PermissionRequestReason;
import co.torrolia.android.widget.SnackbarHelper;

import com.flurry.android.FlurryAgent;
import com.google.common.collect.ImmutableMap;

public abstract class CreateSnippetActivity extends AppCompatActivity
        implements ComponentProvider<ActivityComponent>,
        CreateSnippetPresenter.ResultListener,
        PermissionDialogListener {

    /**
     * Filled in by CreateSnippetInjector rather than a constructor, as are the next three fields.
     */
    SnackbarHelper snackbarHelper;
    CreateSnippetPresenter presenter;
    SoundEffectPlayer soundPlayer;
    SnippetCutter snippetCutter;

    /**
     * Request codes for startActivityForResult; onActivityResult tells the three returning screens
     * apart by them, so they must stay distinct.
     */
    private static final int RESULT_PICK_MEDIA = 1;
    private static final int RESULT_CLIP_PHOTO = 5;
    private static final int RESULT_CLIP_VIDEO = 4;
    /**
     * Created in startSession and null until then.
     */
    private MashingManager mediaSession;
    private ProgressDialog progressDialog;
    /**
     * Set when a refusal came back with no rationale to show; it sends the next check to the
     * settings dialog instead of a new system prompt.
     */
    private boolean permanentlyDenied;
    /**
     * Remembered by checkStoragePermission so a later grant or dialog knows whether access was
     * wanted for picking media or for indexing it.
     */
    private PermissionRequestReason permissionReason;
    private Integer projectId;
    /**
     * Kept from onCreate so startSession can restore the session from it; null on a fresh start.
     */
    private Bundle savedState;

    /**
     * Analytics label for the current project; needs startSession to have set projectId.
     */
    private String getEntryPointLabel() {
        return getProject().isTimeline() ? "Timeline day" : "Freestyle project";
    }

    private void createProgressDialog(String title, String message) {
        progressDialog = new ProgressDialog(this, R.style.TorroLiaAlertDialogStyle);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
    }

    private void trackImageCropperShown() {
        FlurryAgent.logEvent(
                "Create Snippet: Image Cropper shown",
                ImmutableMap.of("Entry point", getEntryPointLabel(), "Source", "Library")
        );
    }

    private void trackSnippetSelectorShown() {
        FlurryAgent.logEvent(
                "Create Snippet: Snippet Selector shown",
                ImmutableMap.of("Entry point", getEntryPointLabel(), "Source", "Library")
        );
    }

    /**
     * Setting true at once re-runs the check for the same reason, which then falls through to the
     * settings explanation dialog.
     */
    private void setPermanentlyDenied(boolean value) {
        permanentlyDenied = value;
        if (value) {
            checkStoragePermission(permissionReason);
        }
    }

    private void playCompletionSound() {
        soundPlayer.playSoundEffect(R.raw.youdidit_voices_glass_shimmer1);
    }

    /**
     * SELECTING_LOCAL_MEDIA continues to the picker; INDEXING_MEDIA scans the device's media.
     */
    private void onStoragePermissionGranted() {
        if (permissionReason == PermissionRequestReason.SELECTING_LOCAL_MEDIA) {
            launchMediaPicker();
        } else if (permissionReason == PermissionRequestReason.INDEXING_MEDIA) {
            presenter.refreshMedia();
        }
    }

    /**
     * A refusal counts as final only when Android no longer offers a rationale; after an ordinary
     * refusal the rationale flag is true, so permanentlyDenied becomes false and nothing more is
     * shown until the next check.
     */
    private void handlePermissionResult(int permissionResult) {
        if (permissionResult == PackageManager.PERMISSION_GRANTED) {
            onStoragePermissionGranted();
        } else {
            boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            setPermanentlyDenied(!showRequestPermissionRationale);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Kept for startSession, which restores the media session from it.
        this.savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
        // presenter must already be injected here; from now on its load results come back to this
        // activity.
        presenter.setListener(this);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops pending media loads from calling back into a destroyed activity.
        presenter.dispose();
        dismissProgressDialog();
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Matches the code passed in requestPermission; only the storage permission's entry is
            // handled, and the loop stops at the first match.
            case 5002:
                for (int index = 0; index < permissions.length; index++) {
                    if (permissions[index].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        handlePermissionResult(grantResults[index]);
                        break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        // mediaSession must exist here, so startSession has to have run before the activity is
        // saved.
        mediaSession.saveState(state);
        super.onSaveInstanceState(state);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Backing out of either cutter re-runs the storage check for picking, which opens the
        // picker again when access is still granted; a cancelled picker just returns.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == RESULT_CLIP_VIDEO || requestCode == RESULT_CLIP_PHOTO) {
                checkStoragePermission(PermissionRequestReason.SELECTING_LOCAL_MEDIA);
            }
            return;
        }

        switch (requestCode) {

            case RESULT_PICK_MEDIA:
                // The dialog stays up until the presenter calls onVideoSelected, onPhotoSelected
                // or onPickError, each of which dismisses it.
                showLoadingMedia();
                MediaPickerResult mediaPickerResult = data.getParcelableExtra("MEDIA_PICKER_RESULT");
                presenter.loadMedia(mediaPickerResult);
                break;

            case RESULT_CLIP_VIDEO:
                CutParamsForMedia cutParams = (CutParamsForMedia) data.getSerializableExtra("ACTION_CLIP_VIDEO_RESULT");
                mediaSession.onVideoClipped(cutParams);
                playCompletionSound();
                break;

            case RESULT_CLIP_PHOTO:
                CutParamsForPhoto cutParamsForPhoto = (CutParamsForPhoto) data.getSerializableExtra("ACTION_CLIP_PHOTO_RESULT");
                mediaSession.onPhotoClipped(cutParamsForPhoto);
                playCompletionSound();
                break;
        }
    }

    private void showPermissionDialog(PermissionDialogFragment.DialogType type) {
        PermissionDialogFragment dialog = PermissionDialogFragment.newInstance(type);
        dialog.setCallback(this);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Used when Android says a rationale should be given: the calendar-storage dialog for
     * indexing, the explanation dialog for picking.
     */
    public void showPermissionRationale() {
        switch (permissionReason) {
            case INDEXING_MEDIA:
                showCalendarPermissionDialog(false);
                break;
            case SELECTING_LOCAL_MEDIA:
                showPermissionDialog(PermissionDialogFragment.DialogType.MASH_STORAGE_ACCESS_EXPLANATION);
                break;
        }
    }

    /**
     * Same split as showPermissionRationale, but with the variants that point the user to system
     * settings.
     */
    public void showSettingsRationale() {
        switch (permissionReason) {
            case INDEXING_MEDIA:
                showCalendarPermissionDialog(true);
                break;
            case SELECTING_LOCAL_MEDIA:
                showPermissionDialog(PermissionDialogFragment.DialogType.SYSTEM_SETTING_TO_BE_SHOWN);
                break;
        }
    }

    @Override
    public void openSettings() {
        // Opens this app's details page in system settings, where storage access can be granted by
        // hand.
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(i);
    }

    @Override
    public void requestPermission() {
        // The answer arrives in onRequestPermissionsResult under the same code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5002);
    }

    /**
     * Decision order: granted goes straight on; refused with a rationale due shows the
     * explanation; refused with permanentlyDenied set shows the settings dialog; otherwise the
     * system prompt appears. On a first request none of the last three conditions hold, so the
     * prompt is shown; after a refusal with no rationale left, handlePermissionResult sets
     * permanentlyDenied and calls back here, which lands on the settings dialog.
     */
    public void checkStoragePermission(PermissionRequestReason reason) {
        permissionReason = reason;
        boolean permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionResult) {
            onStoragePermissionGranted();
        } else if (showRequestPermissionRationale) {
            showPermissionRationale();
        } else if (permanentlyDenied) {
            showSettingsRationale();
        } else {
            requestPermission();
        }
    }

    /**
     * The parameter shadows the field; the dialog gets the value passed in, not the stored flag.
     */
    private void showCalendarPermissionDialog(boolean permanentlyDenied) {
        CalendarStoragePermissionDialogFragment dialog =
                CalendarStoragePermissionDialogFragment.Companion.newInstance(permanentlyDenied);
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * The picker is configured by the session, so startSession must have run; its result comes
     * back under RESULT_PICK_MEDIA.
     */
    public void launchMediaPicker() {
        startActivityForResult(
                MediaPickerContainerActivity.Companion.newIntent(this, mediaSession.getMediaPickerConfig()),
                RESULT_PICK_MEDIA);
    }

    /**
     * Builds a new non-cancelable dialog each time; the field holds only the latest, which is the
     * one dismissProgressDialog closes.
     */
    public void showLoadingMedia() {
        createProgressDialog(
                getString(R.string.loading_media_title),
                getString(R.string.loading_media_body));
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog has been created, as in onDestroy before any load.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onVideoSelected(MediaPickerResult result, String localUri) {
        dismissProgressDialog();
        mediaSession.onVideoPicked(result, localUri);
        trackSnippetSelectorShown();
        startActivityForResult(VideoSnippetCutActivity.createIntent(this, localUri), RESULT_CLIP_VIDEO);
    }

    @Override
    public void onPhotoSelected(MediaPickerResult result, String localUri) {
        dismissProgressDialog();
        mediaSession.onPhotoPicked(result, localUri);
        trackImageCropperShown();
        startActivityForResult(PhotoSnippetCutActivity.createIntent(this, localUri), RESULT_CLIP_PHOTO);
    }

    @Override
    public void onPickError(String errorMessage) {
        // Shows the presenter's error text and closes the loading dialog; the user stays on this
        // screen.
        snackbarHelper.showError(errorMessage);
        dismissProgressDialog();
    }

    public void startSession(Integer projectId) {
        // Replaces any earlier session and restores it from savedState, which is null on a fresh
        // start.
        this.projectId = projectId;
        mediaSession = new MashingManager(this, projectId);
        mediaSession.restoreState(savedState);
    }

    public Project getProject() {
        // Looked up through the presenter on each call; projectId is null before startSession.
        return presenter.getProject(projectId);
    }

    public void updateProgressMessage(String message) {
        // Both progress setters only forward to the session.
        mediaSession.setProgressMessage(message);
    }

    public void updateProgress(int value) {
        mediaSession.setProgress(value);
    }

    public Integer getProjectId() {
        return projectId;
    }
}
