/*
 * Binds a ConstraintLayout sign-in screen to its progress bar and sign-in button. bind requires
 * those plus subtitle and title views, checks them in order and throws with the first missing id's
 * name. The title and subtitle are verified but not kept as fields, so changing their text needs a
 * lookup through getRoot().
 */
package co.torrolia.android.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.R;

public final class SignInBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatButton signInButton;

  private SignInBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull AppCompatButton signInButton, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.signInButton = signInButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The field is signInButton but the layout id is sign_in; rename with care, since bind
      // searches by id.
      id = R.id.sign_in;
      AppCompatButton signInButton = (AppCompatButton) rootView.findViewById(id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Root cast: the layout's top view must be a ConstraintLayout, or ClassCastException is
      // thrown after all lookups pass.
      return new SignInBinding((ConstraintLayout) rootView, progressBar, signInButton, subtitle,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
