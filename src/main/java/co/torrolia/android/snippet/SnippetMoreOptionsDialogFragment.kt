/*
 * Bottom-anchored dialog that lists actions for one snippet, configured entirely from the argument
 * bundle built by newInstance, and hands each chosen action to a SnippetMoreOptionsInteractor.
 * onViewCreated reads the timeline flag, the change-date flag, the snippet index and the privacy
 * flag. It hides or enables items based on them, then wires each item so a tap forwards the
 * snippet index to the interactor and dismisses the dialog. setInteractor must be called before
 * the view is created, because the caption check dereferences the interactor with !!.
 */
package co.torrolia.android.snippet

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.common.ktx.withWindow
import co.torrolia.android.date.ButtonEnabler
import kotlinx.android.synthetic.main.snippet_more_options_fragment.*

class SnippetMoreOptionsDialogFragment : DialogFragment() {

    private var interactor: SnippetMoreOptionsInteractor? = null

    // Window settings go here because the dialog window exists by this point; the dialog slides up
    // from the bottom edge and stays anchored there.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        withWindow {
            attributes.windowAnimations = R.style.DialogSlideFromBottom
            setGravity(Gravity.BOTTOM)
        }
    }

    // Inflated without a parent, so the root's own layout params are dropped; onStart sizes the
    // window instead.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.snippet_more_options_fragment, null)

    override fun onStart() {
        super.onStart()

        // Applied on every start: full screen width, content height and a rounded white
        // background.
        withWindow {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val isTimelineProject = requireArguments().getBoolean(IS_TIMELINE_PROJECT_ARG)
        val showChangeDateAction = requireArguments().getBoolean(SHOW_CHANGE_DATE_ACTION_ARG)
        // Missing keys fall back to false and 0, so the bundle should always come from
        // newInstance.
        val snippetIndex = requireArguments().getInt(SNIPPET_INDEX_ARG)

        if (isTimelineProject) {
            // Timeline projects hide the change-date item
            change_date_layout.visibility = View.GONE
        } else {
            // Non-timeline projects hide caption editing and keep change-date visible, enabled
            // only when showChangeDateAction is true.
            edit_caption_layout.visibility = View.GONE
            ButtonEnabler.setEnabled(change_date_layout, showChangeDateAction)
        }

        updatePrivateSnippetItem()
        updateEditCaptionVisibility(snippetIndex)

        // Each action passes the stored snippet index; if no interactor was set, the call is
        // skipped but the dialog still closes.
        delete_layout.setOnClickListener {
            interactor?.deleteSnippet(snippetIndex)
            dismiss()
        }

        replace_layout.setOnClickListener {
            interactor?.replaceSnippet(snippetIndex)
            dismiss()
        }

        change_date_layout.setOnClickListener {
            interactor?.changeDate()
            dismiss()
        }

        private_snippet_layout.setOnClickListener {
            interactor?.togglePrivacy(snippetIndex)
            dismiss()
        }

        share_layout.setOnClickListener {
            interactor?.shareSnippet(snippetIndex)
            dismiss()
        }

        edit_caption_layout.setOnClickListener {
            interactor?.editCaption(snippetIndex)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Caption editing is enabled only when the interactor reports the caption at this index as
    // unlocked; this throws if setInteractor was never called.
    private fun updateEditCaptionVisibility(snippetIndex: Int) {
        ButtonEnabler.setEnabled(edit_caption_layout, !interactor!!.isCaptionLocked(snippetIndex))
    }

    // The item offers the opposite of the current state: a private snippet gets the off icon with
    // the make-visible label, and a visible one gets the on icon with make-private.
    private fun updatePrivateSnippetItem() {
        val (imageResId, textResId) =
                if (requireArguments().getBoolean(SNIPPET_IS_PRIVATE)) {
                    R.drawable.day_private_snippets_off to R.string.more_options_make_visible
                } else {
                    R.drawable.day_private_snippets_on to R.string.more_options_make_private
                }

        private_snippet_image.setImageResource(imageResId)
        private_snippet_title.setText(textResId)
    }

    fun setInteractor(snippetMoreOptionsInteractor: SnippetMoreOptionsInteractor) {
        interactor = snippetMoreOptionsInteractor
    }

    companion object {

        /**
         * The interactor is not part of this bundle and has to be supplied separately through
         * setInteractor.
         */
        fun newInstance(
                isTimelineProject: Boolean,
                showChangeDateAction: Boolean,
                snippetIndex: Int,
                isPrivate: Boolean): SnippetMoreOptionsDialogFragment = SnippetMoreOptionsDialogFragment().apply {
            arguments = bundleOf(
                    IS_TIMELINE_PROJECT_ARG to isTimelineProject,
                    SHOW_CHANGE_DATE_ACTION_ARG to showChangeDateAction,
                    SNIPPET_INDEX_ARG to snippetIndex,
                    SNIPPET_IS_PRIVATE to isPrivate
            )
        }

        private const val IS_TIMELINE_PROJECT_ARG = "IS_TIMELINE_PROJECT_ARG"
        private const val SHOW_CHANGE_DATE_ACTION_ARG = "SHOW_CHANGE_DATE_ACTION_ARG"
        private const val SNIPPET_INDEX_ARG = "SNIPPET_INDEX_ARG"
        private const val SNIPPET_IS_PRIVATE = "SNIPPET_IS_PRIVATE"
    }

}
