/*
 * Looks up the six views of the sign-in layout by id and assigns them to
 * OnboardingSignInFragment's package-visible fields, then clears those fields again on unbind. The
 * required-view lookups throw when an id is missing or a view has the wrong type, naming the field
 * in the message.
 */
package co.torrolia.android.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class OnboardingSignInFragment_ViewBinding implements Unbinder {
  private OnboardingSignInFragment target;

  @UiThread
  public OnboardingSignInFragment_ViewBinding(OnboardingSignInFragment target, View source) {
    this.target = target;

    target.mOrLabel = Utils.findRequiredView(source, R.id.or_label, "field 'mOrLabel'");
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_edit_text, "field 'mEmailEditText'", EditText.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.password_edit_text, "field 'mPasswordEditText'", EditText.class);
    target.mSignInButton = Utils.findRequiredViewAsType(source, R.id.sign_in_button, "field 'mSignInButton'", Button.class);
    target.mContinueWithGoogleButton = Utils.findRequiredView(source, R.id.continue_with_google_button, "field 'mContinueWithGoogleButton'");
    target.mForgotPasswordButton = Utils.findRequiredViewAsType(source, R.id.forgot_password_button, "field 'mForgotPasswordButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled before the fields are cleared, so a second unbind throws
    // IllegalStateException instead of clearing twice.
    OnboardingSignInFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrLabel = null;
    target.mEmailEditText = null;
    target.mPasswordEditText = null;
    target.mSignInButton = null;
    target.mContinueWithGoogleButton = null;
    target.mForgotPasswordButton = null;
  }
}
