/*
 * Room row for the photo_items table, embedding the PhotoItem fields as columns beside a string
 * primary key and a created_at time; toEntity sets the key to the item id.
 */
package co.torrolia.android.googlephotos.library.data.mediaitems

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import co.torrolia.android.googlephotos.library.model.PhotoItem

@Entity(tableName = "photo_items")
data class PhotoItemEntity(
    @PrimaryKey @ColumnInfo(name = "primary_key") val primaryKey: String,
    @Embedded override val item: PhotoItem,
    @ColumnInfo(name = "created_at") override val createdAt: Long,
) : MediaItemEntity
