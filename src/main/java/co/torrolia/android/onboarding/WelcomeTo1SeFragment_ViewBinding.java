/*
 * Binds the two buttons of WelcomeTo1SeFragment from an inflated view and clears them on unbind.
 * Each lookup is required, so a layout missing either id fails when the binding is constructed.
 * unbind may run only once, because a second call finds target null and throws
 * IllegalStateException.
 */
package co.torrolia.android.onboarding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class WelcomeTo1SeFragment_ViewBinding implements Unbinder {
  private WelcomeTo1SeFragment target;

  @UiThread public WelcomeTo1SeFragment_ViewBinding(WelcomeTo1SeFragment target, View source) {
    this.target = target;

    target.mCreateAccountButton =
        Utils.findRequiredViewAsType(source, R.id.create_account_button, "field 'mCreateAccountButton'",
            Button.class);
    target.mSignInButton =
        Utils.findRequiredViewAsType(source, R.id.sign_in_button, "field 'mSignInButton'",
            Button.class);
  }

  @Override @CallSuper public void unbind() {
    WelcomeTo1SeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets a repeated unbind call be detected.
    this.target = null;

    target.mCreateAccountButton = null;
    target.mSignInButton = null;
  }
}
