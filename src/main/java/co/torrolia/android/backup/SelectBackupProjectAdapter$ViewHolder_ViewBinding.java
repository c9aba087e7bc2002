/*
 * ButterKnife binding for one project row. The constructor fills the holder's title, snippet-count
 * and selection-indicator views from the row layout and throws if any is missing or has the wrong
 * type; unbind nulls them and throws if it is called twice.
 */
package co.torrolia.android.backup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class SelectBackupProjectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectBackupProjectAdapter.ViewHolder target;

  @UiThread
  public SelectBackupProjectAdapter$ViewHolder_ViewBinding(SelectBackupProjectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // These ids must exist in the row layout that the adapter inflates.
    target.mProjectTitle = Utils.findRequiredViewAsType(source, R.id.project_title, "field 'mProjectTitle'", TextView.class);
    target.mNumberOfSnippets = Utils.findRequiredViewAsType(source, R.id.number_of_snippets, "field 'mNumberOfSnippets'", TextView.class);
    target.mSelectedIndicator = Utils.findRequiredViewAsType(source, R.id.selected_indicator, "field 'mSelectedIndicator'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBackupProjectAdapter.ViewHolder target = this.target;
    // Clearing target first makes any later unbind on this binding fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProjectTitle = null;
    target.mNumberOfSnippets = null;
    target.mSelectedIndicator = null;
  }
}
