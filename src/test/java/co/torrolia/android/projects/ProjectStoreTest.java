/*
 * Checks the project store and the app file store it writes through. Each test builds new stores
 * over the same application files directory. loadedStore awaits the load, so a second store shows
 * what an earlier one put on disk. The tests cover the round trip of projects, the default list of
 * two projects, the ID rules on insert and create, and unreadable or missing JSON files. They also
 * cover the choice between a snippet's raw and cooked video files.
 */
package co.torrolia.android.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.entities.FreestyleProject;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.enums.ProjectType;
import co.torrolia.android.helpers.json.JsonDataMarshaller;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectStoreTest {

    private final AppFileStore fileStore =
        new AppFileStore(RuntimeEnvironment.getApplication(), new JsonDataMarshaller());

    /**
     * Blocks until load completes, so the returned store reflects the files on disk at that
     * moment.
     */
    private ProjectStore loadedStore() {
        ProjectStore store = new ProjectStore(fileStore);
        store.load().blockingAwait();
        return store;
    }

    /**
     * Collects IDs in the store's list order, so comparisons check both contents and ordering.
     */
    private static List<Integer> ids(ProjectStore store) {
        List<Integer> ids = new ArrayList<>();
        for (Project project : store.getProjects()) {
            ids.add(project.getProjectID());
        }
        return ids;
    }

    @Test
    public void projectsAreSavedAndReadBackWithFreestyleProjectsAsFreestyle() {
        ProjectStore store = loadedStore();
        // The third argument comes back as the automatically-add-location setting, which is
        // asserted true after rereading.
        FreestyleProject trip = (FreestyleProject) store.createProject(ProjectType.ProjectTypeFreestyle, "Trip", true);
        trip.appendSnippetDictionary(new Snippet("1600000000.123", "a_raw.mp4", null, "a_thumbnail.jpg"));
        // The snippet was appended after creation, so updateProject is called before another store
        // reads the file.
        store.updateProject(trip);

        // A store loaded from the same file must list the same IDs in the same order.
        ProjectStore reread = loadedStore();
        assertEquals(ids(store), ids(reread));
        // The defaults are present after the reload: ID 1 is a timeline titled My Timeline whose
        // days file is TimelineDays_1.json.
        Project timeline = reread.getProjectById(1);
        assertEquals("My Timeline", timeline.getTitle());
        assertTrue(timeline.isTimeline());
        assertEquals("TimelineDays_1.json", timeline.timelineDaysFilename());
        // The freestyle subtype survives the JSON round trip, both for default project 2 and for
        // the created project with its snippet.
        assertTrue(reread.getProjectById(2) instanceof FreestyleProject);
        FreestyleProject readTrip = (FreestyleProject) reread.getProjectById(trip.getProjectID());
        assertEquals("Trip", readTrip.getTitle());
        assertTrue(readTrip.isAutomaticallyAddLocationToSnippets());
        assertEquals("a_raw.mp4", readTrip.snippetDictionaryWithKey("1600000000.123").getRawFilename());
    }

    @Test
    public void defaultsOnlyFillAnEmptyListAndTakenIdsAreRefused() {
        ProjectStore store = loadedStore();
        // With no projects file yet, a load fills the list with the two defaults, IDs 1 and 2.
        assertEquals(List.of(1, 2), ids(store));
        // Insert refuses an ID already in the list by returning false; a new ID is accepted at
        // index 0, so it goes to the front.
        assertFalse(store.insertProject(new Project(1, ProjectType.ProjectTypeTimeline, "Copy", false), 0));
        assertTrue(store.insertProject(new Project(7, ProjectType.ProjectTypeTimeline, "Seven", false), 0));
        // Removing returns true for a listed project and false for an ID the list does not hold.
        assertTrue(store.removeProject(store.getProjectById(2)));
        assertFalse(store.removeProject(new Project(99, ProjectType.ProjectTypeTimeline, "None", false)));
        // After 7 is inserted at the front and 2 is removed, a reload shows 7 then 1; the defaults
        // are not added back because the list is not empty.
        assertEquals(List.of(7, 1), ids(loadedStore()));

        // Clearing empties the list, and the next load refills it with defaults 1 and 2.
        store.clearProjects();
        assertEquals(List.of(1, 2), ids(loadedStore()));

        // A created project's ID is the epoch second, moved past IDs that are already taken.
        int now = (int) TimeFormats.nowSeconds();
        // With now and now + 1 both taken, the created ID must be above now + 1, and a reload
        // finds it under that ID with its title.
        assertTrue(store.insertProject(new Project(now, ProjectType.ProjectTypeTimeline, "Now", false), 0));
        assertTrue(store.insertProject(new Project(now + 1, ProjectType.ProjectTypeTimeline, "Next", false), 0));
        Project created = store.createProject(ProjectType.ProjectTypeTimeline, "Created", false);
        assertTrue(created.getProjectID() > now + 1);
        assertEquals("Created", loadedStore().getProjectById(created.getProjectID()).getTitle());
    }

    @Test
    public void unreadableFilesGiveNullAndKeepTheDefaults() throws Exception {
        // Malformed JSON in the projects file makes loadList return null instead of throwing, and
        // a store load still shows the two defaults.
        Files.asCharSink(fileStore.getFile("STORED_PROJECTS_DISK_KEY6"), Charsets.UTF_8).write("{not json");
        assertNull(fileStore.loadList("STORED_PROJECTS_DISK_KEY6", Project.class));
        assertEquals(List.of(1, 2), ids(loadedStore()));

        // After null is saved under the projects key, loadList still returns two projects, and no
        // temp_-prefixed file is left behind.
        fileStore.saveObject(null, "STORED_PROJECTS_DISK_KEY6");
        assertEquals(2, fileStore.loadList("STORED_PROJECTS_DISK_KEY6", Project.class).size());
        // A file that does not exist gives null from loadObject.
        assertNull(fileStore.loadObject("absent.json", Project.class));
        assertFalse(new File(fileStore.getFilePath("temp_STORED_PROJECTS_DISK_KEY6")).exists());
    }

    @Test
    public void snippetFileIsTheNonEmptyRawFileElseTheCookedOne() throws Exception {
        Snippet snippet = new Snippet("1.0", "s_raw.mp4", "s_cooked.mp4", "s_thumbnail.jpg");
        // Neither video file exists yet, so getSnippetFile returns null.
        assertNull(fileStore.getSnippetFile(snippet));
        Files.write(new byte[] {1}, fileStore.getFile("s_cooked.mp4"));
        // An empty raw file does not count, so the non-empty cooked file is chosen; once the raw
        // file holds a byte, it is chosen instead.
        Files.write(new byte[0], fileStore.getFile("s_raw.mp4"));
        assertEquals("s_cooked.mp4", fileStore.getSnippetFile(snippet).getName());
        Files.write(new byte[] {1}, fileStore.getFile("s_raw.mp4"));
        assertEquals("s_raw.mp4", fileStore.getSnippetFile(snippet).getName());

        // deleteFile also returns true when the file is already gone, so a repeated delete is not
        // reported as a failure.
        assertTrue(fileStore.deleteFile("s_raw.mp4"));
        assertTrue(fileStore.deleteFile("s_raw.mp4"));
        assertFalse(fileStore.hasRawFile(snippet));
    }
}
