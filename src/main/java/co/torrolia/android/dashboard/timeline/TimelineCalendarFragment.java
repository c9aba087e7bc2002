/*
 * Shows a project's days as a grid in a RecyclerView whose column count comes from the adapter.
 * Tapping a cell opens DayPagerActivity at that position, and the grid redraws when it returns.
 * The hasEntries flag holds whether any visible days can be auto-filled. It is recomputed on
 * scroll and on each MediaPickerPlaceholder event, and it decides whether the dashboard's
 * auto-fill action shows a dialog or asks the presenter to fill the visible days. onAttach must
 * run before onCreateView, because it sets activity and injects presenter. The EventBus
 * registration lasts from onCreateView to onDestroyView.
 */
package co.torrolia.android.dashboard.timeline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.autofill.AutoFillEngineStatus;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.dashboard.autofill.NoVisibleEmptyDaysDialogFragment;
import co.torrolia.android.day.DayPagerActivity;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.ffmpeg.FfmpegMarker;
import co.torrolia.android.mediapicker.local.MediaPickerPlaceholder;
import co.torrolia.android.navigation.NavigableFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class TimelineCalendarFragment extends NavigableFragment {

    public static final String TAG = TimelineCalendarFragment.class.getName();

    private DashboardActivity activity;

    @BindView(R.id.calendar_grid)
    RecyclerView mRecyclerView;

    private GridLayoutManager layoutManager;

    private TimelineCalendarAdapter adapter;

    TimelineAutoFiller presenter;

    private boolean hasEntries;

    /**
     * The first and last visible adapter positions are passed on as they are; before the first
     * layout, LayoutManager returns RecyclerView.NO_POSITION (-1) for both.
     */
    private List<DateTime> getVisibleDays() {
        int firstVisibleRow = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleRow = layoutManager.findLastVisibleItemPosition();

        return presenter.findDaysToAutoFill(activity.getProject(), firstVisibleRow, lastVisibleRow);
    }

    private void setupRecyclerView() {
        adapter = new TimelineCalendarAdapter(activity);

        // The span count is the adapter's getDaysCount(), so the adapter has to exist before the
        // layout manager. If it is 7, then 14 items fill two rows.
        layoutManager = new GridLayoutManager(activity, adapter.getDaysCount());

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // The clicked adapter position travels to DayPagerFragment as ADAPTER_POSITION_ARG, where
        // it becomes the ViewPager's starting page.
        adapter.setClickListener(position -> {
            openDayPager(activity, position);
        });

        // Auto-fill is only offered while some visible days can be filled
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hasEntries = !getVisibleDays().isEmpty();
                activity.setAutoFillEnabled(hasEntries);
            }
        });
    }

    private void showEmptyDaysDialog() {
        NoVisibleEmptyDaysDialogFragment.Companion.newInstance().show(getChildFragmentManager(), null);
    }

    /**
     * The extra keys must match what DayPagerActivity.onCreate and DayPagerFragment.readArguments
     * read. Request code 3000 is the one onActivityResult checks. The slide-in-up animation here
     * pairs with the slide-down that DayPagerActivity.finish plays.
     */
    private void openDayPager(Activity activity, int position) {
        Intent intent = new Intent(activity, DayPagerActivity.class);
        intent.putExtra("ADAPTER_POSITION_ARG", position);
        intent.putExtra("PROJECT_ID_ARG", this.activity.getProjectId());
        startActivityForResult(intent, 3000);
        this.activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    /**
     * This hands the current project id to the adapter and then jumps to the last item, so the
     * newest days are in view.
     */
    public void reloadDays() {
        adapter.setSelectedCollectionId(this.activity.getProjectId());
        mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, including a cancel, triggers a full redraw, because edits made in the
        // day pager are not reported back individually.
        if (requestCode == 3000) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a DashboardActivity. The injection
        // that follows sets presenter through TimelineCalendarFragmentInjector.
        activity = (DashboardActivity) context;
        EntryPoints.getActivityComponent(activity)
                .createFragmentComponent(new FragmentModule(this))
                .injectTimelineCalendarFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.timeline_calendar_fragment, null);
        ButterKnife.bind(this, layout);
        // This registration pairs with the unregister in onDestroyView. EventBus throws if the
        // same subscriber registers twice, so each view lifetime registers exactly once.
        EventBus.getDefault().register(this);
        setupRecyclerView();
        // reloadDays needs the adapter that setupRecyclerView creates, so the order of these two
        // calls matters.
        reloadDays();

        activity.setAutoFillListener((view) -> {
            // hasEntries starts false and changes in onScrolled and when media finish loading.
            if (!hasEntries) {
                showEmptyDaysDialog();
                return;
            }

            // Stopping a fling first keeps the visible range steady while getVisibleDays reads it.
            mRecyclerView.stopScroll();

            presenter.autoFillDays(activity.getProjectId(), getVisibleDays());
        });

        return layout;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * All three handlers touch the adapter, so they are delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FfmpegMarker marker) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaPickerPlaceholder placeholder) {
        adapter.notifyDataSetChanged();
        // The days found fillable change once the media finish loading, without a scroll.
        hasEntries = !getVisibleDays().isEmpty();
        activity.setAutoFillEnabled(hasEntries);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AutoFillEngineStatus status) {
        adapter.notifyDataSetChanged();
    }

}
