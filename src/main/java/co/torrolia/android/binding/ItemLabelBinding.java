/*
 * Binds a LinearLayout row to its item_label TextView so the label can be set without a separate
 * lookup; bind takes an already inflated view and throws if the label id is absent.
 */
package co.torrolia.android.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.R;

public final class ItemLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemLabel;

  private ItemLabelBinding(@NonNull LinearLayout rootView, @NonNull TextView itemLabel) {
    this.rootView = rootView;
    this.itemLabel = itemLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLabelBinding bind(@NonNull View rootView) {
    // The search covers the root and its descendants; the root cast below throws
    // ClassCastException if the row is not a LinearLayout.
    TextView item_label = (TextView) rootView.findViewById(R.id.item_label);
    if (item_label == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.item_label)));
    }

    return new ItemLabelBinding((LinearLayout) rootView, item_label);
  }
}
