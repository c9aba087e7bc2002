/*
 * Supplies the team HTML file. refresh starts a background download-if-modified of the asset and
 * then, without waiting, posts the current local copy to the LiveData. The download's result is
 * thrown away and nothing is posted again when it completes. A newer copy therefore reaches
 * observers only on a later refresh.
 */
package co.torrolia.android.settings.ourteam

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.torrolia.android.api.assets.AssetKey
import co.torrolia.android.api.assets.AssetStore
import co.torrolia.android.threading.SchedulerProvider
import java.io.File

class OurTeamViewModel(
    private val assetUpdater: AssetStore,
    private val interactorSchedulers: SchedulerProvider
) : ViewModel() {

    private val htmlFile = MutableLiveData<File>()

    private fun downloadAssets() {
        // the download result and any error are ignored
        assetUpdater.downloadIfModified(teamAsset, "https://content-host.example/v2")
            .subscribeOn(interactorSchedulers.io()).observeOn(interactorSchedulers.mainThread())
            .subscribe(EmptyFileConsumer, EmptyErrorConsumer)
    }

    fun refresh() {
        downloadAssets()
        // postValue delivers on the main thread. That makes this safe whichever thread calls
        // refresh.
        htmlFile.postValue(assetUpdater.localFile(teamAsset))
    }

    fun getHtmlFile(): MutableLiveData<File> {
        return htmlFile
    }

    companion object {
        private val teamAsset = AssetKey("team.html", "team.html")
    }

}
