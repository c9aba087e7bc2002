/*
 * Unit tests check how BackupUploadSession counts progress and estimates the remaining time. Each
 * test builds a session from a manifest of two projects holding four snippets, plus the server's
 * list of the three snippet hashes it still wants. The first test starts, completes and ignores
 * uploads in turn and checks the progress fraction after each step. The second moves Robolectric's
 * clock between a timer start and a completion.
 */
package co.torrolia.android.backup.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.torrolia.android.network.entities.backup.BackupPendingSnippet;
import co.torrolia.android.network.entities.manifest.BackupManifest;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the duration estimator reads Robolectric's clock, which the test moves.
@Config(instrumentedPackages = "co.torrolia.android.restore")
public class BackupUploadSessionTest {

    /**
     * One shared Gson parses the fixture JSON for both tests.
     */
    private static final Gson GSON = new Gson();

    /** Four snippets of 300 + 200 bytes of projects; the server still wants a, b and c. */
    private static BackupUploadSession session() {
        // Projects of 300 and 200 bytes give the total size; snippets are keyed by project id, two
        // per project, with hashes a to d.
        BackupManifest manifest = GSON.fromJson("{\"projects\":[{\"id\":\"1\",\"size\":300},{\"id\":\"2\",\"size\":200}],"
                + "\"snippets\":{\"1\":[{\"key\":\"k1\",\"content_hash\":\"a\"},{\"key\":\"k2\",\"content_hash\":\"b\"}],"
                + "\"2\":[{\"key\":\"k3\",\"content_hash\":\"c\"},{\"key\":\"k4\",\"content_hash\":\"d\"}]}}",
                BackupManifest.class);
        // The TypeToken keeps the generic element type, so Gson builds BackupPendingSnippet
        // objects.
        List<BackupPendingSnippet> pending = GSON.fromJson(
                "[{\"content_hash\":\"a\"},{\"content_hash\":\"b\"},{\"content_hash\":\"c\"}]",
                new TypeToken<List<BackupPendingSnippet>>() {}.getType());
        return new BackupUploadSession(manifest, pending, "backup-1");
    }

    /**
     * Maps snippets to their content hashes, keeping their order, so lists compare by value.
     */
    private static List<String> hashes(List<BackupPendingSnippet> snippets) {
        return Stream.of(snippets).map(BackupPendingSnippet::getContentHash).collect(Collectors.toList());
    }

    @Test
    public void progressCountsSnippetsTheServerAlreadyHasAndOnlyUploadsThatStarted() {
        BackupUploadSession session = session();
        // 300 + 200 = 500.
        assertEquals(500, session.getTotalSize());
        // Only d is absent from the pending list, so 1 of 4 snippets counts as done: 0.25.
        assertEquals(0.25, session.getProgress(), 1e-9);
        assertEquals("k3", session.getDescriptorByHash("c").getKey());

        // An unknown hash in a batch does not stop the others from starting.
        session.startUploads(Arrays.asList("x", "b", "a"));
        // After b and a start, only c is left to take, even though up to 5 were asked for.
        assertEquals(Arrays.asList("c"), hashes(session.takePendingSnippets(5)));

        session.completeUpload("c"); // still pending, never started: not counted
        // The unknown "x" is ignored; a completes, so d and a are done: 2 of 4 = 0.5.
        session.completeUploads(Arrays.asList("x", "a"));
        assertEquals(0.5, session.getProgress(), 1e-9);
        assertFalse(session.isComplete());

        // b completes (3 of 4); then c is started and completed, which makes all four done.
        session.completeUpload("b");
        session.startUploads(Arrays.asList("c"));
        session.completeUploads(Arrays.asList("c"));
        assertTrue(session.isComplete());
        assertEquals(1.0, session.getProgress(), 1e-9);
    }

    @Test
    public void remainingTimeIsTimedFromTheCallTheEngineMakesBeforeEachUpload() {
        BackupUploadSession session = session();
        // No estimate exists before any upload has been timed.
        assertNull(session.getRemainingTime());

        session.startUploads(Arrays.asList("a"));
        session.cancelUpload("a"); // BackupEngine calls this just before uploading: it starts the timer
        // Moves Robolectric's clock, which the instrumented estimator reads.
        ShadowSystemClock.advanceBy(3000, TimeUnit.MILLISECONDS);
        // The expected 9000 ms is the 3000 ms this upload took, times the three snippets counted.
        session.completeUpload("a");

        // The count passed still includes "a": 2 pending + 1 uploading.
        assertEquals(Long.valueOf(9000), session.getRemainingTime());
    }
}
