/*
 * Shows a brightness slider in the video cut screen's bottom panel and applies each drag straight
 * to the hosting VideoSnippetCutActivity, which must be the activity it attaches to. The
 * subscription check picks one of two layouts and which buttons get wired: subscribers get a done
 * button, others get a pro-upgrade button and a close button. The level read when the view is
 * created is kept so that, for non-subscribers, onDestroyView can put it back.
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

class VideoSnippetCutBrightnessFragment : NavigableFragment() {

    companion object Factory {
        fun newInstance(): VideoSnippetCutBrightnessFragment {
            return VideoSnippetCutBrightnessFragment()
        }
    }

    /**
     * Set in onAttach; the cast there throws ClassCastException if the host is any other activity.
     */
    private lateinit var mActivity: VideoSnippetCutActivity
    private var originalBrightness: Int = 0

    /**
     * Read fresh on every access rather than cached, so onCreateView, onViewCreated and
     * onDestroyView each see the session state at that moment.
     */
    private val hasActiveSubscription: Boolean
        get() {
            val application = MainApplication.getInstance()
            return application.sessionState.hasActiveSubscription()
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as VideoSnippetCutActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val resId = if (hasActiveSubscription) R.layout.video_snippet_cut_brightness_fragment else R.layout.video_snippet_cut_brightness_pro_fragment
        return inflater.inflate(resId, null)
    }

    override fun onDestroyView() {
        // Without a subscription the brightness change is reverted when the panel closes
        if (!hasActiveSubscription) {
            mActivity.setBrightnessLevel(originalBrightness)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Captured before the seek bar is wired, so it holds the level in effect when the panel
        // opened.
        originalBrightness = mActivity.getBrightnessLevel()
        if (hasActiveSubscription) {
            requireView().findViewById<Button>(R.id.done_button)
                .setOnClickListener { mActivity.popBottomPanel() }
        } else {
            requireView().findViewById<Button>(R.id.save_pro_button)
                .setOnClickListener { ProYearlyScreenActivity.start(mActivity, ProEntryPoint.brightness) }
            requireView().findViewById<ImageView>(R.id.close_button)
                .setOnClickListener { mActivity.popBottomPanel() }
        }
        setupBrightnessSeekBar()
    }

    private fun setupBrightnessSeekBar() {
        val seekbar = requireView().findViewById<IndicatorSeekBar>(R.id.brightness_seekbar)
        seekbar.setOnSeekChangeListener(object : EmptyIndicatorSeekListener() {
            override fun onSeeking(seekParams: SeekParams) {
                // Only drag-driven changes are applied, so any callback raised by a programmatic
                // progress update does not write the level back.
                if (seekParams.fromUser) {
                    mActivity.setBrightnessLevel(seekParams.progress)
                }
            }
        })
        // Set after the listener is attached, so the slider starts at the activity's current
        // level.
        seekbar.setProgress(mActivity.getBrightnessLevel().toFloat())
    }
}
