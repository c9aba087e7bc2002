/*
 * Keeps local copies of remote assets in the cache directory and re-downloads one only when the
 * server reports it changed. The Last-Modified value from a 200 reply is saved in shared
 * preferences under the key's lastModifiedKey. It is sent back as If-Modified-Since while the
 * cached file exists. localFile falls back to the bundled copy of the same file name.
 */
package co.torrolia.android.api.assets;

import co.torrolia.android.api.NoAuthenticationApi;
import co.torrolia.android.AppPreferences;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.network.RetrofitException;

import com.google.common.io.Files;

import io.reactivex.Maybe;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class AssetFileCache implements AssetStore {

    private NoAuthenticationApi noAuthApi;
    private final AppPreferences prefs;
    private final AppFileStore storageDirs;
    private final File cacheDir;

    public AssetFileCache(NoAuthenticationApi noAuthApi,
                          AppPreferences preferences,
                          AppFileStore fileStore) {
        this.noAuthApi = noAuthApi;
        this.prefs = preferences;
        this.storageDirs = fileStore;
        this.cacheDir = fileStore.getCacheDir();
    }

    private File fileFor(AssetKey key) {
        return new File(cacheDir, key.getSanitizedPath());
    }

    private String storedLastModified(AssetKey key) {
        return prefs.getSharedPreferences().getString(key.lastModifiedKey(), null);
    }

    private void storeLastModified(String serverLastModified, AssetKey key) {
        prefs.getSharedPreferences().edit()
                .putString(key.lastModifiedKey(), serverLastModified)
                .apply();
    }

    @Override
    public Maybe<File> downloadIfModified(AssetKey key, String baseAssetUrl) {
        return Maybe.create(emitter -> {
            // The two parts are joined as they are. AssetKey always adds a leading "/", so a base
            // ending in "/" would produce a double slash.
            String path = baseAssetUrl + key.getAssetPath();

            Map<String, String> headers = new HashMap<>();
            String lastModified = storedLastModified(key);
            // The date is sent only when the cached file also exists. Without the file, a 304
            // would leave nothing fresh to serve.
            if (lastModified != null && fileFor(key).exists()) {
                headers.put("If-Modified-Since", lastModified);
            }

            Response<ResponseBody> response;
            try {
                // blockingGet runs the request on whichever thread subscribes, which is the io
                // scheduler when refreshPrompts triggers it.
                response = noAuthApi.downloadFile(path, headers).blockingGet();
            } catch (Exception e) {
                // Network failures are expected as RetrofitException; rethrow to fail the stream
                throw (RetrofitException) e;
            }
            // Any other code, 304 included, completes empty and leaves the cached file as it was.
            if (response.code() == 200) {
                String serverLastModified = response.headers().get("Last-Modified");
                if (serverLastModified != null)
                    storeLastModified(serverLastModified, key);

                InputStream fileContent = response.body().byteStream();
                // The body is written to a temp file first and then swapped in, so a failed write
                // leaves the previous cached file in place.
                File tmpFile = new File(storageDirs.getFilePath("temp_"+key.getFileName()));
                File destFile = fileFor(key);
                try {
                    Files.asByteSink(tmpFile).writeFrom(fileContent);
                } finally {
                    fileContent.close();
                }
                destFile.delete();
                tmpFile.renameTo(destFile);

                // localFile returns the cached path if the rename worked, and otherwise the
                // bundled copy.
                emitter.onSuccess(localFile(key));
            } else {
                emitter.onComplete(); // No new content was downloaded
            }
        });
    }

    @Override
    public Maybe<File> download(AssetKey key) {
        // download differs from downloadIfModified only in this fixed base URL.
        String manifestURl = "https://assets.example/v1";
        return downloadIfModified(key, manifestURl);
    }

    @Override
    public void evict(AssetKey key) {
        fileFor(key).delete();
    }

    @Override
    public File localFile(AssetKey key) {
        File cachedFile = fileFor(key);
        if (cachedFile.exists()) {
            return cachedFile;
        } else {
            return new File(storageDirs.getBundledDataDir(), key.getFileName());
        }
    }
}
