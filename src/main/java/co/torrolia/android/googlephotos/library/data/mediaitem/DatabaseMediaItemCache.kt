/*
 * Caches media items in a local database through the DAO, keeping videos, processing videos and
 * photos in three separate groups. Writes split items by kind, reads merge all three kinds, and
 * every clear, insert, read or delete sends its three DAO calls concurrently on the IO dispatcher
 * and waits for all of them.
 */
package co.torrolia.android.googlephotos.library.data.mediaitem

import co.torrolia.android.googlephotos.library.model.MediaItem2
import co.torrolia.android.googlephotos.library.data.mediaitems.MediaItemDao
import co.torrolia.android.googlephotos.library.data.mediaitems.MediaItemEntity
import co.torrolia.android.googlephotos.library.data.mediaitems.splitByEntityType
import co.torrolia.android.googlephotos.library.data.mediaitems.toEntities
import co.torrolia.android.googlephotos.library.data.mediaitems.toModels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class DatabaseMediaItemCache(private val dao: MediaItemDao) : MediaItemCache {
  override suspend fun clear() {
    withContext(Dispatchers.IO) {
      // If one call throws, the surrounding withContext cancels the other two and rethrows, so a
      // failed clear can leave some groups already emptied.
      awaitAll(
        async {
          dao.clearVideoItems()
        }, async {
          dao.clearProcessingVideoItems()
        }, async {
          dao.clearPhotoItems()
        }
      )
    }
  }

  override suspend fun insertAll(items: List<MediaItem2>) {
    // The split is destructured in the order video, processing video, photo, and the conversion
    // runs on the caller's dispatcher before switching to IO.
    val (videos, processingVideos, photos) = items.toEntities().splitByEntityType()

    withContext(Dispatchers.IO) {
      awaitAll(
        async {
          dao.insertVideoItems(videos)
        },
        async {
          dao.insertProcessingVideoItems(processingVideos)
        },
        async {
          dao.insertPhotoItems(photos)
        }
      )
    }
  }

  override suspend fun getAllItems(): List<MediaItem2> {
    val (validItems, expired) = getAllMediaItemEntities()
    // Reading has a side effect: expired entities are deleted before the list is returned, and a
    // failed delete makes the whole read fail.
    deleteExpired(expired)

    // The comparator orders by creation time in ascending order, so the oldest item comes first.
    return validItems
      .toModels()
      .sortedWith(MediaItemComparator())
  }

  /**
   * Naturally sort by creation time
   */
  private class MediaItemComparator<T> : Comparator<T?> {
    override fun compare(o1: T?, o2: T?): Int {
      return compareValues((o1 as MediaItem2).creationTime, (o2 as MediaItem2).creationTime)
    }
  }

  private suspend fun deleteExpired(expired: List<MediaItemEntity>) = withContext(Dispatchers.IO) {
    // Expired entities from the merged list are routed back to the delete call that matches their
    // kind.
    val (videos, processingVideos, photos) = expired.splitByEntityType()

    awaitAll(
      async {
        dao.deleteVideoItems(videos)
      },
      async {
        dao.deleteProcessingVideoItems(processingVideos)
      },
      async {
        dao.deletePhotoItems(photos)
      },
    )
  }

  /**
   * Get every entity from the database in flat list,
   * and also split them into 2 categories (valid and expired)
   */
  private suspend fun getAllMediaItemEntities(): ValidEntityPair {
    return withContext(Dispatchers.IO) {
      awaitAll(
        async {
          dao.getVideoItems()
        },
        async {
          dao.getProcessingVideoItems()
        },
        async {
          dao.getPhotoItems()
        },
      ).flatten().partition {
        it.isFresh()
      }.let {
        ValidEntityPair(it.first, it.second)
      }
    }
  }

  /**
   * An entity is fresh while its creation time plus the retention (in milliseconds) is still in
   * the future; created at 10:00 with 3600000 ms, it stays fresh until 11:00.
   */
  private fun MediaItemEntity.isFresh() =
    DateTime(createdAt).plusMillis(getRetentionMillis()).isAfterNow
}
