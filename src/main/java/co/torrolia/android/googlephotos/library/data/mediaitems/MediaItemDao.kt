/*
 * Room data access for the video, photo and processing video tables, each with the same four
 * suspend operations: read every row, insert a list, delete listed rows, and empty the table.
 */
package co.torrolia.android.googlephotos.library.data.mediaitems

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MediaItemDao {
    @Query("SELECT * FROM video_items")
    suspend fun getVideoItems(): List<VideoItemEntity>

    /**
     * REPLACE overwrites a row whose primary key already exists, so inserting an item again
     * refreshes its stored fields and created_at.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVideoItems(videoItems: List<VideoItemEntity>)

    /**
     * Room matches the given entities to rows by primary key.
     */
    @Delete
    suspend fun deleteVideoItems(videoItems: List<VideoItemEntity>)

    /**
     * Removes every row without needing the entities in hand.
     */
    @Query("DELETE from video_items")
    suspend fun clearVideoItems()

    @Query("SELECT * FROM photo_items")
    suspend fun getPhotoItems(): List<PhotoItemEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPhotoItems(photoItems: List<PhotoItemEntity>)

    @Delete
    suspend fun deletePhotoItems(photoItems: List<PhotoItemEntity>)

    @Query("DELETE from photo_items")
    suspend fun clearPhotoItems()

    @Query("SELECT * FROM processing_video_items")
    suspend fun getProcessingVideoItems(): List<ProcessingVideoItemEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProcessingVideoItems(processingVideoItems: List<ProcessingVideoItemEntity>)

    @Delete
    suspend fun deleteProcessingVideoItems(items: List<ProcessingVideoItemEntity>)

    @Query("DELETE from processing_video_items")
    suspend fun clearProcessingVideoItems()

}
