/*
 * Robolectric job tests for the dashboard's project editor, driven through real clicks on a
 * DashboardActivity. The shared ProjectManager is fetched by provider name, both to set up state
 * before the activity starts and to check what the clicks stored. The first test frees a slot,
 * creates a freestyle project and checks that it is stored on disk and shown. The second test
 * deletes a project from the selection list and checks that the dashboard switches to the one
 * left. Both tests call idle() after each step that posts work, so that the view under test exists
 * before the next click.
 */
package co.torrolia.android.dashboard.project;

import static co.torrolia.android.ComponentStores.provided;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.dashboard.freestyle.FreestyleGridFragment;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.enums.ProjectType;
import co.torrolia.android.projects.ProjectManager;

import com.google.common.io.Files;

import java.io.File;
import java.nio.charset.StandardCharsets;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProjectEditorJobTest {

    @Test
    public void aProjectCreatedInTheEditorIsStoredAndOpened() throws Exception {
        // A free user may hold at most two projects, so one of the two defaults goes first.
        ProjectManager projects = provided("projectManagerProvider");
        // Removing project 2 leaves one project, which the count check confirms before the editor
        // is used; otherwise the create button would hit the two-project cap.
        Project freestyle = projects.findProjectById(2);
        projects.deleteProject(freestyle);
        assertEquals(1, projects.getProjectCount());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        // Tapping the project name opens the selection list, which holds the add button; the
        // editor opens from there.
        dashboard.findViewById(R.id.project_name_layout).performClick();
        idle();
        dashboard.findViewById(R.id.add_project_button).performClick();
        idle();
        ((EditText) dashboard.findViewById(R.id.project_name_edit_text)).setText("Travels");
        // The freestyle label is tapped before create, so the type check below expects
        // ProjectTypeFreestyle.
        dashboard.findViewById(R.id.freestyle_option_label).performClick();
        dashboard.findViewById(R.id.create_project_button).performClick();
        idle();

        // The loop keeps the last project titled "Travels"; null means none was stored, and the
        // assertion then fails.
        Project created = null;
        for (Project p : projects.getAllProjects()) {
            if ("Travels".equals(p.getTitle())) created = p;
        }
        assertNotNull(created);
        assertEquals(ProjectType.ProjectTypeFreestyle, created.getType());
        // Creating the project also makes it the dashboard's current one.
        assertEquals(created.getProjectID(), dashboard.getProjectId());
        // Reading the file under files/documents shows the title reached disk, not only the
        // in-memory manager.
        File stored = new File(new File(dashboard.getFilesDir(), "documents"), "STORED_PROJECTS_DISK_KEY6");
        assertTrue(Files.asCharSource(stored, StandardCharsets.UTF_8).read().contains("Travels"));
    }

    @Test
    public void deletingTheShownProjectOpensTheRemainingOne() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        dashboard.findViewById(R.id.project_name_layout).performClick();
        idle();
        RecyclerView list = dashboard.getSupportFragmentManager().findFragmentByTag(ProjectSelectionFragment.TAG)
                .getView().findViewById(R.id.recycler_view);
        // Row 0 is assumed to be the project being shown; its delete button opens a confirmation
        // dialog, which the next click confirms.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_button).performClick();
        idle();

        // One project is left after the delete, and the dashboard now shows it by name with the
        // freestyle grid fragment attached.
        assertEquals(1, ((ProjectManager) provided("projectManagerProvider")).getProjectCount());
        assertEquals("My Freestyle", ((TextView) dashboard.findViewById(R.id.project_name_text)).getText().toString());
        assertNotNull(dashboard.getSupportFragmentManager().findFragmentByTag(FreestyleGridFragment.TAG));
    }

    /**
     * Each round sleeps 20 ms so background threads can post their results, then runs every
     * main-looper task due now; ten rounds give about 200 ms of real time.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}
