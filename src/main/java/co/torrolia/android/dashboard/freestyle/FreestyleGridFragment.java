/*
 * Hosts the freestyle snippet grid inside DashboardActivity. Creating the view binds it, registers
 * on the default EventBus and builds the grid from FreestyleGridAdapter, an ItemTouchHelper and
 * the dashboard's current project. A snippet tap opens FreestyleDayActivity for that snippet and
 * the grid redraws when it returns. The add tile starts a storage permission check, and
 * FfmpegMarker events also redraw the grid.
 */
package co.torrolia.android.dashboard.freestyle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.widget.SnackbarHelper;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.entities.FreestyleProject;
import co.torrolia.android.ffmpeg.FfmpegMarker;
import co.torrolia.android.freestyle.FreestyleDayActivity;
import co.torrolia.android.navigation.NavigableFragment;
import co.torrolia.android.permissions.PermissionRequestReason;

import com.google.common.collect.ImmutableMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreestyleGridFragment extends NavigableFragment implements FreestyleGridAdapter.ItemListener {
  public static final String TAG = FreestyleGridFragment.class.getName();

  private DashboardActivity dashboard;
  SnackbarHelper dialogs;
  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
  private ItemTouchHelper itemTouchHelper;
  private FreestyleGridAdapter adapter;

  /**
   * The adapter is both the listener target and the ItemTouchCallback's move listener, so a drag
   * started from a long press reorders snippets in ProjectManager. The project is loaded once the
   * adapter is attached.
   */
  private void setupGrid() {
    adapter = new FreestyleGridAdapter(dashboard);
    adapter.setListener(this);
    GridLayoutManager layoutManager = new GridLayoutManager(dashboard, adapter.getSpanCount());
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.HORIZONTAL));
    mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(adapter);
    ItemTouchCallback callback = new ItemTouchCallback(adapter);
    itemTouchHelper = new ItemTouchHelper(callback);
    itemTouchHelper.attachToRecyclerView(mRecyclerView);
    adapter.setProject(dashboard.getProjectId());
    FreestyleProject project = (FreestyleProject) dashboard.getProject();
    // With more than two snippets the grid scrolls to the last one; for example, 10 snippets
    // scroll to position 9.
    if (project.numberOfSnippets() > 2) {
      mRecyclerView.scrollToPosition(project.numberOfSnippets() - 1);
    }
  }

  private void logSnippetView() {
    com.flurry.android.FlurryAgent.logEvent("View Snippet",
        ImmutableMap.of("Project type", "Freestyle"));
  }

  @Override
  public void onSnippetClick(int index) {
    Intent intent = new Intent(dashboard, FreestyleDayActivity.class);
    intent.putExtra("FREESTYLE_PROJECT_ID_ARG", dashboard.getProjectId());
    intent.putExtra("FREESTYLE_SNIPPET_INDEX_POS_ARG", index);
    // Request code 3000 is matched in onActivityResult, which redraws all cells when that screen
    // returns, whatever its result code.
    startActivityForResult(intent, 3000);
    dashboard.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    logSnippetView();
  }

  @Override
  public void onAddClick() {
      dashboard.updateProgress(-1);
      // The storage permission check is handed to the dashboard, with SELECTING_LOCAL_MEDIA as the
      // reason for the request.
      dashboard.checkStoragePermission(PermissionRequestReason.SELECTING_LOCAL_MEDIA);
  }

  @Override
  public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
      // Reached from a snippet's long press, because ItemTouchCallback leaves long-press drag off.
      itemTouchHelper.startDrag(viewHolder);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == 3000) {
        adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The host must be a DashboardActivity, or this cast throws ClassCastException. The fragment
    // component comes from the activity's component, so dashboard is set first.
    this.dashboard = (DashboardActivity) context;
    EntryPoints.getActivityComponent(this.dashboard).createFragmentComponent(new FragmentModule(this)).injectFreestyleGridFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.freestyle_grid_fragment, null);
        ButterKnife.bind(this, view);
        // Pairs with unregister in onDestroyView, so events are handled only while the view
        // exists.
        EventBus.getDefault().register(this);
        setupGrid();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);

        super.onDestroyView();

    }

    /**
     * Delivered on the main thread. It redraws every cell, since pending state and thumbnails are
     * read at bind time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FfmpegMarker event) {
        adapter.notifyDataSetChanged();
    }
}
