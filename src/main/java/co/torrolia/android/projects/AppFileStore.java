/*
 * Maps the app's storage into named directories under the app's files and cache areas, and reads
 * and writes JSON documents there. Every bare filename given to the load, save, exists, size and
 * delete methods resolves inside the documents directory through getFilePath. The media, share,
 * mashing and autofill methods build paths in their own directories instead. Saves go through a
 * temp file that then replaces the target. Loads return null when the file is absent or cannot be
 * parsed, so callers treat null as "nothing stored".
 */
package co.torrolia.android.projects;

import android.content.Context;
import android.util.Log;

import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.date.StorageSpaceUtil;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.helpers.json.JsonDataMarshaller;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.Files;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AppFileStore {
  private final JsonDataMarshaller        jsonSerializer;
  private final Context                   context;
  private       File                      cacheDir;
  private       File                      autofillDir;
  private       File                      mashingDir;
  private       File                      ffmpegAssetsDir;
  private       File                      extractedAssetsDir;
  private       File                      mediaDir;
  private       File                      documentsDir;
  private       File                      bundledDataDir;
  private       File                      filesToShareDir;
  private       File                      migrationDir;
  private       File                      convertedSnippetsDir;

  public AppFileStore(Context context, JsonDataMarshaller jsonSerializer) {
    this.context = context;
    this.jsonSerializer = jsonSerializer;
    initDirectories();
  }

  /**
   * Runs from the constructor and from recreateDirectories. The mkdirs results are ignored, and
   * mkdirs on an existing directory changes nothing, so running it again only restores directories
   * that were removed.
   */
  private void initDirectories() {
    File filesDir = context.getFilesDir();
    documentsDir = new File(filesDir, "documents");
    cacheDir = new File(context.getCacheDir(), "life.1se");
    ffmpegAssetsDir = new File(filesDir, "ffmpegAssets");
    mediaDir = new File(filesDir, "media");
    extractedAssetsDir = new File(filesDir, "extractedAssets");
    bundledDataDir = new File(filesDir, "bundledData");
    filesToShareDir = new File(filesDir, "filesToShare");
    convertedSnippetsDir = new File(filesDir, "convertedSnippets");
    migrationDir = new File(filesDir, "migration");

    // These two sit under the cache subdirectory, so cacheDir must be set before them; their
    // getters call mkdirs before returning.
    mashingDir = new File(cacheDir, "mashing");
    autofillDir = new File(cacheDir, "autofill");

    documentsDir.mkdirs();
    cacheDir.mkdirs();
    ffmpegAssetsDir.mkdirs();
    mediaDir.mkdirs();
    extractedAssetsDir.mkdirs();
    bundledDataDir.mkdirs();
    filesToShareDir.mkdirs();
    convertedSnippetsDir.mkdirs();
    mashingDir.mkdirs();
    autofillDir.mkdirs();
    migrationDir.mkdirs();
  }

  // Writes to a temp file first, then replaces the original with it.
  private void saveToFile(String filename, String data) {
    try {
      // The temp file sits beside the target in the documents directory; for example
      // "Sessions.json" is first written as "temp_Sessions.json".
      File tempFile = new File(getFilePath("temp_" + filename));
      File targetFile = new File(getFilePath(filename));

      Files.asCharSink(tempFile, Charsets.UTF_8).write(data);

      // If the original cannot be deleted the method returns, leaving the old file in place and
      // the new data only in the temp file.
      if (targetFile.exists()) {
        boolean deleted = targetFile.delete();
        if (!deleted) {
          Logger.logMessage(Log.WARN, "Unable to remove original data file, something is using it",
            ImmutableMap.of("filename", filename));
          return;
        }
      }

      tempFile.renameTo(targetFile);
    } catch (Exception e) {
      Logger.logExceptionWithParams("Unable to write data to file", e,
        ImmutableMap.of("filename:", filename, "data", data));
      e.printStackTrace();
    }
  }

  public File getWatermarkFile() {
    return new File(getMediaDir(), "1se_watermark.png");
  }

  public File getWatermarkMashingPreviewFile() {
    return new File(getMediaDir(), "1se_watermark_mashing_preview.png");
  }

  /**
   * Compares against the free space of the volume that holds the documents directory; for example
   * 500 needed with 400 available gives false. bytesNeeded must not be null, because it is unboxed
   * for the comparison.
   */
  public boolean hasFreeSpace(Long bytesNeeded) {
    long availableBytes = StorageSpaceUtil.getAvailableBytes(documentsDir);

    return bytesNeeded <= availableBytes;
  }

  /**
   * Returns null both when the file does not exist and when reading or JSON parsing throws; the
   * error is logged, not rethrown.
   */
  public <T> T loadObject(String filename, Class<T> clazz) {
    if (!fileExists(filename)) {
      return null;
    }
    String filepath = getFilePath(filename);
    try {
      String json = Files.asCharSource(new File(filepath), Charsets.UTF_8).read();
      T object = jsonSerializer.fromJson(json, clazz);
      return object;
    } catch (Exception e) {
      Logger.logExceptionWithParams("Unable to load data from file", e,
        ImmutableMap.of("filename:", filename, "class", clazz.getName()));
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Same flow as loadObject, but parses into a map with String keys and String values.
   */
  public Map<String, String> loadStringMap(String filename) {
    if (!fileExists(filename)) {
      return null;
    }
    String filepath = getFilePath(filename);
    try {
      String json = Files.asCharSource(new File(filepath), Charsets.UTF_8).read();
      Map<String, String> object = jsonSerializer.fromJsonMap(json, String.class, String.class);
      return object;
    } catch (Exception e) {
      Logger.logExceptionWithParams("Unable to load json from file", e,
        ImmutableMap.of("filename:", filename, "class", String.class.getName()));
      e.printStackTrace();
      return null;
    }
  }

  public <T> List<T> loadList(String filename, Class<T> clazz) {
    if (!fileExists(filename)) {
      return null;
    }
    String filepath = getFilePath(filename);
    try {
      String json = Files.asCharSource(new File(filepath), Charsets.UTF_8).read();
      List<T> object = jsonSerializer.fromJsonList(json, clazz);
      return object;
    } catch (Exception e) {
      Logger.logExceptionWithParams("Unable to load list data from file", e,
        ImmutableMap.of("filename:", filename, "class", clazz.getName()));
      e.printStackTrace();
      return null;
    }
  }

  /**
   * The key and value classes drive the marshaller's typed map parse; the null rules are the same
   * as in loadObject.
   */
  public <K, V> Map<K, V> loadMap(String filename, Class<K> keyClass, Class<V> valueClass) {
    if (!fileExists(filename)) {
      return null;
    }
    String filepath = getFilePath(filename);
    try {
      String json = Files.asCharSource(new File(filepath), Charsets.UTF_8).read();
      Map<K, V> object = jsonSerializer.fromJsonMap(json, keyClass, valueClass);
      return object;
    } catch (Exception e) {
      Logger.logExceptionWithParams("Unable to load map data from file", e,
        ImmutableMap.of("filename:", filename, "keyClass", keyClass.getName(), "valueClass",
          valueClass.getName()));
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Resolves the name against the documents directory, so "MediaHashes.json" becomes
   * <filesDir>/documents/MediaHashes.json.
   */
  public String getFilePath(String filename) {
    File file = new File(documentsDir, filename);
    return file.getAbsolutePath();
  }

  public void recreateDirectories() {
    initDirectories();
  }

  /**
   * Unlike saveObject, a null map is passed on to the marshaller.
   */
  public void saveMap(Map map, String filename) {
    String json = jsonSerializer.toJson(map);
    saveToFile(filename, json);
  }

  /**
   * A null object is skipped, so the file on disk keeps its previous contents.
   */
  public void saveObject(Object object, String filename) {
    if (object == null) {
      return;
    }

    String json = jsonSerializer.toJson(object);

    saveToFile(filename, json);
  }

  /**
   * Shares its filename with loadReminderFireTimes; a null list leaves the stored times unchanged
   * because saveObject ignores null.
   */
  public void saveReminderFireTimes(List<Long> __fireTimesMs) {
    saveObject(__fireTimesMs, "scheduled_reminders_fire_times.json");
  }

  /**
   * Returns 0 for a null or empty name and for a missing file, so an absent file and an empty one
   * look the same.
   */
  public long getFileSize(String filename) {
    File file = getFile(filename);
    if (file == null || !file.exists()) {
      return 0;
    }
    return file.length();
  }

  public boolean hasRawFile(Snippet snippet) {
    return hasNonEmptyFile(snippet.getRawFilename());
  }

  /**
   * Prefers the raw file over the cooked one and skips zero-length files; returns null when
   * neither has content.
   */
  public File getSnippetFile(Snippet snippet) {
    if (hasNonEmptyFile(snippet.getRawFilename())) {
      return getFile(snippet.getRawFilename());
    }
    if (hasNonEmptyFile(snippet.getCookedFilename())) {
      return getFile(snippet.getCookedFilename());
    }
    return null;
  }

  /**
   * A missing file counts as deleted and returns true. The name must be non-empty, because getFile
   * returns null for a null or empty name and exists() is then called on it.
   */
  public boolean deleteFile(String filename) {
    File file = getFile(filename);
    if (!file.exists())
      return true;

    if (!file.delete()) {
      String errorMessage = "Error deleting file " + file;
      return false;
    }

    return true;
  }

  /**
   * Tolerates a null name and ignores the result of the delete.
   */
  public void deleteFileSilently(String filename) {
    if (filename != null && fileExists(filename))
      getFile(filename).delete();
  }

  /**
   * A null or empty name (a snippet without a raw or a cooked file) gives false.
   */
  public boolean fileExists(String filename) {
    File file = getFile(filename);
    return file != null && file.exists();
  }

  public boolean hasNonEmptyFile(String filename) {
    return getFileSize(filename) > 0;
  }

  /**
   * Unlike getAutofillDir, this does not recreate the directory first.
   */
  public File getAutofillFile(String filename) {
    return new File(autofillDir, filename);
  }

  /**
   * Null and empty names map to null here, which fileExists and getFileSize turn into false and 0.
   */
  public File getFile(String filename) {
    if (filename == null || filename.isEmpty()) {
      return null;
    }
    return new File(getFilePath(filename));
  }

  /**
   * The directory getters here and below recreate their directory before returning it, in case it
   * was removed after construction.
   */
  public File getAutofillDir() {
    autofillDir.mkdirs();
    return autofillDir;
  }

  public File getEndTagHorizontal5secFile() {
    return new File(getMediaDir(), "1se_endtag_horiz_1080_5sec.m4v");
  }

  public File getEndTagHorizontal2secFile() {
    return new File(getMediaDir(), "1se_endtag_horiz_1080_2sec.m4v");
  }

  public File getEndTagVertical5secFile() {
    return new File(getMediaDir(), "1se_endtag_vert_1080_5sec.m4v");
  }

  public File getEndTagVertical2secFile() {
    return new File(getMediaDir(), "1se_endtag_vert_1080_2sec.m4v");
  }

  public File getBundledDataDir() {
    bundledDataDir.mkdirs();
    return bundledDataDir;
  }

  public File getCacheDir() {
    cacheDir.mkdirs();
    return cacheDir;
  }

  public File getConvertedSnippetsDir() {
    convertedSnippetsDir.mkdirs();
    return convertedSnippetsDir;
  }

  public File getFilesToShareDir() {
    filesToShareDir.mkdirs();
    return filesToShareDir;
  }

  public File getVideoFontFile() {
    return new File(ffmpegAssetsDir, "videoFont.ttf");
  }

  public File getMashingDir() {
    mashingDir.mkdirs();
    return mashingDir;
  }

  /**
   * The project ID is used directly as the filename inside the mashing directory.
   */
  public File getMashingFile(String projectID) {
    return new File(getMashingDir(), projectID);
  }

  public File getMediaDir() {
    mediaDir.mkdirs();
    return mediaDir;
  }

  public File getMigrationDir() {
    migrationDir.mkdirs();
    return migrationDir;
  }

  public File getDriveClientSecretFile() {
    return new File(getMigrationDir(), "client_secret_v2_drive.json");
  }

  public File getPreviewPlaceholderFile() {
    return new File(getMediaDir(), "preview_snippet_placeholder.mp4");
  }

  /**
   * This getter does not call mkdirs; recreateDirectories restores the directory.
   */
  public File getDocumentsDir() {
    return documentsDir;
  }

  public List<Long> loadReminderFireTimes() {
    return loadList("scheduled_reminders_fire_times.json", Long.class);
  }

  /**
   * ".mp4" is appended to the suffix, so "export42" gives filesToShare/export42.mp4; the directory
   * is not recreated here.
   */
  public File getShareFile(String filenameSuffix) {
    return new File(filesToShareDir, filenameSuffix + ".mp4");
  }
}
