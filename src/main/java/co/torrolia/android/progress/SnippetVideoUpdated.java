package co.torrolia.android.progress;

import co.torrolia.android.entities.SnippetVideoMetadata;

/**
 * Event posted when a snippet's video has been converted: its new metadata and its index in the mash playlist.
 */
public class SnippetVideoUpdated {

    private final SnippetVideoMetadata metadata;
    private final int index;

    public SnippetVideoUpdated(SnippetVideoMetadata metadata, int index) {
        this.metadata = metadata;
        this.index = index;
    }

    public SnippetVideoMetadata getMetadata() {
        return metadata;
    }

    public int getIndex() {
        return index;
    }
}
