/*
 * Binds the recent-backups layout, whose root is a SlidingConstraintLayout, to typed view
 * references. bind checks six children by ID in order, throws on the first one it cannot find, and
 * otherwise builds the binding from all of them. The progress bar and the backups list are exposed
 * as fields, and getRoot returns the root view.
 */
package co.torrolia.android.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.R;
import co.torrolia.android.widget.SlidingConstraintLayout;

public final class RecentBackupsBinding implements ViewBinding {
  /**
   * The same object passed to bind, cast to SlidingConstraintLayout.
   */
  @NonNull
  private final SlidingConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recentBackupsList;

  private RecentBackupsBinding(@NonNull SlidingConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull RelativeLayout headerLayout,
      @NonNull TextView headerTextview, @NonNull ProgressBar progressBar,
      @NonNull TextView recentBackupsLabel, @NonNull RecyclerView recentBackupsList) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recentBackupsList = recentBackupsList;
  }

  @Override
  @NonNull
  public SlidingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentBackupsBinding bind(@NonNull View rootView) {
    // Each lookup assigns id first, so a break out of missingId leaves the failing ID here for the
    // error message.
    int id;
    missingId: {
      id = R.id.background_image;
      // findViewById also searches nested children, so these views may sit inside the header
      // layout or elsewhere in the tree.
      ImageView backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_textview;
      TextView headerTextview = rootView.findViewById(id);
      if (headerTextview == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recent_backups_label;
      TextView recentBackupsLabel = rootView.findViewById(id);
      if (recentBackupsLabel == null) {
        break missingId;
      }

      id = R.id.recent_backups_list;
      RecyclerView recentBackupsList = rootView.findViewById(id);
      if (recentBackupsList == null) {
        break missingId;
      }

      // Reached only when all six lookups return non-null; the cast throws ClassCastException if
      // the root is not a SlidingConstraintLayout.
      return new RecentBackupsBinding((SlidingConstraintLayout) rootView, backgroundImage,
          headerLayout, headerTextview, progressBar, recentBackupsLabel, recentBackupsList);
    }
    // Example: with no recent_backups_list child, id still equals R.id.recent_backups_list at this
    // point, and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
