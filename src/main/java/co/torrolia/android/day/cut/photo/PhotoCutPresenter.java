/*
 * Loads a photo, applies its EXIF rotation, and cuts a chosen rectangle out of it into a new JPEG,
 * reporting each result to a View2. loadPhoto decodes and rotates the image on the io scheduler
 * and keeps it in sourceBitmap. cropPhoto then saves that bitmap to a temporary file, cuts the
 * region from the file and returns the crop's path and size. Both deliver on the main thread and
 * add their subscription to one CompositeDisposable, which clearDisposables clears. setView must
 * come before either call, and cropPhoto needs a finished loadPhoto.
 */
package co.torrolia.android.day.cut.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.threading.SchedulerProvider;

import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoCutPresenter {
  /**
   * Holds the decoded, already rotated image. loadPhoto's background work writes it and
   * cropPhoto's reads it, so crop rectangles are in this bitmap's pixel coordinates.
   */
  private Bitmap sourceBitmap;
  private SchedulerProvider storage;
  private AppFileStore photoStore;
  private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

  private View2 view;

  interface View2 {
    void onImageLoaded(Bitmap bitmap);

    void onError(Throwable t);

    void onCutDone(CutParamsForPhoto params);
  }

  public PhotoCutPresenter(SchedulerProvider p, AppFileStore photoStore) {
    this.storage = p;
    this.photoStore = photoStore;
  }

  @NonNull
  private String cropRegion(Rect rect, String imageFile) throws IOException {
    BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(imageFile, false);
    Bitmap croppedBitmap = regionDecoder.decodeRegion(rect, null);
    // The decoder and the cropped bitmap are each recycled as soon as they are no longer needed,
    // freeing their memory before the next step.
    regionDecoder.recycle();
    String cropFilePath = saveBitmap(croppedBitmap);
    croppedBitmap.recycle();
    return cropFilePath;
  }

  // Maps the EXIF orientation tag to a rotation angle in degrees.
  private int readOrientation(String absoluteFilePath) {
    try {
      ExifReader exifReader = new ExifReader(absoluteFilePath);
      int orientation = exifReader.getOrientation();
      // Only the three plain rotation values map to an angle; any other value, and any failure,
      // give 0.
      if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
        return 90;
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
        return 180;
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
        return 270;
      }
    } catch (Exception e) {
      Logger.logExceptionWithParams("Unable to extract photo orientation", e, null);
    }
    return 0;
  }

  /**
   * Draws a filtered copy of the bitmap through a rotation matrix for 90, 180 or 270 degrees. At
   * 90 and 270 the width and height swap, so 4000x3000 becomes 3000x4000. Any other angle leaves
   * the matrix as identity.
   */
  private Bitmap rotateBitmap(Bitmap bitmap, int angle) {
    Matrix rotateMatrix = new Matrix();
    switch (angle) {
      case 90:
        rotateMatrix.preRotate(90);
        break;
      case 180:
        rotateMatrix.preRotate(180);
        break;
      case 270:
        rotateMatrix.preRotate(270);
        break;
      default:
        break;
    }

    bitmap =
        Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
    return bitmap;
  }

  private String saveBitmap(Bitmap croppedBitmap) throws IOException {
    File cacheDir = photoStore.getCacheDir();
    // createTempFile adds a unique part to the timestamped prefix, so saves within the same
    // millisecond still get distinct files in the store's cache directory.
    File cropFile =
        File.createTempFile("cropped_video_" + System.currentTimeMillis(), ".jpg", cacheDir);
    try (FileOutputStream out = new FileOutputStream(cropFile)) {
      croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    }
    return cropFile.getAbsolutePath();
  }

  public void loadPhoto(String absoluteFilePath) {
    Single<Bitmap> initVideoObservable =
        Single.create(
            emitter -> {
              try {
                int angle = readOrientation(absoluteFilePath);
                sourceBitmap = BitmapFactory.decodeFile(absoluteFilePath);
                if (angle != 0) {
                  Bitmap rotated = rotateBitmap(sourceBitmap, angle);
                  // The unrotated original is recycled once the rotated copy exists, so only one
                  // full-size bitmap stays referenced.
                  sourceBitmap.recycle();
                  sourceBitmap = rotated;
                }
                emitter.onSuccess(sourceBitmap);
              } catch (Exception e) {
                Logger.logExceptionWithParams("Error preparing user photo", e, null);
                emitter.onError(e);
              }
            });

    // The method references bind the current view right away, so view must be non-null here.
    // subscribeOn runs the decode on io wherever it sits in the chain, while observeOn delivers to
    // the main thread.
    disposables.add(
        initVideoObservable
            .observeOn(storage.mainThread())
            .subscribeOn(storage.io())
            .subscribe(view::onImageLoaded, view::onError));
  }

  public void cropPhoto(Rect rect) {
    Single<CutParamsForPhoto> cutVideoObservable =
        Single.create(
            emitter -> {
              try {
                // The snapshot is needed because the region decoder works from a file; it is
                // deleted once the crop is written.
                String snapshotFilePath = saveBitmap(sourceBitmap);
                String croppedPhotoFilePath = cropRegion(rect, snapshotFilePath);
                new File(snapshotFilePath).delete();
                CutParamsForPhoto params =
                    new CutParamsForPhoto(croppedPhotoFilePath, rect.width(), rect.height());
                emitter.onSuccess(params);
              } catch (Exception e) {
                Logger.logExceptionWithParams("Unable to start cutting photo", e, null);
                emitter.onError(e);
              }
            });

    disposables.add(
        cutVideoObservable
            .observeOn(storage.mainThread())
            .subscribeOn(storage.io())
            .subscribe(view::onCutDone, view::onError));
  }

  public void setView(View2 view) {
    this.view = view;
  }

  void clearDisposables() {
    disposables.clear();
  }
}
