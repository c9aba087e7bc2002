/*
 * One project entry in a backup manifest: ID, type, title, timestamps, a location flag, a snippet
 * count, a byte size and an ordered list of strings. Gson binds the fields to snake_case keys.
 * BackupManifest sums getSize across its projects, and idAsInt turns the string ID into an int.
 * equals and hashCode cover all nine fields through the getters.
 */
package co.torrolia.android.network.entities.manifest;

import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.entities.enums.ProjectType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class ManifestProject {

    @SerializedName("id")
    @Expose
    private String mId;

    @SerializedName("type")
    @Expose
    private ProjectType mType;

    @SerializedName("title")
    @Expose
    private String mTitle;

    @SerializedName("created_at")
    @Expose
    private Date mCreatedAt;

    @SerializedName("updated_at")
    @Expose
    private Date mUpdatedAt;

    @SerializedName("automatically_add_location")
    @Expose
    private Boolean mAutomaticallyAddLocation;

    @SerializedName("snippets")
    @Expose
    private Integer mSnippets;

    /**
     * Boxed, so it may be null; BackupManifest.totalSize unboxes it and fails on null.
     */
    @SerializedName("size")
    @Expose
    private Long mSize;

    @SerializedName("order")
    @Expose
    private List<String> mOrder;

    public Boolean getAutomaticallyAddLocation() {
        return mAutomaticallyAddLocation;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public String getId() {
        return mId;
    }

    public List<String> getOrder() {
        return mOrder;
    }

    public Long getSize() {
        return mSize;
    }

    public Integer getSnippets() {
        return mSnippets;
    }

    public String getTitle() {
        return mTitle;
    }

    public ProjectType getType() {
        return mType;
    }

    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    /**
     * Parses the ID with Integer.valueOf, so "42" gives 42, and a non-numeric or out-of-range
     * string throws NumberFormatException. With no ID it returns the current time in seconds from
     * TimeFormats.nowSeconds, cast to int. Calls a second apart then return different values, so
     * the result is not stable across calls.
     */
    public int idAsInt() {
        if (mId == null) {
            return (int) TimeFormats.nowSeconds();
        } else {
            return Integer.valueOf(mId);
        }
    }

    public void setAutomaticallyAddLocation(Boolean automaticallyAddLocation) {
        this.mAutomaticallyAddLocation = automaticallyAddLocation;
    }

    public void setCreatedAt(Date createdAt) {
        this.mCreatedAt = createdAt;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setOrder(List<String> order) {
        this.mOrder = order;
    }

    public void setSize(Long size) {
        this.mSize = size;
    }

    public void setSnippets(Integer snippets) {
        this.mSnippets = snippets;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setType(ProjectType type) {
        this.mType = type;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.mUpdatedAt = updatedAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ManifestProject that = (ManifestProject) o;
        // Type is compared with == because enum constants are singletons. Every other field goes
        // through Objects.equals, which treats two nulls as equal.
        return Objects.equals(getId(), that.getId()) &&
                getType() == that.getType() &&
                Objects.equals(getTitle(), that.getTitle()) &&
                Objects.equals(getCreatedAt(), that.getCreatedAt()) &&
                Objects.equals(getUpdatedAt(), that.getUpdatedAt()) &&
                Objects.equals(getAutomaticallyAddLocation(), that.getAutomaticallyAddLocation()) &&
                Objects.equals(getSnippets(), that.getSnippets()) &&
                Objects.equals(getSize(), that.getSize()) &&
                Objects.equals(getOrder(), that.getOrder());
    }

    @Override
    public int hashCode() {
        // Hashes the same nine values that equals compares, so equal projects hash alike.
        return Objects.hash(getId(), getType(), getTitle(), getCreatedAt(), getUpdatedAt(), getAutomaticallyAddLocation(), getSnippets(), getSize(), getOrder());
    }
}
