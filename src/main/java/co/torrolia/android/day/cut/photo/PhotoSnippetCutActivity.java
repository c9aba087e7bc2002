/*
 * Screen that lets the user pan and zoom a photo and crop it to the visible area. onCreate injects
 * the presenter, registers itself as the presenter's view, prepares a non-cancelable progress
 * dialog, binds the layout and starts loading the path passed through createIntent. Loading and
 * cutting each show the dialog, and the presenter's callbacks hide it. A loaded bitmap is
 * displayed and sets the layout's aspect ratio. A finished cut is returned as RESULT_OK with the
 * CutParamsForPhoto extra. Any error shows a toast and closes the screen.
 */
package co.torrolia.android.day.cut.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.ActivityModule;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class PhotoSnippetCutActivity extends AppCompatActivity implements PhotoCutPresenter.View2 {

  private static final String ABSOLUTE_FILE_PATH_ARG = "ABSOLUTE_FILE_PATH_ARG";

  public static final String ACTION_CLIP_PHOTO_RESULT = "ACTION_CLIP_PHOTO_RESULT";

  PhotoCutPresenter presenter;

  @BindView(R.id.root_layout)
  ConstraintLayout mRootLayout;

  @BindView(R.id.resize_image_layout)
  View mResizeImageLayout;

  @BindView(R.id.resize_image_view)
  SubsamplingScaleImageView mResizeImageView;

  @BindView(R.id.cut_image_button)
  Button mCutImageButton;

  private ProgressDialog progressDialog;

  public static Intent createIntent(Activity activity, String absoluteFilePath) {
    Intent intent = new Intent(activity, PhotoSnippetCutActivity.class);
    intent.putExtra(ABSOLUTE_FILE_PATH_ARG, absoluteFilePath);
    return intent;
  }

  private void initProgressDialog() {
    progressDialog = new ProgressDialog(this, R.style.TorroLiaAlertDialogStyle);
    progressDialog.setTitle(getString(R.string.processing_dialog_title));
    progressDialog.setMessage(getString(R.string.processing_dialog_body));
    // It is non-cancelable so the user cannot dismiss it while background work is still running.
    progressDialog.setCancelable(false);
  }

  private void startPhotoLoad(String absoluteFilePath) {
    showProgress();
    presenter.loadPhoto(absoluteFilePath);
  }

  // Crops the source image to the area currently visible in the zoomable view.
  private void cutPhoto() {
    int width = mResizeImageView.getWidth();
    int height = mResizeImageView.getHeight();
    // Converts the view's corners to image pixels. For example, at scale 2, a 1000x500 view whose
    // top-left shows source point (100, 50) gives the rect (100, 50, 600, 300).
    PointF leftTop = mResizeImageView.viewToSourceCoord(new PointF(0, 0));
    PointF rightBottom = mResizeImageView.viewToSourceCoord(new PointF(width, height));
    RectF rectF = new RectF(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y);
    Rect rect = new Rect();
    rectF.round(rect);
    showProgress();

    presenter.cropPhoto(rect);
  }

  private void initViews() {
    setContentView(R.layout.photo_snippet_cut_activity);
    ButterKnife.bind(this);
    mCutImageButton.setOnClickListener(v -> cutPhoto());
  }

  private void applyImageRatio(Bitmap bitmap) {
    ConstraintSet set = new ConstraintSet();
    set.clone(mRootLayout);
    // The ratio string is width:height, so a 4000x3000 bitmap gives "4000:3000" and the image
    // container keeps that shape.
    String dimension = bitmap.getWidth() + ":" + bitmap.getHeight();
    set.setDimensionRatio(mResizeImageLayout.getId(), dimension);
    set.applyTo(mRootLayout);
  }

  private void hideProgress() {
    progressDialog.dismiss();
  }

  private String getFilePathArg() {
    return getIntent().getStringExtra(ABSOLUTE_FILE_PATH_ARG);
  }

  public void showProgress() {
    progressDialog.show();
  }

  @Override
  public void onError(Throwable t) {
    hideProgress();
    Toast.makeText(
            PhotoSnippetCutActivity.this, R.string.unable_to_cut_photo, Toast.LENGTH_LONG)
        .show();
    // Load and cut failures are handled the same way: the screen finishes without setting a
    // result.
    finish();
  }

  @Override
  public void onImageLoaded(Bitmap bitmap) {
    applyImageRatio(bitmap);
    mResizeImageView.setImage(ImageSource.cachedBitmap(bitmap));
    hideProgress();
  }

  @Override
  public void onCutDone(CutParamsForPhoto params) {
    hideProgress();
    setResult(RESULT_OK, new Intent().putExtra(ACTION_CLIP_PHOTO_RESULT, params));
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate so presenter is set before anything else uses it.
    EntryPoints.getApplicationComponent(this).createActivityComponent(new ActivityModule(this)).injectPhotoSnippetCutActivity(this);

    super.onCreate(savedInstanceState);
    presenter.setView(this);
    // The dialog must exist before startPhotoLoad calls showProgress.
    initProgressDialog();
    initViews();
    startPhotoLoad(getFilePathArg());
  }

  @Override
  protected void onDestroy() {
    // Clearing first stops pending presenter callbacks from reaching this destroyed activity.
    presenter.clearDisposables();
    hideProgress();
    super.onDestroy();
  }
}
