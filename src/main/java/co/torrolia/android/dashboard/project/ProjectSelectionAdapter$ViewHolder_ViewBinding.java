/*
 * The constructor fills the nine view fields of a project row holder from the inflated row by id,
 * and unbind nulls them again. The content layout and the three action buttons are read as plain
 * View with no type check. Every other view must match its declared class, and a missing id stops
 * binding with an error.
 */
package co.torrolia.android.dashboard.project;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

import com.daimajia.swipe.SwipeLayout;

public class ProjectSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
	private ProjectSelectionAdapter.ViewHolder target;

	@UiThread
	public ProjectSelectionAdapter$ViewHolder_ViewBinding(ProjectSelectionAdapter.ViewHolder target, View source) {
		// Kept so unbind knows which holder to clear; it becomes null once unbind has run.
		this.target = target;

		// The swipe layout must carry the same id that the adapter returns from
		// getSwipeLayoutResourceId.
		target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'mSwipeLayout'", SwipeLayout.class);
		target.mContentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
		target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'mThumbnail'", ImageView.class);
		target.mProjectTitle = Utils.findRequiredViewAsType(source, R.id.project_title, "field 'mProjectTitle'", TextView.class);
		target.mNumberOfSnippets = Utils.findRequiredViewAsType(source, R.id.number_of_snippets, "field 'mNumberOfSnippets'", TextView.class);
		target.mLimitedBackup = Utils.findRequiredViewAsType(source, R.id.limited_backup, "field 'mLimitedBackup'", TextView.class);
		target.mButtonDelete = Utils.findRequiredView(source, R.id.button_delete, "field 'mButtonDelete'");
		target.mButtonEdit = Utils.findRequiredView(source, R.id.button_edit, "field 'mButtonEdit'");
		target.mButtonBackup = Utils.findRequiredView(source, R.id.button_backup, "field 'mButtonBackup'");
	}

	@Override
	@CallSuper
	public void unbind() {
		ProjectSelectionAdapter.ViewHolder target = this.target;
		// A second unbind throws here because the first one set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mSwipeLayout = null;
		target.mContentLayout = null;
		target.mThumbnail = null;
		target.mProjectTitle = null;
		target.mNumberOfSnippets = null;
		target.mLimitedBackup = null;
		target.mButtonDelete = null;
		target.mButtonEdit = null;
		target.mButtonBackup = null;
	}
}
