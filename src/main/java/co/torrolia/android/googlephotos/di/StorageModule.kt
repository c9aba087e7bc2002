/*
 * Dagger module that provides one database, one preferences object and the media item DAO, all as
 * singletons. The DAO is taken from the singleton database, so every injection shares that
 * database's instance.
 */
package co.torrolia.android.googlephotos.di

import android.content.Context
import co.torrolia.android.googlephotos.db.GooglePhotosDatabase
import co.torrolia.android.googlephotos.db.GooglePhotosPreferences
import co.torrolia.android.googlephotos.library.data.mediaitems.MediaItemDao
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class StorageModule {

    @Provides
    @Singleton
    internal fun provideDatabase(context: Context): GooglePhotosDatabase {
        return GooglePhotosDatabase.create(context)
    }

    @Provides
    @Singleton
    fun providePreferences(context: Context): GooglePhotosPreferences {
        return GooglePhotosPreferences(context)
    }

    @Provides
    @Singleton
    internal fun provideLibraryDao(database: GooglePhotosDatabase): MediaItemDao {
        return database.mediaDao()
    }
}
