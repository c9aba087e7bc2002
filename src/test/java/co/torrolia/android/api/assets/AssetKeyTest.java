/*
 * Checks that AssetKey gives a path with or without its leading slash one asset path, one cache
 * name with the slashes turned into dashes, and one last-modified key.
 */
package co.torrolia.android.api.assets;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AssetKeyTest {

    @Test
    public void aPathNamesTheSameCacheFileWithOrWithoutItsLeadingSlash() {
        AssetKey relative = new AssetKey("team.html", "pages/about/team.html");
        AssetKey absolute = new AssetKey("team.html", "/pages/about/team.html");

        assertEquals("/pages/about/team.html", relative.getAssetPath());
        assertEquals("/pages/about/team.html", absolute.getAssetPath());
        assertEquals("pages-about-team.html", relative.getSanitizedPath());
        assertEquals("pages-about-team.html", absolute.getSanitizedPath());
        // The key is a fixed prefix followed by the sanitized path.
        assertEquals("Asset:LastModified:pages-about-team.html", absolute.lastModifiedKey());
    }
}
