/*
 * Opens FreestyleDayActivity on a snippet stored through the provided ProjectManager and checks
 * the date and weekday it shows. It then follows the journal overlay into JournalActivity and
 * checks that the inspire-me button stays hidden after text is typed and cleared.
 * openTheStoredSnippet is the shared setup: project 2 must already exist as a FreestyleProject,
 * the snippet is added to it, and the screen opens on snippet index 0.
 */
package co.torrolia.android.freestyle;

import static co.torrolia.android.ComponentStores.provided;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.day.journal.JournalActivity;
import co.torrolia.android.entities.FreestyleProject;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.projects.ProjectManager;



import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreestyleDayJobTest {

    @Test
    public void theFreestyleScreenShowsTheStoredSnippetsDate() throws Exception {
        FreestyleDayActivity activity = openTheStoredSnippet();

        assertEquals("November 14, 2023", ((TextView) activity.findViewById(R.id.date)).getText().toString());
        assertEquals("Tuesday", ((TextView) activity.findViewById(R.id.activity_day)).getText().toString());
    }

    @Test
    public void clearingAFreestyleJournalKeepsInspireMeHidden() throws Exception {
        FreestyleDayActivity activity = openTheStoredSnippet();
        // The click only records the JournalActivity intent; the test builds that activity from
        // getNextStartedActivity.
        activity.findViewById(R.id.journal_fragment_overlay).performClick();
        JournalActivity journal = Robolectric.buildActivity(JournalActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();

        EditText text = journal.findViewById(R.id.journal_text);
        text.setText("A");
        // Going from one character back to empty is the case checked, rather than a field that was
        // never filled.
        text.setText("");

        assertEquals(View.GONE, journal.findViewById(R.id.inspire_me_button).getVisibility());
    }

    private static FreestyleDayActivity openTheStoredSnippet() throws Exception {
        ProjectManager projects = provided("projectManagerProvider");
        FreestyleProject freestyle = (FreestyleProject) projects.findProjectById(2);
        // 2023-11-14 12:00 UTC, the same calendar day in every zone within 11 hours of UTC.
        projects.addSnippet(new Snippet("1699963200.000", "a_raw.mp4", null, "a_thumbnail.jpg"), freestyle);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreestyleDayActivity.class)
                .putExtra("FREESTYLE_PROJECT_ID_ARG", 2)
                .putExtra("FREESTYLE_SNIPPET_INDEX_POS_ARG", 0);
        FreestyleDayActivity activity = Robolectric.buildActivity(FreestyleDayActivity.class, intent).setup().get();
        // Ten rounds of a short real sleep followed by a main-looper idle give posted work time to
        // reach the views before the tests read them.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return activity;
    }
}
