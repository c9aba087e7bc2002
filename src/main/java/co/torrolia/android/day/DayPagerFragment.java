/*
 * Shows the days of one project in a ViewPager with side padding, so that neighbouring pages peek
 * in, and starts at the position passed in the arguments. onCreateView runs a fixed order: the
 * arguments are read first because the adapter needs projectId and adapterPosition, and tracking
 * comes last because it reads pagerAdapter. The reorder button opens DaySnippetsSortActivity for
 * the page currently shown. A Flurry timed event begins on view creation and ends in
 * onDestroyView.
 */
package co.torrolia.android.day;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.day.sort.DaySnippetsSortActivity;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.navigation.NavigableFragment;

import com.flurry.android.FlurryAgent;
import com.google.common.collect.ImmutableMap;

public class DayPagerFragment extends NavigableFragment {

    public static final String TAG = DayPagerFragment.class.getName();

    private DayPagerActivity activity;

    @BindView(R.id.viewpager) ViewPager mViewPager;
    @BindView(R.id.reorder_button) View mReorderButton;

    private int adapterPosition;
    private Integer projectId;

    private void readArguments() {

        Bundle args = getArguments();

        // getInt returns 0 for a missing key, so absent arguments open the first page.
        adapterPosition = args.getInt("ADAPTER_POSITION_ARG");
        projectId = args.getInt("PROJECT_ID_ARG");
    }

    private DayPagerAdapter pagerAdapter;

    private void setupViewPager() {

        // Turning off padding clipping lets the adjacent pages draw inside the padding. The page
        // margin is half the padding, so 32px of padding gives a 16px gap.
        mViewPager.setClipToPadding(false);
        int padding = getResources().getDimensionPixelSize(R.dimen.day_screen_viewpager_padding);
        mViewPager.setPadding(padding, 0, padding, 0);
        mViewPager.setPageMargin(padding/2);

        pagerAdapter = new DayPagerAdapter(activity, getChildFragmentManager(), projectId);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(adapterPosition);
    }

    private void setupReorderButton() {
        mReorderButton.setOnClickListener(view -> {
            // The date comes from the current item, not from adapterPosition, so it follows the
            // user's swipes.
            String day = TimeFormats.formatIsoDate(pagerAdapter.getPageDate(mViewPager.getCurrentItem()));
            DaySnippetsSortActivity.launch(requireActivity(), projectId, day);
        });
    }

    private void trackScreenView() {
        // The year is taken from the starting page only, and the event is logged once per view
        // creation.
        int year = pagerAdapter.getPageDate(adapterPosition).getYear();
        FlurryAgent.logEvent("Timeline Day screen",
                ImmutableMap.of("Year", String.valueOf(year)),
                true);
    }

    /**
     * This is a reference comparison against the fragment the pager adapter reports as current.
     */
    public boolean isCurrentFragment(Fragment fragment) {
        return fragment == pagerAdapter.getCurrentFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (DayPagerActivity) context;

        EntryPoints.getActivityComponent(activity)
                .createFragmentComponent(new FragmentModule(this))
                .injectDayPagerFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.day_pager_fragment, container, false);
        ButterKnife.bind(this, view);

        readArguments();
        setupViewPager();
        setupReorderButton();
        trackScreenView();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Ends the timed event opened in trackScreenView, so the event name must match exactly.
        FlurryAgent.endTimedEvent("Timeline Day screen");
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
