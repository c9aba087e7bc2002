/*
 * Binds the import-progress layout: a close icon, a download button and text, a progress bar, a
 * subtitle and a title under a ConstraintLayout root. bind looks them up in a fixed order and
 * throws NullPointerException naming the first one missing. Only five of the six children become
 * fields; the title must exist but is not kept.
 */
package co.torrolia.android.googlephotos.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.googlephotos.R;

public final class ImportProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final AppCompatButton downloadButton;

  @NonNull
  public final TextView downloadText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView subtitleText;

  /**
   * titleText is part of the signature but is not assigned, so the title view is not reachable
   * from this holder.
   */
  private ImportProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView closeButton, @NonNull AppCompatButton downloadButton,
      @NonNull TextView downloadText, @NonNull ProgressBar progressBar,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.downloadButton = downloadButton;
    this.downloadText = downloadText;
    this.progressBar = progressBar;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImportProgressBinding bind(@NonNull View rootView) {
    // The lookup order decides which id is reported when several are missing. For example, if both
    // download_text and title are absent, the message names download_text.
    int id;
    missingId: {
      id = R.id.close;
      AppCompatImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.download;
      AppCompatButton downloadButton = rootView.findViewById(id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.download_text;
      TextView downloadText = rootView.findViewById(id);
      if (downloadText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      // The title is still required: a layout without it makes bind throw, even though the holder
      // never uses it.
      id = R.id.title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout means any other root type fails with
      // ClassCastException.
      return new ImportProgressBinding((ConstraintLayout) rootView, closeButton, downloadButton,
          downloadText, progressBar, subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
