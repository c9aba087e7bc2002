/*
 * View binding for a layout whose root is a ViewGroup holding a TextView with the ID message_view;
 * bind is the only way to build one, since the constructor is private.
 */
package co.torrolia.android.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.R;

/**
 * Binding for the What's New "unlimited snippets" page: its root and the tappable message.
 */
public final class WhatsNewUnlimitedSnippetsFragmentBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final TextView messageView;

  private WhatsNewUnlimitedSnippetsFragmentBinding(@NonNull ViewGroup rootView,
      @NonNull TextView messageView) {
    this.rootView = rootView;
    this.messageView = messageView;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static WhatsNewUnlimitedSnippetsFragmentBinding bind(@NonNull View rootView) {
    // A missing message_view throws with the ID's resource name in the message; a root that isn't
    // a ViewGroup fails the cast below.
    TextView message_view = (TextView) rootView.findViewById(R.id.message_view);
    if (message_view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.message_view)));
    }

    return new WhatsNewUnlimitedSnippetsFragmentBinding((ViewGroup) rootView, message_view);
  }
}
