/*
 * Hosts the music selection dialog. It is a container fragment that swaps child fragments between
 * a loading screen, the song list and a volume screen, and keeps the header title and buttons in
 * step with them. Install state from the activity-scoped feature model decides whether songs or
 * the loading screen show, and the child back stack decides which header buttons are visible.
 * Subscription status from the selection model controls the close button and the background. It
 * also decides whether the activity is told "no music" when the view is destroyed. Injection in
 * onAttach must run before either view model is first used, since both are built by the injected
 * factory.
 */
package co.torrolia.android.copypaste

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import co.torrolia.android.R
import co.torrolia.android.common.base.observeProperty
import co.torrolia.android.common.events.Named
import co.torrolia.android.common.feature.InstallStatus
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.di2.color
import co.torrolia.android.di2.customAnimationsWithDefaults
import co.torrolia.android.di2.drawable
import co.torrolia.android.di2.fragmentComponent
import co.torrolia.android.entities.mashing.MusicParams
import co.torrolia.android.mashing.music.MusicLoadingFragment
import co.torrolia.android.mashing.music.MusicSelectionModel
import co.torrolia.android.mashing.music.assets.MusicCatalog
import co.torrolia.android.mashing.music.assets.MusicFeatureModel
import co.torrolia.android.mashing.music.assets.MusicFeatureState
import co.torrolia.android.navigation.NavigableFragment
import co.torrolia.android.widget.SlidingConstraintLayout
import javax.inject.Inject

class MusicSelectionParentFragmentNew : NavigableFragment(), Named {

    companion object {

        private const val KEY_MUSIC_PARAMS = "KEY_MUSIC_PARAMS"

        /**
         * Params go into the arguments bundle so musicParams can read them back after the fragment
         * is recreated.
         */
        fun newInstance(params: MusicParams) =
            MusicSelectionParentFragmentNew()
                .apply {
                    arguments = bundleOf(KEY_MUSIC_PARAMS to params)
                }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private val tag = "MusicSelectionParent"

    /**
     * Activity scope shares this state with any other fragment of the same activity that asks for
     * the same model.
     */
    private val featureModel by activityViewModels<MusicFeatureModel> { viewModelFactory }

    private val selectionModel by activityViewModels<MusicSelectionModel> { viewModelFactory }

    /**
     * The cast throws if the fragment is hosted by any other activity.
     */
    private val activity by lazy { requireActivity() as MashingActivityNew }

    /**
     * Evaluated once, on first use. It throws if the arguments lack params, for example when the
     * fragment was built without newInstance.
     */
    private val musicParams by lazy {
        arguments?.getSerializable(KEY_MUSIC_PARAMS) as? MusicParams
            ?: throw IllegalStateException("MusicParams was not found!")
    }

    override val name: String
        get() = tag

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.music_selection_parent_fragment, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first child is not added to the back stack, so the back-stack listener only reacts
        // to the volume screen being pushed or popped.
        showMusicFragment(featureModel.isMusicFeatureInstalled())
        // Pops only the child stack, returning from volume to the root screen. The host fragment
        // stays open.
        requireView().findViewById<ImageView>(R.id.back_button).setOnClickListener { childFragmentManager.popBackStack() }
        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener { activity.popFragment() }
        requireView().findViewById<ImageView>(R.id.volume_button).setOnClickListener { showFragment(MusicVolumeFragment.newInstance(), true) }
        addBackStackListener()
        subscribeViewModel()
    }

    override fun onDestroyView() {
        // Users without a subscription leave without any music selected
        if (!selectionModel.isSubscribed()) {
            // Reports the no-option entry with false before the view goes away.
            activity.onMusicSelected(MusicCatalog.NO_OPTION, false)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        // Runs on every resume, so a subscription change made elsewhere shows on return.
        updateBackground()
        super.onResume()
    }

    /**
     * Failure is checked before loading, so a state that is both failed and loading gets the error
     * title.
     */
    private fun getTitleResource(state: MusicFeatureState) = when {
        state.isFailed -> R.string.music_downloading_error_title
        state.isLoading -> R.string.music_downloading_title
        else -> R.string.add_music_title
    }

    private fun addBackStackListener() {
        childFragmentManager.addOnBackStackChangedListener {
            // Count 0 means the song or loading screen is showing. After the volume button the
            // count is 1: back becomes visible, volume and close are hidden, and the title becomes
            // the volume label.
            val isRoot = childFragmentManager.backStackEntryCount == 0
            requireView().findViewById<ImageView>(R.id.back_button).setVisibleOrGone(!isRoot)
            requireView().findViewById<ImageView>(R.id.volume_button).setVisibleOrGone(isRoot)
            requireView().findViewById<ImageView>(R.id.close_button).setVisibleOrGone(isRoot && !selectionModel.isSubscribed())
            requireView().findViewById<TextView>(R.id.dialog_title).setText(if (isRoot) R.string.add_music_title else R.string.adjust_volume_label)
        }
    }

    private fun showFragment(fragment: Fragment, addToBackStack: Boolean) {
        // Custom animations are set only for stacked transitions. The initial swap replaces the
        // container without them.
        childFragmentManager.commit {
            if (addToBackStack) {
                addToBackStack(null)
                customAnimationsWithDefaults()
            }
            replace(R.id.child_fragment_container, fragment)
        }
    }

    private fun showMusicFragment(showSongs: Boolean) {
        val fragment = if (showSongs) MusicSelectionSongsFragmentNew.newInstance(musicParams) else MusicLoadingFragment()
        showFragment(fragment, false)
    }

    private fun subscribeViewModel() {
        featureModel.state.observe(viewLifecycleOwner, Observer { state ->
            requireView().findViewById<TextView>(R.id.dialog_title).setText(getTitleResource(state))
            // Non-subscribers always see close. Subscribers see it only while the feature is
            // loading, failed or pending install.
            requireView().findViewById<ImageView>(R.id.close_button).setVisibleOrGone(!selectionModel.isSubscribed() || state.isLoading || state.isFailed || state.featureStatus is InstallStatus.Pending)
        })
        // Uses the isInstalled value of each observed state to toggle the volume button and to
        // replace the child with either the songs or the loading fragment.
        featureModel.state.observeProperty(viewLifecycleOwner, { it.isInstalled }) { installed ->
            requireView().findViewById<ImageView>(R.id.volume_button).setVisibleOrGone(installed)
            showMusicFragment(installed)
        }
    }

    private fun updateBackground() {
        val group = requireView().findViewById<SlidingConstraintLayout>(R.id.parent_layout)
        // Subscribers get a plain color, and everyone else gets the pro container drawable.
        if (selectionModel.isSubscribed()) {
            group.setBackgroundColor(color(R.color.mashing_option_subscribed_color))
        } else {
            group.background = drawable(R.drawable.mashing_option_pro_container)
        }
    }
}
