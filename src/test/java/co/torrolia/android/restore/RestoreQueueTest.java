/*
 * Unit tests for three restore helpers. SnippetIndex turns a snippets response into content URLs
 * per hash. SnippetQueue tracks manifest snippets as pending, downloading or completed and reports
 * progress. DurationEstimator times downloads to estimate how long the rest will take. Test data
 * is parsed with Gson from inline JSON, and the estimator test moves the system clock by fixed
 * amounts so each duration is exact.
 */
package co.torrolia.android.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.torrolia.android.network.entities.manifest.BackupManifest;
import co.torrolia.android.network.entities.snippets.SnippetsResponse;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the estimator reads Robolectric's clock, which the test moves.
@Config(instrumentedPackages = "co.torrolia.android.restore")
public class RestoreQueueTest {

    private static final Gson GSON = new Gson();

    /**
     * Returns the content hashes of up to 100 pending snippets, in queue order.
     */
    private static List<String> pendingHashes(SnippetQueue queue) {
        return Stream.of(queue.getPendingSnippets(100)).map(PendingSnippet::getContentHash).collect(Collectors.toList());
    }

    private static void advanceClock(long millis) {
        ShadowSystemClock.advanceBy(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void snippetIndexSkipsHashesWithoutThumbnailAndKeepsTheRest() {
        // "a" comes first in the hash set: skipping it must not drop "b" and "c".
        SnippetsResponse response = GSON.fromJson("{\"links\":{"
                + "\"a-raw\":\"ra\",\"a-cooked\":\"ca\","
                + "\"b-raw\":\"rb\",\"b-thumbnail\":\"tb\","
                + "\"c-cooked\":\"cc\",\"c-thumbnail\":\"tc\","
                + "\"d-preview\":\"pd\"},\"entities\":{\"snippets\":{}}}", SnippetsResponse.class);

        // Links are keyed hash-kind. a has no thumbnail and d has only a preview, so both are
        // dropped; b and c stay, and a kind that is not given comes back null, as for b's cooked
        // URL.
        Map<String, ContentUrls> urls = SnippetIndex.from(response).getContentUrls();

        assertEquals(2, urls.size());
        assertEquals("rb", urls.get("b").getRawVideoUrl());
        assertNull(urls.get("b").getCookedVideoUrl());
        assertEquals("cc", urls.get("c").getCookedVideoUrl());
        assertEquals("tc", urls.get("c").getThumbnailUrl());
    }

    @Test
    public void queueMovesSnippetsThroughDownloadAndCountsOnlyKnownOnes() {
        BackupManifest manifest = GSON.fromJson("{\"snippets\":{"
                + "\"3\":[{\"key\":\"k1\",\"date\":\"2021-03-01\",\"content_hash\":\"a\"},"
                + "{\"key\":\"k2\",\"date\":\"2021-03-02\",\"content_hash\":\"b\"}],"
                + "\"7\":[{\"key\":\"k3\",\"date\":\"2021-03-03\",\"content_hash\":\"c\",\"private\":true}]}}",
                BackupManifest.class);
        // The manifest groups snippets by project ID: project 3 has two and project 7 has one,
        // which is marked private.
        SnippetQueue queue = new SnippetQueue(manifest);

        assertEquals(3, queue.getTotalCount());
        // Batches follow manifest order, so the first snippet comes from project 3 and the third
        // from project 7.
        List<PendingSnippet> batch = queue.getPendingSnippets(2);
        assertEquals(2, batch.size());
        assertEquals(3, batch.get(0).getProjectId());
        assertEquals(7, queue.getPendingSnippets(3).get(2).getProjectId());
        assertTrue(queue.getPendingSnippets(3).get(2).isPrivate());

        // An unknown hash in a batch does not stop the others from moving.
        queue.markDownloading(Arrays.asList("x", "b"));
        // Only b moves to downloading, and the pending list keeps a and c in their order.
        assertEquals(Arrays.asList("a", "c"), pendingHashes(queue));

        // Completing a while it is pending counts as 1 of 3.
        queue.markCompleted("a");
        queue.markCompleted("b"); // downloading, not pending: not counted
        // The unknown hash x is ignored, so the fraction stays 1/3.
        queue.onDownloadComplete("x");
        assertEquals(1 / 3.0, queue.getProgressFraction(), 1e-9);

        // Finishing the download of b, which is downloading, counts it: 2/3, with c still pending.
        queue.onDownloadComplete("b");
        assertEquals(2 / 3.0, queue.getProgressFraction(), 1e-9);
        assertFalse(queue.isDone());

        // Completing c from pending makes 3 of 3, so the queue is done at fraction 1.0.
        queue.markCompleted("c");
        assertTrue(queue.isDone());
        assertEquals(1.0, queue.getProgressFraction(), 1e-9);
    }

    @Test
    public void estimateIsTheRecentAverageDurationTimesTheSnippetsLeft() {
        DurationEstimator estimator = new DurationEstimator();
        // A finish with no recorded start is ignored, so there is no estimate yet.
        estimator.recordFinish("never-started", 5);
        assertNull(estimator.getEstimate());

        estimator.recordStart("a");
        advanceClock(1000);
        estimator.recordStart("a"); // a second start keeps the first time
        advanceClock(1000);
        // The duration is 2000 ms from the first start, and 2000 × 3 left = 6000.
        estimator.recordFinish("a", 3);
        assertEquals(Long.valueOf(6000), estimator.getEstimate());

        estimator.recordStart("b");
        advanceClock(4000);
        estimator.recordFinish("b", 2);
        // Durations 2000 and 4000 average 3000, and 3000 × 2 left = 6000.
        assertEquals(Long.valueOf(6000), estimator.getEstimate());

        // Only the last 30 durations count: 30 quick downloads push out the slow ones.
        for (int i = 0; i < 30; i++) {
            estimator.recordStart("q" + i);
            advanceClock(100);
            estimator.recordFinish("q" + i, 1);
        }
        // The last 30 durations are all 100 ms, so the estimate is 100 × 1 left = 100.
        assertEquals(Long.valueOf(100), estimator.getEstimate());
    }
}
