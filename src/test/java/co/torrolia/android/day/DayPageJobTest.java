/*
 * Robolectric job tests for a single day page inside DayPagerActivity. storeToday writes today's
 * day for project 1 into the shared TimelineStore, and openToday starts the pager at the last
 * adapter position and looks up the DayFragment whose date argument is today. The tests then tap
 * rows, dialogs and buttons on that page and read the result back from the stores. The last test
 * runs ffmpeg and ffprobe on the machine, and it waits out the background cut queue before it
 * ends. The order is fixed: storeToday, then openToday, then the interactions, because the page
 * reads the store when it is set up.
 */
package co.torrolia.android.day;

import static co.torrolia.android.ComponentStores.provided;
import static co.torrolia.android.MachineFfmpeg.ffmpeg;
import static co.torrolia.android.MachineFfmpeg.ffprobe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.day.cut.video.VideoSnippetCutActivity;
import co.torrolia.android.day.sort.DaySnippetsSortActivity;
import co.torrolia.android.day.sort.drag.SortMoveListener;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.mediapicker.MediaPickerResult;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DayPageJobTest {

    /**
     * The date key is taken once from DayTimeline's today, in the same yyyy-MM-dd form the pages
     * use as their DATE_KEY_ARG.
     */
    private final DayTimeline days = new DayTimeline();
    private final String dateKey = days.getToday().toString("yyyy-MM-dd");
    /**
     * Set by openToday and used later for started intents and results, so openToday must run
     * first.
     */
    private DayPagerActivity activity;

    /** Stores today's day with one snippet per key, the first one its favourite as when it was recorded. */
    private TimelineDay storeToday(String... keys) throws Exception {
        ProjectManager projects = provided("projectManagerProvider");
        TimelineStore timeline = provided("timelineStoreProvider");
        // The day belongs to project 1, the project the pager is opened with below.
        TimelineDay day = new TimelineDay(1, dateKey);
        // Each snippet's raw and thumbnail file names are derived from its key.
        for (String key : keys) day.addSnippet(new Snippet(key, key + "_raw.mp4", null, key + "_thumbnail.jpg"), false);
        day.setFavoriteSnippet(day.getSnippets().get(0));
        timeline.putDay(day, projects.findProjectById(1), true);
        return day;
    }

    private DayFragment openToday() throws Exception {
        // The last adapter position is today, because DayTimeline's final page ends on today.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayPagerActivity.class)
                .putExtra("PROJECT_ID_ARG", 1)
                .putExtra("ADAPTER_POSITION_ARG", days.getDayCount() - 1);
        activity = Robolectric.buildActivity(DayPagerActivity.class, intent).setup().get();
        idle(20);
        DayFragment page = null;
        // The pager's child fragments may include pages for other days, so today's page is chosen
        // by its DATE_KEY_ARG; the result is null if none matches.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager()
                .findFragmentByTag(DayPagerFragment.TAG).getChildFragmentManager().getFragments()) {
            if (f instanceof DayFragment && dateKey.equals(f.requireArguments().getString("DATE_KEY_ARG"))) {
                page = (DayFragment) f;
            }
        }
        return page;
    }

    private static RecyclerView.ViewHolder row(DayFragment page, int position) {
        RecyclerView list = page.getView().findViewById(R.id.day_snippets_recycler_view);
        // This is null for a position whose row is not laid out.
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Each round sleeps 20 ms for background threads, then advances the main looper's clock by 50
     * ms, so delayed posts up to that age also run.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void theDayPageShowsTheDaysStoredSnippets() throws Exception {
        storeToday("1700000000.000", "1700000001.000");

        DayFragment page = openToday();

        assertEquals(days.getToday().toString("MMMM d, yyyy"),
                ((TextView) page.getView().findViewById(R.id.date)).getText().toString());
        RecyclerView list = page.getView().findViewById(R.id.day_snippets_recycler_view);
        // Both stored snippets appear as rows, matching what storeToday wrote.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aCaptionEditedFromTheSnippetsOptionsIsStored() throws Exception {
        storeToday("1700000000.000");
        DayFragment page = openToday();

        // The options button opens a dialog; its caption entry opens a second dialog, which is
        // then the latest one.
        row(page, 0).itemView.findViewById(R.id.snippet_more_options).performClick();
        idle(2);
        View editCaption = ShadowDialog.getLatestDialog().findViewById(R.id.edit_caption_layout);
        // checkedPerformClick fails the test if the view cannot really be clicked, which a plain
        // performClick would not catch.
        shadowOf(editCaption).checkedPerformClick();
        idle(2);
        AlertDialog captionDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) captionDialog.findViewById(R.id.caption_edit_text)).setText("Lake at dawn");
        captionDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2);

        SnippetMetadataStore metadata = provided("snippetMetadataStoreProvider");
        // The caption is stored as the location name in the metadata for that snippet key in
        // project 1.
        assertEquals("Lake at dawn", metadata.getMetadata("1700000000.000", 1).getLocationName());
    }

    @Test
    public void anUnstarredSnippetStaysUnstarredAfterTheDayIsReordered() throws Exception {
        storeToday("1700000000.000", "1700000001.000");
        DayFragment page = openToday();

        // The first row is the favourite set by storeToday, so tapping its star clears the
        // favourite.
        row(page, 0).itemView.findViewById(R.id.snippet_favorite_star).performClick();
        activity.findViewById(R.id.reorder_button).performClick();
        // The reorder button only starts an intent; the sort activity is built from it by hand.
        Intent sort = shadowOf(activity).getNextStartedActivity();
        DaySnippetsSortActivity sorter = Robolectric.buildActivity(DaySnippetsSortActivity.class, sort).setup().get();
        idle(2);
        RecyclerView grid = sorter.findViewById(R.id.recycler_view);
        ((SortMoveListener) grid.getAdapter()).onMove(0, 1);

        TimelineStore timeline = provided("timelineStoreProvider");
        TimelineDay stored = timeline.getDay(dateKey, 1);
        assertEquals("1700000000.000", stored.getSnippets().get(1).getKey());
        // Reordering must not bring back the favourite that was cleared before it.
        assertNull(stored.getFavoriteSnippetKey());
    }

    @Test
    public void aPickedVideoCutInTheCutterBecomesASnippetOfTheDay() throws Exception {
        DayFragment page = openToday();
        // The insert container starts the media picker; its intent is kept so a result can be
        // delivered against it.
        page.getView().findViewById(R.id.insert_media_container).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();

        File video = new File(activity.getCacheDir(), "picked.mp4");
        // A 4-second 320x240, 25 fps H.264 test pattern is encoded into the cache directory.
        ffmpeg("-f", "lavfi", "-i", "testsrc=s=320x240:r=25:d=4",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", video.getPath());
        // Robolectric's MediaExtractor reads no files: it is told the video's track as ffmpeg made it
        MediaFormat track = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // KEY_DURATION is in microseconds: 4,000,000 is the clip's 4 seconds.
        track.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), track, new byte[0]);
        // The picker's result is faked with the generated file's URI.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("MEDIA_PICKER_RESULT", new MediaPickerResult(Uri.fromFile(video), null)));
        Intent cut = null;
        // The cutter is started asynchronously, so the test polls up to 100 rounds for the next
        // started activity.
        for (int i = 0; i < 100 && cut == null; i++) {
            idle(1);
            cut = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(VideoSnippetCutActivity.class.getName(), cut.getComponent().getClassName());

        // The controller is kept so the cutter can be taken through pause, stop and destroy before
        // its result is returned.
        ActivityController<VideoSnippetCutActivity> controller =
                Robolectric.buildActivity(VideoSnippetCutActivity.class, cut).setup();
        VideoSnippetCutActivity cutter = controller.get();
        // Once the player is ready, the cutter shows the scrubber and applies the snippet length
        for (int i = 0; i < 200 && !cutter.findViewById(R.id.scrubber_layout).isShown(); i++) idle(1);
        cutter.findViewById(R.id.trim_button).performClick();
        controller.pause().stop().destroy();
        // The cutter's result code and intent are handed to the day page as if the cutter had
        // finished.
        shadowOf(activity).receiveResult(cut, shadowOf(cutter).getResultCode(), shadowOf(cutter).getResultIntent());

        TimelineStore timeline = provided("timelineStoreProvider");
        TimelineDay day = null;
        // The test polls up to 300 rounds until today's day exists and holds a snippet.
        for (int i = 0; i < 300 && (day == null || day.getSnippets().isEmpty()); i++) {
            idle(1);
            day = timeline.getDay(dateKey, 1);
        }
        // The cut goes on after the snippet is stored: wait for its end, so that none of it runs into the next test
        SnippetCutter cutQueue = provided("snippetCutterProvider");
        for (int i = 0; i < 100 && cutQueue.hasPendingForProject(1, dateKey); i++) idle(1);
        File raw = new File(new File(activity.getFilesDir(), "documents"), day.getSnippets().get(0).getRawFilename());
        // With csv=p=0, ffprobe prints "codec_type,duration" for the first video stream, for
        // example "video,1.000000".
        String probed = ffprobe("-select_streams", "v:0",
                "-show_entries", "stream=codec_type,duration", "-of", "csv=p=0", raw.getPath());
        // The cutter's default length is one second
        assertEquals("video", probed.split(",")[0]);
        // A 0.1 s tolerance allows for frame-boundary rounding in the encoded cut.
        assertEquals(1.0, Double.parseDouble(probed.split(",")[1]), 0.1);
    }
}
