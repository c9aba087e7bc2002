/*
 * A job test of the sort grid for a stored day. Three snippets are stored for project 1 on
 * 2024-03-05 before DaySnippetsSortActivity is opened with the same project and day extras. A move
 * is then made through the adapter's SortMoveListener, and the stored order is read back from
 * TimelineStore.
 */
package co.torrolia.android.day.sort;

import static co.torrolia.android.ComponentStores.provided;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.day.sort.drag.SortMoveListener;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.TimelineStore;

import java.util.ArrayList;
import java.util.List;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaySnippetsSortJobTest {

    @Test
    public void movingASnippetInTheSortGridReordersTheStoredDay() throws Exception {
        ProjectManager projects = provided("projectManagerProvider");
        TimelineStore timeline = provided("timelineStoreProvider");
        Project project = projects.findProjectById(1);
        // The day must be stored before the activity is built, because the grid loads its items at
        // setup.
        TimelineDay day = new TimelineDay(1, "2024-03-05");
        for (String key : new String[] {"1709600000.000", "1709600001.000", "1709600002.000"}) {
            day.addSnippet(new Snippet(key, key + "_raw.mp4", null, key + "_thumbnail.jpg"), false);
        }
        timeline.putDay(day, project, true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaySnippetsSortActivity.class)
                .putExtra("PROJECT_ID", 1)
                .putExtra("DAY_KEY", "2024-03-05");
        DaySnippetsSortActivity activity =
                Robolectric.buildActivity(DaySnippetsSortActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        ((SortMoveListener) grid.getAdapter()).onMove(0, 2);

        List<String> order = new ArrayList<>();
        // The order is read straight from the store, with the activity still open, so the move
        // must be saved at once.
        for (Snippet s : timeline.getDay("2024-03-05", 1).getSnippets()) order.add(s.getKey());
        assertEquals(List.of("1709600001.000", "1709600002.000", "1709600000.000"), order);
    }
}
