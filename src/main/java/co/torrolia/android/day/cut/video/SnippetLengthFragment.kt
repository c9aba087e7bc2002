/*
 * Shows the snippet length choices as a two-column grid and hands a picked length to the host
 * VideoSnippetCutActivity, which holds the selected length and the video metadata. Injection
 * happens in onAttach, so the options library is ready when onViewCreated builds the grid. A pick
 * longer than the video is refused with a caption, and the grid's highlight goes back to the
 * activity's current length; otherwise the activity applies the pick. The plus button opens the
 * crop panel, and subscription status only changes how that button looks.
 */
package co.torrolia.android.day.cut.video

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.torrolia.android.MainApplication
import co.torrolia.android.R
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.FragmentModule
import co.torrolia.android.navigation.NavigableFragment
import javax.inject.Inject

class SnippetLengthFragment : NavigableFragment(), SnippetLengthAdapter.OnOptionSelectedListener {
    @Inject
    lateinit var optionsLibrary: SnippetLengthOptions
    private lateinit var activity: VideoSnippetCutActivity

    private lateinit var snippetLengthAdapter: SnippetLengthAdapter

    private fun setupRecyclerView() {
        val options = optionsLibrary.options
        val selectedOption = activity.selectedLength
        // The adapter starts by highlighting the length the activity already holds, so reopening
        // the panel shows the current choice.
        snippetLengthAdapter = SnippetLengthAdapter(activity, options, selectedOption, this)
        // Stable ids have to be switched on before the adapter is attached to the RecyclerView,
        // which is why this comes before the apply block.
        snippetLengthAdapter.setHasStableIds(true)
        requireView().findViewById<RecyclerView>(R.id.seconds_recycler_view).apply {

            layoutManager = GridLayoutManager(activity, 2)

            adapter = snippetLengthAdapter
        }
    }

    private fun isProSubscriber(): Boolean {
        return MainApplication.getInstance().sessionState.hasActiveSubscription()
    }

    /**
     * Equal values pass: a duration of 10000 against a length of 10000 is long enough, but against
     * 10001 it is not.
     */
    private fun isLongEnough(length: Long): Boolean {
        return activity.videoMetadata.duration >= length
    }

    /**
     * Lets the activity push its current length back into the grid; it can only be called after
     * onViewCreated has built the adapter.
     */
    fun refreshSelection() {
        snippetLengthAdapter.setSelectedOption(activity.selectedLength)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is any other activity; every later call goes
        // through this reference.
        activity = context as VideoSnippetCutActivity
        EntryPoints.getActivityComponent(activity).createFragmentComponent(FragmentModule(this)).injectVideoSnippetCutter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.video_snippet_cut_length_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.done_button).setOnClickListener { activity.popBottomPanel() }
        requireView().findViewById<Button>(R.id.plus_button).setOnClickListener {
            // The extended lengths start at the default, so a shorter video can't use them
            if (isLongEnough(optionsLibrary.defaultLengthMillis)) {
                activity.showCropPanel()
            }
        }
        requireView().findViewById<Button>(R.id.preview_button)
            .setOnClickListener { activity.startPreview() }
        if (isProSubscriber()) {
            requireView().findViewById<Button>(R.id.plus_button).setBackgroundResource(R.drawable.plus_button)
            requireView().findViewById<ImageView>(R.id.pro_lock_icon).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<Button>(R.id.plus_button)
                .setBackgroundResource(R.drawable.pro_plus_button)
        }
        setupRecyclerView()
    }

    override fun onOptionSelected(lengthOption: SnippetLengthOption) {
        if (!isLongEnough(lengthOption.value)) {
            activity.setCaption(getString(R.string.video_is_too_short))
            // Selecting the activity's unchanged length again moves the highlight off the rejected
            // option.
            snippetLengthAdapter.setSelectedOption(activity.selectedLength)
        } else {
            activity.applyLength(lengthOption)
        }
    }

    companion object Factory {
        fun create(): SnippetLengthFragment {
            return SnippetLengthFragment()
        }
    }
}
