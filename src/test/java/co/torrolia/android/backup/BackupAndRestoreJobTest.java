/*
 * Job tests run against the in-process server of ServerJobs, each in a new Robolectric
 * application. a_ builds content through the app's own stores with clips made by ffmpeg, signs up
 * and verifies its e-mail from the link in the server log, then runs a partial, a full and a
 * repeat backup and reads the results from the server's files and snapshot list. b_ signs in to
 * the same account on a new install, restores the newest snapshot and checks the restored files
 * against the sizes a_ recorded; static fields carry those sizes and the day keys from a_ to b_.
 * The last two tests check the switch while signed out and the prompt after the activity is
 * recreated.
 */
package co.torrolia.android.backup;

import static android.os.Looper.getMainLooper;
import static co.torrolia.android.ComponentStores.provided;
import static co.torrolia.android.MachineFfmpeg.ffmpeg;
import static co.torrolia.android.ServerJobs.click;
import static co.torrolia.android.ServerJobs.nextStarted;
import static co.torrolia.android.ServerJobs.signUpInSettings;
import static co.torrolia.android.ServerJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.torrolia.android.AppStart;
import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.ServerJobs;
import co.torrolia.android.backup.engine.BackupEngineService;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.entities.FreestyleProject;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.network.entities.subscription.Subscription;
import co.torrolia.android.network.entities.subscription.SubscriptionEnvironment;
import co.torrolia.android.onboarding.BackupThisDeviceFragment;
import co.torrolia.android.onboarding.verifyemail.VerifyEmailActivity;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.restore.RestoreEngineService;
import co.torrolia.android.settings.SettingsActivity;
import co.torrolia.android.subscription.ProFeatureDialogFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Backup, then restore on a fresh install, from the app's start against the local replacement of
 * the app's server. The server is a class rule, so the restore (a later test, with a fresh app)
 * finds what the backup left there; the names keep that order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BackupAndRestoreJobTest {

    /**
     * The account a_ signs up and b_ signs in with, so both must name the same one.
     */
    private static final String EMAIL = "hal@example.com";
    private static final String PASSWORD = "hal-password";

    /**
     * One server for the whole class, so accounts, uploads and snapshots outlast each test's
     * application.
     */
    @ClassRule
    public static final ServerJobs server = new ServerJobs();

    /** The video and thumbnail sizes of each snippet the backup test made, by snippet key; and its two days. */
    private static final Map<String, long[]> made = new HashMap<>();
    /**
     * Day keys set in a_ and read in b_; static because JUnit makes a new test instance for each
     * test.
     */
    private static String today;
    private static String lastWeek;

    /**
     * Runs before every test, as each test starts a new application.
     */
    @Before
    public void deviceHasAnId() {
        ServerJobs.deviceHasAnId();
    }

    private static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    /** A 1 s clip and its thumbnail, made with ffmpeg; raw as the app cuts it, or cooked as migration imports it. */
    private static Snippet snippet(AppFileStore files, int second, String colour, boolean raw) throws Exception {
        // Each snippet sits at its own second after a fixed instant, so second 3 gives
        // 1_600_000_003_000 ms and a key of its own.
        String key = TimeFormats.formatEpochSeconds(new Date(1_600_000_000_000L + second * 1000L));
        // A raw snippet names only a raw file and a cooked one only a cooked file; both have a
        // thumbnail.
        Snippet snippet = new Snippet(key, raw ? key + "_raw.mp4" : null, raw ? null : key + "_cooked.mp4",
                key + "_thumbnail.jpg");
        File video = files.getFile(raw ? snippet.getRawFilename() : snippet.getCookedFilename());
        File thumbnail = files.getFile(snippet.getThumbnailFilename());
        // Rates and qualities differ, so each snippet's files have sizes of their own.
        ffmpeg("-f", "lavfi", "-i", "color=c=" + colour + ":s=320x240:d=1:r=" + (10 + 5 * second), "-c:v", "libx264",
                "-pix_fmt", "yuv420p", video.getAbsolutePath());
        // For second 2 the thumbnail uses -q:v 3, while the clip above runs at 10 + 5 × 2 = 20
        // frames per second.
        ffmpeg("-f", "lavfi", "-i", "testsrc=s=320x240", "-frames:v", "1", "-q:v", String.valueOf(second + 1),
                thumbnail.getAbsolutePath());
        // Sizes are recorded by key so b_ can match each restored file by its length.
        made.put(key, new long[] {video.length(), thumbnail.length()});
        return snippet;
    }

    private static MetadataObject metadata(String dateKey) {
        MetadataObject metadata = new MetadataObject();
        metadata.setDateKey(dateKey);
        // The date text is derived from the same key, so the metadata and its day agree.
        metadata.setDateText(TimeFormats.formatDateString(dateKey));
        return metadata;
    }

    private static Fragment shown(SettingsActivity activity) {
        // Idles first so pending fragment transactions are committed before the lookup.
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Runs the main looper until the condition holds, while the app's work goes on elsewhere. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // At most 600 passes with 50 ms of sleep each, about 30 s, before the assertion fails; a
        // condition already met costs no wait.
        for (int i = 0; i < 600 && !met; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    static RecyclerView laidOut(View root, int list) {
        // A RecyclerView adds its child views only when measured and laid out, so the root gets an
        // exact 1080 × 1920 pass first; without it the child count stays 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root.findViewById(list);
    }

    /** Signs in from Settings, as the dashboard opens it. */
    static void signIn(String email, String password) throws InterruptedException {
        // A new Settings activity on each call; the clicks follow signUpInSettings but take the
        // sign-in path.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.sign_in_or_account_layout);
        click(settings, R.id.sign_in_with_email_button);
        type(settings, R.id.email_edit_text, email);
        type(settings, R.id.password_edit_text, password);
        settings.findViewById(R.id.sign_in_button).performClick();
        // Waits for Settings to start its next screen, which marks the sign-in as done.
        nextStarted(settings);
    }

    /** Settings, as the dashboard opens it, with its Backup & Restore screen. */
    static SettingsActivity backupScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.backup_and_restore_layout);
        assertTrue(shown(settings) instanceof BackupAndRestoreFragment);
        return settings;
    }

    /** The uploads the server holds for the account, by name, with the time each was stored. */
    private static Map<String, Long> uploads() {
        Map<String, Long> uploads = new HashMap<>();
        // One folder per account under files/; only names of word characters ending in -raw,
        // -cooked or -thumbnail count as uploads.
        for (File folder : new File(server.folder(), "files").listFiles()) {
            for (File file : folder.listFiles((dir, name) -> name.matches("\\w+-(raw|cooked|thumbnail)"))) {
                // The stored time lets later checks tell an untouched upload from one sent again.
                uploads.put(file.getName(), file.lastModified());
            }
        }
        return uploads;
    }

    /** The account's snapshots as the server lists them (finalized ones, newest first). */
    private static JsonObject snapshots() throws Exception {
        // The app's own session token, sent as basic authorization with the user name "token".
        String token = ((DeviceSessionStore) provided("deviceSessionStoreProvider")).getSessionToken();
        Request request = new Request.Builder().url(server.baseUrl() + "snapshots")
                .header("Authorization", Credentials.basic("token", token)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static JsonObject snapshot(JsonObject snapshots, int index) {
        // meta.snapshots lists the ids in order and entities.snapshots maps each id to its
        // snapshot, so index 0 picks the newest.
        String id = snapshots.getAsJsonObject("meta").getAsJsonArray("snapshots").get(index).getAsString();
        return snapshots.getAsJsonObject("entities").getAsJsonObject("snapshots").getAsJsonObject(id);
    }

    /** The backup engine runs 30 s after the last change (time the test moves on); the run ends with a new backup time. */
    private static void backupRuns() throws InterruptedException {
        // May be null before the first run; any change, including from null, counts as a finished
        // run.
        Date before = app().getAppState().getBackup().getLastBackedUp();
        for (int i = 0; i < 600 && Objects.equals(before, app().getAppState().getBackup().getLastBackedUp()); i++) {
            Thread.sleep(50);
            // Each pass moves the main looper's clock on by 1 s, so the 30 s delay is passed after
            // about 30 passes.
            shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        assertNotNull(app().getAppState().getBackup().getLastBackedUp());
        assertNotEquals(before, app().getAppState().getBackup().getLastBackedUp());
    }

    @Test
    public void a_backupUploadsOnlyWhatTheServerLacksAndFinalizesTheSnapshot() throws Exception {
        // Each test has a new application, so each starts through the splash.
        AppStart.throughTheSplash();
        today = new DateTime().toString("yyyy-MM-dd");
        // The second day lies six days back, so the two day keys differ.
        lastWeek = new DateTime().minusDays(6).toString("yyyy-MM-dd");
        ProjectManager projects = provided("projectManagerProvider");
        TimelineStore timeline = provided("timelineStoreProvider");
        AppFileStore files = provided("appFileStoreProvider");
        // A fresh install's two projects: a timeline with snippets on two days, and a freestyle.
        Project diary = projects.findProjectById(1);
        timeline.loadDays(diary);
        TimelineDay day = new TimelineDay(1, today);
        timeline.putDay(day, diary, false);
        timeline.addSnippet(snippet(files, 1, "red", true), metadata(today), day, diary, false);
        Snippet favourite = snippet(files, 2, "blue", true);
        timeline.addSnippet(favourite, metadata(today), day, diary, false);
        day.setFavoriteSnippetKey(favourite.getKey());
        day.setJournalEntry("Rain all day, then a rainbow.");
        // Stored again because the favourite and the journal entry were set after the first
        // putDay.
        timeline.putDay(day, diary, false);
        TimelineDay earlier = new TimelineDay(1, lastWeek);
        timeline.putDay(earlier, diary, false);
        // raw false makes this a cooked snippet, as migration imports it.
        timeline.addSnippet(snippet(files, 3, "green", false), metadata(lastWeek), earlier, diary, false);
        FreestyleProject freestyle = (FreestyleProject) projects.findProjectById(2);
        Snippet loose = snippet(files, 4, "yellow", true);
        // The freestyle's snippet goes through ProjectManager, and its metadata is then put under
        // project 2 separately.
        projects.addSnippet(loose, freestyle);
        ((SnippetMetadataStore) provided("snippetMetadataStoreProvider")).putMetadata(metadata(today), loose.getKey(), 2);

        // Signs up in Settings and opens the link the server mailed.
        signUpInSettings("Hal", EMAIL, PASSWORD);
        // The server logs each mail as the address, some text, then "at" and the link; group 1 is
        // the link.
        Matcher link = Pattern.compile(EMAIL + ": .* at (\\S+)").matcher(server.log());
        assertTrue(link.find());
        // Opening the link as an ACTION_VIEW intent is how verification reaches the app.
        Robolectric.buildActivity(VerifyEmailActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1)))).setup();
        until(() -> app().getSessionState().authenticatedAccount().isEmailVerified());

        // A free user switches backup on and backs up this device, choosing the free project.
        SettingsActivity settings = backupScreen();
        click(settings, R.id.backup_on_off_toggle);
        // The toggle opens BackupThisDeviceFragment as a dialog; its OK button is pressed once it
        // appears.
        until(() -> settings.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BackupThisDeviceFragment));
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackupThisDeviceFragment) {
                ((DialogFragment) fragment).getDialog().findViewById(R.id.dialog_ok_button).performClick();
            }
        }
        // Waits for the partial-mode layout of the free user's screen before changing the project.
        until(() -> settings.findViewById(R.id.partial_mode_view_layout).getVisibility() == View.VISIBLE);
        click(settings, R.id.change_project_button);
        DialogFragment chooser = (DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag(SelectBackupProjectDialogFragment.TAG);
        // The chooser's list is laid out on each poll, since its rows appear only after layout.
        until(() -> laidOut(chooser.getDialog().getWindow().getDecorView(), R.id.recycler_view).getChildCount() > 0);
        RecyclerView choices = laidOut(chooser.getDialog().getWindow().getDecorView(), R.id.recycler_view);
        assertEquals(1, choices.getChildCount()); // the timeline projects only
        assertEquals("My Timeline", ((TextView) choices.getChildAt(0).findViewById(R.id.project_title)).getText().toString());
        choices.getChildAt(0).performClick();
        chooser.getDialog().findViewById(R.id.dialog_ok_button).performClick();
        // The first run, for a free user, is expected to be partial.
        backupRuns();
        // The progress notification's service, started by the run, stops itself once the run is over.
        Intent notifying = shadowOf(app()).getNextStartedService();
        assertEquals(BackupEngineService.class.getName(), notifying.getComponent().getClassName());
        ServiceController<BackupEngineService> service = Robolectric.buildService(BackupEngineService.class, notifying);
        assertTrue(shadowOf(service.create().startCommand(0, 1).get()).isStoppedBySelf());
        service.destroy();

        JsonObject list = snapshots();
        assertEquals(1, list.getAsJsonObject("meta").getAsJsonArray("snapshots").size());
        JsonObject partial = snapshot(list, 0);
        assertEquals("finalized", partial.get("status").getAsString());
        assertTrue(partial.get("partial").getAsBoolean());
        assertEquals(1, partial.get("project_count").getAsInt());
        // Three snippets: two on today and one on lastWeek, with the freestyle's left out.
        assertEquals(3, partial.get("snippet_count").getAsInt());
        // Taken now so the later runs can be compared against these names and stored times.
        Map<String, Long> timelineUploads = uploads();
        assertEquals(6, timelineUploads.size()); // a video and a thumbnail each

        // A subscriber (as the check-in stores one) backs up everything: only the freestyle's files go up.
        ((SessionStore) provided("sessionStoreProvider")).setSubscription2(new Subscription("sub-1",
                SubscriptionEnvironment.production, true, false, "pro_yearly", true, false,
                new DateTime().plusYears(1).toDate()));
        // With the subscription stored, this run covers every project.
        click(settings, R.id.start_backup_button);
        backupRuns();
        Map<String, Long> allUploads = uploads();
        // 6 + 2 = 8: the freestyle adds one video and one thumbnail.
        assertEquals(8, allUploads.size());
        // Same names with the same stored times, so the timeline's files were not sent again.
        assertTrue(allUploads.entrySet().containsAll(timelineUploads.entrySet()));
        JsonObject full = snapshot(snapshots(), 0);
        assertEquals("finalized", full.get("status").getAsString());
        assertFalse(full.get("partial").getAsBoolean());
        assertEquals(2, full.get("project_count").getAsInt());
        // 3 + 1 = 4 snippets over the 2 projects.
        assertEquals(4, full.get("snippet_count").getAsInt());

        // Backing up again uploads nothing; the screen shows the finished backup and its time.
        click(settings, R.id.start_backup_button);
        backupRuns();
        // No new upload and no changed stored time.
        assertEquals(allUploads, uploads());
        // The repeat run still finalizes a snapshot of its own, giving three in all.
        assertEquals(3, snapshots().getAsJsonObject("meta").getAsJsonArray("snapshots").size());
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, settings.findViewById(R.id.progress_stack_view).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.start_backup_button).getVisibility());
        // The label begins with the backup's date, formatted through R.string.last_backup_time.
        assertTrue(((TextView) settings.findViewById(R.id.last_backup_label)).getText().toString()
                .startsWith(app().getString(R.string.last_backup_time, new DateTime().toString("EEEE, d MMMM yyyy"))));
    }

    @Test
    public void b_restoreOnAFreshInstallBringsBackTheProjectsDaysAndSnippets() throws Exception {
        // made is filled only by a_, so an empty map means b_ ran without it and the restored
        // sizes would have nothing to match.
        assertFalse("the backup test ran first", made.isEmpty());
        // A new application without a_'s local files; only the server holds them now.
        AppStart.throughTheSplash();
        signIn(EMAIL, PASSWORD);

        // The device's part: room on the disk, and the system binding the restore engine to the screen.
        AppFileStore files = provided("appFileStoreProvider");
        // Registers 100 000 total, free and available blocks for the documents folder, so the
        // restore finds room.
        ShadowStatFs.registerStats(files.getDocumentsDir(), 100_000, 100_000, 100_000);
        // The service is created by hand and its binder registered, so the screen's bindService
        // connects to this instance.
        RestoreEngineService engine = Robolectric.buildService(RestoreEngineService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), RestoreEngineService.class), engine.onBind(new Intent()));

        SettingsActivity settings = backupScreen();
        click(settings, R.id.restore_button);
        assertTrue(shown(settings) instanceof RecentBackupsFragment);
        View root = settings.getWindow().getDecorView();
        // The three snapshots a_ left; the list is polled until it shows them all.
        until(() -> laidOut(root, R.id.recent_backups_list).getChildCount() == 3);
        laidOut(root, R.id.recent_backups_list).getChildAt(0).performClick(); // the newest, full backup
        assertTrue(shown(settings) instanceof RestoreSnapshotFragment);
        click(settings, R.id.restore_backup_button);
        Intent[] next = new Intent[1];
        // The restore ends by starting DashboardActivity.
        until(() -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(DashboardActivity.class.getName(), next[0].getComponent().getClassName());

        ProjectManager projects = provided("projectManagerProvider");
        TimelineStore timeline = provided("timelineStoreProvider");
        Project diary = projects.findProjectById(1);
        assertEquals("My Timeline", diary.getTitle());
        Map<String, TimelineDay> days = timeline.getDays(diary);
        // today and lastWeek, the two days a_ made.
        assertEquals(2, days.size());
        TimelineDay day = days.get(today);
        assertEquals(2, day.getSnippets().size());
        // The favourite was the second snippet added on today, so the order survives the restore.
        assertEquals(day.getSnippets().get(1).getKey(), day.getFavoriteSnippetKey());
        assertEquals("Rain all day, then a rainbow.", day.getJournalEntry());
        assertEquals(1, days.get(lastWeek).getSnippets().size());
        FreestyleProject freestyle = (FreestyleProject) projects.findProjectById(2);
        assertEquals("My Freestyle", freestyle.getTitle());
        assertEquals(1, freestyle.copySnippetDicts().size());

        // Every restored snippet, from both projects, must match a recorded key and both recorded
        // sizes.
        int restored = 0;
        for (Snippet snippet : timeline.getSnippets(1)) {
            assertSameSizes(files, snippet);
            restored++;
        }
        for (Snippet snippet : freestyle.copySnippetDicts()) {
            assertSameSizes(files, snippet);
            restored++;
        }
        // 4 in all, so no snippet a_ made is missing.
        assertEquals(made.size(), restored);
    }

    @Test
    public void signedOutTheSwitchOffersProInsteadOfBackingUp() {
        // Runs on a new application with no sign-in in it.
        SettingsActivity settings = backupScreen();
        // Signed out, the switch shows its lock and the restore button is hidden.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.backup_on_off_toggle_lock).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.restore_button).getVisibility());
        click(settings, R.id.backup_on_off_toggle);
        // The tap opens ProFeatureDialogFragment as a child of the shown screen and leaves backup
        // switched off.
        assertTrue(shown(settings).getChildFragmentManager().getFragments().get(0) instanceof ProFeatureDialogFragment);
        assertFalse(app().getAppState().getBackup().isUserEnabled());
    }

    @Test
    public void theBackupThisDevicePromptStillClosesAfterTheScreenTurns() throws Exception {
        // A new address, since the class-wide server already holds EMAIL's account.
        signUpInSettings("Ivy", "ivy@example.com", PASSWORD);
        Matcher link = Pattern.compile("ivy@example.com: .* at (\\S+)").matcher(server.log());
        assertTrue(link.find());
        Robolectric.buildActivity(VerifyEmailActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1)))).setup();
        until(() -> app().getSessionState().authenticatedAccount().isEmailVerified());

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        click(settings.get(), R.id.backup_and_restore_layout);
        click(settings.get(), R.id.backup_on_off_toggle);
        until(() -> backupThisDevicePrompt(settings.get()) != null);
        // recreate builds a new activity; the prompt is found again in its fragment manager, and
        // its OK button must still close it.
        settings.recreate();
        backupThisDevicePrompt(settings.get()).getDialog().findViewById(R.id.dialog_ok_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(backupThisDevicePrompt(settings.get()));
    }

    private static DialogFragment backupThisDevicePrompt(SettingsActivity settings) {
        return (DialogFragment) settings.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BackupThisDeviceFragment).findFirst().orElse(null);
    }

    private static void assertSameSizes(AppFileStore files, Snippet snippet) {
        // A restored snippet whose key a_ did not make fails here, with its key as the message.
        long[] sizes = made.get(snippet.getKey());
        assertNotNull(snippet.getKey(), sizes);
        assertEquals(sizes[0], files.getSnippetFile(snippet).length());
        assertEquals(sizes[1], files.getFile(snippet.getThumbnailFilename()).length());
    }
}
