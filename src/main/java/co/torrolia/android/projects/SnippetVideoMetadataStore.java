/*
 * Holds video metadata per snippet ID in a ConcurrentHashMap saved to SnippetVideoMetadata1.json.
 * It also keeps two in-memory entries: a fixed default built on the preview placeholder file, and
 * a branding entry for the end-tag video. getMetadataOrDefault sends the branding snippet ID to
 * the branding entry and unknown IDs to the default. Writes schedule a save that is immediate
 * unless setDirty(true) was called. load must complete before lookups, since the map is null until
 * then.
 */
package co.torrolia.android.projects;

import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.SnippetVideoMetadata;
import co.torrolia.android.entities.enums.Orientation;
import co.torrolia.android.helpers.operation.DelayedOperationMultipleTriggerMode;
import co.torrolia.android.helpers.operation.DelayedOperation;

import io.reactivex.Completable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SnippetVideoMetadataStore {

  private AppFileStore fileStore;
  private DelayedOperation saveOperation;
  private Map<String, SnippetVideoMetadata> metadataById;
  private SnippetVideoMetadata brandingMetadata;
  private final SnippetVideoMetadata defaultMetadata;

  public SnippetVideoMetadataStore(AppFileStore fileStore) {
    this.fileStore = fileStore;
    saveOperation = new DelayedOperation(20, DelayedOperationMultipleTriggerMode.extendDelay, this::save);
    defaultMetadata =
      new SnippetVideoMetadata(1280, 720, 2400L, false, 0, fileStore.getPreviewPlaceholderFile());
  }

  /**
   * Picks one of four end-tag files from the orientation and the snippet count. The branding entry
   * stays null until this runs, so branding lookups return null before then.
   */
  public void updateBrandingMetadata(int snippetCount, final Orientation orientation) {
    if (orientation == Orientation.landscape) {
      // For example, 101 snippets select the file named for 5 seconds with 5000L, while 100 select
      // the 2-second file with 2000L.
      if (isLargeInput(snippetCount))
        brandingMetadata = new SnippetVideoMetadata(1920, 1080, 5000L, false, 0,
          fileStore.getEndTagHorizontal5secFile());
      else
        brandingMetadata = new SnippetVideoMetadata(1920, 1080, 2000L, false, 0,
          fileStore.getEndTagHorizontal2secFile());
    } else {
      // Any orientation other than landscape takes this branch, where padRight replaces the 1920
      // used above.
      int padRight = 608;
      if (isLargeInput(snippetCount))
        brandingMetadata = new SnippetVideoMetadata(padRight, 1080, 5000L, false, 0,
          fileStore.getEndTagVertical5secFile());
      else
        brandingMetadata = new SnippetVideoMetadata(padRight, 1080, 2000L, false, 0,
          fileStore.getEndTagVertical2secFile());
    }

  }

  public void flush() {
    saveOperation.executeNow();
  }

  /**
   * Builds a new Snippet on each call; only its ID ties it to the branding entry.
   */
  public Snippet getBrandingSnippet() {
    return new Snippet("BRANDING_VIDEO_SNIPPET_ID", null, null, null);
  }

  public SnippetVideoMetadata getBrandingMetadata() {
    return brandingMetadata;
  }

  public SnippetVideoMetadata getMetadataById(String snippetId) {
    return metadataById.get(snippetId);
  }

  public SnippetVideoMetadata getMetadataOrDefault(String key) {
    SnippetVideoMetadata metadata = getMetadataById(key);

    // The branding ID overrides any stored entry under the same key.
    if ("BRANDING_VIDEO_SNIPPET_ID".equals(key)) {
      metadata = brandingMetadata;
    } else if (metadata == null) {
      //  Fall back to the default metadata when none is stored
      metadata = defaultMetadata;
    }

    return metadata;
  }

  public SnippetVideoMetadata getDefaultMetadata() {
    return defaultMetadata;
  }

  public Completable load() {
    return Completable.create(sub -> {
      metadataById = fileStore.loadMap("SnippetVideoMetadata1.json", String.class,
        SnippetVideoMetadata.class);
      if (metadataById == null) {
        metadataById = new ConcurrentHashMap<>();
      } else {
        // The loaded map is copied into a ConcurrentHashMap, whatever map type the marshaller
        // returned.
        ConcurrentHashMap<String, SnippetVideoMetadata> temp = new ConcurrentHashMap<>();
        temp.putAll(metadataById);
        metadataById = temp;
      }

      sub.onComplete();
    });
  }

  public void save() {
    fileStore.saveObject(metadataById, "SnippetVideoMetadata1.json");
  }

  public void scheduleSave() {
    if (dirty) {
      saveOperation.trigger();
    } else {
      saveOperation.executeNow();
    }
  }

  public void removeMetadata(String snippetId) {
    metadataById.remove(snippetId);
    scheduleSave();
  }

  public void clear() {
    // Cancels a pending write; the emptied map is written only on a later trigger or flush.
    saveOperation.cancel();
    metadataById = new ConcurrentHashMap<>();
  }

  public void putMetadata(String snippetId, SnippetVideoMetadata metadata) {
    metadataById.put(snippetId, metadata);
    scheduleSave();
  }

  private boolean dirty;

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  /**
   * Only counts strictly above 100 are large.
   */
  private boolean isLargeInput(int timelineSnippetCount) {
    return (timelineSnippetCount > 100);
  }
}
