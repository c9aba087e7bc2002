/*
 * Looks up each view used by FreestyleDayFragment by id in the inflated layout and assigns it to
 * the matching field. unbind clears those fields again. The bind and clear lists cover the same
 * nine fields, so a new bound view needs an entry in both.
 */
package co.torrolia.android.freestyle;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class FreestyleDayFragment_ViewBinding implements Unbinder {
  private FreestyleDayFragment target;

  @UiThread
  public FreestyleDayFragment_ViewBinding(FreestyleDayFragment target, View source) {
    this.target = target;

    // findRequiredView throws when an id is missing from the layout. The field description string
    // names the field in that error.
    target.mDayOfWeek = Utils.findRequiredViewAsType(source, R.id.activity_day, "field 'mDayOfWeek'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mSnippetProgressBar = Utils.findRequiredViewAsType(source, R.id.snippet_progress_bar, "field 'mSnippetProgressBar'", ProgressBar.class);
    target.mFreestyleDaySnippetLayout = Utils.findRequiredView(source, R.id.freestyle_day_snippet_layout, "field 'mFreestyleDaySnippetLayout'");
    target.mJournalFragmentOverlay = Utils.findRequiredView(source, R.id.journal_fragment_overlay, "field 'mJournalFragmentOverlay'");
    target.mSnippetThumbnail = Utils.findRequiredViewAsType(source, R.id.snippet_thumbnail, "field 'mSnippetThumbnail'", ImageView.class);
    target.mPrivateSnippetIndicator = Utils.findRequiredViewAsType(source, R.id.private_snippet_indicator, "field 'mPrivateSnippetIndicator'", ImageView.class);
    target.mSnippetMoreOptions = Utils.findRequiredViewAsType(source, R.id.snippet_more_options, "field 'mSnippetMoreOptions'", ImageView.class);
    target.mLocationOrCaptionText = Utils.findRequiredViewAsType(source, R.id.location_or_caption_text, "field 'mLocationOrCaptionText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is taken and set to null first, so a second unbind throws instead of clearing
    // twice.
    FreestyleDayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the fragment's references to views of the destroyed layout.
    target.mDayOfWeek = null;
    target.mDate = null;
    target.mSnippetProgressBar = null;
    target.mFreestyleDaySnippetLayout = null;
    target.mJournalFragmentOverlay = null;
    target.mSnippetThumbnail = null;
    target.mPrivateSnippetIndicator = null;
    target.mSnippetMoreOptions = null;
    target.mLocationOrCaptionText = null;
  }
}
