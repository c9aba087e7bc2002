/*
 * Lets the user change the snippet volume with a seek bar whose moves go straight to the host
 * VideoSnippetCutActivity. Subscribers and non-subscribers get different layouts and buttons. For
 * non-subscribers, the volume read when the view is created is written back when the view is
 * destroyed, so their change lasts only while the panel is open, and the save button opens the
 * yearly subscription screen.
 */
package co.torrolia.android.day.cut.video

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import co.torrolia.android.MainApplication
import co.torrolia.android.R
import co.torrolia.android.d1.seekbar.EmptyIndicatorSeekListener
import co.torrolia.android.navigation.NavigableFragment
import co.torrolia.android.navigation.ProEntryPoint
import co.torrolia.android.subscription.yearly.ProYearlyScreenActivity
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.SeekParams

class SnippetVolumeFragment : NavigableFragment() {
    private lateinit var activity: VideoSnippetCutActivity
    /**
     * Holds the level read in onViewCreated; that read replaces the 0 default before onDestroyView
     * can use it.
     */
    private var savedVolume = 0

    private fun bindSeekBar() {
        (requireView().findViewById<View>(R.id.volume_seekbar) as IndicatorSeekBar)
            .setOnSeekChangeListener(object : EmptyIndicatorSeekListener() {
                override fun onSeeking(seekParams: SeekParams) {
                    // Only user drags are forwarded, so the setProgress call below does not write
                    // the volume back to the activity.
                    if (seekParams.fromUser) {
                        activity.setVolume(seekParams.progress)
                    }
                }
            })
        // Runs after the listener is attached, so the bar starts at the activity's current level.
        requireView().findViewById<IndicatorSeekBar>(R.id.volume_seekbar)
            .setProgress(activity.getVolumeLevel().toFloat())
    }

    private fun isProSubscriber(): Boolean {
        return MainApplication.getInstance().sessionState.hasActiveSubscription()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as VideoSnippetCutActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            if (isProSubscriber()) R.layout.video_snippet_cut_volume_fragment else R.layout.video_snippet_cut_volume_pro_fragment,
            null
        )
    }

    override fun onDestroyView() {
        // Non-subscribers only try the volume out; restore the earlier one on leaving
        if (!isProSubscriber()) {
            activity.setVolume(savedVolume)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read before bindSeekBar, so it holds the level from before any drag in this panel.
        savedVolume = activity.getVolumeLevel()
        if (isProSubscriber()) {
            requireView().findViewById<Button>(R.id.done_button)
                .setOnClickListener { activity.popBottomPanel() }
        } else {
            requireView().findViewById<Button>(R.id.save_pro_button)
                .setOnClickListener {
                    ProYearlyScreenActivity.start(activity, ProEntryPoint.volume)
                }
            requireView().findViewById<ImageView>(R.id.close_button)
                .setOnClickListener { activity.popBottomPanel() }
        }
        bindSeekBar()
    }

    companion object Factory {
        fun create(): SnippetVolumeFragment {
            return SnippetVolumeFragment()
        }
    }
}
