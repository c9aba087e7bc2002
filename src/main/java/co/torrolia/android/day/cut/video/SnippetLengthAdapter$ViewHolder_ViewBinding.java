/*
 * Binds the three views of a SnippetLengthAdapter row: the clickable layout, the label text and
 * the selection indicator image. The constructor looks up each view by id and assigns it to the
 * holder, and unbind sets all three back to null.
 */
package co.torrolia.android.day.cut.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class SnippetLengthAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SnippetLengthAdapter.ViewHolder target;

  @UiThread
  public SnippetLengthAdapter$ViewHolder_ViewBinding(SnippetLengthAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The layout is bound as a plain View because the holder only attaches a click listener to it.
    target.mSnippetLengthLayout = Utils.findRequiredView(source, R.id.snippet_length_layout, "field 'mSnippetLengthLayout'");
    target.mSnippetLengthLabel = Utils.findRequiredViewAsType(source, R.id.snippet_length_label, "field 'mSnippetLengthLabel'", TextView.class);
    target.mSelectionIndicator = Utils.findRequiredViewAsType(source, R.id.snippet_length_selection_indicator, "field 'mSelectionIndicator'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SnippetLengthAdapter.ViewHolder target = this.target;
    // Unbinding is allowed only once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSnippetLengthLayout = null;
    target.mSnippetLengthLabel = null;
    target.mSelectionIndicator = null;
  }
}
