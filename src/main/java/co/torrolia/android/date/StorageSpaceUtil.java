/*
 * Compares the free bytes on a file system with the bytes a mash or migration needs, and returns a
 * localised shortfall message, or null when there is enough space.
 */
package co.torrolia.android.date;

import android.content.Context;
import android.os.StatFs;
import android.text.format.Formatter;

import androidx.annotation.Nullable;

import co.torrolia.android.R;
import co.torrolia.android.migration.model.MigrationProject;

import java.io.File;
import java.util.List;

public class StorageSpaceUtil {

  public static long getAvailableBytes(File location) {
    StatFs stat = new StatFs(location.getPath());
    // Free bytes are block size times available blocks, for example 4096 × 250000 = 1,024,000,000.
    long bytesAvailable = (long) stat.getBlockSizeLong() * (long) stat.getAvailableBlocksLong();
    return bytesAvailable;
  }

  @Nullable public static String getMashSpaceError(Context context, File mashOutputPath, long inputFilesSize) {
    // A mash needs twice its input size; with 500 MB of input and 800 MB free, 200 MB is missing
    // and gets reported.
    long spaceNeeded = inputFilesSize * 2;
    long spaceAvailable = getAvailableBytes(mashOutputPath);
    long spaceMissing = spaceNeeded - spaceAvailable;
    if (spaceMissing  > 0) {
      return context.getString(R.string.mashing_not_enough_space,
          Formatter.formatShortFileSize(context, spaceMissing));
    } else {
      return null;
    }
  }

  @Nullable public static String getMigrationSpaceError(Context context, List<MigrationProject> projectsToMigrate) {
    long spaceNeeded = 0;
    for (MigrationProject project : projectsToMigrate) {
      spaceNeeded += project.getTotalSize();
    }
    // Migration space is checked in the app's files directory; an empty project list needs zero
    // bytes and yields null.
    long spaceAvailable = getAvailableBytes(context.getFilesDir());
    long spaceMissing = spaceNeeded - spaceAvailable;
    if (spaceMissing  > 0) {
      return context.getString(R.string.migration_not_enough_space,
          Formatter.formatShortFileSize(context, spaceMissing));
    } else {
      return null;
    }
  }
}
