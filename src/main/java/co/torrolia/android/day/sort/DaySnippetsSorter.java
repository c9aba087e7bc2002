/*
 * Shows one timeline day's snippets in a RecyclerView grid and saves every reorder. load looks up
 * the project and a copy of the day through the injected stores, and takes the list from
 * day.getSnippets(). onMove reorders that list in place and then saves the day object through
 * putDay. Each holder starts a drag through the activity on long press and dims itself while
 * dragged. onMove uses the day and project that load set, so load has to run first.
 */
package co.torrolia.android.day.sort;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import co.torrolia.android.R;
import co.torrolia.android.day.sort.drag.Draggable;
import co.torrolia.android.day.sort.drag.SortMoveListener;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.TimelineStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The snippets of one timeline day as a grid of thumbnails. A long press starts a drag, and every
 * move is saved to the day at once.
 */
public class DaySnippetsSorter extends RecyclerView.Adapter<DaySnippetsSorter.SnippetHolder>
        implements SortMoveListener {
    /**
     * Grid column count, exposed through spanCount for whoever lays the grid out.
     */
    private static final int SPAN_COUNT = 3;

    /**
     * Package-private so the application component can fill it in the constructor, before load or
     * binding uses it.
     */
    ProjectManager projectManager;
    TimelineStore timelineStore;

    private final DaySnippetsSortActivity activity;
    private final RequestManager glide;
    private Project project;
    private TimelineDay day;
    private List<Snippet> snippets = new ArrayList<>();

    public DaySnippetsSorter(DaySnippetsSortActivity activity) {
        EntryPoints.getApplicationComponent(activity).injectDaySnippetsSorter(this);
        this.activity = activity;
        // Glide bound to the activity, so image loads follow the activity's lifecycle.
        this.glide = Glide.with(activity);
    }

    public int spanCount() {
        return SPAN_COUNT;
    }

    /**
     * Works on a copy of the day, which replaces the stored day on every move. An unknown project
     * or day leaves the grid empty.
     */
    public void load(int projectId, String dayKey) {
        project = projectManager.findProjectById(projectId);
        // A missing project or a null key gives no day; for example, load(7, null) shows an empty
        // grid.
        day = project == null || dayKey == null ? null : timelineStore.getDayCopy(dayKey, project);
        // An empty list rather than null lets getItemCount and onMove run without null checks.
        snippets = day == null ? new ArrayList<>() : day.getSnippets();
        notifyDataSetChanged();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Negative positions such as -1 and moves onto the same place are ignored, so nothing is
        // saved for them.
        if (fromPosition < 0 || toPosition < 0 || fromPosition == toPosition) return;
        // Remove-then-insert shifts the items in between: moving 0 to 2 in [A,B,C,D] gives
        // [B,C,A,D].
        snippets.add(toPosition, snippets.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        // Saves on every single step of a drag, not once when it ends.
        timelineStore.putDay(day, project, true);
    }

    @Override
    public int getItemCount() {
        return snippets.size();
    }

    @NonNull
    @Override
    public SnippetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.day_snippets_sort_item, parent, false);
        return new SnippetHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SnippetHolder holder, int position) {
        // The thumbnail file is resolved from snippet and project; Glide replaces any earlier
        // request on the recycled ImageView.
        glide.load(timelineStore.getThumbnailFile(snippets.get(position), project))
                .into(holder.thumbnail);
    }

    class SnippetHolder extends RecyclerView.ViewHolder implements Draggable {
        final ImageView thumbnail;

        SnippetHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            // Returning true consumes the long press so no click follows.
            itemView.setOnLongClickListener(v -> {
                activity.startDrag(this);
                return true;
            });
        }

        @Override
        public void onDragStart() {
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onDragEnd() {
            itemView.setAlpha(1f);
        }
    }
}
