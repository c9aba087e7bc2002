/*
 * Fills the seven view fields of a DaySnippetsAdapter row holder from its item layout when the
 * holder calls ButterKnife.bind. Every lookup is required and typed, so a layout that lacks one of
 * these ids, or has one of a different view type, fails at holder creation rather than later
 * during binding. unbind nulls all seven fields, and its guard makes a second call throw.
 */
package co.torrolia.android.day;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class DaySnippetsAdapter$DaySnippetViewHolder_ViewBinding implements Unbinder {
  private DaySnippetsAdapter.DaySnippetViewHolder target;

  @UiThread
  public DaySnippetsAdapter$DaySnippetViewHolder_ViewBinding(DaySnippetsAdapter.DaySnippetViewHolder target,
      View source) {
    this.target = target;

    target.mSnippetProgressBar = Utils.findRequiredViewAsType(source, R.id.snippet_progress_bar, "field 'mSnippetProgressBar'", ProgressBar.class);
    target.mSnippetThumbnail = Utils.findRequiredViewAsType(source, R.id.snippet_thumbnail, "field 'mSnippetThumbnail'", ImageView.class);
    target.mPrivateSnippetIndicator = Utils.findRequiredViewAsType(source, R.id.private_snippet_indicator, "field 'mPrivateSnippetIndicator'", ImageView.class);
    target.mSnippetFavoriteStar = Utils.findRequiredViewAsType(source, R.id.snippet_favorite_star, "field 'mSnippetFavoriteStar'", ImageView.class);
    target.mSnippetContentMainLayout = Utils.findRequiredViewAsType(source, R.id.snippet_content_main_layout, "field 'mSnippetContentMainLayout'", ConstraintLayout.class);
    target.mSnippetMoreOptions = Utils.findRequiredViewAsType(source, R.id.snippet_more_options, "field 'mSnippetMoreOptions'", ImageView.class);
    target.mSnippetContentViewLayout = Utils.findRequiredViewAsType(source, R.id.snippet_content_view_layout, "field 'mSnippetContentViewLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DaySnippetsAdapter.DaySnippetViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here; a newly bound view has to be added to
    // both lists.
    target.mSnippetProgressBar = null;
    target.mSnippetThumbnail = null;
    target.mPrivateSnippetIndicator = null;
    target.mSnippetFavoriteStar = null;
    target.mSnippetContentMainLayout = null;
    target.mSnippetMoreOptions = null;
    target.mSnippetContentViewLayout = null;
  }
}
