/*
 * Shows a seek bar for adjusting the music volume inside the mashing activity. The host activity,
 * cast on attach, supplies the stored music parameters when the view is created. Once the view
 * exists, the seek bar is set to the stored volume and the user's drags are forwarded to the
 * activity.
 */
package co.torrolia.android.mashing.music

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import co.torrolia.android.R
import co.torrolia.android.d1.seekbar.EmptySeekBarListener
import co.torrolia.android.entities.mashing.MusicParams
import co.torrolia.android.mashing.MashingActivity
import co.torrolia.android.navigation.NavigableFragment
import kotlinx.android.synthetic.main.music_selection_volume_fragment.*

//
// The fragment that provides UI for volume adjustment.
//
class MusicVolumeFragment : NavigableFragment() {
    private lateinit var activity: MashingActivity
    private lateinit var musicParams: MusicParams

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to any activity other than
        // MashingActivity.
        this.activity = context as MashingActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.musicParams = activity.mashingState.mashingPreferences.musicParams
        return inflater.inflate(R.layout.music_selection_volume_fragment, null)
    }

    // Wire up the seekbar since the view is now available.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setUpVolumeSeekBar()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setUpVolumeSeekBar() {
        adjust_volume_seekbar!!.setOnSeekBarChangeListener(object: EmptySeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Skips programmatic changes, so seeding the stored volume below does not echo
                // back to the activity.
                if(fromUser) {
                    activity.setVolume2(progress)
                }
            }
        })

        adjust_volume_seekbar!!.progress = musicParams.volume
    }

    companion object Factory {
        fun newInstance(): MusicVolumeFragment {
            val fragment = MusicVolumeFragment()
            // The arguments bundle is empty, so no parameters are passed to the fragment.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
