/*
 * Immutable value object: every field is set once in the constructor. It has getters and a
 * toString that lists every field.
 */
package co.torrolia.android.restore;

/**
 * One snippet of the manifest still to restore: where it goes (project, day) and the content hash
 * its files are fetched by.
 */
public class PendingSnippet {

    private final int projectId;
    private final String dateKey;
    private final String snippetKey;
    private final String contentHash;
    /**
     * The field is boxed, so it can hold null. A caller that unboxes isPrivate() into a boolean
     * gets a NullPointerException in that case.
     */
    private final Boolean isPrivate;

    public PendingSnippet(int projectId, String dateKey, String snippetKey, String contentHash, Boolean isPrivate) {
        this.projectId = projectId;
        this.dateKey = dateKey;
        this.snippetKey = snippetKey;
        this.contentHash = contentHash;
        this.isPrivate = isPrivate;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getDateKey() {
        return dateKey;
    }

    public String getSnippetKey() {
        return snippetKey;
    }

    public String getContentHash() {
        return contentHash;
    }

    public Boolean isPrivate() {
        return isPrivate;
    }

    @Override
    public String toString() {
        // String fields are printed without quotes, and a null field prints as null.
        return "PendingSnippet{projectId=" + projectId +
                ", dateKey=" + dateKey +
                ", snippetKey=" + snippetKey +
                ", contentHash=" + contentHash +
                ", isPrivate=" + isPrivate +
                '}';
    }
}
