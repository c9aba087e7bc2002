/*
 * Shows the music options as a three-column grid and writes each tap into the activity-shared
 * MusicSelectionModel. The grid starts from the option carried in the MusicParams argument. The
 * bottom button depends on subscription: subscribers get a save button that closes the
 * activity-level screen, while others get a pro button that opens the yearly subscription screen.
 * Injection in onAttach must precede the lazy view-model access.
 */
package co.torrolia.android.mashing.music

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import co.torrolia.android.R
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.di2.fragmentComponent
import co.torrolia.android.entities.mashing.MusicParams
import co.torrolia.android.mashing.MashingActivity
import co.torrolia.android.navigation.NavigableFragment
import co.torrolia.android.navigation.ProEntryPoint
import co.torrolia.android.subscription.yearly.ProYearlyScreenActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.music_selection_songs_fragment.*

class MusicSelectionSongsFragment : NavigableFragment() {

    companion object {
        private const val KEY_MUSIC_PARAMS = "KEY_MUSIC_PARAMS"

        fun newInstance(musicParams: MusicParams): MusicSelectionSongsFragment {
            return MusicSelectionSongsFragment().apply {
                arguments = bundleOf(KEY_MUSIC_PARAMS to musicParams)
            }
        }
    }

    @Inject lateinit var viewModelFactory: ViewModelFactory

    private val musicSelectionModel by activityViewModels<MusicSelectionModel> { viewModelFactory }

    private val mashingActivity by lazy { requireActivity() as MashingActivity }

    // Throws on first access if newInstance was bypassed or the argument is not a MusicParams.
    private val musicParams by lazy {
        arguments?.getSerializable(KEY_MUSIC_PARAMS) as? MusicParams
            ?: throw IllegalStateException("MusicParams was not found!")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fills viewModelFactory, which musicSelectionModel needs before its first use in
        // onActivityCreated.
        fragmentComponent().injectMusicSelectionSongsFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.music_selection_songs_fragment, null)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRecyclerView()
        // Save only pops the stack, because each tap has already stored the selection in the
        // model.
        save_button.setOnClickListener { mashingActivity.popBackStack2() }
        save_pro_button.setOnClickListener { ProYearlyScreenActivity.start(requireContext(), ProEntryPoint.music) }
    }

    override fun onResume() {
        // Rechecked on each resume, so returning from the pro screen after subscribing swaps the
        // pro button for save.
        updateButtons()
        super.onResume()
    }

    private fun setupRecyclerView() {
        val options = musicSelectionModel.musicOptions
        // The adapter receives the option from the arguments and the model's option list; every
        // selection goes straight to selectMusicOption, so the model always holds the latest tap.
        val adapter = MusicSelectionAdapter(requireContext(), musicParams.option, options) { selected ->
            musicSelectionModel.selectMusicOption(selected)
        }
        recycler_view.layoutManager = GridLayoutManager(requireContext(), 3)
        recycler_view.adapter = adapter
    }

    private fun updateButtons() {
        val isSubscribed = musicSelectionModel.isSubscribed
        // Exactly one of the two buttons is visible, chosen by subscription status.
        save_pro_button.setVisibleOrGone(!isSubscribed)
        save_button.setVisibleOrGone(isSubscribed)
    }
}
