package co.torrolia.android.restore;

/**
 * Download links of one content hash. Raw and cooked may be null; the thumbnail is always set.
 */
public class ContentUrls {

    private final String rawVideoUrl;
    private final String cookedVideoUrl;
    private final String thumbnailUrl;

    public ContentUrls(String rawVideoUrl, String cookedVideoUrl, String thumbnailUrl) {
        this.rawVideoUrl = rawVideoUrl;
        this.cookedVideoUrl = cookedVideoUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getRawVideoUrl() {
        return rawVideoUrl;
    }

    public String getCookedVideoUrl() {
        return cookedVideoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
