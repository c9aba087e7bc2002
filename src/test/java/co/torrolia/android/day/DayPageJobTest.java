package co.torrolia.android.day;

import static co.torrolia.android.ComponentStores.provided;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.TimelineStore;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DayPageJobTest {

    @Test
    public void theDayPageShowsTheDaysStoredSnippets() throws Exception {
        ProjectManager projects = provided("projectManagerProvider");
        TimelineStore timeline = provided("timelineStoreProvider");
        Project project = projects.findProjectById(1);
        DayTimeline days = new DayTimeline();
        String dateKey = days.getToday().toString("yyyy-MM-dd");
        TimelineDay day = new TimelineDay(1, dateKey);
        day.addSnippet(new Snippet("1700000000.000", "a_raw.mp4", null, "a_thumbnail.jpg"), false);
        day.addSnippet(new Snippet("1700000001.000", "b_raw.mp4", null, "b_thumbnail.jpg"), false);
        timeline.putDay(day, project, true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayPagerActivity.class)
                .putExtra("PROJECT_ID_ARG", 1)
                .putExtra("ADAPTER_POSITION_ARG", days.getDayCount() - 1);
        DayPagerActivity activity = Robolectric.buildActivity(DayPagerActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }

        DayFragment page = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager()
                .findFragmentByTag(DayPagerFragment.TAG).getChildFragmentManager().getFragments()) {
            if (f instanceof DayFragment && dateKey.equals(f.requireArguments().getString("DATE_KEY_ARG"))) {
                page = (DayFragment) f;
            }
        }
        assertEquals(days.getToday().toString("MMMM d, yyyy"),
                ((TextView) page.getView().findViewById(R.id.date)).getText().toString());
        RecyclerView list = page.getView().findViewById(R.id.day_snippets_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
