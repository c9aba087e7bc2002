/*
 * A job test of the journal editor for project 1 on 2024-03-05. AppStart.throughTheSplash must
 * come first, because the prompt check below reads the bundled prompts file that it loads. The
 * test fills in a prompt and some text, pauses the activity and reads the day back from the shared
 * TimelineStore.
 */
package co.torrolia.android.day.journal.timeline;

import static co.torrolia.android.ComponentStores.provided;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import co.torrolia.android.AppStart;
import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.projects.TimelineStore;

import java.io.File;
import java.nio.file.Files;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JournalTimelineJobTest {

    @Test
    public void textTypedInTheJournalEditorIsSavedOnTheDay() throws Exception {
        AppStart.throughTheSplash(); // loads the bundled journal prompts
        // The intent comes from the activity's own factory, with project 1 and the date key.
        ActivityController<JournalTimelineActivity> controller = Robolectric.buildActivity(
                JournalTimelineActivity.class,
                JournalTimelineActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), 1, "2024-03-05"))
                .setup();
        shadowOf(getMainLooper()).idle();

        // Inspire me picks one of the bundled prompts for the day.
        controller.get().findViewById(R.id.inspire_me_button).performClick();
        ((EditText) controller.get().findViewById(R.id.journal_text)).setText("Walked to the lake");
        // The text is saved when the activity pauses; idling afterwards runs any posted save work
        // before the store is read.
        controller.pause();
        shadowOf(getMainLooper()).idle();

        TimelineStore timeline = provided("timelineStoreProvider");
        assertEquals("Walked to the lake", timeline.getDay("2024-03-05", 1).getJournalEntry());
        String prompts = Files.readString(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "bundledData/journal-prompts.json").toPath());
        // The stored prompt must appear, quoted as a JSON string, in the bundled prompts file.
        assertTrue(prompts.contains('"' + timeline.getDay("2024-03-05", 1).getJournalPrompt() + '"'));
    }
}
