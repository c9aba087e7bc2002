/*
 * Shows and edits the journal for one day of a timeline project or one snippet of a freestyle
 * project, chosen by the bundle arguments. onCreateView injects the presenter and reads the
 * arguments. onViewCreated wires the prompt, clear and inspire-me controls, then loads the stored
 * text. onPause writes the text back in edit mode, and onDestroyView ends the timed analytics
 * events that began when the journal loaded. Timeline days carry a prompt that can be replaced or
 * cleared before saving, while freestyle snippets only have entry text, and views are looked up by
 * id on each use rather than kept in fields.
 */
package co.torrolia.android.day.journal

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import co.torrolia.android.R
import co.torrolia.android.date.StatusBarUtil
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.FragmentModule
import co.torrolia.android.day.journal.export.JournalExportDialogFragment
import co.torrolia.android.entities.FreestyleProject
import co.torrolia.android.entities.MetadataObject
import co.torrolia.android.entities.Project
import co.torrolia.android.entities.TimelineDay
import co.torrolia.android.navigation.NavigableFragment

import com.google.common.collect.ImmutableMap

import javax.inject.Inject

// Fragment to display and edit the journal entry of a timeline day or a freestyle snippet.
class JournalFragment : NavigableFragment(),
        JournalPresenter.JournalView,
        ClearPromptDialogFragment.ClearPromptResultListener {

    /**
     * Set from the arguments in onCreateView; the -1 start value is only seen if a member runs
     * before that.
     */
    private var projectId: Int = -1
    /**
     * Assigned in onCreateView, which throws if the argument is missing, so any read before then
     * fails as an uninitialised lateinit.
     */
    private lateinit var dateKey: String
    /**
     * Position of the snippet in the freestyle project's snippet dictionary; only read for
     * projects that are not timelines.
     */
    private var snippetIndexPos: Int = -1
    /**
     * Gates saving on pause, the export button, the status bar colour and every analytics call in
     * this class; when false the fragment only displays.
     */
    private var editMode: Boolean = false

    /**
     * Filled by the component injection at the start of onCreateView, so it must not be used
     * before then.
     */
    @Inject
    lateinit var presenter: JournalPresenter

    /**
     * The four keys are shared by both factories and read back in onCreateView; callers that build
     * their own bundle use the public name getters.
     */
    companion object Factory {
        private val PROJECT_ID_ARG = "PROJECT_ID_ARG"
        private val DATE_KEY_ARG = "DATE_KEY_ARG"
        private val FREESTYLE_SNIPPET_INDEX_POS_ARG = "FREESTYLE_SNIPPET_INDEX_POS_ARG"
        private val IS_EDIT_MODE_ARG = "IS_EDIT_MODE_ARG"

        val projectIdArgName: String
            get() = PROJECT_ID_ARG

        val dateKeyArgName: String
            get() = DATE_KEY_ARG

        val snippetIndexArgName: String
            get() = FREESTYLE_SNIPPET_INDEX_POS_ARG

        val editModeArgName: String
            get() = IS_EDIT_MODE_ARG

        fun newInstance(projectId: Int, dateKey: String, snippetIndexPos: Int, isEditMode: Boolean): JournalFragment {
            val journalFragment = JournalFragment()

            val args = Bundle()
            args.putInt(projectIdArgName, projectId)
            args.putString(dateKeyArgName, dateKey)
            args.putInt(snippetIndexArgName, snippetIndexPos)
            args.putBoolean(editModeArgName, isEditMode)

            journalFragment.arguments = args
            return journalFragment
        }

        /**
         * Copies every extra, then overwrites only the edit-mode flag; the extras must already
         * hold the date key or onCreateView throws, and a missing project id or snippet index
         * reads as 0 from Bundle.getInt.
         */
        fun newInstanceFromExtras(extras: Bundle, isEditMode: Boolean): JournalFragment {
            val journalFragment = JournalFragment()

            val args = Bundle()
            args.putAll(extras)
            args.putBoolean(editModeArgName, isEditMode)

            journalFragment.arguments = args
            return journalFragment
        }
    }

    // Populate the view with new prompt
    private fun refreshPrompt() {
        com.flurry.android.FlurryAgent.logEvent("Journal - Inspire Me - Changed")
        // Replaces only the prompt on screen; it reaches storage with the next saveJournal.
        val newPrompt = presenter.nextPrompt()
        val promptView: TextView = requireView().findViewById(R.id.journal_prompt)
        promptView.text = newPrompt
        updatePromptVisibility()
    }

    /**
     * Bound to the clear_prompt icon, it clears the prompt and never the entry. With blank entry
     * text (empty or whitespace only) the prompt goes at once; otherwise the dialog asks first and
     * reports back through onClearConfirmed.
     */
    private fun onClearJournalClicked() {
        val journalText: EditText = requireView().findViewById(R.id.journal_text)
        if (journalText.text.isNullOrBlank()) {
            com.flurry.android.FlurryAgent.logEvent("Journal - Inspire Me - Cleared")
            onClearConfirmed()
        } else {
            showClearPrompt()
        }
    }

    /**
     * Runs after every text change through the watcher set up in onViewCreated, and fetches the
     * project through the presenter each time.
     */
    private fun updateInspireMeButton() {
        val inspireMe: Button = requireView().findViewById(R.id.inspire_me_button)
        val journalText: EditText = requireView().findViewById(R.id.journal_text)
        // Whitespace-only text counts as empty, so the button stays visible. Freestyle snippets
        // carry no prompt, so the button stays hidden for them.
        if (journalText.text.toString().isBlank() && presenter.getProject(projectId).isTimeline) {
            inspireMe.visibility = View.VISIBLE
        } else {
            inspireMe.visibility = View.GONE
        }
    }

    // Load journal prompt and entry; types depend on journaled project type
    private fun loadJournal() {
        val project = presenter.getProject(projectId)
        if (project.isTimeline) {
            // A day with nothing stored comes back as a new TimelineDay, so its prompt and entry
            // may be empty on first open.
            val day = presenter.getTimelineDay(dateKey, projectId)
            requireView().findViewById<TextView>(R.id.journal_prompt).text = day.journalPrompt
            // setText fires the text watcher, which is registered before loadJournal runs, so
            // loading also updates the inspire-me button.
            requireView().findViewById<EditText>(R.id.journal_text).setText(day.journalEntry)
            logTimelineJournalShown(day)
        } else {
            requireView().findViewById<TextView>(R.id.journal_prompt).text = ""
            // Any project that is not a timeline is taken to be freestyle; another project type
            // would throw ClassCastException here.
            val freestyleProject = project as FreestyleProject
            val metadata = presenter.getMetadata(snippetIndexPos, freestyleProject)
            requireView().findViewById<EditText>(R.id.journal_text).setText(metadata.diaryText)
            val inspireMeButton: Button = requireView().findViewById(R.id.inspire_me_button)
            inspireMeButton.visibility = View.GONE
            logFreestyleJournalShown(metadata)
        }
    }

    // Save any unsaved journal changes; types depend on journaled project type
    private fun saveJournal() {
        val project = presenter.getProject(projectId)
        if (project.isTimeline) {
            // The prompt saved is whatever the view shows now, so a refreshed or cleared prompt is
            // persisted by this call.
            val journalPrompt = requireView().findViewById<TextView>(R.id.journal_prompt).text.toString()
            val journalEntry = requireView().findViewById<EditText>(R.id.journal_text).text.toString()
            presenter.saveTimelineEntry(projectId, dateKey, journalPrompt, journalEntry)
        } else {
            val journalEntry = requireView().findViewById<EditText>(R.id.journal_text).text.toString()
            presenter.saveFreestyleEntry(projectId, snippetIndexPos, journalEntry)
        }
    }

    private fun showClearPrompt() {
        val dialog = ClearPromptDialogFragment.Factory.newInstance()
        // Making this fragment the target lets the dialog hand its confirmation back through
        // ClearPromptResultListener.
        dialog.setTargetFragment(this, 0)
        dialog.show(parentFragmentManager, ClearPromptDialogFragment.Factory.getTag())
    }

    private fun showExportDialogFragment() {
        // The dialog gets this fragment's own arguments unchanged, so it addresses the same
        // project, day and snippet.
        val args = requireArguments()
        val dialog = JournalExportDialogFragment.newInstance(args)
        // The child manager ties the dialog's lifetime to this fragment.
        dialog.show(childFragmentManager, null)
    }

    // Log a freestyle snippet journal display
    private fun logFreestyleJournalShown(metadata: MetadataObject) {
        if (!editMode) {
            // Only log in edit mode
            return
        }

        val hadEntry = !metadata.diaryText.isNullOrEmpty()
        val params = ImmutableMap.of("Already had entry", hadEntry.toString())
        // The final true starts a timed event that logFreestyleHasEntry ends under the same name
        // when the view is destroyed; both sides share the editMode check, so start and end stay
        // paired.
        com.flurry.android.FlurryAgent.logEvent("Freestyle Snippet: Journal shown", params, true)
    }

    // Log a timeline journal display
    private fun logTimelineJournalShown(day: TimelineDay) {
        if (!editMode) {
            // Only log in edit mode
            return
        }

        val hadPrompt = !day.journalPrompt.isNullOrEmpty()
        val hadEntry = !day.journalEntry.isNullOrEmpty()
        val params = ImmutableMap.of("Already had prompt", hadPrompt.toString(), "Already had entry", hadEntry.toString())
        // Also timed; logTimelineHasPrompt ends it with the day's values as they stand after
        // editing.
        com.flurry.android.FlurryAgent.logEvent("Timeline Day: Journal shown", params, true)
    }

    // Log whether a freestyle snippet has a journal entry
    private fun logFreestyleHasEntry(project: Project) {
        if (!editMode) {
            // Only log in edit mode
            return
        }

        val freestyleProject = project as FreestyleProject
        val metadata = presenter.getMetadata(snippetIndexPos, freestyleProject)
        // Reads the stored metadata, not the view, so it reports the text that onPause saved just
        // before.
        com.flurry.android.FlurryAgent.endTimedEvent("Freestyle Snippet: Journal shown", ImmutableMap.of("Has entry", (!metadata.diaryText.isNullOrEmpty()).toString()))
    }

    /**
     * Called from onDestroyView to close whichever timed event loadJournal opened for this project
     * type.
     */
    private fun logJournalShown() {
        val project = presenter.getProject(projectId)
        if (project.isTimeline) {
            logTimelineHasPrompt()
        } else {
            logFreestyleHasEntry(project)
        }
    }

    // Log whether a timeline day has a journal prompt and entry
    private fun logTimelineHasPrompt() {
        if (!editMode) {
            // Only log in edit mode
            return
        }

        val day = presenter.getTimelineDay(dateKey, projectId)
        val params = ImmutableMap.of("Has prompt", (!day.journalPrompt.isNullOrEmpty()).toString(),
                "Has entry", (!day.journalEntry.isNullOrEmpty()).toString())
        com.flurry.android.FlurryAgent.endTimedEvent("Timeline Day: Journal shown", params)
    }

    // Hide prompt and clear prompt icon unless there's an active prompt; update inspire me button with appropriate text
    private fun updatePromptVisibility() {
        val promptView: TextView = requireView().findViewById(R.id.journal_prompt)
        // Blank means empty or whitespace only, so a prompt of spaces is hidden as well and the
        // button offers a first prompt instead of a new one.
        if (promptView.text.isNullOrBlank()) {
            promptView.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.clear_prompt).visibility = View.GONE
            requireView().findViewById<Button>(R.id.inspire_me_button).setText(R.string.inspire_me_button)
        } else {
            promptView.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.clear_prompt).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.inspire_me_button).setText(R.string.new_inspiration_button)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection comes first because every later lifecycle step uses the presenter.
        EntryPoints.getActivityComponent(activity)
                .createFragmentComponent(FragmentModule(this))
                .injectJournalPresenter(this)

        val args = requireArguments()

        projectId = args.getInt(PROJECT_ID_ARG)
        dateKey = args.getString(DATE_KEY_ARG)
                ?: throw IllegalArgumentException("Could not get $DATE_KEY_ARG, did you set it?")
        snippetIndexPos = args.getInt(FREESTYLE_SNIPPET_INDEX_POS_ARG)
        editMode = args.getBoolean(IS_EDIT_MODE_ARG)

        val rootView = inflater.inflate(R.layout.journal_fragment, container, false)

        return rootView
    }

    override fun onDestroyView() {
        // The analytics below still read through the presenter, because dispose only clears its
        // disposables.
        presenter.dispose()

        // onPause has already run by now, so in edit mode the stores hold the final text that
        // these end events report.
        logJournalShown()

        super.onDestroyView()
    }

    override fun onPause() {
        // Saving on each pause keeps the entry however the user leaves the screen; display-only
        // views never write.
        if (editMode) {
            saveJournal()
        }
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.attachView(this)

        // Hide the clear prompt button while the entry has focus; show it again once focus
        // leaves and a prompt is set
        requireView().findViewById<EditText>(R.id.journal_text)
                .setOnFocusChangeListener(View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        if (!requireView().findViewById<TextView>(R.id.journal_prompt).text.isNullOrBlank()) {
                            requireView().findViewById<ImageView>(R.id.clear_prompt).visibility = View.VISIBLE
                        }
                    } else {
                        // INVISIBLE rather than GONE keeps the icon's space, so the layout does
                        // not shift while typing.
                        requireView().findViewById<ImageView>(R.id.clear_prompt).visibility = View.INVISIBLE
                    }
                })

        // Registered before loadJournal so that putting the loaded text into the field also
        // updates the inspire-me button.
        requireView().findViewById<EditText>(R.id.journal_text).addTextChangedListener(object : TextWatcher {
            // Wire up inspire me button to show when there's no text
            override fun afterTextChanged(text: Editable?) {
                updateInspireMeButton()
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                // Intentionally blank
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Intentionally blank
            }
        })

        requireView().findViewById<ImageView>(R.id.clear_prompt).setOnClickListener {
            onClearJournalClicked()
        }

        requireView().findViewById<Button>(R.id.inspire_me_button).setOnClickListener {
            refreshPrompt()
        }

        if (editMode) {
            val activity = requireActivity()

            // The export button sits in the activity's layout, not this fragment's; saving first
            // lets the export read the current text.
            activity.findViewById<ImageView>(R.id.export_journal).setOnClickListener {
                saveJournal()
                showExportDialogFragment()
            }

            StatusBarUtil.setStatusBarColor2(activity, R.color.journal_status_bar_color)
        }

        // Order matters: updatePromptVisibility reads the prompt that loadJournal has just set.
        loadJournal()
        updatePromptVisibility()
    }

    // @Override method for ClearPromptDialogFragment.ClearPromptResultListener
    override fun onClearConfirmed() {
        // Only the view changes here; the empty prompt is stored on the next save, which in edit
        // mode happens on pause.
        requireView().findViewById<TextView>(R.id.journal_prompt).text = ""
        updatePromptVisibility()
    }

}
