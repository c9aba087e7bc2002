/*
 * Binds the four views of the create-account screen to the fragment's fields by resource id, and
 * nulls them again on unbind. The constructor must run on an already inflated layout, since every
 * lookup is required.
 */
package co.torrolia.android.settings.account;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class SettingsCreateAccountFragment_ViewBinding implements Unbinder {
    private SettingsCreateAccountFragment target;

    @UiThread
    public SettingsCreateAccountFragment_ViewBinding(SettingsCreateAccountFragment target, View source) {
        this.target = target;

        // findRequiredView throws, naming the quoted field, when the id is missing from the
        // inflated layout. A layout without the view therefore fails at bind time instead of at
        // first use.
        target.mContinueWithGoogleButton = Utils.findRequiredView(source, R.id.continue_with_google_button, "field 'mContinueWithGoogleButton'");
        target.mSignUpWithEmailButton = Utils.findRequiredView(source, R.id.sign_up_with_email_button, "field 'mSignUpWithEmailButton'");
        target.mSignInWithEmailButton = Utils.findRequiredView(source, R.id.sign_in_with_email_button, "field 'mSignInWithEmailButton'");
        // This lookup also checks that the found view is a TextView.
        target.mTermsAndPrivacyText = Utils.findRequiredViewAsType(source, R.id.terms_and_privacy_text, "field 'mTermsAndPrivacyText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsCreateAccountFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a second unbind hits the null check above and
        // throws instead of running again.
        this.target = null;

        target.mContinueWithGoogleButton = null;
        target.mSignUpWithEmailButton = null;
        target.mSignInWithEmailButton = null;
        target.mTermsAndPrivacyText = null;
    }
}
