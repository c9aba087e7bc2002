/*
 * The constructor binds the four dialog views of a DeleteProjectDialogFragment by id, and unbind
 * clears them again. Each lookup fails if the layout lacks that id or the view found there has a
 * different type.
 */
package co.torrolia.android.dashboard.project;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class  DeleteProjectDialogFragment_ViewBinding implements Unbinder {
	private DeleteProjectDialogFragment target;

	@UiThread
	public  DeleteProjectDialogFragment_ViewBinding(DeleteProjectDialogFragment target, View source) {
		this.target = target;

		// Assigns straight into the fragment's package-visible fields, so those fields must not
		// become private.
		target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mDialogTitle'", TextView.class);
		target.mDialogBody = Utils.findRequiredViewAsType(source, R.id.dialog_body, "field 'mDialogBody'", TextView.class);
		target.mDialogDeleteButton = Utils.findRequiredViewAsType(source, R.id.dialog_delete_button, "field 'mDialogDeleteButton'", Button.class);
		target.mDialogCancelButton = Utils.findRequiredViewAsType(source, R.id.dialog_cancel_button, "field 'mDialogCancelButton'", Button.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		DeleteProjectDialogFragment target = this.target;
		// Target is cleared before the fields, so a second unbind throws instead of quietly
		// succeeding.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mDialogTitle = null;
		target.mDialogBody = null;
		target.mDialogDeleteButton = null;
		target.mDialogCancelButton = null;
	}
}
