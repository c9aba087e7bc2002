/*
 * Binds the nine views of the email sign-up layout into OnboardingSignUpWithEmailFragment's
 * package-visible fields by id and clears them on unbind. Typed lookups cast each view to
 * EditText, Button, CheckBox or ProgressBar and throw, naming the field, if an id is missing or a
 * view has a different type. The "why" and clear buttons stay plain Views because the fragment
 * only sets their click listeners and visibility.
 */
package co.torrolia.android.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class OnboardingSignUpWithEmailFragment_ViewBinding implements Unbinder {
  private OnboardingSignUpWithEmailFragment target;

  @UiThread
  public OnboardingSignUpWithEmailFragment_ViewBinding(OnboardingSignUpWithEmailFragment target,
      View source) {
    this.target = target;

    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.name_edit_text, "field 'mNameEditText'", EditText.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_edit_text, "field 'mEmailEditText'", EditText.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.password_edit_text, "field 'mPasswordEditText'", EditText.class);
    target.mCreateAccountButton = Utils.findRequiredViewAsType(source, R.id.create_account_button, "field 'mCreateAccountButton'", Button.class);
    // Bound as an EditText, although the fragment uses it only as a click target that opens the
    // birthday picker and as a display for the formatted date.
    target.mBirthdayText = Utils.findRequiredViewAsType(source, R.id.birthday_text, "field 'mBirthdayText'", EditText.class);
    target.mSignUpForUpdatesCheckbox = Utils.findRequiredViewAsType(source, R.id.sign_up_for_updates_checkbox, "field 'mSignUpForUpdatesCheckbox'", CheckBox.class);
    target.mBirthdayWhyButton = Utils.findRequiredView(source, R.id.birthday_why_button, "field 'mBirthdayWhyButton'");
    target.mClearButton = Utils.findRequiredView(source, R.id.clear_button, "field 'mClearButton'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled first, so calling unbind a second time throws IllegalStateException rather
    // than clearing again.
    OnboardingSignUpWithEmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the fragment's references to the views of the destroyed layout.
    target.mNameEditText = null;
    target.mEmailEditText = null;
    target.mPasswordEditText = null;
    target.mCreateAccountButton = null;
    target.mBirthdayText = null;
    target.mSignUpForUpdatesCheckbox = null;
    target.mBirthdayWhyButton = null;
    target.mClearButton = null;
    target.mProgressBar = null;
  }
}
