/*
 * Hosts the music picker as a container that swaps child fragments: the song grid when the music
 * feature is installed, a loading screen while it is not, and a volume screen pushed onto its own
 * child back stack. It reads two activity-scoped models, one for the feature's install and
 * download state and one for subscription status and the chosen option. The header title and the
 * back, close and volume buttons follow both that state and the depth of the child back stack.
 * Injection in onAttach has to come first, because both models are built from the injected
 * factory.
 */
package co.torrolia.android.mashing.music

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import co.torrolia.android.R
import co.torrolia.android.common.base.observeProperty
import co.torrolia.android.common.events.Named
import co.torrolia.android.common.feature.InstallStatus
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.di2.getColor
import co.torrolia.android.di2.getDrawable
import co.torrolia.android.di2.fragmentComponent
import co.torrolia.android.di2.setCustomAnimationsWithPop
import co.torrolia.android.entities.mashing.MusicParams
import co.torrolia.android.mashing.MashingActivity
import co.torrolia.android.mashing.music.assets.MusicCatalog
import co.torrolia.android.mashing.music.assets.MusicFeatureModel
import co.torrolia.android.mashing.music.assets.MusicFeatureState
import co.torrolia.android.navigation.NavigableFragment
import javax.inject.Inject
import kotlinx.android.synthetic.main.music_selection_parent_fragment.*

class MusicSelectionParentFragment : NavigableFragment(), Named {

    companion object {
        private const val KEY_MUSIC_PARAMS = "KEY_MUSIC_PARAMS"

        fun newInstance(musicParams: MusicParams): MusicSelectionParentFragment {
            return MusicSelectionParentFragment().apply {
                arguments = bundleOf(KEY_MUSIC_PARAMS to musicParams)
            }
        }
    }

    @Inject lateinit var viewModelFactory: ViewModelFactory

    // Activity-scoped, so the same instance is shared with the songs child and other fragments of
    // the activity; it is created on first access, which must follow injection of
    // viewModelFactory.
    private val musicFeatureModel by activityViewModels<MusicFeatureModel> { viewModelFactory }

    private val musicSelectionModel by activityViewModels<MusicSelectionModel> { viewModelFactory }

    private val tag = "MusicSelectionParent"

    override val name: String
        get() = tag

    private val mashingActivity by lazy { requireActivity() as MashingActivity }

    // Read lazily from the arguments set by newInstance; a missing or non-MusicParams value throws
    // only on first use, which is when the songs child is first built.
    private val musicParams by lazy {
        arguments?.getSerializable(KEY_MUSIC_PARAMS) as? MusicParams
            ?: throw IllegalStateException("MusicParams was not found!")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before any view-model access, since both lazy delegates read viewModelFactory.
        fragmentComponent().injectMusicSelectionParentFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.music_selection_parent_fragment, null)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first child is picked from the current install state; the isInstalled observer later
        // replaces it whenever that value changes.
        val isInstalled = musicFeatureModel.isMusicFeatureInstalled()
        showSongsOrLoading(isInstalled)

        // Back pops only the child stack, returning from the volume screen to songs, while close
        // pops the activity-level stack.
        back_button.setOnClickListener { childFragmentManager.popBackStack() }
        close_button.setOnClickListener { mashingActivity.popBackStack2() }
        volume_button.setOnClickListener { showChildFragment(MusicVolumeFragment.newInstance(), true) }
        observeBackStack()
        subscribeToViewModel()
    }

    override fun onResume() {
        // Redone on every resume, so a subscription gained while away, such as on the pro screen
        // opened from the songs list, changes the background on return.
        updateBackground()
        super.onResume()
    }

    override fun onDestroyView() {
        // Non-subscribers keep no choice: leaving resets the music to the no-music option, without
        // starting playback.
        if (!musicSelectionModel.isSubscribed) {
            mashingActivity.applyMusicOption(
                MusicCatalog.noOption,
                false
            )
        }
        super.onDestroyView()
    }

    // The failure check comes first, so a state that is both failed and loading shows the error
    // title.
    private fun getDialogTitleRes(state: MusicFeatureState): Int {
        return when {
            state.isFailed -> R.string.music_downloading_error_title
            state.loading -> R.string.music_downloading_title
            else -> R.string.add_music_title
        }
    }

    private fun observeBackStack() {
        childFragmentManager.addOnBackStackChangedListener {
            // A count of zero means the root child (songs or loading) is showing; opening the
            // volume screen makes it one.
            val noBackStack = childFragmentManager.backStackEntryCount == 0
            back_button.setVisibleOrGone(!noBackStack)
            volume_button.setVisibleOrGone(noBackStack)
            // Close shows only at the root level and only for non-subscribers; the state observer
            // also sets this button, so the visibility last applied by either one stands.
            close_button.setVisibleOrGone(noBackStack && !musicSelectionModel.isSubscribed)
            dialog_title.setText(if (noBackStack) R.string.add_music_title else R.string.adjust_volume_label)
        }
    }

    private fun showChildFragment(fragment: Fragment, addToBackStack: Boolean) {
        childFragmentManager.beginTransaction()
            .apply {
                // Only pushed screens such as volume get a back-stack entry and animations; root
                // children replace each other with no entry, so back never pops to an empty
                // container.
                if (addToBackStack) {
                    addToBackStack(null)
                    setCustomAnimationsWithPop()
                }
                replace(R.id.child_fragment_container, fragment)
            }
            .commit()
    }

    private fun showSongsOrLoading(songs: Boolean) {
        // musicParams is read only on the installed branch, so a missing argument cannot throw
        // while the loading screen is shown.
        val fragment = if (songs) MusicSelectionSongsFragment.newInstance(musicParams) else MusicLoadingFragment()
        showChildFragment(fragment, false)
    }

    private fun subscribeToViewModel() {
        musicFeatureModel.liveState.observe(viewLifecycleOwner, Observer { state ->
            dialog_title.setText(getDialogTitleRes(state))
            val isSubscribed = musicSelectionModel.isSubscribed
            // Non-subscribers always see close; subscribers see it only while downloading, after a
            // failure, or while installation is pending.
            close_button.setVisibleOrGone(
                !isSubscribed || state.loading || state.isFailed || state.featureStatus is InstallStatus.Pending
            )
        })
        // Reacts only to changes of the selected state property
        musicFeatureModel.liveState.observeProperty(viewLifecycleOwner, {
            it.isInstalled
        }, { isInstalled ->
            volume_button.setVisibleOrGone(isInstalled)
            // Replaces the root child without a back-stack entry, switching between loading and
            // songs as installation finishes or is lost.
            showSongsOrLoading(isInstalled)
        })
    }

    private fun updateBackground() {
        val parent = parent_layout
        // Subscribers get a flat color, everyone else gets the pro container drawable.
        if (musicSelectionModel.isSubscribed) {
            parent.setBackgroundColor(getColor(R.color.mashing_option_subscribed_color))
        } else {
            parent.background = getDrawable(R.drawable.mashing_option_pro_container)
        }
    }
}
