/*
 * Copies bundled assets into the app's file store: one font file and the media, bundled data and
 * migration directories, to paths given by AppFileStore. The copies run in order each time the
 * Completable is subscribed to. The first exception stops the remaining copies and is passed to
 * onError.
 */
package co.torrolia.android;

import co.torrolia.android.date.AssetCopier;
import co.torrolia.android.projects.AppFileStore;

import io.reactivex.Completable;

public class ResourcePreloader {

    private AppFileStore assetSource;
    private AssetCopier fontsAndDataSource;

    public ResourcePreloader(AppFileStore assetSource, AssetCopier fontsAndDataSource) {
        this.assetSource = assetSource;
        this.fontsAndDataSource = fontsAndDataSource;
    }

    public Completable preload() {

        // Nothing is copied until subscription, and the work runs on whatever thread the
        // subscriber uses.
        return Completable.create(e ->
        {
            try {
                fontsAndDataSource.copyAsset("fonts/AgilitaBoldItalic.ttf", this.assetSource.getVideoFontFile());
                fontsAndDataSource.copyDirectory("media", this.assetSource.getMediaDir());
                fontsAndDataSource.copyDirectory("bundledData", this.assetSource.getBundledDataDir());
                fontsAndDataSource.copyDirectory("migration", this.assetSource.getMigrationDir());
                e.onComplete();
            } catch (Exception ex) {
                e.onError(ex);
            }

        });
    }


}
