/*
 * Holds typed references to the views of the Google Photos authentication screen, all found under
 * one ConstraintLayout root. The constructor is private, so the static bind method is the only way
 * to get an instance. bind looks up thirteen child views by ID in a fixed order and stops at the
 * first one that is absent, throwing with that ID's resource name. When every view is present, it
 * passes them all to the constructor, which keeps eight as public fields, and getRoot hands back
 * the root the lookups ran on.
 */
package co.torrolia.android.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.R;
import co.torrolia.android.googlephotos.auth.view.AuthenticatedGoogleUserView;
import co.torrolia.android.googlephotos.auth.view.GoogleAuthErrorView;

public final class GooglePhotosAuthBinding implements ViewBinding {
  /**
   * Root of the bound layout, returned by getRoot; it is the same object that was passed to bind,
   * cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GoogleAuthErrorView authErrorView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final AuthenticatedGoogleUserView googleAuthView;

  @NonNull
  public final ImageView googlePhotoCheck;

  @NonNull
  public final AppCompatTextView googlePhotoTitle;

  @NonNull
  public final AppCompatTextView googlePhotosStatus;

  @NonNull
  public final ImageView localCheck;

  @NonNull
  public final AppCompatTextView localTitle;

  /**
   * Receives every view bind found, each already checked to be non-null; the two dividers, the
   * guideline and the title arrive as arguments but are not stored as fields.
   */
  private GooglePhotosAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull GoogleAuthErrorView authErrorView, @NonNull ImageView close,
      @NonNull AuthenticatedGoogleUserView googleAuthView, @NonNull ImageView googlePhotoCheck,
      @NonNull View googlePhotoDivider, @NonNull AppCompatTextView googlePhotoTitle,
      @NonNull AppCompatTextView googlePhotosStatus, @NonNull Guideline guidelineTop,
      @NonNull ImageView localCheck, @NonNull View localDivider,
      @NonNull AppCompatTextView localTitle, @NonNull AppCompatTextView title,
      @NonNull View topDivider) {
    this.rootView = rootView;
    this.authErrorView = authErrorView;
    this.close = close;
    this.googleAuthView = googleAuthView;
    this.googlePhotoCheck = googlePhotoCheck;
    this.googlePhotoTitle = googlePhotoTitle;
    this.googlePhotosStatus = googlePhotosStatus;
    this.localCheck = localCheck;
    this.localTitle = localTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GooglePhotosAuthBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the ID whose lookup came back
    // null.
    int id;
    // Any null result jumps past the constructor call to the error path below, so reaching the
    // return means all thirteen views exist.
    missingId: {
      id = R.id.authErrorView;
      // findViewById searches rootView and all of its descendants, so a matching ID anywhere in
      // the inflated tree satisfies this check.
      GoogleAuthErrorView authErrorView = rootView.findViewById(id);
      if (authErrorView == null) {
        break missingId;
      }

      // The lookups run in this order, and only the first missing view is reported even when
      // several are absent.
      id = com.instabug.all.R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.googleAuthView;
      AuthenticatedGoogleUserView googleAuthView = rootView.findViewById(id);
      if (googleAuthView == null) {
        break missingId;
      }

      id = R.id.googlePhotoCheck;
      ImageView googlePhotoCheck = rootView.findViewById(id);
      if (googlePhotoCheck == null) {
        break missingId;
      }

      id = R.id.googlePhotoDivider;
      View googlePhotoDivider = rootView.findViewById(id);
      if (googlePhotoDivider == null) {
        break missingId;
      }

      id = R.id.googlePhotoTitle;
      AppCompatTextView googlePhotoTitle = rootView.findViewById(id);
      if (googlePhotoTitle == null) {
        break missingId;
      }

      id = R.id.googlePhotosStatus;
      AppCompatTextView googlePhotosStatus = rootView.findViewById(id);
      if (googlePhotosStatus == null) {
        break missingId;
      }

      id = R.id.guidelineTop;
      Guideline guidelineTop = rootView.findViewById(id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.localCheck;
      ImageView localCheck = rootView.findViewById(id);
      if (localCheck == null) {
        break missingId;
      }

      id = R.id.localDivider;
      View localDivider = rootView.findViewById(id);
      if (localDivider == null) {
        break missingId;
      }

      id = R.id.localTitle;
      AppCompatTextView localTitle = rootView.findViewById(id);
      if (localTitle == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = rootView.findViewById(id);
      if (topDivider == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with ClassCastException, after every lookup has already succeeded.
      return new GooglePhotosAuthBinding((ConstraintLayout) rootView, authErrorView, close,
          googleAuthView, googlePhotoCheck, googlePhotoDivider, googlePhotoTitle, googlePhotosStatus,
          guidelineTop, localCheck, localDivider, localTitle, title, topDivider);
    }
    // Example: if googlePhotoCheck is absent, the break happens while id is R.id.googlePhotoCheck,
    // and getResourceName turns that into the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, so a caller never receives a binding
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
