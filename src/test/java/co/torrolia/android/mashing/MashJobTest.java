/*
 * Runs the mash flow end to end under Robolectric, with real clips made by the machine's ffmpeg.
 * The flow goes from the dashboard's mash button through MashingActivity's date, music and
 * branding controls to MashingProgressActivity. timelineWithThreeSnippets builds, through the
 * provided stores, a timeline project with two snippets today and one a year back. Each snippet
 * has a tiny clip on disk and matching tracks given to the shadow MediaExtractor. Storage is
 * served by a media store provider that records its last insert, and by registered StatFs figures
 * for the Movies folder. The tests poll with idle until the state they wait for appears, then
 * check the files, the media store record and the resulting intents.
 */
package co.torrolia.android.mashing;

import static co.torrolia.android.ComponentStores.provided;
import static co.torrolia.android.MachineFfmpeg.ffmpeg;
import static co.torrolia.android.MachineFfmpeg.ffprobe;
import static co.torrolia.android.Touch.tap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.media.MediaFormat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.torrolia.android.AppStart;
import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.entities.enums.ProjectType;
import co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionContainerActivity;
import co.torrolia.android.network.entities.subscription.Subscription;
import co.torrolia.android.network.entities.subscription.SubscriptionEnvironment;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.projects.TimelineStore;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


import androidx.startup.InitializationProvider;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MashJobTest {

    /**
     * Cast to MainApplication; permission grants and string lookups go through it.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    /**
     * Makes a 1 second 160x90 clip of one colour with a 440 Hz tone, so snippets differ by colour
     * and each has a known length.
     */
    private static void tinyClip(File out, String colour) throws Exception {
        out.getParentFile().mkdirs();
        ffmpeg("-f", "lavfi", "-i", "color=c=" + colour + ":s=160x90:d=1:r=30",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                "-shortest", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", out.getAbsolutePath());
        // Robolectric's MediaExtractor reads no files: it is told the clip's tracks as ffmpeg made them
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 160, 90);
        // MediaFormat durations are in microseconds, so 1_000_000 matches the 1 second clip.
        video.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        // Tracks are keyed by the file's absolute path, so they must be added for the exact path
        // the app will open.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(out.getAbsolutePath()), video, new byte[0]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(out.getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);
    }

    private Project timelineWithThreeSnippets(ProjectManager projects, TimelineStore timeline, AppFileStore files)
            throws Exception {
        AppStart.throughTheSplash(); // puts the bundled watermark, font and end tags the render reads on the device
        Project project = projects.createProject(ProjectType.ProjectTypeTimeline, "Summer", true);
        timeline.loadDays(project);
        // Dates in yyyy-MM-dd form give today's two snippets one shared day key, while last year's
        // snippet gets its own.
        String today = new DateTime().toString("yyyy-MM-dd");
        String lastYear = new DateTime().minusYears(1).toString("yyyy-MM-dd");
        java.util.Map<String, TimelineDay> daysByKey = new java.util.HashMap<>();
        String[][] days = {{today, "red"}, {today, "blue"}, {lastYear, "green"}};
        for (int i = 0; i < days.length; i++) {
            // The loop index after # keeps today's two snippets distinct, and the prefix still
            // names the day; the later checks expect keys ending in #2 and #1.
            String key = days[i][0] + "#" + i;
            Snippet snippet = new Snippet(key, key + "_raw.mp4", null, key + "_thumbnail.jpg");
            tinyClip(files.getFile(snippet.getRawFilename()), days[i][1]);
            // A TimelineDay is created and stored once per date, then reused for later snippets of
            // the same date.
            TimelineDay day = daysByKey.get(days[i][0]);
            if (day == null) {
                day = new TimelineDay(project.getProjectID(), days[i][0]);
                timeline.putDay(day, project, false);
                daysByKey.put(days[i][0], day);
            }
            MetadataObject metadata = new MetadataObject();
            metadata.setDateKey(days[i][0]);
            timeline.addSnippet(snippet, metadata, day, project, false);
        }
        return project;
    }

    /**
     * Registered under the MediaStore authority, it accepts every insert, keeps the last values
     * and answers with the uri plus /1; queries and types return null, and deletes and updates
     * change nothing.
     */
    public static class MediaStoreAtSdk29 extends ContentProvider {
        /**
         * volatile so the polling test thread sees the values once an insert made on another
         * thread sets them.
         */
        volatile ContentValues inserted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Sleeps in real time so background threads can advance, then runs the main-looper tasks due
     * within the next 100 ms of looper time.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    private MashingActivity mashScreenFromTheDashboard(ProjectManager projects, Project project) throws Exception {
        projects.setCurrentProject(project);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        idle();
        // The tap only records the MashingActivity intent, which the next line turns into a built
        // activity.
        tap(dashboard, dashboard.findViewById(R.id.mash_button));
        MashingActivity mashing = Robolectric.buildActivity(MashingActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        waitForTheSnippets(mashing);
        return mashing;
    }

    /**
     * Clicks every laid-out row whose button text equals label, then idles five times so the
     * choice can settle.
     */
    private static void tapDateOption(MashingActivity mashing, String label) throws InterruptedException {
        RecyclerView options = mashing.findViewById(R.id.choose_dates_fragment_container).findViewById(R.id.recyclerView);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView option = options.getChildAt(i).findViewById(R.id.row_button);
            if (label.contentEquals(option.getText())) {
                option.performClick();
            }
        }
        for (int i = 0; i < 5; i++) {
            idle();
        }
    }

    private static void waitForTheSnippets(MashingActivity mashing) throws InterruptedException {
        // Polls for up to 100 rounds, about 5 seconds of sleep, until the snippet list is loaded;
        // on timeout it returns quietly and leaves the caller's assertions to fail.
        for (int i = 0; i < 100 && mashing.getMashingState().getSnippetListInfo() == null; i++) {
            idle();
        }
    }

    @Test
    public void mashingACustomSelectionFromTheDatesChooserWritesAMovieThatIsShared() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, "co.torrolia.android.androidx-startup");
        ProjectManager projects = provided("projectManagerProvider");
        TimelineStore timeline = provided("timelineStoreProvider");
        AppFileStore files = provided("appFileStoreProvider");
        SessionStore sessions = provided("sessionStoreProvider");
        Project project = timelineWithThreeSnippets(projects, timeline, files);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric's media provider refuses _data, which the device's accepts from an app targeting SDK 29
        MediaStoreAtSdk29 mediaStore = new MediaStoreAtSdk29();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        // Registers StatFs figures of 1000 blocks for the Movies folder, so storage queries on it
        // get values.
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                1000, 1000, 1000);
        // a device's Movies folder lies in its external storage, which Robolectric keeps apart
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());

        MashingActivity mashing = mashScreenFromTheDashboard(projects, project);
        assertNotNull(mashing.getMashingState().getSnippetListInfo());
        assertEquals("Summer", ((TextView) mashing.findViewById(R.id.project_name_label)).getText().toString());
        // Before any choice, the selection label shows the current year.
        assertEquals(String.valueOf(new DateTime().getYear()),
                ((TextView) mashing.findViewById(R.id.project_selection_info_label)).getText().toString());
        // Only today's two snippets are in the default selection; last year's is left out.
        assertEquals(2, mashing.getMashingState().getSnippetListInfo().getSnippets().size());

        // the dates chooser: last week holds no snippets, which the app says
        mashing.findViewById(R.id.dates_control).performClick();
        idle();
        // Week is tapped first, and Last week must then be among the rows on screen.
        tapDateOption(mashing, "Week");
        tapDateOption(mashing, "Last week");
        waitForTheSnippets(mashing);
        assertEquals(0, mashing.getMashingState().getSnippetListInfo().getSnippets().size());
        assertEquals(app.getString(R.string.no_snippets_in_range), ((TextView) mashing.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // Custom opens the selection screen, where last year's snippet and the last of today's are picked
        mashing.findViewById(R.id.back).performClick();
        idle();
        tapDateOption(mashing, "Custom");
        // Custom is started for a result, and the same intent is later used to deliver that result
        // back.
        Intent custom = shadowOf(mashing).getNextStartedActivityForResult().intent;
        ArbitrarySelectionContainerActivity selection =
                Robolectric.buildActivity(ArbitrarySelectionContainerActivity.class, custom).setup().get();
        idle();
        RecyclerView list = selection.findViewById(R.id.recyclerView);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children holding a thumbnail count as snippet tiles.
            if (list.getChildAt(i).findViewById(R.id.thumbnail) != null) {
                tiles.add(list.getChildAt(i));
            }
        }
        // All three snippets are offered. The keys checked below show tile 0 is last year's
        // snippet and tile 2 is today's second one.
        assertEquals(3, tiles.size());
        tiles.get(0).performClick();
        tiles.get(2).performClick();
        idle();
        selection.findViewById(R.id.add_button).performClick();
        // The two activities are built separately, so the selection's result is handed to the
        // mashing screen by hand.
        shadowOf(mashing).receiveResult(custom, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        waitForTheSnippets(mashing);
        assertEquals(app.getString(R.string.custom_mash_label),
                ((TextView) mashing.findViewById(R.id.project_selection_info_label)).getText().toString());
        List<String> keys = new ArrayList<>();
        for (Snippet snippet : mashing.getMashingState().getSnippetListInfo().getSnippets()) {
            keys.add(snippet.getKey());
        }
        assertEquals(List.of(new DateTime().minusYears(1).toString("yyyy-MM-dd") + "#2",
                new DateTime().toString("yyyy-MM-dd") + "#1"), keys);

        // a subscriber, as the check-in stores one, picks the first track of the music screen
        sessions.setSubscription2(new Subscription("sub-1", SubscriptionEnvironment.production, true, false,
                "pro_yearly", true, false, new DateTime().plusYears(1).toDate()));
        // the device's player reads the bundled 2 s track; Robolectric's is told its length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        mashing.findViewById(R.id.music_control).performClick();
        View songs = mashing.findViewById(R.id.music_selection_fragment_container);
        for (int i = 0; i < 100 && songs.findViewById(R.id.recycler_view) == null; i++) {
            idle(); // the music module's install reports back from a worker thread
        }
        ((RecyclerView) songs.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.row_button)
                .performClick();
        songs.findViewById(R.id.save_button).performClick();
        idle();

        // The mash button is clicked only once the preview reports ready, with up to 100 rounds of
        // waiting.
        for (int i = 0; i < 100 && !mashing.isPreviewReady(); i++) {
            idle();
        }
        mashing.findViewById(R.id.mash_button).performClick();
        // The click must start MashingProgressActivity, which is then built from that intent.
        Intent next = shadowOf(mashing).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MashingProgressActivity.class.getName(), next.getComponent().getClassName());

        MashingProgressActivity progress = Robolectric.buildActivity(MashingProgressActivity.class, next).setup().get();
        TextView header = progress.findViewById(R.id.header_text);
        String done = app.getString(R.string.mashing_finished);
        // the mash worker adds the movie to the media store just after it reports done
        for (int i = 0; i < 1200 && (!done.contentEquals(header.getText()) || mediaStore.inserted == null); i++) {
            idle();
        }
        // Up to 1200 rounds of about 50 ms, roughly a minute, are allowed for the render before
        // this check.
        assertEquals(done, header.getText().toString());

        File[] movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).listFiles();
        // Exactly one file, named MashedVideo_ followed by digits, was written to Movies.
        assertEquals(1, movies.length);
        assertTrue(movies[0].getName().matches("MashedVideo_\\d+\\.mp4"));
        assertTrue(movies[0].length() > 0);
        for (int i = 0; i < 100 && mediaStore.inserted == null; i++) {
            idle(); // the engine adds the movie to the media store right after it reports done
        }
        // The _data value the provider recorded must be the movie's full path.
        assertEquals(movies[0].getAbsolutePath(), mediaStore.inserted.getAsString(MediaStore.Video.Media.DATA));
        // two 1 s snippets, the watermark on them and the bundled 2 s end tag; amerge adds the mono track
        assertEquals(4.0, Double.parseDouble(ffprobe("-show_entries", "format=duration", "-of", "csv=p=0",
                movies[0].getAbsolutePath())), 0.2);
        // ffprobe's csv output comes back as text, so the channel count is compared as the string
        // 3.
        assertEquals("3", ffprobe("-show_entries", "stream=channels", "-of", "csv=p=0", movies[0].getAbsolutePath()));

        progress.findViewById(R.id.share_button).performClick();
        // Share starts an intent that wraps the share intent in EXTRA_INTENT; its EXTRA_STREAM uri
        // must open to exactly as many bytes as the movie file holds.
        Intent shared = shadowOf(progress).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        try (InputStream movie = app.getContentResolver().openInputStream(shared.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(movies[0].length(), movie.readAllBytes().length);
        }
    }

    @Test
    public void cancellingWhileTheMovieIsBeingWrittenLeavesNoMovie() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, "co.torrolia.android.androidx-startup");
        ProjectManager projects = provided("projectManagerProvider");
        Project project = timelineWithThreeSnippets(projects, provided("timelineStoreProvider"),
                provided("appFileStoreProvider"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreAtSdk29 mediaStore = new MediaStoreAtSdk29();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        File moviesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        ShadowStatFs.registerStats(moviesFolder, 1000, 1000, 1000);
        // a slow device: ffmpeg reads its first input at the media's own pace, so the merge lasts seconds
        File slowFfmpeg = File.createTempFile("ffmpeg", ".sh");
        Files.writeString(slowFfmpeg.toPath(), "#!/bin/sh\nexec /usr/bin/ffmpeg -re \"$@\"\n");
        slowFfmpeg.setExecutable(true);
        slowFfmpeg.deleteOnExit();
        // Points ffmpeg.binary at the wrapper script for this test only; the finally block clears
        // it for later tests.
        System.setProperty("ffmpeg.binary", slowFfmpeg.getAbsolutePath());
        try {
            MashingActivity mashing = mashScreenFromTheDashboard(projects, project);
            for (int i = 0; i < 100 && !mashing.isPreviewReady(); i++) {
                idle();
            }
            mashing.findViewById(R.id.mash_button).performClick();
            MashingProgressActivity progress = Robolectric.buildActivity(MashingProgressActivity.class,
                    shadowOf(mashing).getNextStartedActivity()).setup().get();
            android.widget.ProgressBar bar = progress.findViewById(R.id.progress_bar);
            // Waits, for at most 400 rounds, until progress passes 80 and the merge stage has
            // begun.
            for (int i = 0; i < 400 && bar.getProgress() <= 80; i++) {
                idle(); // the chunks take 0 to 80, the merge into the movie 80 to 100
            }
            // By this point the movie file already exists in Movies.
            assertEquals(1, moviesFolder.list().length);

            // Close opens the cancel dialog, which is found by its tag, and its yes button
            // confirms the cancel.
            progress.findViewById(R.id.close_button).performClick();
            idle();
            ((CancelMashDialogFragment) progress.getSupportFragmentManager()
                    .findFragmentByTag(CancelMashDialogFragment.Companion.getLogTag())).requireView()
                    .findViewById(R.id.dialog_yes_button).performClick();
            for (int i = 0; i < 10; i++) {
                idle();
            }
            assertTrue(progress.isFinishing());
            // After the cancel, the partial movie is gone and nothing was inserted into the media
            // store.
            assertEquals(0, moviesFolder.list().length);
            assertNull(mediaStore.inserted);
        } finally {
            System.clearProperty("ffmpeg.binary");
        }
    }

    @Test
    public void aNonSubscriberTappingBrandingGetsTheProOfferAndKeepsTheBranding() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, "co.torrolia.android.androidx-startup");
        Project project = timelineWithThreeSnippets(provided("projectManagerProvider"),
                provided("timelineStoreProvider"), provided("appFileStoreProvider"));
        // Built straight from newIntent instead of going through the dashboard.
        MashingActivity mashing = Robolectric.buildActivity(MashingActivity.class,
                MashingActivity.newIntent(app, project.getProjectID())).setup().get();
        for (int i = 0; i < 100 && mashing.getMashingState().getSnippetListInfo() == null; i++) {
            idle();
        }

        // No subscription is set in this test, so the branding tap is expected to bring the Pro
        // offer.
        mashing.findViewById(R.id.branding_control).performClick();
        idle();

        androidx.fragment.app.Fragment controls =
                mashing.getSupportFragmentManager().findFragmentById(R.id.mashing_controls_fragment);
        // The offer shows as the first child fragment of the controls fragment.
        assertTrue(controls.getChildFragmentManager().getFragments().get(0)
                instanceof co.torrolia.android.subscription.ProFeatureDialogFragment);
        // Branding stays included, and its lock icon stays visible.
        assertTrue(mashing.getMashingState().getMashingPreferences().isIncludeBrandingVideo());
        assertEquals(android.view.View.VISIBLE, mashing.findViewById(R.id.branding_control_lock).getVisibility());
    }
}
