/*
 * Drives a GooglePhotosListModel built on real repositories whose cache records every day range it
 * is asked for and whose API answers each search with an exhausted-quota failure. Tests can then
 * watch which ranges a load reads and how failures reach liveState. Every dispatcher is
 * Unconfined, so coroutines run on the calling thread until they first suspend. Joining
 * beforeLoadJob and idling the main looper lets posted state updates land before assertions. The
 * tests cover stepping back through older days, a failed first load, per-date loading flags, and
 * grouping picker items into dated sections.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import android.os.Looper
import androidx.startup.InitializationProvider
import co.torrolia.android.common.dispatch.DispatcherProvider
import co.torrolia.android.googlephotos.auth.GoogleAuthRepo
import co.torrolia.android.googlephotos.auth.state.AuthState
import co.torrolia.android.googlephotos.auth.state.GoogleAuthUser
import co.torrolia.android.googlephotos.auth.token.AccessTokenApi
import co.torrolia.android.googlephotos.auth.token.AccessTokenService
import co.torrolia.android.googlephotos.db.GooglePhotosPreferences
import co.torrolia.android.googlephotos.library.data.ApiError
import co.torrolia.android.googlephotos.library.data.ApiResult
import co.torrolia.android.googlephotos.library.data.GooglePhotosLibraryRepo
import co.torrolia.android.googlephotos.library.data.PhotosApiCaller
import co.torrolia.android.googlephotos.library.data.mediaitem.MediaItemCache
import co.torrolia.android.googlephotos.library.model.Dimensions
import co.torrolia.android.googlephotos.library.model.MediaItem2
import co.torrolia.android.googlephotos.library.model.PhotoItem
import co.torrolia.android.googlephotos.model.state.RequestStatus
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.photos.library.v1.PhotosLibraryClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GooglePhotosListModelTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * All three dispatchers are Unconfined, so model and repository work runs inline on the test
     * thread and the tests need no test dispatcher or scheduler.
     */
    private val dispatchers = object : DispatcherProvider {
        override fun defaultDispatcher() = Dispatchers.Unconfined
        override fun mainDispatcher() = Dispatchers.Unconfined
        override fun ioDispatcher() = Dispatchers.Unconfined
    }

    // Records which day ranges the repository reads; the API answers every search with a failure.
    private val requestedRanges = mutableListOf<Pair<LocalDate, LocalDate>>()
    /**
     * Clear and insert keep nothing, and every read returns an empty list, so the repositories
     * never see cached items.
     */
    private val cache = object : MediaItemCache {
        override suspend fun clear() {}
        override suspend fun insertAll(items: List<MediaItem2>) {}
        override suspend fun getAllItems(): List<MediaItem2> = emptyList()
        override suspend fun getItemsBetween(start: LocalDate, end: LocalDate): List<MediaItem2> {
            requestedRanges += start to end
            return emptyList()
        }
    }
    /**
     * The block is never run, so no PhotosLibraryClient is needed, and each call yields
     * Failure(ExhaustedQuota).
     */
    private val api = object : PhotosApiCaller {
        override suspend fun <T> safeApiCall(block: suspend (PhotosLibraryClient) -> T): ApiResult<T> =
            ApiResult.Failure(ApiError.ExhaustedQuota)
    }
    private lateinit var model: GooglePhotosListModel

    @Before
    fun createModel() {
        // Runs the androidx.startup initializers registered under the app's authority, as an app
        // launch would, before the repositories are built.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "co.torrolia.android.androidx-startup")
        // Both token calls throw, so any code exchange or refresh fails rather than reaching the
        // network.
        val tokens = AccessTokenService(object : AccessTokenApi {
            override suspend fun exchangeAuthCode(serverAuthCode: String, clientId: String, clientSecret: String, grantType: String, redirectUri: String) = error("offline")
            override suspend fun refreshAccessToken(refreshToken: String, clientId: String, clientSecret: String, grantType: String) = error("offline")
        }, GooglePhotosPreferences(context))
        // The auth and library repositories share the same recording cache, and sign-in uses the
        // default options.
        val authRepo = GoogleAuthRepo(context, GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN), tokens, cache, dispatchers)
        model = GooglePhotosListModel(authRepo, GooglePhotosLibraryRepo(cache, api, dispatchers), dispatchers)
    }

    /**
     * Asks for items older than the date, waits for that load's job, flushes main-looper posts,
     * and returns the anchor day the load used. If the last range read ended on 2021-06-14, it
     * returns 2021-06-15.
     */
    private fun loadBefore(date: LocalDate): LocalDate {
        model.loadMoreBefore(date)
        // If no load was started the job is null and there is nothing to join.
        runBlocking { model.beforeLoadJob?.join() }
        shadowOf(Looper.getMainLooper()).idle()
        // fetchItemsBefore reads the day before its target first.
        return requestedRanges.last().second.plusDays(1)
    }

    @Test
    fun askingAgainForTheSameOldestDayStepsBackTwelveMonthsEachTime() {
        val oldest = LocalDate(2021, 6, 15)

        // The first request anchors on the given day, and each repeat of the same day moves the
        // anchor another 12 months back: 2021-06-15, then 2020-06-15, then 2019-06-15.
        assertEquals(oldest, loadBefore(oldest))
        assertEquals(oldest.minusMonths(12), loadBefore(oldest))
        assertEquals(oldest.minusMonths(24), loadBefore(oldest))
        // An oldest day below the last anchor is used as it is.
        assertEquals(LocalDate(2018, 1, 1), loadBefore(LocalDate(2018, 1, 1)))
        // The failed search is reported, so the row under the list offers a retry.
        assertEquals(RequestStatus(error = ApiError.ExhaustedQuota), model.liveState.value!!.loadingBeforeStatus)
    }

    @Test
    fun aFailedFirstLoadGoesOnToNoAdjacentDay() {
        val day = LocalDate(2021, 6, 15)
        // Emitting an authenticated user to the collector starts the first load for the day, and
        // the failing API ends it.
        runBlocking { PerformFirstLoadCollector(model, day).emit(AuthState.Authenticated(GoogleAuthUser("ana@example.com", null))) }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(ApiResult.Failure(ApiError.ExhaustedQuota), model.liveState.value!!.initialLoadStatus)
        // After the failure neither neighbouring load starts, so both job references stay null.
        assertEquals(listOf(null, null), listOf(model.beforeLoadJob, model.afterLoadJob))
    }

    @Test
    fun aDateIsMarkedLoadingUntilItsRefreshReportsIdle() {
        val day = LocalDate(2021, 6, 15)
        // The handler is bound to one date and adds it to or removes it from loadingDates as
        // statuses arrive.
        val handler = RefreshDateStatusHandler(model, day)

        handler(RequestStatus(isLoading = true))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf(day), model.liveState.value!!.loadingDates)

        handler(RequestStatus(isLoading = false, error = ApiError.ExhaustedQuota))
        shadowOf(Looper.getMainLooper()).idle()
        // An idle status removes the day even when it carries an error.
        assertEquals(emptySet<LocalDate>(), model.liveState.value!!.loadingDates)
    }

    @Test
    fun sectionsRunNewestFirstAndTheTargetDayAlwaysHasOne() {
        // Each photo is taken at 09:00 on its day; the URL, size and mime only fill required
        // fields.
        fun photo(id: String, day: LocalDate) =
            PhotoItem(id, "https://media/$id", Dimensions(4, 3), "image/jpeg", day.toDateTimeAtStartOfDay().plusHours(9))
        val target = LocalDate(2021, 6, 15)
        // The target day gets no item of its own.
        val state = GooglePhotosPickerState(
            targetDay = target,
            items = listOf(photo("a", target.minusDays(3)), photo("b", target.plusDays(1)), photo("c", target.minusDays(3)))
        )

        val sections = state.groupItemsByDate()
        // Sections run newest day first: 16 June, the empty 15 June target, then 12 June.
        assertEquals(listOf(target.plusDays(1), target, target.minusDays(3)), sections.map { it.first })
        // Items in a day keep their input order, so a comes before c on 12 June.
        assertEquals(listOf(listOf("b"), emptyList(), listOf("a", "c")), sections.map { s -> s.second.map { it.id } })
    }
}
