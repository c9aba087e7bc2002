/*
 * Keeps a MetadataObject per snippet in a map keyed by snippet ID, or by snippet ID plus a
 * timeline-day value, and saves the whole map to SnippetMetadataFilename. getMetadata can create
 * or repair an entry, which it writes back through putMetadata, so a read can schedule a save. The
 * dirty flag chooses between a delayed save and an immediate one. load must complete before any
 * other call, since the map is null until then.
 */
package co.torrolia.android.projects;

import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.helpers.operation.DelayedOperationMultipleTriggerMode;
import co.torrolia.android.helpers.operation.DelayedOperation;

import io.reactivex.Completable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class SnippetMetadataStore {
  private final AppFileStore fileStore;
  private final DelayedOperation saveOperation;
  private Map<String, MetadataObject> metadataByKey;
  private boolean dirty;

  public SnippetMetadataStore(AppFileStore fileStore) {
    this.fileStore = fileStore;
    saveOperation = new DelayedOperation(20, DelayedOperationMultipleTriggerMode.extendDelay, this::save);
  }

  // Repairs dates that lie beyond the year 2100.
  private void fixInvalidDate(MetadataObject metadata, String snippetId,
    Integer timelineDayUniqueSecs) {
    org.joda.time.DateTime snippetDate = TimeFormats.parseDate(metadata.getDateKey());
    if (snippetDate.getYear() > 2100) {
      // The stored instant's milliseconds divided by one million become the new epoch
      // milliseconds, and the date text is rebuilt from the new key.
      String dateKey =
        TimeFormats.formatIsoDate(new DateTime(snippetDate.toDate().getTime() / 1000000));
      String dateText = TimeFormats.formatDateString(dateKey);
      metadata.setDateKey(dateKey);
      metadata.setDateText(dateText);
      putMetadata(metadata, snippetId, timelineDayUniqueSecs);
    }
  }

  private MetadataObject createMetadata(String snippetId, Integer timelineDayUniqueSecs) {
    MetadataObject metadata = MetadataObject.empty();
    // The snippet ID is parsed as epoch seconds, so the entry's date is the one the ID encodes.
    String dateKeyForSnippet = TimeFormats.formatIsoDate(TimeFormats.parseEpochSeconds(snippetId));
    String dateString = TimeFormats.formatDateString(dateKeyForSnippet);
    metadata.setDateKey(dateKeyForSnippet);
    metadata.setDateText(dateString);

    putMetadata(metadata, snippetId, timelineDayUniqueSecs);
    return metadata;
  }

  /**
   * For example, "1500000000" with 86400 gives "1500000000___86400", and with null it stays
   * "1500000000".
   */
  private String buildKey(String snippetId, Integer timelineDayUniqueSecs) {
    return timelineDayUniqueSecs != null ? String.format(Locale.US, "%s___%d", snippetId,
      timelineDayUniqueSecs) : snippetId;
  }

  public void flush() {
    saveOperation.executeNow();
  }

  public Completable load() {
    return Completable.create(sub -> {
      metadataByKey = fileStore.loadMap("SnippetMetadataFilename", String.class,
        MetadataObject.class);
      if (metadataByKey == null) {
        metadataByKey = new HashMap<>();
      }

      sub.onComplete();
    });
  }

  public MetadataObject getMetadata(String snippetId, Integer timelineDayUniqueSecs) {
    String key = buildKey(snippetId, timelineDayUniqueSecs);

    MetadataObject metadata = metadataByKey.get(key);
    //  Fall back to the plain snippet id key
    if (metadata == null) {
      metadata = metadataByKey.get(snippetId);
    }
    //  No metadata is created for the branding video snippet

    if ((metadata == null) && !"BRANDING_VIDEO_SNIPPET_ID".equals(snippetId)) {
      // A new entry is stored under the composite key whenever a day value is given.
      metadata = createMetadata(snippetId, timelineDayUniqueSecs);
    }
    // Both stored and newly created entries are date-checked on every read.
    if (metadata != null) {
      fixInvalidDate(metadata, snippetId, timelineDayUniqueSecs);
    }
    return metadata;
  }

  public void save() {
    fileStore.saveObject(metadataByKey, "SnippetMetadataFilename");
  }

  /**
   * When dirty, the delayed save is triggered so a burst of changes can share one write; otherwise
   * executeNow writes the map at once.
   */
  public void scheduleSave() {
    if (dirty) {
      saveOperation.trigger();
    } else {
      saveOperation.executeNow();
    }
  }

  public void removeMetadata(String snippetId, Integer timelineDayUniqueSecs) {
    String key = buildKey(snippetId, timelineDayUniqueSecs);
    // Both the composite key and the plain-ID key are removed, matching the fallback lookup in
    // getMetadata.
    metadataByKey.remove(key);
    metadataByKey.remove(snippetId);
    scheduleSave();
  }

  public void clear() {
    // Cancels a pending write; the emptied map is not saved here.
    saveOperation.cancel();
    metadataByKey = new HashMap<>();
  }

  public void putMetadata(MetadataObject metadata, String snippetId,
    Integer timelineDayUniqueSecs) {
    String key = buildKey(snippetId, timelineDayUniqueSecs);

    metadataByKey.put(key, metadata);
    scheduleSave();
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }
}
