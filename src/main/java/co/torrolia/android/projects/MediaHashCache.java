/*
 * Keeps MD5 hashes of documents-directory files, keyed by filename and stored as hex strings in
 * MediaHashes.json. load must complete before getMd5, removeHash or clearHashes is used, since the
 * map is null until then. Each change triggers a delayed save of the whole map.
 */
package co.torrolia.android.projects;

import co.torrolia.android.helpers.operation.DelayedOperation;

import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import io.reactivex.Completable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides access to the cached md5 hashes to avoid recalculating at runtime.
 */
public class MediaHashCache {

  private Map<String, String> hashes;
  private AppFileStore fileStore;
  private DelayedOperation saveOperation;

  public MediaHashCache(AppFileStore fileStore) {
    this.fileStore = fileStore;
    saveOperation = new DelayedOperation(this::saveHashes);
  }

  private void saveHashes() {
    fileStore.saveMap(hashes, "MediaHashes.json");
  }

  public void flush() {
    saveOperation.executeNow();
  }

  public Completable load() {
    return Completable.create(sub -> {
      hashes = fileStore.loadStringMap("MediaHashes.json");

      if (hashes == null) {
        hashes = new HashMap<>();
      }

      sub.onComplete();
    });
  }

  /**
   * Fetched from the cache. Any hashes still missing will be calculated upon request.
   */
  public byte[] getMd5(String file) throws IOException {
    // A cached entry is decoded from hex without looking at the file, so a file that changed keeps
    // its old hash until removeHash drops it.
    String encodedHash = hashes.get(file);

    if (encodedHash != null) {
      return HashCode.fromString(encodedHash).asBytes();
    }

    // Missing files and zero-length files both throw FileNotFoundException.
    if (!fileStore.hasNonEmptyFile(file)) {
      throw new FileNotFoundException("Media hash error");
    }

    HashCode hashCode = Files.asByteSource(fileStore.getFile(file)).hash(Hashing.md5());
    byte[] hash = hashCode.asBytes();

    hashes.put(file, hashCode.toString());
    saveOperation.trigger();

    return hash;
  }

  public void removeHash(String filename) {
    hashes.remove(filename);
    saveOperation.trigger();
  }

  public void clearHashes() {
    // Cancels a pending write; the emptied map reaches disk only on a later trigger or flush.
    saveOperation.cancel();
    hashes = new HashMap<>();
  }
}
