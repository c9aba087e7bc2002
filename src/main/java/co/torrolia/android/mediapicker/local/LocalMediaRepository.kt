/*
 * Scans the device media store for images and videos, groups each item by the start of its day,
 * and serves per-day lookups and a date-sorted map to a picker screen. loadMedia launches a
 * coroutine that checks the storage permission, then fills photosByDate and then videosByDate
 * through queryMedia, and publishes progress through setState. A content observer registered in
 * init, and refreshIfNeeded, both call loadMedia again, and isLoading turns away a second scan
 * while one runs. Each read pass returns the previous map unchanged when the cursor's row count
 * equals the last pass. Each row's date falls back from date taken to date added, then to
 * extraction from the file.
 */
package co.torrolia.android.mediapicker.local

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import co.torrolia.android.AppPreferences
import co.torrolia.android.RemoteConfigManager
import co.torrolia.android.common.base.StatefulRepository
import co.torrolia.android.common.dispatch.DispatcherProvider
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.common.ktx.copy
import co.torrolia.android.common.mediapicker.MediaPickerFilter
import co.torrolia.android.di2.queryContentResolver
import co.torrolia.android.date.OrientationDetector
import co.torrolia.android.date.UriDateResolver
import co.torrolia.android.entities.enums.Orientation
import co.torrolia.android.entities.enums.toOrientation
import co.torrolia.android.googlephotos.library.model.Dimensions
import co.torrolia.android.googlephotos.library.model.applyRotation
import co.torrolia.android.mediapicker.local.query.MediaQueryDetail
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import java.util.SortedMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Repository for querying media from MediaProvider along with convenient access for media screen
 */
class LocalMediaRepository(
        private val context: Context,
        private val mediaDateTakenExtractor: UriDateResolver,
        private val analytics: LocalMediaAnalytics,
        private val appSettings: AppPreferences,
        private val appConfig: RemoteConfigManager,
        private val dispatchers: DispatcherProvider
) : StatefulRepository<LocalMediaRepository.LoadStatus>(LoadStatus.Initial, dispatchers.ioDispatcher())
{
    /**
     * States passed to setState: Initial at construction, Loading when a scan starts, Ready after
     * both collections are read, NoPermission when the permission check fails, and Loaded only
     * when a scan throws an exception that is not a cancellation.
     */
    sealed class LoadStatus {
        object Initial : LoadStatus()
        object Loading : LoadStatus()
        object Loaded : LoadStatus()
        object Ready : LoadStatus()
        object NoPermission : LoadStatus()
    }

    private companion object {
        /**
         * Inclusive bounds checked in readVideos: 1000 ms and 600000 ms are kept, while 999 ms and
         * 600001 ms are skipped.
         */
        private const val COLUMN_DURATION_MIN_MILLIS = 1000 // 1 second
        private const val COLUMN_DURATION_MAX_MILLIS = 600_000L // 10 minutes
    }

    /**
     * Row counts from the previous pass. Both start at 0, so a first scan of an empty collection
     * also returns the cached, still empty, map.
     */
    private var lastPhotoCount: Int = 0
    private var lastVideoCount: Int = 0
    /**
     * Set by loadMedia, read by isLoading, cancelled by clear and reset to null by the scan
     * coroutine when it ends normally.
     */
    private var queryJob: Job? = null
    private val photoProjection: Array<String> = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.ORIENTATION
    )
    /**
     * Mutable because init appends ORIENTATION on Q and later. On older releases the column is
     * absent, so readVideos gets index -1 and treats every rotation as unknown.
     */
    private val videoProjection: MutableList<String> = mutableListOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.RESOLUTION
    )

    /**
     * Handler() binds to the Looper of the thread that builds the repository, so onChange runs
     * there. Any change under either collection rechecks the permission first, so a revoked
     * permission reports NoPermission instead of starting a query.
     */
    private val contentObserver: ContentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (!isPermissionGranted()) {
                analytics.finishFullScan(LocalMediaAnalytics.FinishReason.MissingPermissionsReason)
                setState(LoadStatus.NoPermission)
            } else {
                loadMedia()
            }
        }
    }

    /**
     * Keys are start-of-day DateTimes. Each list holds items in cursor order, which is newest
     * first. Both maps are replaced whole after a scan and never merged.
     */
    private var photosByDate: Map<DateTime, List<MediaQueryDetail>> = emptyMap()
    private var videosByDate: Map<DateTime, List<MediaQueryDetail>> = emptyMap()

    init {
        // Must run before any query, because queryVideos turns this list into an array at call
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoProjection += MediaStore.Video.Media.ORIENTATION
        }

        context.contentResolver.apply {
            // With notifyForDescendants set to true, changes to single item URIs under each
            // collection also reach the observer.
            registerContentObserver(photoContentUri(), true, contentObserver)
            registerContentObserver(videoContentUri(), true, contentObserver)
        }
    }

    /**
     * Tries DATE_TAKEN first, then DATE_ADDED, then extraction by mediaDateTakenExtractor. Returns
     * null only when all three give nothing usable.
     */
    private fun readDateTaken(
            cursor: Cursor,
            uri: Uri,
            dateTakenColumn: Int,
            dateAddedColumn: Int,
            isImage: Boolean
    ): DateTime? {
        var dateTaken: DateTime? = null
        if (!cursor.isNull(dateTakenColumn)) {
            val rawDateTakenMillis: Long = cursor.getLong(dateTakenColumn)

            dateTaken = DateTime(rawDateTakenMillis)
        } else {
            analytics.onDateMissingTaken()

            // fallback to date_added:
            if (!cursor.isNull(dateAddedColumn)) {
                // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, so 86,400
                // seconds become 86,400,000 ms before the DateTime is built.
                val rawDateAddedMillis: Long = TimeUnit.SECONDS.toMillis(
                        cursor.getLong(dateAddedColumn)
                )

                dateTaken = DateTime(rawDateAddedMillis)
            }
        }

        when {
            dateTaken != null -> {
                val mills: Long = dateTaken.millis

                // A value of exactly 0 ms is treated as missing and falls through to extraction,
                // as does a row where both columns are null.
                if (mills != 0L) {
                    return dateTaken
                }

                analytics.onDateIsEpoch()
            }
            else -> analytics.onDateMissingAdded()
        }

        // Any exception from extraction yields null, so the caller skips the row.
        // finishDateExtract is reported only when extraction succeeds.
        return try {
            analytics.startDateExtract()

            mediaDateTakenExtractor.resolveDateTime(uri, isImage, toTempFile = false).also {
                analytics.finishDateExtract()
            }
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * The key must equal a stored start-of-day DateTime. Joda equality compares both the instant
     * and the chronology, so a DateTime in another zone misses.
     */
    fun photosForDate(dateTime: DateTime): List<MediaQueryDetail>? {
        return photosByDate[dateTime]
    }

    fun videosForDate(dateTime: DateTime): List<MediaQueryDetail>? {
        return videosByDate[dateTime]
    }

    fun hasPhotosOn(dateTime: DateTime): Boolean {
        return !photosForDate(dateTime).isNullOrEmpty()
    }

    fun hasVideosOn(dateTime: DateTime): Boolean {
        return !videosForDate(dateTime).isNullOrEmpty()
    }

    /**
     * Merges days from both maps, photos first. A day with 2 photos and 1 video yields one list of
     * 3, with the photos ahead of the video.
     */
    private fun allMediaByDate(): Map<DateTime, List<MediaQueryDetail>> {
        val dateMap: MutableMap<DateTime, MutableList<List<MediaQueryDetail>>> =
                mutableMapOf()

        (photosByDate.entries + videosByDate.entries).forEach { (dateTime, mediaQueryDetails) ->
            val dateMediaLists: MutableList<List<MediaQueryDetail>>? = dateMap[dateTime]

            if (dateMediaLists == null) {
                dateMap[dateTime] = mutableListOf(mediaQueryDetails)
            } else {
                dateMediaLists += mediaQueryDetails
            }
        }

        return dateMap.mapValues { entry -> entry.value.flatten() }
    }

    /**
     * Read on every call, so a change in remote config takes effect without rebuilding the
     * repository.
     */
    private val isRotationExtractorEnabled: Boolean
        get() = appConfig.isOrientationExtractorEnabled

    /**
     * Holds only successful detections. A null result is not stored and is detected again on the
     * next call.
     */
    private val orientationCache: MutableMap<Uri, Orientation> = mutableMapOf()

    /**
     * Returns null when the extractor is disabled. Otherwise it returns a cached value, or runs
     * detection and caches a non-null result.
     */
    fun orientationFor(contentUri: Uri): Orientation? {
        if (!isRotationExtractorEnabled) return null

        // return cached value
        orientationCache[contentUri]?.let { return it }

        analytics.startItem()

        return OrientationDetector.detectOrientation(context, contentUri).also {
            if (it != null) {
                orientationCache[contentUri] = it

                analytics.pauseTimer()
            }
        }
    }

    /**
     * Counts a picker scan on every call. It reloads when both maps hold zero items, or when the
     * state is NoPermission but the permission has since been granted.
     */
    fun refreshIfNeeded() {
        val isMediaEmpty: Boolean = countEntries(photosByDate) == 0 && countEntries(videosByDate) == 0
        val isNoPermissionAndAllowed = currentState() is LoadStatus.NoPermission && isPermissionGranted()

        appSettings.incrementMediaPickerScanCount()

        if (isMediaEmpty || isNoPermissionAndAllowed) {
            loadMedia()
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, and it decides both the observer path and the scan
     * path.
     */
    fun isPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun isLoading(): Boolean {
        return queryJob?.isActive == true
    }

    /**
     * Turns the callback-style queryContentResolver into a suspend call. readMedia runs on the
     * cursor inside the callback, and its result resumes the coroutine. ensureActive is checked
     * before the cursor is read.
     */
    private suspend fun queryMedia(
            uri: Uri,
            projection: Array<String>,
            sortOrder: String,
            readMedia: Cursor.() -> Map<DateTime, List<MediaQueryDetail>>
    ) = suspendCoroutine<Map<DateTime, List<MediaQueryDetail>>> { continuation ->
        context
                .queryContentResolver(
                        uri,
                        projection,
                        sortOrder = sortOrder
                ) { cursor ->
                    ensureActive()
                    continuation.resume(cursor.readMedia())
                }
    }

    /**
     * Sorting on COALESCE puts rows that lack DATE_TAKEN in order by DATE_ADDED, newest first.
     */
    private suspend fun queryImages(): Map<DateTime, List<MediaQueryDetail>> {
        return queryMedia(
                uri = photoContentUri(),
                projection = photoProjection,
                sortOrder = "COALESCE(${MediaStore.Images.Media.DATE_TAKEN}, ${MediaStore.Images.Media.DATE_ADDED}) desc"
        ) {
            readImages()
        }
    }

    private suspend fun queryVideos(): Map<DateTime, List<MediaQueryDetail>> {
        return queryMedia(
                uri = videoContentUri(),
                projection = videoProjection.toTypedArray(),
                sortOrder = "COALESCE(${MediaStore.Video.Media.DATE_TAKEN}, ${MediaStore.Video.Media.DATE_ADDED}) desc"
        ) {
            readVideos()
        }
    }

    private fun Cursor.readImages(): Map<DateTime, List<MediaQueryDetail>> {
        analytics.startImageScan()

        // Dirty check on the row count only. An equal count returns photosByDate as is, with no
        // row read.
        if (count == lastPhotoCount) {
            // Repository isn't dirty
            analytics.finishImageScan(LocalMediaAnalytics.FinishReason.NoChangeReason)

            return photosByDate
        }

        lastPhotoCount = count

        val idColumn: Int = getColumnIndex(MediaStore.Images.Media._ID)
        val dateTakenColumn: Int = getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
        val dateAddedColumn: Int = getColumnIndex(MediaStore.Images.Media.DATE_ADDED)

        val widthColumn: Int = getColumnIndex(MediaStore.Images.Media.WIDTH)
        val heightColumn: Int = getColumnIndex(MediaStore.Images.Media.HEIGHT)
        val orientationColumn: Int = getColumnIndex(MediaStore.Images.Media.ORIENTATION)

        val dateMap: MutableMap<DateTime, List<MediaQueryDetail>> = mutableMapOf()
        // This local shadows Cursor.count. From here on, count is the number of items added, not
        // the number of rows.
        var count = 0

        while (moveToNext()) {
            ensureActive()

            @Suppress("LocalVariableName") val _id = getLong(idColumn)
            // Builds the per-item content URI from the collection URI and the row id. The same URI
            // is passed to date extraction and stored in the detail.
            val uri = ContentUris.withAppendedId(photoContentUri(), _id)
            val dateTime = readDateTaken(this, uri, dateTakenColumn, dateAddedColumn, isImage = true)

            // Don't add when date can't be found
            if (dateTime == null) {
                analytics.onPhotoSkipped(LocalMediaAnalytics.SkipReason.MissingDateReason)

                continue
            }

            // Build orientation from size
            val orientation: Orientation? = orientationFromCursor(widthColumn, heightColumn, orientationColumn)

            val queryDetail = MediaQueryDetail(
                    contentUri = uri,
                    orientation = orientation,
                    duration = null, // photo
                    mediaCreationDate = dateTime
            )

            // Grouped under midnight in the DateTime's own zone, so items taken at different times
            // on one day share a key.
            dateMap.addToGroup(dateTime.withTimeAtStartOfDay(), queryDetail)
            count++
        }

        analytics.finishImageScan(LocalMediaAnalytics.FinishReason.SuccessReason, count)

        return dateMap
    }

    private fun Cursor.readVideos(): Map<DateTime, List<MediaQueryDetail>> {
        analytics.startVideoScan()

        // Same row-count dirty check as for images, against lastVideoCount.
        if (count == lastVideoCount) {
            // Repo isn't dirty
            analytics.finishVideoScan(LocalMediaAnalytics.FinishReason.NoChangeReason)

            return videosByDate
        }

        lastVideoCount = count

        val idColumn = getColumnIndex(MediaStore.Video.Media._ID)
        val dateTakenColumn = getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)
        val dateAddedColumn = getColumnIndex(MediaStore.Video.Media.DATE_ADDED)
        val durationColumn = getColumnIndex(MediaStore.Video.Media.DURATION)
        val mimeTypeColumn = getColumnIndex(MediaStore.Video.Media.MIME_TYPE)
        val resolutionColumn = getColumnIndex(MediaStore.Video.Media.RESOLUTION)
        val widthColumn = getColumnIndex(MediaStore.Video.Media.WIDTH)
        val heightColumn = getColumnIndex(MediaStore.Video.Media.HEIGHT)
        // takeIf turns a missing column into null, so later code can test for it with ?.; the
        // column is missing before Q.
        val orientationColumn = getColumnIndex(MediaStore.Video.Media.ORIENTATION).takeIf { it != -1 }

        val dateMap: MutableMap<DateTime, List<MediaQueryDetail>> = mutableMapOf()
        var count = 0

        while (moveToNext()) {
            ensureActive()

            val mimeType: String? = getString(mimeTypeColumn)

            // Skip entries without a mime type and `avi` files
            if (mimeType == null || mimeType.contains("avi")) {
                val reason = when {
                    mimeType == null -> LocalMediaAnalytics.SkipReason.MissingMimeTypeReason
                    else -> LocalMediaAnalytics.SkipReason.AviFileReason
                }

                analytics.onVideoSkipped(reason)

                continue
            }

            @Suppress("LocalVariableName") val _id = getLong(idColumn)
            val uri = ContentUris.withAppendedId(videoContentUri(), _id)
            val dateTime = readDateTaken(this, uri, dateTakenColumn, dateAddedColumn, isImage = false)

            // Don't add when date can't be found
            if (dateTime == null) {
                analytics.onVideoSkipped(LocalMediaAnalytics.SkipReason.MissingDateReason)

                continue
            }

            // A missing DURATION column gives null, which the next check rejects as an invalid
            // duration.
            val durationMillis: Long? = when {
                durationColumn != -1 -> getLong(durationColumn)
                else -> null
            }

            if (durationMillis == null || (durationMillis < COLUMN_DURATION_MIN_MILLIS ||
                            durationMillis > COLUMN_DURATION_MAX_MILLIS)) {
                // Don't add videos that are too long/short or have no duration
                analytics.onVideoSkipped(LocalMediaAnalytics.SkipReason.InvalidDurationReason(durationMillis))

                continue
            }

            val size: Dimensions? = sizeFromCursor(resolutionColumn, widthColumn, heightColumn)
            // Rotation is null when the column is missing or the row's value is null.
            val rotation: Int? = orientationColumn
                    ?.takeUnless { isNull(it) }
                    ?.let { getInt(it) }
            // Orientation is derived only when both the size and the rotation are known. The
            // rotation is applied to the size's own orientation, so 1920x1080 with rotation 90
            // gives the rotated result.
            val o: Orientation? = if (size != null && rotation != null) {
                size.orientation?.applyRotation(rotation)?.toOrientation()
            } else {
                null
            }

            // isUnsupported comes from size.isLarge and defaults to false when no size could be
            // read.
            val queryDetail = MediaQueryDetail(
                    contentUri = uri,
                    orientation = o,
                    duration = durationMillis,
                    mediaCreationDate = dateTime,
                    isUnsupported = size?.isLarge() ?: false
            )

            dateMap.addToGroup(dateTime.withTimeAtStartOfDay(), queryDetail)
            count++
        }

        analytics.finishVideoScan(LocalMediaAnalytics.FinishReason.SuccessReason, count)

        return dateMap
    }

    /**
     * Read the size from the resolution tag, falling back to the width and height columns
     */
    private fun Cursor.sizeFromCursor(
            resolutionColumn: Int,
            widthColumn: Int,
            heightColumn: Int
    ): Dimensions? {
        // "1920x1080" splits into two integers and becomes the size. "1920x1080x2" or "1920xabc"
        // does not give exactly two values, so it falls back to the columns.
        val tag: String? = getString(resolutionColumn)
        val tagSize: Dimensions? = when {
            tag != null -> {
                val tagValues = tag.split("x").mapNotNull { it.toIntOrNull() }

                when {
                    tagValues.size == 2 -> Dimensions.create(tagValues[0], tagValues[1])
                    else -> null
                }
            }
            else -> null
        }

        // A null width or height column passes null into Dimensions.create instead of calling
        // getInt on it.
        return tagSize ?: Dimensions.create(
                widthColumn
                        .takeUnless { isNull(it) }
                        ?.let { getInt(it) },
                heightColumn
                        .takeUnless { isNull(it) }
                        ?.let { getInt(it) }
        )
    }

    fun trackScreenView() = analytics.trackScreenView()

    /**
     * Stops a scan still running for a screen that is going away. The content observer stays, as
     * the repository serves the whole app.
     */
    fun clear() {
        // Cancellation rethrows out of the scan, so its closing placeholder post and its reset of
        // queryJob are skipped. The job is then inactive, so isLoading returns false.
        queryJob?.cancel()
    }

    fun loadMedia() {
        // A call while a scan is active is reported as AlreadyRunning and dropped. It is not
        // queued.
        if (isLoading()) {
            analytics.finishFullScan(LocalMediaAnalytics.FinishReason.AlreadyRunningReason)

            return
        }

        setState(LoadStatus.Loading)

        queryJob = launch(dispatchers.defaultDispatcher()) {
            try {
                analytics.startFullScan()

                // A placeholder event is posted at the start and again at the end of a scan that
                // does not end in cancellation.
                EventBus.getDefault().post(MediaPickerPlaceholder())

                if (!isPermissionGranted()) {
                    analytics.finishFullScan(LocalMediaAnalytics.FinishReason.MissingPermissionsReason)

                    setState(LoadStatus.NoPermission)
                } else {
                    // Images are read before videos, one after the other. Ready is set only after
                    // both maps have been assigned.
                    photosByDate = queryImages()
                    videosByDate = queryVideos()

                    analytics.finishFullScanWithCounts(
                            LocalMediaAnalytics.FinishReason.SuccessReason,
                            LocalMediaAnalytics.Count(
                                    photos = countEntries(photosByDate),
                                    videos = countEntries(videosByDate)
                            )
                    )

                    setState(LoadStatus.Ready)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the job ends as cancelled rather than being logged
                // as a query error.
                if (e is CancellationException) throw e

                Logger.logExceptionWithParams("Unable to query local media", e, null)

                analytics.finishFullScan(LocalMediaAnalytics.FinishReason.ErrorReason("queryMedia(): try-catch"))

                // On error the previous maps stay in place, and the state becomes Loaded, not
                // Ready.
                setState(LoadStatus.Loaded)
            }

            EventBus.getDefault().post(MediaPickerPlaceholder())

            queryJob = null
        }
    }

    /**
     * Picks the map for the filter and sorts with reverseOrder, so the newest day comes first. The
     * nullable value type only widens the map's type.
     */
    fun sortedByDate(mediaPickerFilter: MediaPickerFilter): SortedMap<DateTime, List<MediaQueryDetail>?> {
        val rawDateTakenMap: Map<DateTime, List<MediaQueryDetail>> = when (mediaPickerFilter) {
            MediaPickerFilter.ALL -> allMediaByDate()
            MediaPickerFilter.PHOTOS -> photosByDate
            MediaPickerFilter.VIDEOS -> videosByDate
        }

        // Sort dates
        return rawDateTakenMap.toSortedMap<DateTime, List<MediaQueryDetail>?>(reverseOrder())
    }

    /**
     * A column index of -1 means the column is missing and gives null. The size-based orientation
     * is then adjusted by the rotation.
     */
    private fun Cursor.orientationFromCursor(
            widthColumn: Int,
            heightColumn: Int,
            orientationColumn: Int
    ): Orientation? {
        val width: Int? = if (widthColumn != -1) this.getInt(widthColumn) else null
        val height: Int? = if (heightColumn != -1) this.getInt(heightColumn) else null
        val rotation: Int? = if (orientationColumn != -1) this.getInt(orientationColumn) else null

        return OrientationDetector
                .orientationFromSize(width, height)
                .run { adjustForRotation(this, rotation) }
    }

    /**
     * Each append stores a new list, so a list already handed out from the map never changes.
     */
    fun MutableMap<DateTime, List<MediaQueryDetail>>.addToGroup(
            dateTime: DateTime,
            item: MediaQueryDetail
    ) {
        val list: List<MediaQueryDetail>? = this[dateTime]

        if (list == null) {
            this[dateTime] = listOf(item)
        } else {
            // Store a copy with the item appended instead of mutating the existing list
            val updatedList = list.copy { add(item) }

            this[dateTime] = updatedList
        }
    }

    /**
     * A rotation of 90 or 270 turns landscape into portrait and any other orientation into
     * landscape. A rotation of 180 leaves it as it is, and a null rotation gives null.
     */
    private fun adjustForRotation(orientation: Orientation?, rotation: Int?): Orientation? {
        // Square / non-existent orientations won't change
        if (orientation == null || orientation == Orientation.square) return orientation

        // Unknown rotation - return unknown orientation
        if (rotation == null) return null

        return when (rotation) {
            90, 270 -> when (orientation) {
                Orientation.landscape -> Orientation.portrait
                else -> Orientation.landscape
            }
            else -> orientation
        }
    }

    /**
     * Q and later query the external volume through getContentUri, while older releases use
     * EXTERNAL_CONTENT_URI.
     */
    private fun photoContentUri() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
    } else {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    private fun videoContentUri() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
    } else {
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    }

    /**
     * Counts items, not days: {day1: 3 items, day2: 2 items} gives 5.
     */
    private fun countEntries(map: Map<DateTime, List<MediaQueryDetail>>) = map
            .entries.sumOf { it.value.size }
}
