/*
 * Wraps the media_picker_activity ConstraintLayout: a close button, a title, a library source
 * chooser, camera and library source texts, a MediaPickerFilterView and a fragment container.
 * inflate builds the layout and hands its root to bind. bind finds each required child by id and
 * returns the binding, or throws naming the first id not found. The fragment container and the two
 * guidelines must exist but are reached only through getRoot().
 */
package co.torrolia.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.R;
import co.torrolia.android.mediapicker.MediaPickerFilterView;

public final class MediaPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView librarySourceChooser;

  /**
   * Custom view; the lookup casts to MediaPickerFilterView, so the view with this id must be of
   * that class.
   */
  @NonNull
  public final MediaPickerFilterView mediaPickerFilter;

  @NonNull
  public final AppCompatTextView sourceCamera;

  @NonNull
  public final AppCompatTextView sourceLibrary;

  @NonNull
  public final TextView title;

  private MediaPickerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull Guideline bottomGuideline, @NonNull FragmentContainerView fragmentContainer,
      @NonNull ImageView librarySourceChooser, @NonNull MediaPickerFilterView mediaPickerFilter,
      @NonNull AppCompatTextView sourceCamera, @NonNull AppCompatTextView sourceLibrary,
      @NonNull TextView title, @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.librarySourceChooser = librarySourceChooser;
    this.mediaPickerFilter = mediaPickerFilter;
    this.sourceCamera = sourceCamera;
    this.sourceLibrary = sourceLibrary;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no container layout params and is not attached; the
    // caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself, which bind needs; attaching
    // happens by hand below. parent is still passed so the root gets layout params from it.
    View root = inflater.inflate(R.layout.media_picker_activity, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true. The one-argument overload passes
      // false, so it skips this step.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPickerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order with id updated first, so the throw names the first absent
    // view. If close_button is missing, nothing after it is checked.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = (ImageView) rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.bottom_guideline;
      Guideline bottomGuideline = (Guideline) rootView.findViewById(id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = (FragmentContainerView) rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.library_source_chooser;
      ImageView librarySourceChooser = (ImageView) rootView.findViewById(id);
      if (librarySourceChooser == null) {
        break missingId;
      }

      id = R.id.media_picker_filter;
      MediaPickerFilterView mediaPickerFilter = (MediaPickerFilterView) rootView.findViewById(id);
      if (mediaPickerFilter == null) {
        break missingId;
      }

      id = R.id.source_camera;
      AppCompatTextView sourceCamera = (AppCompatTextView) rootView.findViewById(id);
      if (sourceCamera == null) {
        break missingId;
      }

      id = R.id.source_library;
      AppCompatTextView sourceLibrary = (AppCompatTextView) rootView.findViewById(id);
      if (sourceLibrary == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = (Guideline) rootView.findViewById(id);
      if (topGuideline == null) {
        break missingId;
      }

      // Root cast: the layout's top-level view must be a ConstraintLayout, or this throws
      // ClassCastException.
      return new MediaPickerBinding((ConstraintLayout) rootView, closeButton, bottomGuideline,
          fragmentContainer, librarySourceChooser, mediaPickerFilter, sourceCamera, sourceLibrary,
          title, topGuideline);
    }
    // The resource name of the missing id gives a readable message, such as one ending in
    // id/source_camera.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
