/*
 * Steps the snippet length up and down by minLengthMillis within the extended range that starts at
 * defaultLengthMillis, writes each accepted length to the host activity and shows it in a label.
 * Subscribers and non-subscribers get different layouts, and bindViews picks the matching plus,
 * minus and label views so the rest of the code works with either layout. For non-subscribers the
 * change is only a trial: the length captured when the view is created is restored when the view
 * is destroyed, unless a step below the default has already closed the panel. Lengths longer than
 * the video are refused with a caption.
 */
package co.torrolia.android.day.cut.video

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import co.torrolia.android.MainApplication
import co.torrolia.android.R
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.FragmentModule
import co.torrolia.android.navigation.NavigableFragment
import co.torrolia.android.navigation.ProEntryPoint
import co.torrolia.android.subscription.yearly.ProYearlyScreenActivity
import javax.inject.Inject

class SnippetMegaSecondFragment : NavigableFragment() {
    @Inject
    lateinit var optionsLibrary: SnippetLengthOptions
    private lateinit var activity: VideoSnippetCutActivity

    private lateinit var activePlusButton: Button
    private lateinit var activeMinusButton: Button
    private lateinit var activeLengthLabel: TextView
    /**
     * Set only by stepDown when it leaves the extended range; it tells onDestroyView not to
     * restore previousLength.
     */
    private var limitReached = false
    private lateinit var previousLength: SnippetLengthOption

    private fun stepDown() {
        // Example: a selected length of 20000 with a step of 5000 gives a target of 15000, which
        // is applied before the range test below.
        val targetLengthMillis = activity.selectedLength.value - optionsLibrary.minLengthMillis
        applyLength(SnippetLengthOption(targetLengthMillis))
        // Dropping below the default length leaves the extended range, so close this panel
        if (targetLengthMillis < optionsLibrary.defaultLengthMillis) {
            limitReached = true
            activity.popBottomPanel()
        }
    }

    private fun stepUp() {
        // Once the selected length reaches maxLengthMillis, further presses do nothing, and
        // applyLength has also disabled the button at that point.
        if (activity.selectedLength.value < optionsLibrary.maxLengthMillis) {
            val targetLengthMillis =
                activity.selectedLength.value + optionsLibrary.minLengthMillis
            applyLength(SnippetLengthOption(targetLengthMillis))
        }
    }

    /**
     * Must match the layout chosen in onCreateView, since each layout has its own ids for these
     * three views.
     */
    private fun bindViews() {
        if (isProSubscriber()) {
            activePlusButton = requireView().findViewById(R.id.plus_button)
            activeMinusButton = requireView().findViewById(R.id.minus_button)
            activeLengthLabel = requireView().findViewById(R.id.length_label)
        } else {
            activePlusButton = requireView().findViewById(R.id.pro_plus_button)
            activeMinusButton = requireView().findViewById(R.id.pro_minus_button)
            activeLengthLabel = requireView().findViewById(R.id.pro_length_label)
        }
    }

    private fun isProSubscriber(): Boolean {
        return MainApplication.getInstance().sessionState.hasActiveSubscription()
    }

    private fun applyLength(lengthOption: SnippetLengthOption) {
        // A rejected length leaves the activity, the label and the plus button unchanged.
        if (activity.videoMetadata.duration < lengthOption.value) {
            activity.setCaption(getString(R.string.video_is_too_short))
        } else {
            activity.applyLength(lengthOption)
            activeLengthLabel.text = getString(R.string.seconds, lengthOption.label)
            // Example: with a maximum of 60000, a length of 60000 disables plus and shows the
            // disabled drawable, while 55000 enables it again.
            val reachedMax = lengthOption.value >= optionsLibrary.maxLengthMillis
            activePlusButton.isEnabled = !reachedMax
            activePlusButton.setBackgroundResource(
                if (reachedMax) R.drawable.plus_button_disabled else R.drawable.plus_button
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as VideoSnippetCutActivity
        EntryPoints.getActivityComponent(activity).createFragmentComponent(FragmentModule(this)).injectVideoCutPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Subscribers get the plain layout with a done button; the other layout carries the save
        // and back buttons wired in onViewCreated.
        return inflater.inflate(
            if (isProSubscriber()) R.layout.video_snippet_cut_mega_second_fragment
            else R.layout.video_snippet_cut_mega_second_pro_fragment,
            null
        )
    }

    override fun onDestroyView() {
        // Non-subscribers only try the length out; restore the earlier one on leaving
        if (!isProSubscriber() && !limitReached) {
            activity.applyLength(previousLength)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews()
        // Captured before the applyLength call at the end of this method, which may raise the
        // length to the default.
        previousLength = activity.selectedLength
        activeMinusButton.setOnClickListener { stepDown() }
        activePlusButton.setOnClickListener { stepUp() }
        // Nullable lookups with safe calls, so a layout that lacks either preview button is simply
        // skipped.
        requireView().findViewById<Button?>(R.id.mega_preview_button)
            ?.setOnClickListener { activity.startPreview() }
        requireView().findViewById<Button?>(R.id.mega_pro_preview_button)
            ?.setOnClickListener { activity.startPreview() }

        if (isProSubscriber()) {
            requireView().findViewById<Button>(R.id.done_button)
                .setOnClickListener { activity.clearBottomPanels() }
        } else {
            requireView().findViewById<Button>(R.id.save_pro_button)
                .setOnClickListener {
                    ProYearlyScreenActivity.start(activity, ProEntryPoint.megaSeconds)
                }
            requireView().findViewById<ImageView>(R.id.back_button)
                .setOnClickListener { activity.popBottomPanel() }
        }
        // Entering the panel lifts a shorter length up to the default: a selected 10000 with a
        // default of 15000 becomes 15000, while 20000 is kept.
        applyLength(
            if (activity.selectedLength.value >= optionsLibrary.defaultLengthMillis) {
                activity.selectedLength
            } else {
                SnippetLengthOption(optionsLibrary.defaultLengthMillis)
            }
        )
    }

    companion object Factory {
        fun create(): SnippetMegaSecondFragment {
            return SnippetMegaSecondFragment()
        }
    }
}
