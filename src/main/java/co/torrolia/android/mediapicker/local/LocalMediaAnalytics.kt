/*
 * Collects timings and counts from local media scans and sends them as Firebase Analytics events,
 * with every count and duration turned into a coarse range label before sending. Each start call
 * records a start time for its event, and the matching finish call adds a bucketed execution time
 * when it finds one. During a full scan, skip and date-issue counters build up in maps that
 * startFullScan clears and finishFullScanWithCounts sends. A separate per-item timer adds up the
 * time between startItem and pauseTimer until reportOrientation sends the totals and resets them.
 * Every send passes one gate that drops the event when shouldShowMediaPickerHint returns false.
 */
package co.torrolia.android.mediapicker.local

import co.torrolia.android.AppPreferences
import co.torrolia.android.common.ktx.copy
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

/**
 * Holds mutable counters and timers with no locking, so each instance carries state from one start
 * call to the next.
 */
@Suppress("unused")
class LocalMediaAnalytics(
    private val appSettings: AppPreferences,
) {
    sealed class FinishReason(val value: String) {
        object SuccessReason : FinishReason("success")
        object NoChangeReason : FinishReason("no_change")
        object AlreadyRunningReason : FinishReason("already_running")
        object MissingPermissionsReason : FinishReason("missing_permissions")
        /**
         * The error text itself becomes the finished_reason value.
         */
        class ErrorReason(error: String) : FinishReason(error)
    }

    sealed class SkipReason(val value: String) {
        object MissingDateReason : SkipReason("missing_date")
        object MissingMimeTypeReason : SkipReason("missing_mime_type")
        object AviFileReason : SkipReason("avi_file")
        /**
         * This is a plain class, so each instance is a separate map key with its own count, and
         * the duration becomes part of the parameter name.
         */
        class InvalidDurationReason(duration: Long?) : SkipReason("invalid_duration -> $duration")
    }

    sealed class DateIssue(val value: String) {
        object DateMissingTaken : DateIssue("date_missing_taken")
        object DateMissingAdded : DateIssue("date_missing_added")
        object DateIsEpoch : DateIssue("date_is_epoch")
    }

    sealed class EventParam(val name: String, val value: String) {
        class VideoCountParam(count: String) : EventParam("video_count", count)
        class PhotoCountParam(count: String) : EventParam("photo_count", count)
        class FinishedReasonParam(reason: FinishReason) :
            EventParam("finished_reason", reason.value)

        class ExecutionTimeParam(time: String) :
            EventParam("execution_time", time)

        /**
         * Builds the parameter name from the reason, such as skip_video_avi_file, so each reason
         * is sent as its own parameter.
         */
        class SkipVideoParam(reason: SkipReason, count: String) :
            EventParam("skip_video_${reason.value}", count)

        class SkipPhotoParam(reason: SkipReason, count: String) :
            EventParam("skip_photo_${reason.value}", count)

        class CountPhotosParam(count: String) : EventParam("count_photos", count)
        class CountVideosParam(count: String) : EventParam("count_videos", count)
        /**
         * Uses the issue's value directly as the parameter name.
         */
        class DateReasonCountParam(reason: DateIssue, count: String) :
            EventParam(reason.value, count)

        class TotalTimeParam(time: String) : EventParam("total_time", time)
        class TotalItemsParam(count: String) : EventParam("total_items", count)
    }

    /**
     * Entries are never removed, so a finish call with no new start measures from the last start
     * recorded for that event.
     */
    private val startTimes = mutableMapOf<AnalyticsEvent, Long>()
    private val videoSkipCounts = mutableMapOf<SkipReason, Int>()
    private val photoSkipCounts = mutableMapOf<SkipReason, Int>()
    private val dateIssueCounts = mutableMapOf<DateIssue, Int>()

    /**
     * Set to 0 after each pauseTimer, so every pauseTimer needs a startItem before it.
     */
    private var scanStartMillis: Long = 0L
    private var accumulatedMillis = 0L
    private var totalItems = 0

    sealed class AnalyticsEvent(val name: String) {
        object FullScanEvent : AnalyticsEvent("local_media_scan_full")
        object ImageScanEvent : AnalyticsEvent("local_media_scan_image")
        object VideoScanEvent : AnalyticsEvent("local_media_scan_video")
        object DateExtractEvent : AnalyticsEvent("local_media_extract_date_from_media")
        object OrientationEvent : AnalyticsEvent("local_media_orientation")
        object ScreenViewEvent : AnalyticsEvent("local_media_screen_view")
    }

    data class Count(
        val photos: Int,
        val videos: Int,
    )

    private fun startTimer(event: AnalyticsEvent) {
        startTimes[event] = System.currentTimeMillis()
    }

    private fun endTimedEvent(event: AnalyticsEvent, vararg params: EventParam) {
        endTimedEvent(event, params.asList())
    }

    private fun endTimedEvent(event: AnalyticsEvent, params: List<EventParam>) {
        // With no recorded start, the event is still logged, only without execution_time.
        val startTime = startTimes[event]
        if (startTime != null) {
            val duration = System.currentTimeMillis() - startTime
            logEvent(
                event,
                params.copy {
                    add(EventParam.ExecutionTimeParam(formatDuration(duration)))
                },
            )
        } else {
            logEvent(event, params)
        }
    }

    private fun logEvent(event: AnalyticsEvent, params: List<EventParam>) {
        // Nothing is sent while this returns false, and timers and counters keep their values.
        if (!appSettings.shouldShowMediaPickerHint()) return
        firebaseAnalytics.logEvent(event.name) {
            params.forEach { eventParam ->
                param(eventParam.name, eventParam.value)
            }
        }
    }

    // Buckets a count into a coarse range label
    private fun formatCount(count: Int): String {
        // Labels start one below their range, so 250 falls in 101..500 and gives "100-500", and
        // any negative count gives "0".
        return when (count) {
            in Int.MIN_VALUE..0 -> "0"
            in 1..100 -> "1-100"
            in 101..500 -> "100-500"
            in 501..1000 -> "500-1000"
            in 1001..2000 -> "1000-2000"
            in 2001..5000 -> "2000-5000"
            in 5001..10000 -> "5000-10,000"
            else -> "> 10,000"
        }
    }

    // Buckets a duration in milliseconds into a coarse range label
    private fun formatDuration(durationMs: Long): String {
        // For example, 1200 ms gives "900-1500ms" and 61000 ms gives "1-5m".
        return when (durationMs) {
            in Long.MIN_VALUE..0 -> "0ms"
            in 1..300 -> "0-300ms"
            in 301..900 -> "300-900ms"
            in 901..1500 -> "900-1500ms"
            in 1501..3000 -> "1.5-3s"
            in 3001..5000 -> "3-5s"
            in 5001..10000 -> "5-10s"
            in 10001..60_000 -> "10-60s"
            in 60_001..300_000 -> "1-5m"
            else -> ">5m"
        }
    }

    fun trackScreenView() {
        // Untimed and sent with no parameters.
        logEvent(AnalyticsEvent.ScreenViewEvent, emptyList())
    }

    /**
     * Clears only the counters that finishFullScanWithCounts reads. Earlier start times for other
     * events stay.
     */
    fun startFullScan() {
        videoSkipCounts.clear()
        photoSkipCounts.clear()
        dateIssueCounts.clear()
        startTimer(AnalyticsEvent.FullScanEvent)
    }

    /**
     * Sends no counts. The skip and date counters stay until the next startFullScan.
     */
    fun finishFullScan(reason: FinishReason) {
        endTimedEvent(
            AnalyticsEvent.FullScanEvent,
            EventParam.FinishedReasonParam(reason),
        )
    }

    fun finishFullScanWithCounts(reason: FinishReason, totalCount: Count) {
        // Flattens the fixed parameters and one parameter per counted reason. Reasons that never
        // occurred add nothing, so three photo skips for a missing date give
        // skip_photo_missing_date = "1-100".
        val params = listOf(
            listOf(
                EventParam.FinishedReasonParam(reason),
                EventParam.CountPhotosParam(formatCount(totalCount.photos)),
                EventParam.CountVideosParam(formatCount(totalCount.videos)),
            ),
            videoSkipCounts.map { EventParam.SkipVideoParam(it.key, formatCount(it.value)) },
            photoSkipCounts.map { EventParam.SkipPhotoParam(it.key, formatCount(it.value)) },
            dateIssueCounts.map { EventParam.DateReasonCountParam(it.key, formatCount(it.value)) }
        ).flatten()
        endTimedEvent(AnalyticsEvent.FullScanEvent, params)
    }

    fun startImageScan() {
        startTimer(AnalyticsEvent.ImageScanEvent)
    }

    /**
     * The photo_count parameter is left out when count is null.
     */
    fun finishImageScan(reason: FinishReason, count: Int? = null) {
        endTimedEvent(
            AnalyticsEvent.ImageScanEvent,
            listOfNotNull(
                EventParam.FinishedReasonParam(reason),
                count?.let { EventParam.PhotoCountParam(formatCount(count)) },
            ),
        )
    }

    fun startVideoScan() {
        startTimer(AnalyticsEvent.VideoScanEvent)
    }

    /**
     * The video_count parameter is left out when count is null.
     */
    fun finishVideoScan(reason: FinishReason, count: Int? = null) {
        endTimedEvent(
            AnalyticsEvent.VideoScanEvent,
            listOfNotNull(
                EventParam.FinishedReasonParam(reason),
                count?.let { EventParam.VideoCountParam(formatCount(count)) },
            ),
        )
    }

    fun startDateExtract() {
        startTimer(AnalyticsEvent.DateExtractEvent)
    }

    /**
     * Sends only execution_time, or no parameters when startDateExtract was not called.
     */
    fun finishDateExtract() {
        endTimedEvent(AnalyticsEvent.DateExtractEvent)
    }

    /**
     * Counts an item at its start, whether or not pauseTimer follows.
     */
    fun startItem() {
        scanStartMillis = System.currentTimeMillis()
        totalItems++
    }

    // Adds the time since the last startItem() to the accumulated total
    fun pauseTimer() {
        val now = System.currentTimeMillis()
        val delta = now - scanStartMillis
        scanStartMillis = 0L
        // Adds up across items until reportOrientation, so two items of 200 ms give 400 ms.
        accumulatedMillis += delta
    }

    fun reportOrientation() {
        // Skips sending, and keeps the counters, when either total is zero.
        if (accumulatedMillis == 0L) return
        if (totalItems == 0) return
        val params = listOf(
            EventParam.TotalTimeParam(formatDuration(accumulatedMillis)),
            EventParam.TotalItemsParam(formatCount(totalItems)),
        )
        // Resets before logging, so the totals are cleared even when the gate drops the event.
        totalItems = 0
        accumulatedMillis = 0L
        logEvent(AnalyticsEvent.OrientationEvent, params)
    }

    fun onPhotoSkipped(reason: SkipReason) {
        photoSkipCounts.increment(reason)
    }

    fun onVideoSkipped(reason: SkipReason) {
        videoSkipCounts.increment(reason)
    }

    fun onDateMissingAdded() {
        dateIssueCounts.increment(DateIssue.DateMissingAdded)
    }

    fun onDateMissingTaken() {
        dateIssueCounts.increment(DateIssue.DateMissingTaken)
    }

    fun onDateIsEpoch() {
        dateIssueCounts.increment(DateIssue.DateIsEpoch)
    }

    private fun <T> MutableMap<T, Int>.increment(key: T) {
        // A missing key counts as 0, so the first increment stores 1.
        val current = this[key] ?: 0
        this[key] = current + 1
    }

    /**
     * Read through Firebase.analytics on each access, with no field holding it.
     */
    private val firebaseAnalytics: FirebaseAnalytics
        get() = Firebase.analytics
}
