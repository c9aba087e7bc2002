/*
 * Bundles the project id, the snippet and its metadata for one render of the freestyle screen. The
 * references are final, but the presenter changes the metadata object's contents in place.
 */
package co.torrolia.android.freestyle;

import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.Snippet;

import java.io.Serializable;

public class FreestyleDayViewState implements Serializable {

  private final Integer mProjectId;
  private final Snippet mSnippet;
  private final MetadataObject mMetadataObject;

  FreestyleDayViewState(
          Integer projectId,
          Snippet snippet,
          MetadataObject metadataObject
  ) {
    mProjectId = projectId;
    mSnippet = snippet;
    mMetadataObject = metadataObject;
  }

  MetadataObject getMetadata() {
    return mMetadataObject;
  }

  public Integer getProjectId() {
    return mProjectId;
  }

  public Snippet getSnippet() {
    return mSnippet;
  }
}
