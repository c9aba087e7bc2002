/*
 * ButterKnife helper that assigns the replace-snippet dialog's eight view fields from an inflated
 * layout and clears them again. The constructor resolves each view id to its field and checks its
 * type. unbind nulls every field, and a second call throws.
 */
package co.torrolia.android.dashboard.project;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class ReplaceSnippetDialogFragment_ViewBinding implements Unbinder {
  private ReplaceSnippetDialogFragment target;

  @UiThread
  public ReplaceSnippetDialogFragment_ViewBinding(ReplaceSnippetDialogFragment target,
      View source) {
    // The target is kept so that unbind can find and clear the same fields later.
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type; the
    // quoted field name appears in that error message.
    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mDialogTitle'", TextView.class);
    target.mFirstSnippetThumbnail = Utils.findRequiredViewAsType(source, R.id.first_snippet_thumbnail, "field 'mFirstSnippetThumbnail'", ImageView.class);
    target.mFirstSnippetCheckbox = Utils.findRequiredViewAsType(source, R.id.first_snippet_checkbox, "field 'mFirstSnippetCheckbox'", ImageView.class);
    target.mSecondSnippetThumbnail = Utils.findRequiredViewAsType(source, R.id.second_snippet_thumbnail, "field 'mSecondSnippetThumbnail'", ImageView.class);
    target.mSecondSnippetCheckbox = Utils.findRequiredViewAsType(source, R.id.second_snippet_checkbox, "field 'mSecondSnippetCheckbox'", ImageView.class);
    target.mFirstSnippetLayout = Utils.findRequiredViewAsType(source, R.id.first_snippet_layout, "field 'mFirstSnippetLayout'", RelativeLayout.class);
    target.mSecondSnippetLayout = Utils.findRequiredViewAsType(source, R.id.second_snippet_layout, "field 'mSecondSnippetLayout'", RelativeLayout.class);
    target.mDialogOkButton = Utils.findRequiredViewAsType(source, R.id.dialog_ok_button, "field 'mDialogOkButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplaceSnippetDialogFragment target = this.target;
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is cleared first, which marks the bindings as released before the
    // fields are nulled.
    this.target = null;

    // Nulling each field leaves the fragment holding no references to the old view hierarchy.
    target.mDialogTitle = null;
    target.mFirstSnippetThumbnail = null;
    target.mFirstSnippetCheckbox = null;
    target.mSecondSnippetThumbnail = null;
    target.mSecondSnippetCheckbox = null;
    target.mFirstSnippetLayout = null;
    target.mSecondSnippetLayout = null;
    target.mDialogOkButton = null;
  }
}
