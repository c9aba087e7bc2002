/*
 * Room row for the processing_video_items table, with the ProcessingVideoItem fields embedded as
 * columns; toEntity keys each row by item id, so reinserting an item replaces its row.
 */
package co.torrolia.android.googlephotos.library.data.mediaitems

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import co.torrolia.android.googlephotos.library.model.ProcessingVideoItem

@Entity(tableName = "processing_video_items")
data class ProcessingVideoItemEntity(
    @PrimaryKey @ColumnInfo(name = "primary_key") val primaryKey: String,
    @Embedded override val item: ProcessingVideoItem,
    @ColumnInfo(name = "created_at") override val createdAt: Long,
) : MediaItemEntity
