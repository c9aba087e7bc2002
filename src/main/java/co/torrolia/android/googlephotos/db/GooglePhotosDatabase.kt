/*
 * Defines the Room database holding album, photo, ready-video and still-processing video rows, all
 * accessed through a single DAO. Joda date-times and dimensions pass through the registered type
 * converters before they reach the columns.
 */
package co.torrolia.android.googlephotos.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import co.torrolia.android.googlephotos.library.data.converters.DimensionsConverter
import co.torrolia.android.googlephotos.library.data.albums.AlbumEntity
import co.torrolia.android.googlephotos.library.data.mediaitems.MediaItemDao
import co.torrolia.android.googlephotos.library.data.mediaitems.PhotoItemEntity
import co.torrolia.android.googlephotos.library.data.mediaitems.ProcessingVideoItemEntity
import co.torrolia.android.googlephotos.library.data.mediaitems.VideoItemEntity

@Database(
    entities = [
        AlbumEntity::class,
        VideoItemEntity::class,
        ProcessingVideoItemEntity::class,
        PhotoItemEntity::class
    ],
    version = 2
)
@TypeConverters(DateTimeConverters::class, DimensionsConverter::class)
internal abstract class GooglePhotosDatabase : RoomDatabase() {
    abstract fun mediaDao(): MediaItemDao

    companion object {
        /**
         * Builds a database file named google_photos_database; no migrations are supplied, so an
         * older on-disk schema is dropped and recreated at version 2, losing the cached rows.
         */
        fun create(context: Context): GooglePhotosDatabase = Room.databaseBuilder(
            context,
            GooglePhotosDatabase::class.java,
            "google_photos_database"
        ).fallbackToDestructiveMigration().build()
    }
}
