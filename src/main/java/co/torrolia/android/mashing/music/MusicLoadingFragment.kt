/*
 * Shows download progress for the music assets and lets the user retry a failed or paused
 * acquisition. onAttach injects the factory, which the lazily created activity-scoped featureModel
 * needs before its first use. onActivityCreated then wires the retry button and observes
 * liveState. Each emission redraws the progress, the error icon, the retry button and the body
 * text from that one state.
 */
package co.torrolia.android.mashing.music

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import co.torrolia.android.R
import co.torrolia.android.common.feature.errorRes
import co.torrolia.android.common.feature.InstallStatus
import co.torrolia.android.common.ktx.setInvisible
import co.torrolia.android.common.ktx.setVisible
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.di2.fragmentComponent
import co.torrolia.android.mashing.music.assets.MusicFeatureModel
import co.torrolia.android.navigation.NavigableFragment
import co.torrolia.android.view.CircularProgressBar
import javax.inject.Inject

class MusicLoadingFragment : NavigableFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    // Shared with the hosting activity so the download state survives this screen
    private val featureModel: MusicFeatureModel by activityViewModels { viewModelFactory }

    private fun setupRetryButton() {
        // Retrying goes through the shared model, so the next liveState emission redraws this
        // screen.
        view!!.findViewById<AppCompatButton>(R.id.btnRetry).setOnClickListener {
            featureModel.retryAssetsAcquisition()
        }
    }

    private fun observeFeatureState() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // view!! lookups below only run while a view exists.
        featureModel.liveState.observe(viewLifecycleOwner) { state ->
            val progressBar = view!!.findViewById<CircularProgressBar>(R.id.progressBar)
            progressBar.updateProgress(state.progress)

            // The default body is set first on every emission so that a message left by an earlier
            // state does not stay; the checks below may overwrite it, and the install-status check
            // runs last, so it wins.
            view!!.findViewById<AppCompatTextView>(R.id.txtBody).setText(R.string.music_downloading_body)
            // Invisible keeps the bar's layout space while the error icon takes its place under
            // the same condition.
            progressBar.setInvisible(state.isFailed || state.isNetworkUnavailable)
            view!!.findViewById<AppCompatImageView>(R.id.imgError).setVisible(state.isFailed || state.isNetworkUnavailable)
            // The button shows for a failure or a pending install, but a lost network alone does
            // not show it.
            view!!.findViewById<AppCompatButton>(R.id.btnRetry).setVisibleOrGone(state.isFailed || state.featureStatus is InstallStatus.Pending)

            state.networkStatus?.let {
                if(!it.isConnected) {
                    view!!.findViewById<AppCompatTextView>(R.id.txtBody).setText(R.string.music_downloading_network_error_body)
                }
            }

            state.featureStatus?.let {
                if(it is InstallStatus.Error) {
                    // A specific error message is used when the error provides one; an Error whose
                    // errorRes is null gets the generic error body.
                    view!!.findViewById<AppCompatTextView>(R.id.txtBody).setText(it.errorRes ?: R.string.music_downloading_error_body)
                } else if(it is InstallStatus.Pending) {
                    view!!.findViewById<AppCompatTextView>(R.id.txtBody).setText(R.string.music_install_cancelled)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRetryButton()
        observeFeatureState()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This must run before featureModel is first read, because the model is built from
        // viewModelFactory.
        fragmentComponent().injectMusicLoadingFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.music_loading_fragment, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
