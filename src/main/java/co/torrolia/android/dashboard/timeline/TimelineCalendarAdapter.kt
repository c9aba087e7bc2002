/*
 * Renders a scrolling calendar as a RecyclerView list, one cell per position, with each position's
 * date supplied by the injected day timeline. For every position, getItemViewType picks a cell
 * kind from the date and the stored day data, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder then has the holder fill its views, shows the selection overlay when the date
 * falls in the selected range and wires the click callback. The selected collection id and the
 * range bounds are adapter state read during binding, so the lateinit stores must be injected
 * before the list asks for any item.
 */
package co.torrolia.android.dashboard.timeline

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import co.torrolia.android.R
import co.torrolia.android.autofill.AutoFillEngine
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.date.TimeFormats
import co.torrolia.android.day.DayTimeline
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.entities.TimelineDay
import co.torrolia.android.ffmpeg.SnippetCutter
import co.torrolia.android.mediapicker.local.LocalMediaRepository
import co.torrolia.android.projects.ProjectManager
import co.torrolia.android.projects.SessionStore
import co.torrolia.android.projects.TimelineStore

import java.io.File
import java.util.Locale

import javax.inject.Inject

import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.format.DateTimeFormat

class TimelineCalendarAdapter(context: Context) : RecyclerView.Adapter<TimelineCalendarAdapter.CellViewHolder>() {
    init {
        // Fills every lateinit field below; reading any of them before this has run throws, so
        // getItemCount and binding depend on this running in the constructor.
        EntryPoints.getApplicationComponent(context).injectTimelineCalendarAdapter(this)
    }

    companion object {
        /**
         * Produces the short weekday name with one space of padding on each side, in US English,
         * for example " Mon "; setWeekName uppercases it.
         */
        private val weekNameFormatter = DateTimeFormat.forPattern(" E ").withLocale(Locale.US)
    }

    @Inject
    lateinit var timelineStore: TimelineStore

    @Inject
    lateinit var dataStore: ProjectManager

    @Inject
    lateinit var ffmpegEngine: SnippetCutter

    @Inject
    lateinit var timelineDaysCalculator: DayTimeline

    @Inject
    lateinit var localMediaRepository: LocalMediaRepository

    @Inject
    lateinit var autoFillEngine: AutoFillEngine

    @Inject
    lateinit var mediaStore: SessionStore

    var clickListener: CellClickListener? = null

    private val glideRequests = Glide.with(context)
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Passed into every store, engine and project lookup, so changing it alters which data each
     * cell shows.
     */
    private var selectedCollectionId: Int? = null
    /**
     * With rangeEnd, bounds the span of dates drawn with the selection overlay.
     */
    private var rangeStart: DateTime? = null
    private var rangeEnd: DateTime? = null

    abstract class CellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Called on every bind with the date for that position; it must reset every view it
         * touches, because holders are recycled.
         */
        abstract fun bind(date: DateTime)

        open fun cellView(): View = itemView
    }

    interface CellClickListener {
        fun onCellClick(position: Int)
    }

    enum class CellViewType {
        /**
         * The ordinal of each constant is the RecyclerView view type; onCreateViewHolder turns the
         * integer back into a constant through values().
         */
        DAY, DAY_EMPTY, TODAY, TODAY_EMPTY, MONTH_OR_YEAR, MONTH_OR_YEAR_EMPTY, LOADING
    }

    val daysCount: Int
        get() = timelineDaysCalculator.pageSize

    override fun getItemCount(): Int = timelineDaysCalculator.dayCount

    fun setSelectedCollectionId(collectionId: Int?) {
        this.selectedCollectionId = collectionId

        // A full refresh is needed because the collection affects every cell's type, thumbnail and
        // journal indicator.
        notifyDataSetChanged()
    }

    /**
     * The checks run in order: a pending cut for the day, then the auto-fill engine's current day,
     * both yielding LOADING. After that, today comes before the first of the month, so a today
     * that falls on the 1st still gets a TODAY cell. Example: a past 1st of the month with no
     * thumbnail becomes MONTH_OR_YEAR_EMPTY.
     */
    override fun getItemViewType(position: Int): Int {
        val date = timelineDaysCalculator.dateAt(position)
        val isoDate = TimeFormats.formatIsoDate(date)

        // Days that are still being cut or auto-filled show a loading cell
        if (ffmpegEngine.hasPendingForProject(selectedCollectionId, isoDate)) {
            return CellViewType.LOADING.ordinal
        }

        if (autoFillEngine.isCurrentDay(date)) {
            return CellViewType.LOADING.ordinal
        }

        val isToday = date.isEqual(timelineDaysCalculator.today)
        val dayOfMonth = date.dayOfMonth

        val timelineDay = timelineStore.getDay(isoDate, selectedCollectionId)

        // Only whether a file is found decides between the full and the empty variant of a cell
        // kind.
        val thumbnailFile = findThumbnailFile(timelineDay, date)

        return when {
            isToday -> if (thumbnailFile != null) CellViewType.TODAY else CellViewType.TODAY_EMPTY
            dayOfMonth == 1 -> if (thumbnailFile != null) CellViewType.MONTH_OR_YEAR else CellViewType.MONTH_OR_YEAR_EMPTY
            else -> if (thumbnailFile != null) CellViewType.DAY else CellViewType.DAY_EMPTY
        }.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
        // The when is exhaustive over the enum, so a new constant will not compile until it gets a
        // layout here.
        val viewType = CellViewType.values()[viewType]
        return when(viewType) {
            CellViewType.LOADING -> LoadingHolder(inflater.inflate(R.layout.calendar_list_loading_item, parent, false))
            CellViewType.DAY -> DayHolder(inflater.inflate(R.layout.calendar_list_day_item, parent, false))
            CellViewType.DAY_EMPTY -> DayEmptyHolder(inflater.inflate(R.layout.calendar_list_day_empty_item, parent, false))
            CellViewType.TODAY -> TodayHolder(inflater.inflate(R.layout.calendar_list_today_item, parent, false))
            CellViewType.TODAY_EMPTY -> TodayEmptyHolder(inflater.inflate(R.layout.calendar_list_today_empty_item, parent, false))
            CellViewType.MONTH_OR_YEAR -> MonthOrYearHolder(inflater.inflate(R.layout.calendar_list_month_or_year_item, parent, false))
            CellViewType.MONTH_OR_YEAR_EMPTY -> MonthOrYearEmptyHolder(inflater.inflate(R.layout.calendar_list_month_or_year_empty_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
        val date = timelineDaysCalculator.dateAt(position)

        holder.bind(date)

        // Interval.contains includes the start and excludes the end, so the end date is matched
        // separately with isEqual to make the range inclusive. The Interval constructor throws if
        // rangeEnd is before rangeStart.
        val selected = date.isEqual(rangeStart) || date.isEqual(rangeEnd)
                || (rangeStart != null && rangeEnd != null && Interval(rangeStart, rangeEnd).contains(date))

        // The lookup uses a safe call, so layouts without a selection overlay simply skip this
        // step.
        holder.itemView.findViewById<ConstraintLayout>(R.id.selection_overlay)?.setVisibleOrGone(selected)

        // The position captured here is the one from bind time, and it is what the listener
        // receives.
        holder.itemView.setOnClickListener { clickListener?.onCellClick(position) }
    }

    /**
     * When the day has snippets, the file is the store's poster for that day's key in the project
     * found by the selected id. Otherwise the auto-fill engine's thumbnail is used, and a null
     * result leads to an empty cell variant.
     */
    private fun findThumbnailFile(timelineDay: TimelineDay?, date: DateTime): File? = when {
        timelineDay != null && timelineDay.snippets.isNotEmpty() -> timelineDay.dateKey
            .let { timelineStore.getPosterFile(it, dataStore.findProjectById(selectedCollectionId)) }
        else -> autoFillEngine.getThumbnailFile(date)
    }

    private inner class LoadingHolder(itemView: View) : CellViewHolder(itemView) {
        /**
         * A loading cell shows nothing specific to its date.
         */
        override fun bind(date: DateTime) {}
    }

    private inner class DayHolder(itemView: View) : CellViewHolder(itemView) {
        override fun bind(date: DateTime) {
            bindDayItem(date, cellView())

            // Only regular day cells set a weekday label; today and month cells leave it out.
            setWeekName(date, itemView.findViewById(R.id.day_of_week))
        }
    }

    private inner class DayEmptyHolder(itemView: View) : CellViewHolder(itemView) {
        override fun bind(date: DateTime) {
            bindEmptyDayItem(date, cellView())

            setWeekName(date, itemView.findViewById(R.id.day_of_week))
        }
    }

    private inner class TodayHolder(itemView: View) : CellViewHolder(itemView) {
        override fun bind(date: DateTime) {
            // bindDayItem also applies a shadow to day_of_week, so the today layout must contain
            // that view even though its text is never set here.
            bindDayItem(date, cellView())
        }
    }

    private inner class TodayEmptyHolder(itemView: View) : CellViewHolder(itemView) {
        override fun bind(date: DateTime) {
            val isoDate = TimeFormats.formatIsoDate(date)
            val timelineDay = timelineStore.getDay(isoDate, selectedCollectionId)

            setDayNumber(itemView.findViewById(R.id.day_of_month), date.dayOfMonth)

            // An empty today cell shows only its number and journal state, with no thumbnail and
            // no local-media indicators.
            setJournalIndicator(timelineDay, itemView.findViewById<ImageView>(R.id.journal_indicator))
        }
    }

    private inner class MonthOrYearHolder(itemView: View) : CellViewHolder(itemView) {
        override fun bind(date: DateTime) {
            val isoDate = TimeFormats.formatIsoDate(date)
            val timelineDay = timelineStore.getDay(isoDate, selectedCollectionId)

            bindMonthLabel(date, itemView.findViewById(R.id.month_or_year))
                    .apply { applyShadow(itemView.findViewById(R.id.month_or_year)) }

            setJournalIndicator(timelineDay, itemView.findViewById<ImageView>(R.id.journal_indicator))

            loadThumbnail(findThumbnailFile(timelineDay, date), itemView.findViewById(R.id.thumbnail))
        }
    }

    private inner class MonthOrYearEmptyHolder(itemView: View) : CellViewHolder(itemView) {
        override fun bind(date: DateTime) {
            val isoDate = TimeFormats.formatIsoDate(date)
            val timelineDay = timelineStore.getDay(isoDate, selectedCollectionId)

            bindMonthLabel(date, itemView.findViewById(R.id.month_or_year))

            setJournalIndicator(timelineDay, itemView.findViewById<ImageView>(R.id.journal_indicator))

            // Empty month cells fall back to indicators for photos or videos stored on the device.
            bindIndicators(date, itemView)
        }
    }

    /**
     * Expects the layout to have day_of_month, day_of_week, journal_indicator and thumbnail,
     * because each lookup is passed to a non-null parameter.
     */
    private fun bindDayItem(date: DateTime, itemView: View) {
        val isoDate = TimeFormats.formatIsoDate(date)
        val timelineDay = timelineStore.getDay(isoDate, selectedCollectionId)

        setDayNumber(itemView.findViewById(R.id.day_of_month), date.dayOfMonth)
                .apply { applyShadow(itemView.findViewById(R.id.day_of_month)) }

        applyShadow(itemView.findViewById(R.id.day_of_week))

        setJournalIndicator(timelineDay, itemView.findViewById<ImageView>(R.id.journal_indicator))

        loadThumbnail(findThumbnailFile(timelineDay, date), itemView.findViewById(R.id.thumbnail))
    }

    private fun bindEmptyDayItem(date: DateTime, itemView: View) {
        val isoDate = TimeFormats.formatIsoDate(date)
        val timelineDay = timelineStore.getDay(isoDate, selectedCollectionId)

        setDayNumber(itemView.findViewById(R.id.day_of_month), date.dayOfMonth)

        setJournalIndicator(timelineDay, itemView.findViewById<ImageView>(R.id.journal_indicator))

        bindIndicators(date, itemView)
    }

    private fun bindIndicators(date: DateTime, itemView: View) {
        val hasVideo = localMediaRepository.hasVideosOn(date)
        val hasPhotos = localMediaRepository.hasPhotosOn(date)
        // Video takes precedence. A day with both shows only the video indicator and bar, a day
        // with photos alone shows the photo pair, and a day with neither hides all four.
        val hasPhoto = !hasVideo && hasPhotos

        itemView.findViewById<ImageView>(R.id.video_indicator).setVisibleOrGone(hasVideo)
        itemView.findViewById<ImageView>(R.id.photo_indicator).setVisibleOrGone(hasPhoto)
        itemView.findViewById<View>(R.id.video_indicator_bar).setVisibleOrGone(hasVideo)
        itemView.findViewById<View>(R.id.photo_indicator_bar).setVisibleOrGone(hasPhoto)
    }

    /**
     * On the 1st of January the label is the year padded with spaces. On other 1sts it is the
     * month abbreviation in US English, uppercased, for example " MAR ". Other dates leave the
     * text unchanged, which is fine because only first-of-month cell kinds call this.
     */
    private fun bindMonthLabel(date: DateTime, view: TextView) = view.apply {
        when {
            date.dayOfYear == 1 -> text = " %d ".format(date.year)
            date.dayOfMonth == 1 -> text = date.toString(" MMM ", Locale.US).toUpperCase(Locale.getDefault())
        }
    }

    private fun loadThumbnail(file: File?, thumbnail: ImageView) {
        glideRequests.load(file)
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(thumbnail)
    }

    private fun applyShadow(view: TextView) = view.apply {
        // A black glow with radius 4 and no offset keeps the text readable over a thumbnail.
        setShadowLayer(4f, 0f, 0f, Color.BLACK)
    }

    private fun setDayNumber(view: TextView, dayNumber: Int): TextView = view.apply {
        // Pads to two digits with a space on each side, so 7 becomes " 07 ".
        text = " %02d ".format(dayNumber)
    }

    private fun setWeekName(date: DateTime, view: TextView): TextView = view.apply {
        text = weekNameFormatter.print(date).toUpperCase(Locale.getDefault())
    }

    private fun setJournalIndicator(timelineDay: TimelineDay?, view: View): View = view.apply {
        // Hidden both when no day is stored and when the stored day has no journal.
        setVisibleOrGone(timelineDay?.hasJournal() == true)
    }

}
