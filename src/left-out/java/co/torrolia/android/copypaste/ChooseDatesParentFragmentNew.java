/*
 * Hosts a stack of date-option levels in child_fragment_container and turns a final choice into
 * the filter selection on the activity's MashingState. The top level is added once without a
 * back-stack entry; an option with children pushes a deeper ChooseDatesChildFragmentNew, and a
 * back-stack listener swaps the back and close buttons by depth. A leaf option is stored in the
 * filter params, logged to Flurry, then either opens arbitrary selection in custom mode or reloads
 * the mashing and shows done. Every level reads the same injected builder through getDateOptions.
 */
package co.torrolia.android.copypaste;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.common.events.Named;
import co.torrolia.android.entities.mashing.FilterMode;
import co.torrolia.android.entities.mashing.FilterSelection;
import co.torrolia.android.entities.mashing.MashingState;
import co.torrolia.android.googlephotos.R;
import co.torrolia.android.mashing.dates.ChooseDateOption;
import co.torrolia.android.mashing.dates.ChooseDateOptionsBuilder;
import co.torrolia.android.navigation.NavigableFragment;

import com.google.common.collect.ImmutableMap;

public class ChooseDatesParentFragmentNew extends NavigableFragment implements Named {

    public static final String TAG = ChooseDatesParentFragmentNew.class.getName();

    public static ChooseDatesParentFragmentNew newInstance() {
        return new ChooseDatesParentFragmentNew();
    }

    @BindView(R.id.close_button)
    View mCloseButton;

    @BindView(co.torrolia.android.R.id.back_button)
    View mBackButton;

    @BindView(co.torrolia.android.R.id.done_button)
    View mDoneButton;

    private MashingActivityNew activity;
    private MashingState mashingState;

    /**
     * Package-private so the Dagger component can inject it in onAttach; onCreateView initialises
     * it before any level reads it.
     */
    ChooseDateOptionsBuilder dateOptions;

    private void logFilterSelection(FilterSelection filterSelection) {
        // ALL and CUSTOM log fixed events; any other mode logs a preset event with its name as the
        // Preset parameter.
        switch (filterSelection.getFilterMode()) {
            case ALL:
                com.flurry.android.FlurryAgent.logEvent("Mashing Options - All Selected");
                break;
            case CUSTOM:
                com.flurry.android.FlurryAgent.logEvent("Mashing Options - Custom Selected");
                break;
            default:
                com.flurry.android.FlurryAgent.logEvent("Mashing Options - Preset Selected", ImmutableMap.of("Preset", filterSelection.getPresetNameToLog()));
                break;
        }
    }

    private void refreshDoneButton() {
        // null asks for the top-level selection; done shows only when that option has a filter
        // selection.
        ChooseDateOption selectedOption = dateOptions.findSelectedOption(null);

        if (selectedOption != null && selectedOption.getFilterSelection() != null) {
            showDoneButton();
        } else {
            hideDoneButton();
        }
    }

    private void setupBackStack() {
        getChildFragmentManager().addOnBackStackChangedListener(() -> {
            // Depth 0 means the root level is showing, so close replaces back and done is
            // recomputed; deeper levels only swap the two buttons.
            if (getChildFragmentManager().getBackStackEntryCount() == 0) {
                mBackButton.setVisibility(View.GONE);
                mCloseButton.setVisibility(View.VISIBLE);
                refreshDoneButton();
            } else {
                mBackButton.setVisibility(View.VISIBLE);
                mCloseButton.setVisibility(View.GONE);
            }
        });
    }

    private void showChildFragment(ChooseDateOption currentOption, boolean showTransition) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        String backStackTag = ChooseDatesChildFragmentNew.TAG;

        if (showTransition) {
            transaction.setCustomAnimations(co.torrolia.android.R.animator.in_from_right,
                                            co.torrolia.android.R.animator.out_to_left,
                                            co.torrolia.android.R.animator.in_from_left,
                                            co.torrolia.android.R.animator.out_to_right);
        }
        transaction.replace(co.torrolia.android.R.id.child_fragment_container, ChooseDatesChildFragmentNew.newInstance(currentOption), backStackTag);

        // Only animated pushes get a back-stack entry, so popBackStack never removes the root and
        // the entry count equals the depth below it.
        if (showTransition) transaction.addToBackStack(backStackTag);
        transaction.commit();
    }

    // Interface

    public ChooseDateOptionsBuilder getDateOptions() {
        return dateOptions;
    }

    public void hideDoneButton() {
        mDoneButton.setVisibility(View.GONE);
    }

    public void onDateOptionSelected(ChooseDateOption option) {
        // A non-null child list marks a branch; null marks a leaf, whose filter selection is
        // applied.
        if (dateOptions.getChildOptions(option) != null) {
            // Done reflects whether something under this branch is already selected.
            ChooseDateOption selectedOption = dateOptions.findSelectedOption(option);
            if (selectedOption != null) {
                showDoneButton();
            } else {
                hideDoneButton();
            }
            showChildFragment(option, true);
        } else {
            FilterSelection filterSelection = option.getFilterSelection();
            // Stored on the shared MashingState before logging or navigating, so the reload or
            // next screen sees it.
            mashingState.getFilterParams().setFilterSelection(filterSelection);
            logFilterSelection(filterSelection);
            if (filterSelection.getFilterMode() == FilterMode.CUSTOM) {
                // Custom mode closes this screen and opens arbitrary selection instead of
                // reloading.
                activity.popFragment();
                activity.openArbitrarySelection();
            } else {
                activity.reloadMashing(false);
                showDoneButton();
            }
        }
    }

    // Named

    @Override
    public String getName() {
        return TAG;
    }

    public void showDoneButton() {
        mDoneButton.setVisibility(View.VISIBLE);
    }

    // Fragment

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MashingActivityNew) context;
        mashingState = activity.getMashingState();

        EntryPoints.getActivityComponent(activity)
                   .plus(new FragmentModule(this))
                   .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(co.torrolia.android.R.layout.choose_dates_parent_fragment, null);
        ButterKnife.bind(this, view);

        // Needs the MashingState captured in onAttach; child levels created below read the
        // initialised builder.
        dateOptions.init(mashingState, activity.getProject());

        // Back pops one child level; close and done both remove this whole screen through the
        // activity.
        mBackButton.setOnClickListener(v -> getChildFragmentManager().popBackStack());
        mCloseButton.setOnClickListener(v -> activity.popFragment());
        mDoneButton.setOnClickListener(v -> activity.popFragment());

        // Set directly, since the listener registered next only fires on later back-stack changes.
        refreshDoneButton();
        setupBackStack();

        // The root level is added without animation and without a back-stack entry. A restored
        // level is kept, with the back button that a deeper level shows.
        if (getChildFragmentManager().findFragmentById(co.torrolia.android.R.id.child_fragment_container) == null) {
            showChildFragment(null, false);
        } else if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            mBackButton.setVisibility(View.VISIBLE);
            mCloseButton.setVisibility(View.GONE);
        }

        return view;
    }
}
