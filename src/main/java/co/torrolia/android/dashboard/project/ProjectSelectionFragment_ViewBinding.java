/*
 * The constructor binds the fragment's recycler view and its two add buttons by id, and unbind
 * nulls them again. The recycler must be a RecyclerView, while the buttons are taken as plain
 * views.
 */
package co.torrolia.android.dashboard.project;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class ProjectSelectionFragment_ViewBinding implements Unbinder {
	private ProjectSelectionFragment target;

	@UiThread
	public ProjectSelectionFragment_ViewBinding(ProjectSelectionFragment target, View source) {
		this.target = target;

		// A missing id stops binding with an error that names the field.
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
		target.mAddProjectButton = Utils.findRequiredView(source, R.id.add_project_button, "field 'mAddProjectButton'");
		target.mAddProjectProButton = Utils.findRequiredView(source, R.id.add_project_pro_button, "field 'mAddProjectProButton'");
	}

	@Override
	@CallSuper
	public void unbind() {
		ProjectSelectionFragment target = this.target;
		// Target is cleared first, so calling unbind twice throws IllegalStateException.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerView = null;
		target.mAddProjectButton = null;
		target.mAddProjectProButton = null;
	}
}
