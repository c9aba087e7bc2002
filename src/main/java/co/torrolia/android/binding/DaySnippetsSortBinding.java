/*
 * Wraps the day_snippets_sort_activity layout so callers reach its title text and RecyclerView as
 * typed fields. The inflate overloads inflate the layout and pass the result to bind. bind finds
 * each required child by id under the root and either builds the binding or throws naming the
 * first id it could not find. The header layout, header text and tap-and-hold label must exist but
 * are not kept as fields.
 */
package co.torrolia.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.R;

public final class DaySnippetsSortBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView recyclerView;

  private DaySnippetsSortBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title,
      @NonNull RelativeLayout headerLayout, @NonNull TextView headerTextview,
      @NonNull RecyclerView recyclerView, @NonNull TextView tapAndHoldLabel) {
    this.rootView = rootView;
    this.title = title;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DaySnippetsSortBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DaySnippetsSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root rather than parent, which
    // bind needs, while parent still supplies layout params. If attachToParent is true, parent
    // must not be null or addView throws.
    View root = inflater.inflate(R.layout.day_snippets_sort_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DaySnippetsSortBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being tried, so a break leaves it set to the first missing one. For
    // example, if title exists but header_layout does not, the message names header_layout and the
    // later ids are never checked.
    missingId: {
      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_textview;
      TextView headerTextview = (TextView) rootView.findViewById(id);
      if (headerTextview == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tap_and_hold_label;
      TextView tapAndHoldLabel = (TextView) rootView.findViewById(id);
      if (tapAndHoldLabel == null) {
        break missingId;
      }

      return new DaySnippetsSortBinding((ConstraintLayout) rootView, title, headerLayout,
          headerTextview, recyclerView, tapAndHoldLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
