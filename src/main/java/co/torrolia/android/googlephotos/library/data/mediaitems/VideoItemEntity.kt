/*
 * Room row for the video_items table, with the VideoItem fields embedded as columns next to
 * created_at and a primary key that toEntity fills with the item id.
 */
package co.torrolia.android.googlephotos.library.data.mediaitems

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import co.torrolia.android.googlephotos.library.model.VideoItem

@Entity(tableName = "video_items")
data class VideoItemEntity(
    @PrimaryKey @ColumnInfo(name = "primary_key") val primaryKey: String,
    @Embedded override val item: VideoItem,
    @ColumnInfo(name = "created_at") override val createdAt: Long,
) : MediaItemEntity
