/*
 * Picks the timeline days that should be filled in automatically and hands them to the auto-fill
 * engine. findDaysToAutoFill scans a range of day indexes, maps each index to a date and checks
 * the project's stored snippets and the device's photos and videos. autoFillDays then passes a
 * start index and the chosen dates to the engine.
 */
package co.torrolia.android.dashboard.timeline

import co.torrolia.android.autofill.AutoFillEngine
import co.torrolia.android.date.TimeFormats
import co.torrolia.android.day.DayTimeline
import co.torrolia.android.entities.Project
import co.torrolia.android.mediapicker.local.LocalMediaRepository
import co.torrolia.android.projects.TimelineStore

import org.joda.time.DateTime

class TimelineAutoFiller(
    private val timelineDaysCalculator: DayTimeline,
    private val timelineStore: TimelineStore,
    private val localMediaRepository: LocalMediaRepository,
    private val autoFillEngine: AutoFillEngine
) {
    // Collects the days in the index range that have local media but no entry in the project yet.
    fun findDaysToAutoFill(
        project: Project,
        startTimelineDayIndex: Int,
        endTimelineDayIndex: Int
    ): List<DateTime> {
        // Dates are added in ascending index order.
        val daysToAutoFill = ArrayList<DateTime>()

        // Inclusive on both ends; a start greater than the end gives an empty list.
        for (timelineDayIndex in startTimelineDayIndex..endTimelineDayIndex) {

            val date = timelineDaysCalculator.dateAt(timelineDayIndex)
            // The store is queried by the ISO date label, not by the DateTime.
            val isoLabel = TimeFormats.formatIsoDate(date)

            val hasDayEntry = timelineStore.hasSnippets(isoLabel, project)
            // Videos are only queried when the day has no photos.
            val hasMedia = (localMediaRepository.hasPhotosOn(date) || localMediaRepository.hasVideosOn(date))

            if (!hasDayEntry && hasMedia) {
                daysToAutoFill.add(date)
            }
        }

        return daysToAutoFill
    }

    fun autoFillDays(startIndex: Int, daysToAutoFill: List<DateTime>) {
        autoFillEngine.start(startIndex, daysToAutoFill)
    }
}
