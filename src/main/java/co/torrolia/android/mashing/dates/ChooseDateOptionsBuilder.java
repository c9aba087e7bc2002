/*
 * Builds the two-level menu of date filters for the mashing screen and maps the shared
 * MashingState back onto it. init fills an insertion-ordered map whose keys are the top-level
 * entries, in the order week, month, year, all, custom, and whose values are their child lists,
 * with null marking an entry that has no children. getChildOptions serves both levels from that
 * map, and findSelectedOption reads the state's current FilterSelection to tell which entry of a
 * given level matches it. yearSource must be set before init, and init must run before either
 * lookup.
 */
package co.torrolia.android.mashing.dates;

import android.content.Context;

import co.torrolia.android.R;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.mashing.FilterMode;
import co.torrolia.android.entities.mashing.FilterSelection;
import co.torrolia.android.entities.mashing.MashingState;
import co.torrolia.android.projects.TimelineStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChooseDateOptionsBuilder {

    private MashingState mashingState;
    private Context context;

    /**
     * Key order is the root panel's row order, and a null value marks a leaf that carries its own
     * FilterSelection.
     */
    private Map<ChooseDateOption, List<ChooseDateOption>> optionsByGroup = new LinkedHashMap<>();
    private ChooseDateOption weekOption;
    private ChooseDateOption thisWeekOption;
    private ChooseDateOption lastWeekOption;
    private ChooseDateOption monthOption;
    private ChooseDateOption thisMonthOption;
    private ChooseDateOption lastMonthOption;
    private ChooseDateOption yearOption;
    private List<ChooseDateOption> yearOptions;
    private ChooseDateOption allOption;
    private ChooseDateOption customOption;
    /**
     * Package-private so ChooseDateOptionsSourceInjector can assign it; addYearOptions
     * dereferences it, so init throws a NullPointerException when it is unset.
     */
    TimelineStore yearSource;

    private Project project;

    public ChooseDateOptionsBuilder(Context context) {
        this.context = context;
    }

    private void addAllOption() {
        allOption = new ChooseDateOption(
                context.getString(R.string.mashing_choose_date_option_all),
                new FilterSelection(FilterMode.ALL));
        optionsByGroup.put(allOption, null);
    }

    private void addCustomOption(FilterSelection selection) {
        // An existing CUSTOM selection is kept so the custom entry carries it, and any other mode
        // is replaced by a fresh CUSTOM selection.
        if (selection.getFilterMode() != FilterMode.CUSTOM) {
            selection = new FilterSelection(FilterMode.CUSTOM);
        }
        customOption = new ChooseDateOption(
                context.getString(R.string.mashing_choose_date_option_custom),
                selection);
        optionsByGroup.put(customOption, null);
    }

    private void addMonthOptions() {
        // The group header gets a label only, while its two children carry the actual
        // FilterSelection values.
        monthOption = new ChooseDateOption(
                context.getString(R.string.mashing_choose_date_option_month));
        thisMonthOption = new ChooseDateOption(
                context.getString(R.string.mashing_choose_date_option_this_month),
                new FilterSelection(FilterMode.THIS_MONTH));
        lastMonthOption = new ChooseDateOption(
                context.getString(R.string.mashing_choose_date_option_last_month),
                new FilterSelection(FilterMode.LAST_MONTH));
        optionsByGroup.put(monthOption, Arrays.asList(thisMonthOption, lastMonthOption));
    }

    private void addWeekOptions() {
        weekOption = new ChooseDateOption(
                context.getString(R.string.mashing_choose_date_option_week));
        thisWeekOption = new ChooseDateOption(
                context.getString(R.string.mashing_choose_date_option_this_week),
                new FilterSelection(FilterMode.THIS_WEEK));
        lastWeekOption = new ChooseDateOption(
                context.getString(R.string.mashing_choose_date_option_last_week),
                new FilterSelection(FilterMode.LAST_WEEK));
        optionsByGroup.put(weekOption, Arrays.asList(thisWeekOption, lastWeekOption));
    }

    private void addYearOptions() {
        yearOption = new ChooseDateOption(
                context.getString(R.string.mashing_choose_date_option_year));
        yearOptions = new ArrayList<>();
        // One leaf per year the store reports for the project, in the store's order; with no years
        // the list is empty but not null, so the entry still counts as a group.
        for (Integer year : yearSource.getYears(project)) {
            yearOptions.add(new ChooseDateOption(String.valueOf(year), new FilterSelection(FilterMode.YEAR, year.intValue())));
        }
        optionsByGroup.put(yearOption, yearOptions);
    }

    /**
     * A null parent asks for the root level and gets a new list of the keys; any other entry gets
     * the stored child list itself, or null for a leaf, so a caller's changes would reach the
     * builder's own list.
     */
    public List<ChooseDateOption> getChildOptions(ChooseDateOption parentOption) {
        if (parentOption == null) {
            return new ArrayList<>(optionsByGroup.keySet());
        } else {
            return optionsByGroup.get(parentOption);
        }
    }

    /**
     * With null, returns the root entry whose group holds the current selection; with a group
     * entry, returns the matching child. Example: a LAST_MONTH selection gives monthOption for
     * null, lastMonthOption for monthOption and null for weekOption. Leaf entries and unmatched
     * modes also give null.
     */
    public ChooseDateOption findSelectedOption(ChooseDateOption optionInCurrentGroup) {
        FilterSelection selection = mashingState.getFilterParams().getFilterSelection();
        FilterMode selectionMode = selection.getFilterMode();
        if (optionInCurrentGroup == null) {
            if (selection.isWeek()) {
                return weekOption;
            }
            if (selection.isMonth()) {
                return monthOption;
            }
            if (selectionMode == FilterMode.YEAR) {
                return yearOption;
            }
            if (selectionMode == FilterMode.ALL) {
                return allOption;
            }
            if (selectionMode == FilterMode.CUSTOM) {
                return customOption;
            }
        } else if (optionInCurrentGroup.equals(weekOption)) {
            if (selectionMode == FilterMode.THIS_WEEK) {
                return thisWeekOption;
            }
            if (selectionMode == FilterMode.LAST_WEEK) {
                return lastWeekOption;
            }
        } else if (optionInCurrentGroup.equals(monthOption)) {
            if (selectionMode == FilterMode.THIS_MONTH) {
                return thisMonthOption;
            }
            if (selectionMode == FilterMode.LAST_MONTH) {
                return lastMonthOption;
            }
        } else if (optionInCurrentGroup.equals(yearOption)) {
            // Year numbers are compared, not objects; the first entry with the selection's year
            // wins, and none matches when the store no longer lists that year.
            for (ChooseDateOption option : yearOptions) {
                if (option.getFilterSelection().getYear() == selection.getYear()) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * Must run after yearSource is set. The state kept here is read again by every later
     * findSelectedOption call, so later changes to its filter selection show up there.
     */
    public void init(MashingState mashingState, Project project) {
        this.mashingState = mashingState;
        this.project = project;
        addWeekOptions();
        addMonthOptions();
        addYearOptions();
        addAllOption();
        addCustomOption(mashingState.getFilterParams().getFilterSelection());
    }
}
