/*
 * Normalizes an asset path and derives a flat cache file name and a preferences key from it.
 */
package co.torrolia.android.api.assets;

/**
 * Identifies a remote static asset and the name of its local copy.
 */
public class AssetKey {

    private String sanitizedPath;
    private String assetPath;
    private String fileName;

    public AssetKey(String fileName, String assetPath) {
        this.fileName = fileName;
        // For example, "icons/a.png" becomes "/icons/a.png" and is sanitized to "icons-a.png".
        // lastModifiedKey then gives "Asset:LastModified:icons-a.png".
        this.assetPath = assetPath.startsWith("/") ? assetPath : String.format("/%s", assetPath);
        this.sanitizedPath = this.assetPath.substring(1).replaceAll("/", "-");
    }

    public String getSanitizedPath() {
        return sanitizedPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public String lastModifiedKey() {
        return String.format("Asset:LastModified:%s", sanitizedPath);
    }
}
