/*
 * Checks that OurTeamViewModel publishes the locally stored team page even when the refresh from
 * the network fails. The AssetStore fake answers every conditional download with an error. It maps
 * each key to a file under /cache named by the key's sanitized path, and records the URL each
 * fetch asks for.
 */
package co.torrolia.android.settings.ourteam

import co.torrolia.android.api.assets.AssetKey
import co.torrolia.android.api.assets.AssetStore
import co.torrolia.android.threading.SchedulerProvider
import io.reactivex.Maybe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OurTeamViewModelTest {

    @Test
    fun thePageShowsTheLocalCopyWhileANewerOneIsFetched() {
        val requested = mutableListOf<String>()
        val store = object : AssetStore {
            override fun downloadIfModified(key: AssetKey, baseUrl: String): Maybe<File> {
                requested += baseUrl + key.assetPath
                // An error rather than an empty Maybe, so the test covers a failed refresh, not
                // just an unchanged one.
                return Maybe.error(IllegalStateException("offline"))
            }
            override fun download(key: AssetKey): Maybe<File> = Maybe.empty()
            override fun evict(key: AssetKey) {}
            override fun localFile(key: AssetKey) = File("/cache/" + key.sanitizedPath)
        }
        val model = OurTeamViewModel(store, SchedulerProvider())
        model.refresh()
        ShadowLooper.idleMainLooper()

        // The published file is the local copy, which shows the team key's sanitized path is
        // team.html and that the error did not clear the page.
        assertEquals(File("/cache/team.html"), model.getHtmlFile().value)
        assertEquals(listOf("https://content-host.example/v2/team.html"), requested)
    }
}
