/*
 * Describes a backup: its schema version, whether it is partial or holds HDR snippets, the list of
 * projects, and per-key lists of snippet and timeline-day descriptors. Gson maps it to and from
 * the snake_case keys, and the total methods sum over the collections to get a size and counts.
 * equals and hashCode cover all six fields, so two manifests match only when every collection is
 * equal element by element.
 */
package co.torrolia.android.network.entities.manifest;

import com.annimon.stream.Stream;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BackupManifest {

    /**
     * New manifests carry this value. A parsed manifest keeps it only when the JSON has no
     * "schema" key, because Gson runs the field initializer through the no-argument constructor.
     */
    public static final String SchemaVersion = "6";

    /**
     * Fixed-size list from Arrays.asList: set works, but add and remove throw
     * UnsupportedOperationException. The current SchemaVersion is its last entry.
     */
    public static final List<String> RestorableSchemaVersionsList = Arrays.asList("2", "3", "4", "5", SchemaVersion);

    @SerializedName("schema")
    @Expose
    private String mSchema = SchemaVersion;

    @SerializedName("partial")
    @Expose
    private Boolean mPartial;

    @SerializedName("contains_hdr_snippets")
    @Expose
    private Boolean mContainsHdrSnippets;

    @SerializedName("projects")
    @Expose
    private List<ManifestProject> mProjects = null;

    @SerializedName("snippets")
    @Expose
    private Map<String, List<SnippetDescriptor>> mSnippets = null;

    @SerializedName("timeline_days")
    @Expose
    private Map<String, List<TimelineDayDescriptor>> mTimelineDays = null;

    /**
     * Treats null, which means the key was absent, as false.
     */
    public boolean containsHdrSnippets() {
        return mContainsHdrSnippets != null && mContainsHdrSnippets;
    }

    public Boolean getPartial() {
        return mPartial;
    }

    public List<ManifestProject> getProjects() {
        return mProjects;
    }

    public String getSchema() {
        return mSchema;
    }

    public Map<String, List<SnippetDescriptor>> getSnippets() {
        return mSnippets;
    }

    public Map<String, List<TimelineDayDescriptor>> getTimelineDays() { return mTimelineDays; }

    public void setContainsHdrSnippets(boolean contains) {
        mContainsHdrSnippets = contains;
    }

    public void setPartial(Boolean partial) {
        this.mPartial = partial;
    }

    public void setProjects(List<ManifestProject> projects) {
        this.mProjects = projects;
    }

    public void setSchema(String schema) {
        mSchema = schema;
    }

    public void setSnippets(Map<String, List<SnippetDescriptor>> snippets) {
        this.mSnippets = snippets;
    }

    public void setTimelineDays(Map<String, List<TimelineDayDescriptor>> timelineDays) {
        mTimelineDays = timelineDays;
    }

    /**
     * Unboxes each project's Long size, so a project with a null size throws NullPointerException.
     * Example: sizes 100 and 250 give 350.
     */
    public long totalSize() {
        return Stream.
                of(mProjects)
                .mapToLong(ManifestProject::getSize)
                .sum();
    }

    /**
     * Counts descriptors across all keys; the map must be set, or values() throws. Example:
     * {"a":[x,y],"b":[z]} gives 3.
     */
    public int totalSnippets() {
        return Stream.
                of(mSnippets.values())
                .mapToInt(List::size)
                .sum();
    }

    /**
     * Sums the timeline-day lists the same way totalSnippets does, and needs the map to be set in
     * the same way.
     */
    public int totalTimelineDays() {
        return Stream
                .of(mTimelineDays.values())
                .mapToInt(List::size)
                .sum();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BackupManifest that = (BackupManifest) o;
        return Objects.equals(mSchema, that.mSchema) &&
                Objects.equals(mPartial, that.mPartial) &&
                Objects.equals(mContainsHdrSnippets, that.mContainsHdrSnippets) &&
                Objects.equals(mProjects, that.mProjects) &&
                Objects.equals(mSnippets, that.mSnippets) &&
                Objects.equals(mTimelineDays, that.mTimelineDays);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSchema, mPartial, mContainsHdrSnippets, mProjects, mSnippets, mTimelineDays);
    }
}
