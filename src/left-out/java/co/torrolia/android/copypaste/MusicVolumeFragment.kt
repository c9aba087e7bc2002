/*
 * Shows a slider for the music volume of the current mashing session. The host activity is
 * captured in onAttach, and the current MusicParams are read from its mashing state each time the
 * view is created. The slider starts at the stored volume, and only user drags are passed to the
 * activity.
 */
package co.torrolia.android.copypaste

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import co.torrolia.android.R
import co.torrolia.android.d1.seekbar.EmptySeekBarListener
import co.torrolia.android.entities.mashing.MusicParams
import co.torrolia.android.navigation.NavigableFragment
import kotlinx.android.synthetic.main.music_selection_volume_fragment.*

class MusicVolumeFragment : NavigableFragment() {

    companion object {
        fun newInstance(): MusicVolumeFragment = MusicVolumeFragment().apply {
            arguments = Bundle()
        }
    }

    private lateinit var activity: MashingActivityNew
    private lateinit var musicParams: MusicParams

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the host is not MashingActivityNew.
        activity = context as MashingActivityNew
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read on every view creation, so a rebuilt view shows the latest stored volume.
        musicParams = activity.mashingState
            .mashingPreferences
            .musicParams

        return inflater.inflate(R.layout.music_selection_volume_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupVolumeSeekBar()
    }

    private fun setupVolumeSeekBar() {
        adjust_volume_seekbar!!.setOnSeekBarChangeListener(object : EmptySeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Ignores the programmatic set below, so the initial value is not reported back as
                // a change.
                if (fromUser) {
                    activity.onVolumeChanged(progress)
                }
            }
        })
        val volume = musicParams.volume
        // The listener is already attached, but fromUser is false here; SeekBar clamps values
        // outside its range.
        adjust_volume_seekbar!!.progress = volume
    }
}
