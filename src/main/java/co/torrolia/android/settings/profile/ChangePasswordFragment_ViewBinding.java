/*
 * Binds the change-password screen's two EditTexts and its Save button to the fragment's fields by
 * id, and nulls them again on unbind.
 */
package co.torrolia.android.settings.profile;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
    private ChangePasswordFragment target;

    @UiThread
    public ChangePasswordFragment_ViewBinding(ChangePasswordFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, when the id is missing or the
        // view is not an EditText.
        target.mCurrentPasswordEditText = Utils.findRequiredViewAsType(source, R.id.current_password_edit_text, "field 'mCurrentPasswordEditText'", EditText.class);
        target.mNewPasswordEditText = Utils.findRequiredViewAsType(source, R.id.new_password_edit_text, "field 'mNewPasswordEditText'", EditText.class);
        // Save only needs to be a View, so no type check is made here.
        target.mSaveButton = Utils.findRequiredView(source, R.id.save_button, "field 'mSaveButton'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePasswordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw at the check above.
        this.target = null;

        target.mCurrentPasswordEditText = null;
        target.mNewPasswordEditText = null;
        target.mSaveButton = null;
    }
}
