/*
 * Binds a ConstraintLayout permission screen with title, body and denied-state body texts, an
 * action button, a progress Group and a RecyclerView. bind finds each required child by id in a
 * fixed order, returns the binding when all exist and otherwise throws naming the first missing
 * id. The gradient, progress bar and loading text must be present but are not kept as fields.
 */
package co.torrolia.android.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.R;

public final class PermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView permissionBody;

  @NonNull
  public final Button permissionButton;

  @NonNull
  public final TextView permissionDeniedBody;

  @NonNull
  public final TextView permissionTitle;

  /**
   * ConstraintLayout Group; changing its visibility changes every view it references, so progress
   * can be shown or hidden in one call.
   */
  @NonNull
  public final Group progressGroup;

  /**
   * Named list, but bind fills it from the recycler_view id, so search the layout for
   * recycler_view, not list, when editing it.
   */
  @NonNull
  public final RecyclerView list;

  private PermissionBinding(@NonNull ConstraintLayout rootView, @NonNull View gradient,
      @NonNull TextView permissionBody, @NonNull Button permissionButton,
      @NonNull TextView permissionDeniedBody, @NonNull TextView permissionTitle,
      @NonNull ProgressBar progressBar, @NonNull Group progressGroup,
      @NonNull TextView loadingText, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.permissionBody = permissionBody;
    this.permissionButton = permissionButton;
    this.permissionDeniedBody = permissionDeniedBody;
    this.permissionTitle = permissionTitle;
    this.progressGroup = progressGroup;
    this.list = list;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so a break leaves it naming the failed lookup. For
    // example, if permissionButton is absent, the message names it and permissionDeniedBody onward
    // are not checked.
    missingId: {
      id = R.id.gradient;
      View gradient = rootView.findViewById(id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.permissionBody;
      TextView permissionBody = (TextView) rootView.findViewById(id);
      if (permissionBody == null) {
        break missingId;
      }

      id = R.id.permissionButton;
      Button permissionButton = (Button) rootView.findViewById(id);
      if (permissionButton == null) {
        break missingId;
      }

      id = R.id.permissionDeniedBody;
      TextView permissionDeniedBody = (TextView) rootView.findViewById(id);
      if (permissionDeniedBody == null) {
        break missingId;
      }

      id = R.id.permissionTitle;
      TextView permissionTitle = (TextView) rootView.findViewById(id);
      if (permissionTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_group;
      Group progressGroup = (Group) rootView.findViewById(id);
      if (progressGroup == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = (TextView) rootView.findViewById(id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView list = (RecyclerView) rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      // The root cast expects a ConstraintLayout; any other root type throws ClassCastException
      // even though every child was found.
      return new PermissionBinding((ConstraintLayout) rootView, gradient, permissionBody,
          permissionButton, permissionDeniedBody, permissionTitle, progressBar, progressGroup,
          loadingText, list);
    }
    // Builds the message from the id's resource name. The exception is NullPointerException, so
    // catch that type to handle a missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
