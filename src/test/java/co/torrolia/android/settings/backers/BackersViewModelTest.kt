/*
 * Tests BackersViewModel's loading and sorting against an AssetStore fake whose local file holds
 * the given lines. Every refresh from it yields nothing. load() builds a model on that fake, calls
 * loadBackers, drains the main looper, and returns the list the model published. Each fetch the
 * model attempts is recorded as the base URL joined to the key's asset path.
 */
package co.torrolia.android.settings.backers

import co.torrolia.android.api.assets.AssetKey
import co.torrolia.android.api.assets.AssetStore
import co.torrolia.android.threading.SchedulerProvider
import io.reactivex.Maybe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackersViewModelTest {

    private val requested = mutableListOf<String>()

    /**
     * Each call rewrites the same cache file, so every test sees only its own lines.
     */
    private fun storeHolding(vararg lines: String) = object : AssetStore {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "backers.csv")
            .apply { writeText(lines.joinToString("\n")) }

        override fun downloadIfModified(key: AssetKey, baseUrl: String): Maybe<File> {
            requested += baseUrl + key.assetPath
            // An empty Maybe means nothing newer was downloaded, so whatever the model shows comes
            // from localFile.
            return Maybe.empty()
        }
        override fun download(key: AssetKey): Maybe<File> = Maybe.empty()
        override fun evict(key: AssetKey) {}
        override fun localFile(key: AssetKey) = file
    }

    private fun load(vararg lines: String): List<String> {
        val model = BackersViewModel(storeHolding(*lines), SchedulerProvider())
        model.loadBackers()
        ShadowLooper.idleMainLooper()
        // The double-bang assumes the model has published a list once the looper is idle, and it
        // fails the test if it has not.
        return model.backers().value!!
    }

    @Test
    fun theLocalListIsShownWhileANewerOneIsFetched() {
        // The lines are given out of order, so the result shows sorting and not file order. The
        // single recorded URL shows the model still asked for a newer copy.
        assertEquals(listOf("Ann Baker", "Bo Carter"), load("Bo Carter", "Ann Baker"))
        assertEquals(listOf("https://static.example/v1/kickstarter-backers.csv"), requested)
    }

    @Test
    fun backersSortByTheNameAfterTheFirstSpaceAndOthersGoLastTrimmedAndOnce() {
        // Traced: the keys after the first space start with A, C (the one-word name is used
        // whole), M and Y, and those come first in that order. Keys starting with a digit, an
        // underscore or an accented letter follow. The second input's leading and trailing spaces
        // are gone in the result.
        assertEquals(
            listOf("Zoe Adams", "Cher", "Ann Mary Brown", "Al Young", "Bo 2nd", "Kai _x", "Jo Ólafsson"),
            load("Al Young", "  Kai _x ", "Cher", "Jo Ólafsson", "Ann Mary Brown", "Bo 2nd", "Zoe Adams"))
    }
}
