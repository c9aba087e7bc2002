/*
 * Turns a locally stored CSV asset into an ordered list of names, published through LiveData.
 * loadBackers starts a refresh of the asset on the io scheduler, then reads the local file right
 * away on the calling thread. It splits the lines into two groups by the first letter of the part
 * after the first space, sorts each group with PersonNameComparator, and posts the main group
 * followed by the rest.
 */
package co.torrolia.android.settings.backers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.torrolia.android.api.assets.AssetKey
import co.torrolia.android.api.assets.AssetStore
import co.torrolia.android.threading.SchedulerProvider
import com.google.common.io.Files
import io.reactivex.functions.Consumer
import java.io.File
import javax.inject.Inject

class BackersViewModel @Inject constructor(private val assetUpdater: AssetStore,
                                           private val interactorSchedulers: SchedulerProvider) : ViewModel() {

    companion object {
        private val BACKERS_FILE = AssetKey("kickstarter-backers.csv", "kickstarter-backers.csv")
    }

    private val backers = MutableLiveData<List<String>>()

    /**
     * Returns the same instance on every call; the activity observes it.
     */
    fun backers(): MutableLiveData<List<String>> {
        return backers
    }

    // refreshes the local copy; the result and any error are ignored
    private fun downloadAssets() {
        assetUpdater.downloadIfModified(BACKERS_FILE, "https://static.example/v1")
                .subscribeOn(interactorSchedulers.io())
                .observeOn(interactorSchedulers.mainThread())
                .subscribe(OnBackersFileReady, OnBackersError)
    }

    private fun sortBackers(list: MutableList<String>) {
        val personNameComparator = PersonNameComparator
        list.sortWith(personNameComparator)
    }

    fun loadBackers() {
        downloadAssets()
        // The download above is asynchronous, so this read may see the copy that was on disk
        // before the refresh finishes.
        val lines = Files.readLines(assetUpdater.localFile(BACKERS_FILE), Charsets.UTF_8)
        val cleanLines = lines
                .map { it.trim() }
        // names whose part after the first space doesn't start with a letter from A to Z go last
        val lowerKickstarters = mutableListOf<String>()
        cleanLines.forEach {
            // For "Ada Lovelace" this gives "Lovelace". For "Madonna" indexOf is -1, so the whole
            // name is used. A blank line gives "", which becomes null and goes last.
            var firstChar: String? = it.substring(it.indexOf(" ") + 1)
            // Upper-casing lets lowercase particles count, so "Jan van Dijk" yields "V" and stays
            // in the main group; "Jo 3rd" yields "3", which the regex strips to empty, so it goes
            // last.
            firstChar = if (firstChar.isNullOrEmpty()) null else firstChar.substring(0,1).toUpperCase()
            val lastNameValid = firstChar?.replace("[^A-Z]".toRegex(), "")
            if (lastNameValid.isNullOrEmpty()) {
                lowerKickstarters.add(it)
            }
        }
        // Matches on the trimmed form, so untrimmed lines are removed too; every duplicate is
        // removed here and comes back once per occurrence from lowerKickstarters.
        lines.removeAll { it.trim() in lowerKickstarters }
        sortBackers(lines)
        sortBackers(lowerKickstarters)
        lines.addAll(lowerKickstarters)
        // postValue may be called from any thread; the value reaches observers on the main thread.
        backers.postValue(lines)
    }

    // orders by the part of the trimmed name after its first space
    private object PersonNameComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            val firstPersonName = o1.trim()
            val secondPersonName = o2.trim()
            val trimmedFirstLastName = firstPersonName.substring(firstPersonName.indexOf(" ") + 1)
            val trimmedSecondLastName = secondPersonName.substring(secondPersonName.indexOf(" ") + 1)
            // The comparison is case-sensitive by UTF-16 code, so "Jan van Dijk" (key "van Dijk")
            // sorts after "Ann Zed" (key "Zed").
            return trimmedFirstLastName.compareTo(trimmedSecondLastName)
        }
    }

    private object OnBackersFileReady : Consumer<File> {
        override fun accept(file: File) {
        }
    }

    /**
     * Passing an error consumer keeps RxJava from sending a failed download to its global error
     * handler.
     */
    private object OnBackersError : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
        }
    }
}
