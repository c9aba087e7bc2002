/*
 * Shows one level of a tree of date options as a vertical list and passes taps to the enclosing
 * ChooseDatesParentFragmentNew. The level comes from the option given to newInstance, and the
 * parent passes null for its top level. Items come from the parent's shared
 * ChooseDateOptionsBuilder: onAttach fetches it, onCreateView builds the list, and onResume marks
 * the option selected under this level.
 */
package co.torrolia.android.copypaste;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.mashing.dates.ChooseDateOption;
import co.torrolia.android.mashing.dates.ChooseDateOptionsBuilder;
import co.torrolia.android.mashing.dates.ChooseDatesAdapter;
import co.torrolia.android.navigation.NavigableFragment;

import java.util.List;

public class ChooseDatesChildFragmentNew extends NavigableFragment
implements ChooseDatesAdapter.OnDateSelectedListener {

    public static final String TAG = ChooseDatesChildFragmentNew.class.getName();

    /**
     * The option travels as a Serializable argument, so the level survives fragment re-creation;
     * null is accepted.
     */
    public static ChooseDatesChildFragmentNew newInstance(ChooseDateOption currentOption) {
        ChooseDatesChildFragmentNew fragment = new ChooseDatesChildFragmentNew();
        Bundle args = new Bundle();
        args.putSerializable(CURRENT_OPTION_ARG, currentOption);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String CURRENT_OPTION_ARG = "CURRENT_OPTION_ARG";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private MashingActivityNew activity;
    private ChooseDatesParentFragmentNew parentFragment;
    private ChooseDatesAdapter adapter;
    private ChooseDateOptionsBuilder dateOptions;

    private ChooseDateOption currentOption;


    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The stored option is passed in, so each instance lists only the children of its own
        // level.
        List<ChooseDateOption> options = dateOptions.getChildOptions(currentOption);
        adapter = new ChooseDatesAdapter(activity, options, this);
        mRecyclerView.setAdapter(adapter);
    }

    // OnDateSelectedListener

    @Override
    public void onDateSelected(ChooseDateOption option) {
        // The parent decides whether to open a deeper level or apply the choice.
        parentFragment.onDateOptionSelected(option);
    }

    // Fragment

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MashingActivityNew) context;
        // Both casts fail unless the host is MashingActivityNew and this fragment sits inside
        // ChooseDatesParentFragmentNew.
        parentFragment = (ChooseDatesParentFragmentNew) getParentFragment();
        dateOptions = parentFragment.getDateOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mashing_choose_dates_child_fragment, null);
        ButterKnife.bind(this, view);

        currentOption = (ChooseDateOption) getArguments().getSerializable(CURRENT_OPTION_ARG);
        setupRecyclerView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume, so coming back to this level shows the current selection;
        // adapter is set because onCreateView precedes onResume.
        adapter.setSelectedOption(dateOptions.findSelectedOption(currentOption));
    }
}
