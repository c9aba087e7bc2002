/*
 * Looks up the dialog's OK button by id and assigns it to the fragment's mDialogOkButton field,
 * and nulls that field on unbind.
 */
package co.torrolia.android.onboarding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class BirthdayWhyDialogFragment_ViewBinding implements Unbinder {
    private BirthdayWhyDialogFragment target;

    @UiThread
    public BirthdayWhyDialogFragment_ViewBinding(BirthdayWhyDialogFragment target, View source) {
        this.target = target;

        target.mDialogOkButton = Utils.findRequiredViewAsType(source, R.id.dialog_ok_button, "field 'mDialogOkButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BirthdayWhyDialogFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDialogOkButton = null;
    }
}
