/*
 * Checks the date-filter menu that ChooseDateOptionsBuilder builds: its top-level groups, each
 * group's children, and which option matches the current FilterSelection. Each test gets builders
 * from builder(), which writes the selection into the shared MashingState, makes a builder through
 * the factory, injects a TimelineStore whose years are fixed, and only then calls init with that
 * state. Passing null to getChildOptions gives the top level, and passing null to
 * findSelectedOption gives the top-level option holding the selection. Passing an option to either
 * method gives that option's children or its selected child.
 */
package co.torrolia.android.mashing.dates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.mashing.FilterMode;
import co.torrolia.android.entities.mashing.FilterSelection;
import co.torrolia.android.entities.mashing.MashingState;
import co.torrolia.android.projects.TimelineStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseDateOptionsBuilderTest {

    /**
     * Every builder made within one test reads this same state, and each builder() call overwrites
     * its filter selection before init.
     */
    private final MashingState state = new MashingState();

    private ChooseDateOptionsBuilder builder(FilterSelection selection) {
        state.getFilterParams().setFilterSelection(selection);
        ChooseDateOptionsBuilder builder = ChooseDateOptionsBuilderFactory.newInstance(RuntimeEnvironment.getApplication());
        // The store's getYears returns 2021 then 2019 for any project, so the Year group's
        // children come in exactly that order.
        ChooseDateOptionsSourceInjector.injectYearSource(builder,
                new TimelineStore(null, null, null, null, null, null, null, null) {
                    @Override
                    public List<Integer> getYears(Project project) {
                        return List.of(2021, 2019);
                    }
                });
        builder.init(state, null);
        return builder;
    }

    private static List<String> labels(List<ChooseDateOption> options) {
        List<String> labels = new ArrayList<>();
        for (ChooseDateOption option : options) {
            labels.add(option.getLabel());
        }
        return labels;
    }

    @Test
    public void menuOffersWeekMonthYearsAllAndCustomAndMarksTheSelection() {
        ChooseDateOptionsBuilder builder = builder(new FilterSelection(FilterMode.LAST_MONTH));
        List<ChooseDateOption> top = builder.getChildOptions(null);
        assertEquals(List.of("Week", "Month", "Year", "All", "Custom"), labels(top));
        assertEquals(List.of("This week", "Last week"), labels(builder.getChildOptions(top.get(0))));
        assertEquals(List.of("2021", "2019"), labels(builder.getChildOptions(top.get(2))));
        // A leaf such as All has null children, not an empty list.
        assertNull(builder.getChildOptions(top.get(3)));

        // A LAST_MONTH selection marks the Month group at the top, its "Last month" child inside
        // it, and nothing in Week.
        assertEquals(top.get(1), builder.findSelectedOption(null));
        assertEquals("Last month", builder.findSelectedOption(top.get(1)).getLabel());
        assertNull(builder.findSelectedOption(top.get(0)));
    }

    @Test
    public void yearAndCustomSelectionsMapBackToTheirOptions() {
        ChooseDateOptionsBuilder year = builder(new FilterSelection(FilterMode.YEAR, 2019));
        ChooseDateOption yearGroup = year.getChildOptions(null).get(2);
        assertEquals(yearGroup, year.findSelectedOption(null));
        assertEquals(new FilterSelection(FilterMode.YEAR, 2019), year.findSelectedOption(yearGroup).getFilterSelection());

        // 2020 is not among the injected years, so no child of the Year group matches it.
        ChooseDateOptionsBuilder unlisted = builder(new FilterSelection(FilterMode.YEAR, 2020));
        assertNull(unlisted.findSelectedOption(unlisted.getChildOptions(null).get(2)));

        // A custom selection carries its own values, and the Custom option handed back keeps
        // exactly this selection.
        FilterSelection custom = new FilterSelection(FilterMode.CUSTOM, 0, List.of("a", "b"));
        ChooseDateOptionsBuilder kept = builder(custom);
        assertEquals(custom, kept.findSelectedOption(null).getFilterSelection());
        ChooseDateOptionsBuilder fresh = builder(new FilterSelection(FilterMode.ALL));
        assertEquals("All", fresh.findSelectedOption(null).getLabel());
        // With no custom selection in place, the Custom option holds a bare
        // FilterSelection(CUSTOM).
        assertEquals(new FilterSelection(FilterMode.CUSTOM), fresh.getChildOptions(null).get(4).getFilterSelection());
    }
}
