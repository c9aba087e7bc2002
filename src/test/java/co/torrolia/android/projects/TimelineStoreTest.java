/*
 * Tests the timeline store: saving and rereading days with snippets, streaks, counts, favourites,
 * and the change events it posts. newStore loads the three caches and builds the store with the
 * shared file store and device session store. It records every posted change type in events and
 * loads the days of project 1, so a second newStore call reads what the first one saved. Saving is
 * delayed, so one test idles the main looper for twenty seconds before the days file appears.
 * Streak tests build date keys relative to today in UTC, so their results do not depend on the day
 * the test runs.
 */
package co.torrolia.android.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.startup.InitializationProvider;
import org.robolectric.RuntimeEnvironment;

import co.torrolia.android.backup.events.OSEDataChangeType;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.entities.enums.ProjectType;
import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.network.DeviceSessionStore;

import com.google.common.io.Files;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TimelineStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final JsonDataMarshaller marshaller = new JsonDataMarshaller();
    private final AppFileStore fileStore = new AppFileStore(context, marshaller);
    private final DeviceSessionStore deviceSession = new DeviceSessionStore(context, marshaller);
    /**
     * Holds the change types posted by every store built with newStore, in posting order; a test
     * clears it before the steps it checks.
     */
    private final List<OSEDataChangeType> events = new ArrayList<>();
    private final Project project = timeline(1);

    @Before
    public void initJodaTime() {
        // Runs the androidx startup initializers before any store is used.
        Robolectric.setupContentProvider(InitializationProvider.class, "co.torrolia.android.androidx-startup");
    }

    /**
     * The prefix makes the days file TimelineDays_<id>.json, for example TimelineDays_1.json for
     * ID 1.
     */
    private static Project timeline(int id) {
        Project project = new Project(id, ProjectType.ProjectTypeTimeline, "T" + id, false);
        project.setTimelineDaysFilenamePrefix("TimelineDays");
        return project;
    }

    private TimelineStore newStore() {
        MediaHashCache hashes = new MediaHashCache(fileStore);
        SnippetMetadataStore metadata = new SnippetMetadataStore(fileStore);
        SnippetVideoMetadataStore videoMetadata = new SnippetVideoMetadataStore(fileStore);
        hashes.load().blockingAwait();
        metadata.load().blockingAwait();
        videoMetadata.load().blockingAwait();
        TimelineStore store = new TimelineStore(null, fileStore, hashes, metadata, videoMetadata, deviceSession, null, null);
        store.setListener(new TimelineStore.Listener() {
            @Override
            public void saveProject(Project saved) {
            }

            @Override
            public void postDataChange(OSEDataChangeType type, Map<Object, Object> data) {
                events.add(type);
            }
        });
        store.loadDays(project);
        return store;
    }

    /**
     * File names derive from the key, for example key_raw.mp4 and key_thumbnail.jpg; no cooked
     * file is set.
     */
    private static Snippet snippet(String key) {
        return new Snippet(key, key + "_raw.mp4", null, key + "_thumbnail.jpg");
    }

    /**
     * Stores an empty day first, then adds the given number of snippets keyed dateKey#0, dateKey#1
     * and so on, with empty metadata, all to the same day object.
     */
    private static TimelineDay addDay(TimelineStore store, Project project, String dateKey, int snippets) {
        TimelineDay day = new TimelineDay(project.getProjectID(), dateKey);
        store.putDay(day, project, false);
        for (int i = 0; i < snippets; i++) {
            store.addSnippet(snippet(dateKey + "#" + i), MetadataObject.empty(), day, project, false);
        }
        return day;
    }

    /**
     * Returns the ISO date key of the UTC day that lies the given number of days before now: 0 is
     * today and 1 is yesterday.
     */
    private static String utcDaysAgo(int days) {
        return TimeFormats.formatIsoDate(new DateTime(DateTimeZone.UTC).minusDays(days));
    }

    @Test
    public void daysAreSavedAfterTheDelayAndReadBack() {
        TimelineStore store = newStore();
        addDay(store, project, "2021-03-04", 2);
        // The day is not written at once; the file exists only after the main looper has run its
        // tasks for twenty seconds.
        assertFalse(fileStore.fileExists("TimelineDays_1.json"));
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(fileStore.fileExists("TimelineDays_1.json"));

        TimelineStore reread = newStore();
        // A store that rereads the file returns equal days, with both snippets of the day and the
        // key of the second one.
        assertEquals(store.getDays(project), reread.getDays(project));
        assertEquals(2, reread.countSnippetsOnDay("2021-03-04", project));
        assertTrue(reread.hasSnippetOnDay("2021-03-04#1", "2021-03-04", project));

        // Adding an earlier day does not change the result, so the latest date key wins, not the
        // most recently added day.
        addDay(store, project, "2020-12-31", 1);
        assertEquals("2021-03-04", store.getLastTimelineSnippetDate());
    }

    @Test
    public void streaksCountRunsOfDaysWithSnippets() {
        TimelineStore store = newStore();
        // Four consecutive days with a snippet each give the longest run, 4.
        for (String key : new String[] {"2021-01-01", "2021-01-02", "2021-01-03", "2021-01-04"}) {
            addDay(store, project, key, 1);
        }
        // Snippet days fall 5, 3, 2 and 1 days ago, and today is empty; the recent run is 3 (days
        // 3, 2, 1), because today's empty day does not end it and the gap 4 days ago does.
        addDay(store, project, utcDaysAgo(5), 1);
        addDay(store, project, utcDaysAgo(3), 1);
        addDay(store, project, utcDaysAgo(2), 2);
        addDay(store, project, utcDaysAgo(1), 1);
        addDay(store, project, utcDaysAgo(0), 0);
        assertEquals(4, store.getMaxConsecutiveDays(project));
        assertEquals(3, store.getConsecutiveRecentDays(project));

        Project lapsed = timeline(3);
        // The second project's days are loaded before any day is added, as newStore does for
        // project 1.
        store.loadDays(lapsed);
        // With no days, the longest run is 0.
        assertEquals(0, store.getMaxConsecutiveDays(lapsed));
        addDay(store, lapsed, utcDaysAgo(3), 1);
        addDay(store, lapsed, utcDaysAgo(2), 1);
        assertEquals(2, store.getMaxConsecutiveDays(lapsed));
        // Days 3 and 2 ago form a run of 2, but with no snippet yesterday or today the recent run
        // is 0.
        assertEquals(0, store.getConsecutiveRecentDays(lapsed));
    }

    @Test
    public void countsUseDaysWithSnippetsAndFavouriteKeys() {
        TimelineStore store = newStore();
        TimelineDay may = addDay(store, project, "2019-05-01", 3);
        addDay(store, project, "2020-06-01", 1);
        addDay(store, project, "2020-06-02", 0);
        // The favourite is toggled on the day object, then putDay stores the changed day again.
        may.toggleFavoriteSnippet(1);
        store.putDay(may, project, false);

        // The days hold 3 + 1 + 0 = 4 snippets, and 1 when only favourites are counted.
        assertEquals(4, store.countSnippets(project, false));
        assertEquals(1, store.countSnippets(project, true));
        // Over the last two days the count is 1, which matches the two most recent stored days,
        // holding 0 and 1 snippets.
        assertEquals(1, store.countSnippetsInLastDays(project, 2));
        // Years come newest first and once each, although 2020 has two days.
        assertEquals(List.of(2020, 2019), store.getYears(project));
        // Two days have snippets, so the check is true for 1 and false for 2, even though one day
        // alone holds 3 snippets.
        assertTrue(store.hasDaysWithSnippetsAbove(project, 1));
        assertFalse(store.hasDaysWithSnippetsAbove(project, 2));
        assertFalse(store.allDaysEmpty(project));
    }

    @Test
    public void favouriteFollowsAReplacedSnippetAndMovesOnWhenThePosterIsRemoved() throws Exception {
        TimelineStore store = newStore();
        TimelineDay day = addDay(store, project, "2019-05-01", 3);
        day.toggleFavoriteSnippet(1);
        // Events are cleared so that only those posted by insertSnippet are compared.
        events.clear();

        // Inserting at index 1 replaces the favourite there: the favourite key moves to the new
        // snippet and the day still holds 3. The events are day updated, snippet deleted, day
        // updated and snippet created, in that order.
        store.insertSnippet(1, snippet("new"), MetadataObject.empty(), day, project);
        assertEquals("new", store.getDay("2019-05-01", 1).getFavoriteSnippetKey());
        assertEquals(3, store.countSnippetsOnDay("2019-05-01", project));
        assertEquals(List.of(OSEDataChangeType.OSEDataChangeTypeTimelineDayUpdated,
            OSEDataChangeType.OSEDataChangeTypeTimelineSnippetDeleted,
            OSEDataChangeType.OSEDataChangeTypeTimelineDayUpdated,
            OSEDataChangeType.OSEDataChangeTypeTimelineSnippetCreated), events);

        Snippet first = day.getSnippets().get(0);
        // Gives the first snippet a raw file on disk so its deletion can be checked.
        Files.write(new byte[] {1}, fileStore.getFile(first.getRawFilename()));
        day.toggleFavoriteSnippet(0);
        // Removing the first snippet, which is now the favourite, leaves new at the front; both
        // the favourite key and the poster move to it, and the raw file is deleted.
        store.removeSnippet(first, day, project);
        TimelineDay stored = store.getDay("2019-05-01", 1);
        assertEquals("new", stored.getFavoriteSnippetKey());
        assertEquals("new", stored.posterSnippet().getKey());
        assertFalse(fileStore.fileExists(first.getRawFilename()));
    }
}
