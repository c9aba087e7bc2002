package co.torrolia.android.googlephotos.library.data

import co.torrolia.android.common.dispatch.DispatcherProvider
import co.torrolia.android.googlephotos.filter.buildFilters
import co.torrolia.android.googlephotos.filter.DateFilter2
import co.torrolia.android.googlephotos.library.model.MediaItem2
import co.torrolia.android.googlephotos.library.model.toModels
import co.torrolia.android.googlephotos.library.data.mediaitem.MediaItemCache
import com.google.photos.library.v1.proto.Filters
import kotlin.coroutines.coroutineContext
import kotlin.math.min
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.joda.time.Days
import org.joda.time.LocalDate

/**
 * Unqualified cache and API calls go through interface delegation to cache and client.
 */
class GooglePhotosLibraryRepo(
	private val cache: MediaItemCache,
	private val client: PhotosApiCaller,
	private val dispatchers: DispatcherProvider
) : MediaItemCache by cache, PhotosApiCaller by client {

	suspend fun refreshMediaFor(date: LocalDate): Flow<ApiResult<List<MediaItem2>>> = flow {
		// Skips the cache read and emits exactly one result; a successful fetch still refills the
		// cache.
		emit(fetchItemsForDate(date))
	}.flowOn(dispatchers.ioDispatcher())

	suspend fun fetchMediaForDate(targetDate: LocalDate): Flow<ApiResult<List<MediaItem2>>> = flow {
		val localData = getItemsForDate(targetDate)
		if (localData.isNotEmpty()) {
			emit(ApiResult.Success(localData))
		}

		val remoteData = fetchItemsForDate(targetDate)
		when {
			remoteData !is ApiResult.Success -> emit(remoteData)
			// Remote data is dropped only when it equals non-empty local data; an empty remote
			// list is still emitted so the collector gets a result even with nothing cached.
			remoteData.data.isEmpty() || remoteData.data != localData -> {
				emit(ApiResult.Success(remoteData.data))
			}
		}
	}.flowOn(dispatchers.ioDispatcher())

	/**
	 * Fetches all the items available after [targetDate] up to [targetDate] + [daysAfter] until there are
	 * at least [minimumItems] or when it runs [maxCalls] times. Each of the calls fetches at most [daysAfter]
	 * days.
	 */
	suspend fun fetchItemsAfter(
		targetDate: LocalDate,
		minimumItems: Int = 30,
		daysAfter: Int = 15,
		maxCalls: Int = 12,
		callCount: Int = 0,
		previousItemCount: Int = 0
	): Flow<ApiResult<List<MediaItem2>>> = flow {
		val startingDate = targetDate.plusDays(1) // The day after
		if (startingDate.isAfter(LocalDate.now())) {
			return@flow // already at the top.
		}
		val totalDays = Days.daysBetween(startingDate, LocalDate.now()).days
		// For example, a target ten days ago gives totalDays 9, stepDays 9 and an endDate of
		// today.
		val stepDays = min(totalDays, daysAfter)
		val endDate = startingDate.plusDays(stepDays)

		val localData = getItemsBetween(startingDate, endDate)
		if (localData.isNotEmpty()) {
			emit(ApiResult.Success(localData))
		}

		var fetchedItems = 0

		day@ for (delta in 1..stepDays + 1) {
			if (previousItemCount + fetchedItems >= minimumItems) {
				break@day
			}
			coroutineContext.ensureActive()
			val currentDate = targetDate.plusDays(delta)
			val filter = buildFilters(DateFilter2.YearMonthDay(currentDate))
			val result = fetchResultsFor(filter, previousItemCount, minimumItems)

			when (result) {
				is ApiResult.Success -> {
					// Pages were already emitted by fetchResultsFor, so only the count is kept
					// here.
					fetchedItems += result.data.size
				}
				else -> {
					emit(result)
					return@flow // stop after reporting the failure.
				}
			}
		}

		// Deeper levels emit into this same collector; callCount runs from 0 to maxCalls, so there
		// are at most maxCalls + 1 levels.
		if (previousItemCount + fetchedItems < minimumItems && callCount < maxCalls) {
			emitAll(fetchItemsAfter(
				targetDate = endDate,
				minimumItems = minimumItems,
				daysAfter = daysAfter,
				maxCalls = maxCalls,
				callCount = callCount + 1,
				previousItemCount = previousItemCount + fetchedItems
			))
		}
	}.flowOn(dispatchers.ioDispatcher())

	/**
	 * Fetches all the items available before [targetDate] going back in time, [monthsBefore] at a time.
	 * until there are at least [minimumItems] or [maxCalls] times.
	 */
	suspend fun fetchItemsBefore(
		targetDate: LocalDate,
		minimumItems: Int = 30,
		monthsBefore: Int = 3,
		maxCalls: Int = 4,
		callCount: Int = 0,
		previousItemCount: Int = 0
	): Flow<ApiResult<List<MediaItem2>>> = flow {
		// With defaults, a target day D spans three months before D through D - 1, and the next
		// level walks back from endDate.
		val endDate = targetDate.minusMonths(monthsBefore)
		val startDate = targetDate.minusDays(1) // The day minus one.

		val localData = getItemsBetween(endDate, startDate)
		if (localData.isNotEmpty()) {
			emit(ApiResult.Success(localData))
		}

		val filter = buildFilters(DateFilter2.createRange(endDate, startDate))
		val result = fetchResultsFor(filter, previousItemCount, minimumItems)

		when (result) {
			is ApiResult.Success -> {
				val newPrevious = result.data.size + previousItemCount
				if (newPrevious < minimumItems && callCount < maxCalls) {
					emitAll(fetchItemsBefore(
						targetDate = endDate,
						minimumItems = minimumItems,
						monthsBefore = monthsBefore,
						maxCalls = maxCalls,
						callCount = callCount + 1,
						previousItemCount = newPrevious
					))
				}
			}
			else -> {
				emit(result)
			}
		}
	}.flowOn(dispatchers.ioDispatcher())

	private suspend fun fetchItemsForDate(date: LocalDate): ApiResult<List<MediaItem2>> {
		val filter = buildFilters(DateFilter2.YearMonthDay(date))
		return safeApiCall { libraryClient ->
			val libraryItems = mutableListOf<MediaItem2>()
			val response = libraryClient.searchMediaItems(filter)
			response.iteratePages().forEach {
				val apiItems = it.values.toModels()
				libraryItems.addAll(apiItems)
			}
			// Nothing is cached unless every page loads, since a throw skips this line.
			insertAll(libraryItems)
			libraryItems
		}
	}

	/**
	 * Runs on the caller's collector so each page is cached as it arrives and the items are emitted
	 * once the call returns (a flow may not emit from inside the client's IO context); on success
	 * callers use the returned list only for its size.
	 */
	private suspend fun FlowCollector<ApiResult<List<MediaItem2>>>.fetchResultsFor(
		filter: Filters,
		previousItemCount: Int,
		minimumItems: Int
	): ApiResult<List<MediaItem2>> =
		safeApiCall { libraryClient ->
			val allItems = mutableListOf<MediaItem2>()

			val response = libraryClient.searchMediaItems(filter)
			// The pages are requested lazily while iterating, so stop
			// requesting more once enough items have been collected.
			for (page in response.iteratePages()) {
				// Stops requesting pages once the collector is cancelled.
				coroutineContext.ensureActive()
				val items = page.values.toModels()
				allItems.addAll(items)
				insertAll(items)
				if (previousItemCount + allItems.size >= minimumItems) {
					break
				}
			}
			allItems
		}.also { if (it is ApiResult.Success) emit(it) }
}
