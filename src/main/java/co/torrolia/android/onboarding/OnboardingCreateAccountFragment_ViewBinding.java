/*
 * Assigns OnboardingCreateAccountFragment's three button views and terms text to views looked up
 * by id in the inflated root, and nulls them on unbind. The buttons are fetched as plain Views,
 * while the terms text is type-checked as a TextView. A missing id or wrong type throws at bind
 * time.
 */
package co.torrolia.android.onboarding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class OnboardingCreateAccountFragment_ViewBinding implements Unbinder {
    private OnboardingCreateAccountFragment target;

    @UiThread
    public OnboardingCreateAccountFragment_ViewBinding(OnboardingCreateAccountFragment target, View source) {
        this.target = target;

        target.mContinueWithGoogleButton = Utils.findRequiredView(source, R.id.continue_with_google_button, "field 'mContinueWithGoogleButton'");
        target.mSignUpWithEmailButton = Utils.findRequiredView(source, R.id.sign_up_with_email_button, "field 'mSignUpWithEmailButton'");
        target.mSignInButton = Utils.findRequiredView(source, R.id.sign_in_button, "field 'mSignInButton'");
        target.mTermsAndPrivacyText = Utils.findRequiredViewAsType(source, R.id.terms_and_privacy_text, "field 'mTermsAndPrivacyText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OnboardingCreateAccountFragment target = this.target;
        // A repeated unbind finds target already null and throws IllegalStateException, so each
        // binding is released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContinueWithGoogleButton = null;
        target.mSignUpWithEmailButton = null;
        target.mSignInButton = null;
        target.mTermsAndPrivacyText = null;
    }
}
