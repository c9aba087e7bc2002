/*
 * An end-to-end test of picking a Google Photos video. A class-level rule chain starts the app's
 * server, fills a temporary folder with ffmpeg media, and serves that folder through a
 * PhotosLibrary, pointing the app at both through system properties. The test opens the picker
 * from today's day page and chooses Google Photos. A first sign-in with a refused code must leave
 * the picker unconnected, and after a retry a second sign-in connects. The test then waits for the
 * list, picks the two-days-old video, downloads it, and checks that the cutter gets the same
 * bytes. The helpers connect, fragment, idle and waitFor drive the dialogs and let the main looper
 * advance.
 */
package co.torrolia.android.mediapicker.googlephotos;

import static android.os.Looper.getMainLooper;
import static co.torrolia.android.MachineFfmpeg.ffmpeg;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import co.torrolia.android.AppStart;
import co.torrolia.android.R;
import co.torrolia.android.ServerJobs;
import co.torrolia.android.day.DayFragment;
import co.torrolia.android.day.DayPagerActivity;
import co.torrolia.android.day.DayPagerFragment;
import co.torrolia.android.day.DayTimeline;
import co.torrolia.android.day.cut.video.VideoSnippetCutActivity;
import co.torrolia.android.googlephotos.library.ui.MediaItemListAdapter;
import co.torrolia.android.googlephotos.library.ui.download.DownloadMediaItemDialogFragment;
import co.torrolia.android.googlephotos.library.ui.items.VideoListItem;
import co.torrolia.android.mediapicker.MediaPickerContainerActivity;
import co.torrolia.android.mediapicker.googlephotos.auth.ConnectGooglePhotosDialog;
import co.torrolia.android.mediapicker.picker.LibrarySourceSelectionFragment;
import co.torrolia.server.PhotosLibrary;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.function.BooleanSupplier;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GooglePhotosPickerJobTest {

    /**
     * Static, because the class rule chain that starts the server must reach it for the whole
     * class.
     */
    private static final ServerJobs server = new ServerJobs();
    private static final TemporaryFolder photos = new TemporaryFolder();

    /** The app's server (with Google's token stand-in) and the Photos Library replacement over a folder. */
    @ClassRule
    public static final RuleChain services = RuleChain.outerRule(server).around(photos).around(new ExternalResource() {
        // Set in before() and stopped in after(), so it lives across every test in the class.
        private PhotosLibrary library;

        // The chain runs the server first, then the folder, then this resource, so both exist
        // before the media is written, and both outlive the teardown in after().
        @Override
        protected void before() throws Throwable {
            // Three photos of today, fewer than fill the screen, and a video of two days ago.
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:rate=1", "-frames:v", "3",
                    new File(photos.getRoot(), "today%02d.jpg").getPath());
            // The creation_time metadata dates the video two days back, which places it under that
            // day in the list.
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:rate=10", "-t", "2", "-pix_fmt", "yuv420p",
                    "-metadata", "creation_time=" + Instant.now().minus(2, ChronoUnit.DAYS),
                    new File(photos.getRoot(), "walk.mp4").getPath());
            library = PhotosLibrary.start(0, photos.getRoot());
            System.setProperty("torrolia.google.photosEndpoint", library.getEndpoint());
            // Removes every "api/" from the server's base URL to form the token base URL.
            System.setProperty("torrolia.google.tokenBaseUrl", server.baseUrl().replace("api/", ""));
        }

        @Override
        protected void after() {
            library.stop();
            // Clearing the properties keeps the endpoints out of later test classes.
            System.clearProperty("torrolia.google.photosEndpoint");
            System.clearProperty("torrolia.google.tokenBaseUrl");
        }
    });

    /** The next test's app is a fresh install, which no Google account has signed in to yet. */
    @After
    public void signOutOfGoogle() {
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    @Test
    public void aVideoPickedFromGooglePhotosIsDownloadedAndHandedToTheCutter() throws Exception {
        AppStart.throughTheSplash();
        DayTimeline days = new DayTimeline();
        // Opens the pager at its last position for project 1, expected to be today's page.
        DayPagerActivity dayPage = Robolectric.buildActivity(DayPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DayPagerActivity.class)
                        .putExtra("PROJECT_ID_ARG", 1)
                        .putExtra("ADAPTER_POSITION_ARG", days.getDayCount() - 1)).setup().get();
        idle(10);
        // Clicks insert only on the page keyed with today's date. With no match nothing starts,
        // and the pick intent below is null.
        for (Fragment page : dayPage.getSupportFragmentManager().findFragmentByTag(DayPagerFragment.TAG)
                .getChildFragmentManager().getFragments()) {
            if (page instanceof DayFragment
                    && days.getToday().toString("yyyy-MM-dd").equals(page.requireArguments().getString("DATE_KEY_ARG"))) {
                page.requireView().findViewById(R.id.insert_media_container).performClick();
            }
        }
        Intent pick = shadowOf(dayPage).getNextStartedActivity();
        MediaPickerContainerActivity picker = Robolectric.buildActivity(MediaPickerContainerActivity.class, pick)
                .setup().get();

        // The source chooser opens LibrarySourceSelectionFragment, whose Google Photos row leads
        // to the connect dialog that connect waits for.
        picker.findViewById(R.id.library_source_chooser).performClick();
        idle(2);
        View sources = fragment(picker, LibrarySourceSelectionFragment.class).requireView();
        sources.findViewById(R.id.googlePhotoTitle).performClick();

        // Google refuses the exchange of a code that names no account: the picker stays not connected.
        connect(picker, "no account");
        waitFor(() -> sources.findViewById(R.id.authErrorView).getVisibility() == View.VISIBLE);
        // With the error shown, the status stays visible and the authorization view is hidden.
        assertEquals(View.VISIBLE, sources.findViewById(R.id.googlePhotosStatus).getVisibility());
        assertEquals(View.GONE, sources.findViewById(R.id.googleAuthView).getVisibility());

        // Retry must bring the connect dialog back, because connect waits for a dialog with a
        // view.
        sources.findViewById(R.id.retry).performClick();
        connect(picker, "ana@example.com");
        // A connected picker is recognised by its fragment tagged "google_photos".
        waitFor(() -> picker.getSupportFragmentManager().findFragmentByTag("google_photos") != null);

        // Today's photos come first; the older days follow without a scroll.
        RecyclerView list = picker.findViewById(R.id.list);
        MediaItemListAdapter items = (MediaItemListAdapter) list.getAdapter();
        // The date lookup returns null until that day's entries have loaded, so the test waits for
        // it.
        waitFor(() -> items.getPositionForDate(LocalDate.now().minusDays(2)) != null);
        assertEquals(Integer.valueOf(0), items.getPositionForDate(LocalDate.now()));

        // The video is the item right after the position for its date, which the class check below
        // confirms.
        int video = items.getPositionForDate(LocalDate.now().minusDays(2)) + 1;
        assertEquals(VideoListItem.class, items.getItem(video).getClass());
        // The list only binds view holders for positions on screen, so the test scrolls first, or
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(video);
        idle(2);
        list.findViewHolderForAdapterPosition(video).itemView.performClick();
        idle(2);
        fragment(picker, DownloadMediaItemDialogFragment.class).requireView().findViewById(R.id.download).performClick();
        // Downloading finishes the picker with its result.
        waitFor(picker::isFinishing);

        Intent picked = shadowOf(picker).getResultIntent();
        shadowOf(dayPage).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent cutter = ServerJobs.nextStarted(dayPage);
        assertEquals(VideoSnippetCutActivity.class.getName(), cutter.getComponent().getClassName());
        // The file handed to the cutter must hold exactly the bytes that were served.
        assertArrayEquals(Files.readAllBytes(new File(photos.getRoot(), "walk.mp4").toPath()),
                Files.readAllBytes(new File(cutter.getStringExtra("VIDEO_TO_CUT_PATH")).toPath()));
    }

    /** Signs in on the connect dialog; the device's account picker hands back an account with this code. */
    private static void connect(FragmentActivity picker, String serverAuthCode) throws InterruptedException {
        // The dialog must be attached and have a view before its sign-in button can be clicked.
        waitFor(() -> picker.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ConnectGooglePhotosDialog && f.getView() != null));
        fragment(picker, ConnectGooglePhotosDialog.class).requireView().findViewById(R.id.sign_in).performClick();
        // The sign-in activity is answered with a test account. Only its server auth code differs
        // between the two calls, and the test expects the code "no account" to be refused.
        Intent signIn = shadowOf(picker).getNextStartedActivity();
        shadowOf(picker).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_STAND_IN_ACCOUNT,
                GoogleSignInAccount.forTest("1", "ana@example.com", "Ana", serverAuthCode)));
    }

    /** The last added fragment of the type. */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // The loop keeps the last match in the manager's fragment order and fails if none is
        // found.
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            found = type.isInstance(f) ? type.cast(f) : found;
        }
        assertNotNull(found);
        return found;
    }

    /** Lets the app's threads work and its main-thread clock run (the list waits out a debounce). */
    private static void idle(int rounds) throws InterruptedException {
        // Each round sleeps 50 ms of real time and then runs the main looper 100 ms forward. Ten
        // rounds take half a second but move the main-thread clock one second.
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Up to 200 rounds, about 10 s of sleep and 20 s of main-thread clock. The condition is
     * checked once more at the end, so a timeout fails the assertion.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(1);
        }
        assertTrue(condition.getAsBoolean());
    }
}
