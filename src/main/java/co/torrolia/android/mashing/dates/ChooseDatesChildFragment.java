/*
 * One panel of the date chooser lists the children of the option it was created for, or the root
 * groups when that option is null, and hands every tap to the parent fragment. It borrows the
 * parent's ChooseDateOptionsBuilder rather than owning one, so it only works nested inside
 * ChooseDatesParentFragment within a MashingActivity. Each time it resumes, it refreshes its
 * highlighted row from the shared state.
 */
package co.torrolia.android.mashing.dates;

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
import co.torrolia.android.mashing.MashingActivity;
import co.torrolia.android.navigation.NavigableFragment;

import java.util.List;

public class ChooseDatesChildFragment extends NavigableFragment
        implements ChooseDatesAdapter.OnDateSelectedListener {

    public static final String TAG = ChooseDatesChildFragment.class.getName();

    private static final String CURRENT_OPTION_ARG = "CURRENT_OPTION_ARG";
    private MashingActivity activity;
    private ChooseDatesParentFragment parentFragment;
    private ChooseDateOptionsBuilder optionsBuilder;
    private ChooseDatesAdapter adapter;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private ChooseDateOption currentOption;

    /**
     * The option goes into the arguments as a Serializable so it survives recreation; a null is
     * stored as is and means the root level.
     */
    public static ChooseDatesChildFragment newInstance(ChooseDateOption currentOption) {
        ChooseDatesChildFragment fragment = new ChooseDatesChildFragment();
        Bundle args = new Bundle();
        args.putSerializable(CURRENT_OPTION_ARG, currentOption);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecycler() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        List<ChooseDateOption> options = optionsBuilder.getChildOptions(currentOption);
        adapter = new ChooseDatesAdapter(activity, options, this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onDateSelected(ChooseDateOption option) {
        parentFragment.onOptionSelected(option);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException if the fragment is hosted anywhere else.
        activity = (MashingActivity) context;
        parentFragment = (ChooseDatesParentFragment) getParentFragment();
        optionsBuilder = parentFragment.getOptionsBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mashing_choose_dates_child_fragment, null);
        ButterKnife.bind(this, view);
        // Arguments are read before setupRecycler because the rows are looked up by currentOption.
        currentOption = (ChooseDateOption) getArguments().getSerializable(CURRENT_OPTION_ARG);
        setupRecycler();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after popping back to this panel, so a choice made in a
        // deeper panel shows here as its group; a null result clears the highlight.
        adapter.setSelectedOption(optionsBuilder.findSelectedOption(currentOption));
    }
}
