/*
 * Maps an empty class to the Room table named albums.
 */
package co.torrolia.android.googlephotos.library.data.albums

import androidx.room.Entity

@Entity(tableName = "albums")
class AlbumEntity {

}
