package co.torrolia.android.snippet2;

import android.os.Bundle;

import androidx.annotation.Nullable;

import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.day.cut.photo.CutParamsForPhoto;
import co.torrolia.android.day.cut.video.CutParamsForMedia;
import co.torrolia.android.day.cut.video.SnippetCuttingRequest;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.Project;
import co.torrolia.android.mediapicker.MediaPickerResult;

import org.joda.time.DateTime;

/**
 * The create-snippet session of one activity: the day (timeline date key) and slot the next
 * snippet goes to, and the creation date of the picked medium. A clipped medium becomes a cut
 * request with its metadata, which SnippetCutter runs in the background.
 */
class MashingManager {

    private static final String TARGET_DATE_KEY = "MASHING_MANAGER_TARGET_DATE_KEY";
    private static final String SLOT_KEY = "MASHING_MANAGER_SLOT";
    private static final String PICKED_DATE_KEY = "MASHING_MANAGER_PICKED_DATE";

    private final CreateSnippetActivity activity;
    private final Integer projectId;
    private final SnippetFactory snippetFactory = new SnippetFactory();

    private String targetDateKey;
    // -1 appends the snippet; any other value replaces the snippet at that slot.
    private int slot = -1;
    private DateTime pickedDate;

    MashingManager(CreateSnippetActivity activity, Integer projectId) {
        this.activity = activity;
        this.projectId = projectId;
    }

    /**
     * A null bundle (first start) keeps the defaults.
     */
    void restoreState(@Nullable Bundle state) {
        if (state == null) {
            return;
        }
        targetDateKey = state.getString(TARGET_DATE_KEY);
        slot = state.getInt(SLOT_KEY, -1);
        pickedDate = (DateTime) state.getSerializable(PICKED_DATE_KEY);
    }

    void saveState(Bundle state) {
        state.putString(TARGET_DATE_KEY, targetDateKey);
        state.putInt(SLOT_KEY, slot);
        state.putSerializable(PICKED_DATE_KEY, pickedDate);
    }

    /**
     * The picker is opened for the target day, or for no day when none is set.
     */
    String getMediaPickerConfig() {
        return targetDateKey;
    }

    void setProgress(int slot) {
        this.slot = slot;
    }

    void setProgressMessage(String dateKey) {
        this.targetDateKey = dateKey;
    }

    void onVideoPicked(MediaPickerResult result, String localPath) {
        pickedDate = result.getMediaCreationDate();
    }

    void onPhotoPicked(MediaPickerResult result, String localPath) {
        pickedDate = result.getMediaCreationDate();
    }

    void onVideoClipped(CutParamsForMedia cutParams) {
        enqueueCut(new SnippetCuttingRequest(cutParams));
    }

    void onPhotoClipped(CutParamsForPhoto cutParams) {
        enqueueCut(new SnippetCuttingRequest(CutParamsForMedia.createForPhoto(
                cutParams.getCroppedFilePath(),
                cutParams.getSourceWidth(),
                cutParams.getSourceHeight())));
    }

    /**
     * A timeline snippet goes to the target day; otherwise (a freestyle project, or no day set)
     * the snippet is dated by the medium's creation date, or today when that is unknown. The slot
     * is used once and then reset to appending.
     */
    private void enqueueCut(SnippetCuttingRequest request) {
        Project project = activity.getProject();
        DateTime mediaDate = pickedDate != null ? pickedDate : DateTime.now();
        String dateKey = project.isTimeline() && targetDateKey != null
                ? targetDateKey
                : TimeFormats.formatIsoDate(mediaDate);
        MetadataObject metadata = snippetFactory.createMetadata(
                request,
                dateKey,
                null,
                null,
                pickedDate != null ? pickedDate.toDate() : null);
        activity.snippetCutter.enqueueCut(project, metadata, request, slot);
        slot = -1;
    }
}
