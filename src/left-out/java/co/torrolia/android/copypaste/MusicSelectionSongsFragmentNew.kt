/*
 * Shows the music options as a grid inside the mashing screen, lets the user pick one, and offers
 * either a save button or a pro-upgrade button depending on subscription. The MusicParams passed
 * to newInstance only supply the initially highlighted option. Each tap is sent at once to the
 * view model shared with the activity. onAttach must inject the factory before the view model is
 * first read in onActivityCreated, and onResume re-reads the subscription flag each time the
 * fragment returns to the foreground.
 */
package co.torrolia.android.copypaste

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import co.torrolia.android.R
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.di2.fragmentComponent
import co.torrolia.android.entities.mashing.MusicParams
import co.torrolia.android.mashing.music.MusicSelectionAdapter
import co.torrolia.android.mashing.music.MusicSelectionModel
import co.torrolia.android.mashing.music.assets.MusicOption
import co.torrolia.android.navigation.NavigableFragment
import co.torrolia.android.navigation.ProEntryPoint
import co.torrolia.android.subscription.yearly.ProYearlyScreenActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.music_selection_songs_fragment.*

class MusicSelectionSongsFragmentNew : NavigableFragment() {

    companion object {
        /**
         * The params are stored in the arguments under the same key that musicParams reads, so
         * they are kept if the system recreates the fragment.
         */
        fun newInstance(musicParams: MusicParams): MusicSelectionSongsFragmentNew =
            MusicSelectionSongsFragmentNew().apply {
                arguments = bundleOf("KEY_MUSIC_PARAMS" to musicParams)
            }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    // Shared with the hosting activity
    private val viewModel: MusicSelectionModel by activityViewModels { viewModelFactory }

    // Throws ClassCastException if the host is any other activity; being lazy, it is only resolved
    // on the first save click.
    private val mashingActivity: MashingActivityNew by lazy { requireActivity() as MashingActivityNew }
    private val musicParams: MusicParams by lazy {
        // Fails loudly when the fragment was built without newInstance; it is first read while the
        // recycler view is set up.
        arguments?.getSerializable("KEY_MUSIC_PARAMS") as? MusicParams
            ?: error("MusicParams was not found!")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before viewModel is touched, because activityViewModels reads the lateinit
        // viewModelFactory on first access.
        fragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.music_selection_songs_fragment, null)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRecyclerView()
        save_button.setOnClickListener {
            // Save only pops the screen; the chosen option has already reached the view model
            // through the adapter callback.
            mashingActivity.popFragment()
        }
        save_pro_button.setOnClickListener {
            ProYearlyScreenActivity.start(requireContext(), ProEntryPoint.music)
        }
    }

    private fun setupRecyclerView() {
        val musicOptions = viewModel.getMusicOptions()
        val recyclerViewAdapter = MusicSelectionAdapter(
            requireContext(),
            musicParams.option,
            musicOptions,
            { selected: MusicOption -> viewModel.selectMusicOption(selected) }
        )
        // Three columns per row.
        recycler_view.layoutManager = GridLayoutManager(requireContext(), 3)
        recycler_view.adapter = recyclerViewAdapter
    }

    override fun onResume() {
        // Runs on every resume, so a subscription started from the pro screen changes the buttons
        // once the user comes back.
        updateButtons()
        super.onResume()
    }

    private fun updateButtons() {
        val subscribed = viewModel.isSubscribed
        // Exactly one of the two buttons is visible at a time.
        save_pro_button.setVisibleOrGone(subscribed.not())
        save_button.setVisibleOrGone(subscribed)
    }
}
