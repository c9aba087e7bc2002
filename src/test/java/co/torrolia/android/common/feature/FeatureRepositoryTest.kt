/*
 * Tests check how FeatureRepository reports split-install progress through the manager that
 * SplitInstallManagerFactory creates under Robolectric. All dispatchers are Unconfined, so the
 * repository's coroutines run inline on the test thread. Each repository gets a collector for its
 * updates() statuses and a registered listener. The first test checks the status sequence and that
 * a second install adds nothing. The second runs two repositories on the same manager: the
 * second's request fails while the first's session is active, and the first can install again
 * after that session is cancelled.
 */
package co.torrolia.android.common.feature

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import co.torrolia.android.common.dispatch.DispatcherProvider
import co.torrolia.android.common.events.HasActivity
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeatureRepositoryTest {

    /**
     * One manager shared by every repository in a test, so one repository's active session can
     * block another's request.
     */
    private val manager = SplitInstallManagerFactory.create(RuntimeEnvironment.getApplication())

    /**
     * Unconfined for every dispatcher keeps the repository's work on the calling thread.
     */
    private val immediate = object : DispatcherProvider {
        override fun defaultDispatcher() = Dispatchers.Unconfined
        override fun mainDispatcher() = Dispatchers.Unconfined
        override fun ioDispatcher() = Dispatchers.Unconfined
    }

    private val noActivity = object : HasActivity {
        // Reading activity throws, so the tests pass only if these install paths never touch it.
        override val activity: FragmentActivity get() = error("no activity in this test")
    }

    /** A repository listening to the manager, and the statuses it reports. */
    private fun listeningRepository(): Pair<FeatureRepository, List<InstallStatus>> {
        val repository = FeatureRepository(noActivity, manager, immediate)
        val statuses = mutableListOf<InstallStatus>()
        // Collection starts inline and suspends in collect; each status emitted later is appended
        // to the list.
        CoroutineScope(Dispatchers.Unconfined).launch { repository.updates().collect { statuses += it.status } }
        repository.registerListener(repository.createListener(FeatureModule.FeatureId))
        return repository to statuses
    }

    /**
     * Runs main-looper tasks due within the next second, which is where status updates get
     * delivered.
     */
    private fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun installReportsProgressThenInstalledAndIsNotRepeated() {
        val (repository, statuses) = listeningRepository()
        runBlocking { repository.install(FeatureModule.FeatureId) }
        // Not yet installed: the updates wait on the main looper.
        assertFalse(repository.isMusicAssetsInstalled())
        idleMainLooper()
        assertEquals(listOf(InstallStatus.Downloading(0), InstallStatus.Installing(100), InstallStatus.Installed), statuses)
        assertTrue(repository.isMusicAssetsInstalled())

        runBlocking { repository.install(FeatureModule.FeatureId) }
        idleMainLooper()
        // Still three: the repeat install produced no new status.
        assertEquals(3, statuses.size)
    }

    @Test
    fun activeSessionsBlockNewRequestsUntilTheyEnd() {
        val (first, firstStatuses) = listeningRepository()
        val (second, secondStatuses) = listeningRepository()
        runBlocking {
            first.install(FeatureModule.FeatureId)
            first.install(FeatureModule.FeatureId)
            second.install(FeatureModule.FeatureId)
        }
        // Nothing reaches the first repository before the looper runs.
        assertEquals(emptyList<InstallStatus>(), firstStatuses)
        // single() also asserts the second repository got exactly one status, the failed request.
        val failure = (secondStatuses.single() as InstallStatus.Error).error
        assertTrue(failure is FeatureInstallError.RequestFailure)

        // Cancels session 1, the id the test expects the first request to hold.
        manager.cancelInstall(1)
        idleMainLooper()
        assertEquals(listOf(InstallStatus.Pending), firstStatuses)
        // Cancelling the first session sends nothing more to the second repository.
        assertEquals(1, secondStatuses.size)

        runBlocking { first.install(FeatureModule.FeatureId) }
        idleMainLooper()
        assertEquals(InstallStatus.Installed, firstStatuses.last())
        // The second repository's last status, the error, counts as finished.
        assertTrue(secondStatuses.last().isFinished)
    }
}
