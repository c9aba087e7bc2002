package co.torrolia.android.api.assets;

import io.reactivex.h_2;

import java.io.File;

/**
 * Downloads remote assets and resolves each key to a local file, cached or bundled.
 */
public interface AssetStore {

    h_2<File> downloadIfModified(AssetKey key, String baseUrl);

    h_2<File> download(AssetKey key);

    void evict(AssetKey key);

    File localFile(AssetKey key);
}
