/*
 * Binds a ConstraintLayout holding a list, a status icon with text and subtext, a retry button,
 * two LoadingContentView items and a loading Group, so a screen can change these views through
 * typed fields. bind checks every required id in a fixed order and throws naming the first one
 * missing. The gradient, overlay, loading text and progress bar are required but not kept as
 * fields.
 */
package co.torrolia.android.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.R;
import co.torrolia.android.googlephotos.library.ui.items.LoadingContentView;

public final class LoadingStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final RecyclerView list;

  /**
   * Custom view type; bind casts to it, so the layout must declare this class for both
   * loadingAfter and loadingBefore.
   */
  @NonNull
  public final LoadingContentView loadingAfter;

  @NonNull
  public final LoadingContentView loadingBefore;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view it references, so one
   * call can show or hide the loading views together. Which views those are is set in the layout.
   */
  @NonNull
  public final Group loadingGroup;

  @NonNull
  public final AppCompatButton retry;

  @NonNull
  public final AppCompatTextView subtext;

  @NonNull
  public final AppCompatTextView text;

  @NonNull
  public final TextView tryMyFiles;

  /**
   * Takes every view bind found, in lookup order; only the ones assigned below become fields.
   */
  private LoadingStateBinding(@NonNull ConstraintLayout rootView, @NonNull View gradient,
      @NonNull AppCompatImageView icon, @NonNull RecyclerView list,
      @NonNull LoadingContentView loadingAfter, @NonNull LoadingContentView loadingBefore,
      @NonNull Group loadingGroup, @NonNull View loadingOverlay, @NonNull TextView loadingText,
      @NonNull ProgressBar progressBar, @NonNull AppCompatButton retry,
      @NonNull AppCompatTextView subtext, @NonNull AppCompatTextView text,
      @NonNull TextView tryMyFiles) {
    this.rootView = rootView;
    this.icon = icon;
    this.list = list;
    this.loadingAfter = loadingAfter;
    this.loadingBefore = loadingBefore;
    this.loadingGroup = loadingGroup;
    this.retry = retry;
    this.subtext = subtext;
    this.text = text;
    this.tryMyFiles = tryMyFiles;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingStateBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before the search, so the throw after the block reports the first absent
    // view. For example, a layout lacking both retry and text reports retry, since retry is
    // checked first.
    missingId: {
      id = R.id.gradient;
      View gradient = rootView.findViewById(id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = (AppCompatImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = (RecyclerView) rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      // Ids here mix camelCase and snake_case (loadingAfter, loading_text); each must match the
      // layout exactly, or the lookup returns null and bind throws.
      id = R.id.loadingAfter;
      LoadingContentView loadingAfter = (LoadingContentView) rootView.findViewById(id);
      if (loadingAfter == null) {
        break missingId;
      }

      id = R.id.loadingBefore;
      LoadingContentView loadingBefore = (LoadingContentView) rootView.findViewById(id);
      if (loadingBefore == null) {
        break missingId;
      }

      id = R.id.loadingGroup;
      Group loadingGroup = (Group) rootView.findViewById(id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      View loadingOverlay = rootView.findViewById(id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = (TextView) rootView.findViewById(id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retry;
      AppCompatButton retry = (AppCompatButton) rootView.findViewById(id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.subtext;
      AppCompatTextView subtext = (AppCompatTextView) rootView.findViewById(id);
      if (subtext == null) {
        break missingId;
      }

      id = R.id.text;
      AppCompatTextView text = (AppCompatTextView) rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.tryMyFiles;
      TextView tryMyFiles = (TextView) rootView.findViewById(id);
      if (tryMyFiles == null) {
        break missingId;
      }

      // The root cast requires the inflated top view to be a ConstraintLayout; otherwise
      // ClassCastException is thrown after all lookups succeeded.
      return new LoadingStateBinding((ConstraintLayout) rootView, gradient, icon, list, loadingAfter,
          loadingBefore, loadingGroup, loadingOverlay, loadingText, progressBar, retry, subtext,
          text, tryMyFiles);
    }
    // Resolves the failing id to its resource name for the message. The failure is reported as
    // NullPointerException, so callers handling a missing view must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
