/*
 * Serializable result of a photo cut, returned to the caller as an Intent extra. It holds the path
 * of the cropped JPEG plus two integers that the cutter fills with the crop rectangle's width and
 * height. The fields are final and set only by the package-private constructor.
 */
package co.torrolia.android.day.cut.photo;

import java.io.Serializable;

public class CutParamsForPhoto implements Serializable {
  private final String mCroppedFilePath;
  private final int mSourceWidth;
  private final int mSourceHeight;

  CutParamsForPhoto(String croppedFilePath, int sourceWidth, int sourceHeight) {
    mCroppedFilePath = croppedFilePath;
    mSourceWidth = sourceWidth;
    mSourceHeight = sourceHeight;
  }

  public String getCroppedFilePath() {
    return mCroppedFilePath;
  }

  public int getSourceHeight() {
    return mSourceHeight;
  }

  public int getSourceWidth() {
    return mSourceWidth;
  }

  @Override
  public String toString() {
    return "CutParamsForPhoto{"
        + "mCroppedFilePath='"
        + mCroppedFilePath
        + '\''
        + ", mSourceWidth="
        + mSourceWidth
        + ", mSourceHeight="
        + mSourceHeight
        + '}';
  }
}
