/*
 * Gives typed access to the views of the disconnect-account layout, whose root must be a
 * ConstraintLayout. bind looks for the disconnect button, then the avatar image, then the email
 * text inside the given root. It stops at the first one that is missing and throws an exception
 * naming its resource. If all three are found, it builds a holder whose fields never change after
 * that.
 */
package co.torrolia.android.googlephotos.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.googlephotos.R;

public final class DisconnectAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton disconnectButton;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final AppCompatTextView emailText;

  private DisconnectAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton disconnectButton, @NonNull ImageView avatarImage,
      @NonNull AppCompatTextView emailText) {
    this.rootView = rootView;
    this.disconnectButton = disconnectButton;
    this.avatarImage = avatarImage;
    this.emailText = emailText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisconnectAccountBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so the message after the labeled block names the view
    // that was missing.
    int id;
    missingId: {
      id = R.id.btnDisconnect;
      AppCompatButton disconnectButton = rootView.findViewById(id);
      if (disconnectButton == null) {
        break missingId;
      }

      id = R.id.imgAvatar;
      ImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.txtAuthEmail;
      AppCompatTextView emailText = rootView.findViewById(id);
      if (emailText == null) {
        break missingId;
      }

      // The cast means a root of any other view type fails with ClassCastException even when all
      // three children exist.
      return new DisconnectAccountBinding((ConstraintLayout) rootView, disconnectButton,
          avatarImage, emailText);
    }
    // getResourceName turns the numeric id into its "package:type/entry" name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
