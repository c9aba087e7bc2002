/*
 * Exercises the journal exporter against a real timeline store backed by Robolectric's file
 * system. Setup awaits the load of the media hash cache and both snippet metadata stores before
 * building the timeline store. It then loads the project's days, and the no-op listener discards
 * saves and change events. Each test seeds days through putDay and runs exportTimeline. It then
 * inspects either the text file written into the share directory or the error raised when no
 * selected day has journal text.
 */
package co.torrolia.android.projects;

import co.torrolia.android.day.journal.export.JournalEntryExporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.startup.InitializationProvider;

import co.torrolia.android.backup.events.OSEDataChangeType;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.entities.enums.ProjectType;
import co.torrolia.android.entities.journal.ExportedJournal;
import co.torrolia.android.entities.journal.JournalExportNoEntriesFoundError;
import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.network.DeviceSessionStore;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JournalExportTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final JsonDataMarshaller marshaller = new JsonDataMarshaller();
    private final AppFileStore fileStore = new AppFileStore(context, marshaller);
    /**
     * The title contains a colon, and the first test expects it unchanged in the export's header
     * line.
     */
    private final Project project = new Project(1, ProjectType.ProjectTypeTimeline, "Trip: 2021", false);
    private TimelineStore timeline;
    private SnippetMetadataStore metadata;

    @Before
    public void setUp() {
        // Registers the androidx startup provider so its initializers run before the stores are
        // used.
        Robolectric.setupContentProvider(InitializationProvider.class, "co.torrolia.android.androidx-startup");
        // The prefix names the days file; for project 1 it is TimelineDays_1.json, as
        // TimelineStoreTest checks.
        project.setTimelineDaysFilenamePrefix("TimelineDays");
        MediaHashCache hashes = new MediaHashCache(fileStore);
        metadata = new SnippetMetadataStore(fileStore);
        SnippetVideoMetadataStore videoMetadata = new SnippetVideoMetadataStore(fileStore);
        hashes.load().blockingAwait();
        metadata.load().blockingAwait();
        videoMetadata.load().blockingAwait();
        // Only the file store, the three loaded caches and a device session store are supplied;
        // the other arguments are null.
        timeline = new TimelineStore(null, fileStore, hashes, metadata, videoMetadata,
                new DeviceSessionStore(context, marshaller), null, null);
        timeline.setListener(new TimelineStore.Listener() {
            @Override
            public void saveProject(Project saved) {
            }

            @Override
            public void postDataChange(OSEDataChangeType type, Map<Object, Object> data) {
            }
        });
        // Days are loaded before any putDay call, the same order TimelineStoreTest uses.
        timeline.loadDays(project);
    }

    /**
     * Stores a day for this project, keyed by the date string, that holds only a journal prompt
     * and entry and no snippets.
     */
    private void putDay(String dateKey, String prompt, String entry) {
        TimelineDay day = new TimelineDay(project.getProjectID(), dateKey);
        day.setJournalPrompt(prompt);
        day.setJournalEntry(entry);
        timeline.putDay(day, project, false);
    }

    @Test
    public void timelineJournalIsWrittenAsTextWithDatePromptAndEntryPerDay() throws IOException {
        // Three days are seeded: one with a prompt and an entry, one with an entry only, and one
        // whose entry is only spaces.
        putDay("2021-03-05", "What made you smile?", "The sea.");
        putDay("2021-03-06", null, "Rain all day.");
        putDay("2021-03-07", "Anything else?", "  ");
        JournalEntryExporter exporter = new JournalEntryExporter(fileStore, metadata, timeline);

        // With a null day list, every day of the project is considered, and two of the three
        // produce entries.
        ExportedJournal exported = exporter.exportTimeline(project, null).blockingGet();

        String text = Files.asCharSource(exported.getFile(), Charsets.UTF_8).read();
        // The header is the word Journal, an em dash and the project title.
        assertTrue(text, text.startsWith("Journal — Trip: 2021"));
        // Each day is written as its long-form date, a blank line, the prompt, a blank line, the
        // entry, a blank line and a dashed separator.
        assertTrue(text, text.contains("Friday, 5 March 2021\n\nWhat made you smile?\n\nThe sea.\n\n----"));
        // A day without a prompt has no empty prompt block: the entry follows the date directly.
        assertTrue(text, text.contains("Saturday, 6 March 2021\n\nRain all day.\n\n----"));
        // The whitespace-only entry counts as empty, so that day and its prompt are left out.
        assertFalse(text, text.contains("Anything else?"));
        assertEquals(2, exported.getEntries().size());
        // The file gets a fixed name prefix and lands in the file store's share directory.
        assertTrue(exported.getFile().getName().startsWith("Daybook Journal Entries - "));
        assertTrue(exported.getFile().getParentFile().equals(fileStore.getFilesToShareDir()));
    }

    @Test
    public void noJournalTextGivesTheNoEntriesErrorAndNoFile() {
        putDay("2021-03-07", "Anything else?", "");
        JournalEntryExporter exporter = new JournalEntryExporter(fileStore, metadata, timeline);

        // ignoreElement turns the Single into a Completable, whose blockingGet returns the error
        // instead of throwing it.
        Throwable error = exporter.exportTimeline(project, Collections.singletonList("2021-03-07"))
                .ignoreElement().blockingGet();

        assertTrue(String.valueOf(error), error instanceof JournalExportNoEntriesFoundError);
        // list() is null when the directory does not exist, so both null and an empty listing mean
        // no file was written.
        String[] shared = fileStore.getFilesToShareDir().list();
        assertTrue(shared == null || shared.length == 0);
    }
}
