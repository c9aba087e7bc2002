/*
 * Runs the date chooser screen: it hosts a stack of ChooseDatesChildFragment panels, owns the
 * options builder they share, and turns their taps into changes of the activity's MashingState.
 * Tapping a group pushes a deeper panel onto the child back stack. Tapping a leaf writes its
 * FilterSelection into the state, logs it, then either leaves for arbitrary selection (custom) or
 * resets the mashing state and shows done.
 */
package co.torrolia.android.mashing.dates;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.common.events.Named;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.entities.mashing.FilterMode;
import co.torrolia.android.entities.mashing.FilterSelection;
import co.torrolia.android.entities.mashing.MashingState;
import co.torrolia.android.googlephotos.R;
import co.torrolia.android.mashing.MashingActivity;
import co.torrolia.android.navigation.NavigableFragment;

import com.flurry.android.FlurryAgent;
import com.google.common.collect.ImmutableMap;

import java.util.List;

public class ChooseDatesParentFragment extends NavigableFragment implements Named {

    public static final String TAG = ChooseDatesParentFragment.class.getName();
    @BindView(R.id.close_button) View mCloseButton;
    @BindView(co.torrolia.android.R.id.back) View mBackButton;
    @BindView(co.torrolia.android.R.id.done) View mDoneButton;
    /**
     * Package-private so ChooseDatesFragmentInjector can assign it; onCreateView calls init on it,
     * so it must be set by then.
     */
    ChooseDateOptionsBuilder optionsBuilder;
    private MashingActivity activity;
    private MashingState mashingState;

    private void logFilterSelection(FilterSelection selection) {
        // Only ALL and CUSTOM have their own events; every other mode, such as THIS_WEEK or a
        // year, is logged as a preset under getPresetNameToLog.
        switch (selection.getFilterMode()) {
            case ALL:
                FlurryAgent.logEvent("Mashing Options - All Selected");
                break;
            case CUSTOM:
                FlurryAgent.logEvent("Mashing Options - Custom Selected");
                break;
            default:
                FlurryAgent.logEvent("Mashing Options - Preset Selected",
                        ImmutableMap.of("Preset", selection.getPresetNameToLog()));
        }
    }

    private void updateDoneButton() {
        // Uses the root-level match; a null match, or one without a FilterSelection, hides done.
        ChooseDateOption selectedOption = optionsBuilder.findSelectedOption(null);
        if (selectedOption != null && selectedOption.getFilterSelection() != null) {
            showDoneButton();
        } else {
            hideDoneButton();
        }
    }

    public static ChooseDatesParentFragment newInstance() {
        return new ChooseDatesParentFragment();
    }

    private void observeBackStack() {
        // Only the root panel is off the back stack, so a count of zero means the root is showing:
        // close replaces back and done is recomputed for that level.
        getChildFragmentManager().addOnBackStackChangedListener(() -> {
            if (getChildFragmentManager().getBackStackEntryCount() == 0) {
                mBackButton.setVisibility(View.GONE);
                mCloseButton.setVisibility(View.VISIBLE);
                updateDoneButton();
            } else {
                mBackButton.setVisibility(View.VISIBLE);
                mCloseButton.setVisibility(View.GONE);
            }
        });
    }

    private void showChildFragment(ChooseDateOption currentOption, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        String tag = ChooseDatesChildFragment.TAG;
        // The root panel is added without animation or a back-stack entry, so popping never
        // removes it and leaves the container empty.
        if (addToBackStack) {
            transaction.setCustomAnimations(co.torrolia.android.R.animator.in_from_right,
                    co.torrolia.android.R.animator.out_to_left, co.torrolia.android.R.animator.in_from_left,
                    co.torrolia.android.R.animator.out_to_right);
        }
        transaction.replace(co.torrolia.android.R.id.child_fragment_container,
                ChooseDatesChildFragment.newInstance(currentOption), tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public ChooseDateOptionsBuilder getOptionsBuilder() {
        return optionsBuilder;
    }

    public void hideDoneButton() {
        mDoneButton.setVisibility(View.GONE);
    }

    public void onOptionSelected(ChooseDateOption option) {
        // A non-null child list marks a group, and even an empty year list opens a panel.
        List<ChooseDateOption> childOptions = optionsBuilder.getChildOptions(option);
        if (childOptions != null) {
            // Open child panel
            if (optionsBuilder.findSelectedOption(option) != null) {
                showDoneButton();
            } else {
                hideDoneButton();
            }
            showChildFragment(option, true);
        } else {
            FilterSelection selection = option.getFilterSelection();
            // The state is updated first, so findSelectedOption and each panel's next onResume see
            // the new choice.
            mashingState.getFilterParams().setFilterSelection(selection);
            logFilterSelection(selection);
            if (selection.getFilterMode() == FilterMode.CUSTOM) {
                activity.popBackStack2();
                activity.openArbitrarySelection();
            } else {
                // Other leaves keep the panel open and reveal done.
                activity.resetMashingState(false);
                showDoneButton();
            }
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    public void showDoneButton() {
        mDoneButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MashingActivity) context;
        mashingState = activity.getMashingState();
        // Injected here so optionsBuilder is set before init and before any child panel asks for
        // it.
        EntryPoints.getActivityComponent(activity).createFragmentComponent(new FragmentModule(this)).injectChooseDatesParentFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(co.torrolia.android.R.layout.choose_dates_parent_fragment, null);
        ButterKnife.bind(this, view);
        // init must precede updateDoneButton and the first panel, which both read the options it
        // builds.
        optionsBuilder.init(mashingState, activity.getProject());
        mBackButton.setOnClickListener(v -> getChildFragmentManager().popBackStack());
        mCloseButton.setOnClickListener(v -> activity.popBackStack2());
        mDoneButton.setOnClickListener(v -> activity.popBackStack2());
        updateDoneButton();
        observeBackStack();
        // Root panel: a null option asks for the top-level groups. A restored panel is kept, with
        // the back button that a deeper panel shows.
        if (getChildFragmentManager().findFragmentById(co.torrolia.android.R.id.child_fragment_container) == null) {
            showChildFragment(null, false);
        } else if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            mBackButton.setVisibility(View.VISIBLE);
            mCloseButton.setVisibility(View.GONE);
        }
        return view;
    }
}
