/*
 * Drives a three-column grid for one freestyle project. The first cells show the project's
 * snippets in order, the cell right after them is an add tile, and the rest are blank padding
 * cells. setProject must run before any count or bind. Taps and long presses go back through
 * ItemListener. Drags that ItemTouchCallback reports through onItemMove reorder snippets in
 * ProjectManager. SnippetCutter marks cells still pending, and those show a spinner instead.
 */
package co.torrolia.android.dashboard.freestyle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.entities.FreestyleProject;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.projects.ProjectManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;

public class FreestyleGridAdapter extends RecyclerView.Adapter<FreestyleGridAdapter.ViewHolderFreestyle>
    implements ItemMoveListener {

    /**
     * Callbacks the host implements; the adapter calls them from the cell click and long-click
     * handlers.
     */
    public static interface ItemListener {
        void onSnippetClick(int index);
        void onAddClick();
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    private ItemListener listener;
    /**
     * Inclusive range of cells drawn with the selection overlay. Both set to -1 covers no cell,
     * since positions start at 0.
     */
    private int selectionStart = -1, selectionEnd = -1;
    ProjectManager projects;
    private FreestyleProject project;
    SnippetCutter placeholderChecker;
    private final Resources resources;
    private RequestManager glide;
    private LayoutInflater inflater;

    /**
     * Injection fills projects and placeholderChecker, which setProject and onBindViewHolder use.
     * Glide and the inflater are tied to the given context.
     */
    public FreestyleGridAdapter(Context context) {
        EntryPoints.getApplicationComponent(context).injectFreestyleGridAdapter(this);
        resources = context.getResources();
        glide = Glide.with(context);
        inflater = LayoutInflater.from(context);
    }

  public class ViewHolderFreestyle extends RecyclerView.ViewHolder
      implements SelectableViewHolder {
    @BindView(R.id.root_layout) View mRootLayout;
    @BindView(R.id.content_view_layout) View mContentViewLayout;
    @BindView(R.id.plus_icon) ImageView mPlusIcon;
    @BindView(R.id.progress_bar) View mProgressBar;
    @BindView(R.id.thumbnail) ImageView mImageView;
    @BindView(R.id.selection_overlay) View mSelectionOverlay;

    ViewHolderFreestyle(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    /**
     * White border while the cell is held by a drag.
     */
    @Override
    public void onItemSelected() {
      mRootLayout.setBackground(resources.getDrawable(R.drawable.white_border_layout));
    }

    /**
     * Restores the black border that onBindViewHolder gives every cell.
     */
    @Override
    public void onItemClear() {
      mRootLayout.setBackground(resources.getDrawable(R.drawable.black_border_layout));
    }
  }

  @Override
  @NonNull
  public ViewHolderFreestyle onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(R.layout.freestyle_list_item, parent, false);
    return new ViewHolderFreestyle(itemView);
  }

  void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Also drives getItemCount and the GridLayoutManager span that FreestyleGridFragment takes
     * from here, so all three stay in step.
     */
    public int getSpanCount() {
        return 3;
    }

    /**
     * The cast requires the id to name a freestyle project; any other type throws
     * ClassCastException. Every cell depends on the snippet count, so the whole grid is redrawn.
     */
    public void setProject(Integer projectId) {
        project = (FreestyleProject) projects.findProjectById(projectId);
        notifyDataSetChanged();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves are accepted only onto snippet cells, so a snippet cannot land on the add tile or
        // a blank cell. With 5 snippets, a target of 5 or more is ignored.
        if (toPosition < project.numberOfSnippets()) {
            projects.moveSnippet(fromPosition, toPosition, project.getProjectID());
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolderFreestyle holder, int position) {
      // Holders are recycled, so each view's state is reset here before the cell kind is chosen.
      holder.mRootLayout.setBackground(resources.getDrawable(R.drawable.black_border_layout));

        holder.mProgressBar.setVisibility(View.GONE);
        holder.mContentViewLayout.setVisibility(View.VISIBLE);
        holder.mContentViewLayout.setBackgroundColor(resources.getColor(R.color.oseIndigo));
        holder.mPlusIcon.setVisibility(View.GONE);
        holder.mImageView.setVisibility(View.GONE);
        // The overlay covers selectionStart and every position after it up to selectionEnd.
        if (position == selectionStart
                || (position > selectionStart && position <= selectionEnd)) {
            holder.mSelectionOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.mSelectionOverlay.setVisibility(View.GONE);
        }

        // For n snippets the add tile sits at position n. With 0 snippets lastSnippetIndex is -1
        // and the tile is at 0; with 4 snippets it is at 4.
        int lastSnippetIndex = project.numberOfSnippets() > 0 ? project.numberOfSnippets() - 1 : -1;
        final int addItemIndex = lastSnippetIndex + 1;
        final boolean isSnippet = position < addItemIndex;
        final boolean isAddItem = position == addItemIndex;
        // Checked first, so a pending cut shows the spinner even on a snippet or add-tile cell.
        final boolean isPlaceholder = placeholderChecker.hasPendingKey(project.getProjectID(), position);
        if (isPlaceholder) {
          showProgress(holder);
        } else if (isSnippet) {
          loadThumbnail(holder, position);
        } else if (isAddItem) {
            showAddItem(holder);
        }

        holder.itemView.setOnClickListener(v -> {
          // The position is read at click time rather than captured at bind, because a drag may
          // have moved the holder since then.
          int currentPosition = holder.getAdapterPosition();
          if (isSnippet && currentPosition != RecyclerView.NO_POSITION) {
            listener.onSnippetClick(currentPosition);
          } else if (isAddItem && !isPlaceholder) {
            listener.onAddClick();
          }
        });

        // A long press is always consumed. Only snippet cells begin a drag, since
        // ItemTouchCallback turns off its own long-press drag.
        holder.itemView.setOnLongClickListener(v -> {
          if (isSnippet) {
            listener.onStartDrag(holder);
          }
          return true;
        });
    }

  /**
   * Worked example with 0 snippets: (0+1)/3 = 0, raised to 1, plus 2 is 3 rows, raised to 8,
   * giving 24 cells. With 30 snippets: 31/3 = 10, plus 2 is 12 rows, giving 36 cells.
   */
  @Override
  public int getItemCount() {
    // At least eight rows; otherwise the filled rows plus two spare rows
    return Math.max(8, Math.max(1, (project.numberOfSnippets() + 1) / getSpanCount()) + 2) * getSpanCount();
  }

  /**
   * The snippet and its file may both be null. In that case Glide's clear removes any image the
   * recycled holder still shows.
   */
  private void loadThumbnail(ViewHolderFreestyle holder, int position) {
        holder.mImageView.setVisibility(View.VISIBLE);

        File thumbnail = null;
        Snippet snippet = project.snippetDictionaryAtIndex(position);
        if(snippet != null) {
          thumbnail = projects.getThumbnailFile(snippet, project.getProjectID());
        }

        if (thumbnail != null) {
            RequestBuilder<Drawable> requestBuilder = glide.load(thumbnail);
            // The thumbnail fades in over 300 milliseconds.
            requestBuilder.transition(
                DrawableTransitionOptions.withCrossFade(300));
            requestBuilder.into(holder.mImageView);
        } else {
            glide.clear(holder.mImageView);
        }
    }

    private void showProgress(ViewHolderFreestyle holder) {
        holder.mProgressBar.setVisibility(View.VISIBLE);
        holder.mContentViewLayout.setVisibility(View.GONE);
    }

    /**
     * The add tile is yellow with the plus icon; every other cell keeps the indigo background set
     * in onBindViewHolder.
     */
    private void showAddItem(ViewHolderFreestyle holder) {
        holder.mContentViewLayout.setBackgroundColor(resources.getColor(R.color.material_yellow));
        holder.mPlusIcon.setVisibility(View.VISIBLE);
    }

}
