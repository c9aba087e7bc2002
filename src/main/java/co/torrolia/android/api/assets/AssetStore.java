/*
 * Contract for fetching remote assets by AssetKey, evicting the cached copy, and resolving the
 * local file to read.
 */
package co.torrolia.android.api.assets;

import io.reactivex.Maybe;

import java.io.File;

public interface AssetStore {

    Maybe<File> downloadIfModified(AssetKey key, String baseUrl);

    Maybe<File> download(AssetKey key);

    void evict(AssetKey key);

    File localFile(AssetKey key);
}
