/*
 * Shows and edits one day's journal prompt and entry for a project, and lets the user refresh,
 * clear and export them. onCreateView injects the presenter and reads the project id, date key and
 * edit flag. onViewCreated wires the listeners and adapts the layout to edit or read-only mode. It
 * then calls loadDay to fill the views and updateInspireButton to match the prompt controls to the
 * prompt text. The prompt TextView and the entry EditText hold the working state, which saveEntry
 * reads back on pause and before export in edit mode only.
 */
package co.torrolia.android.day.journal.timeline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import co.torrolia.android.R
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.date.StatusBarUtil
import co.torrolia.android.day.journal.ClearPromptDialogFragment
import co.torrolia.android.day.journal.export.JournalExportDialogFragment
import co.torrolia.android.day.journal.timeline.JournalTimelinePresenter.JournalView
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.FragmentModule
import co.torrolia.android.entities.TimelineDay
import co.torrolia.android.navigation.NavigableFragment
import com.flurry.android.FlurryAgent
import com.google.common.collect.ImmutableMap
import javax.inject.Inject

/**
 * Shows and Edits an entry for a day's Journal. Note that the [TimelineDay.journalEntry] and
 * [TimelineDay.journalPrompt] are kept completely separate.
 *
 * This controller requires a [PROJECT_ID_ARG_NAME], a [DATE_KEY_ARG_NAME], and a
 * [EDIT_MODE_ARG_NAME].
 */
class JournalTimelineFragment : NavigableFragment(), JournalView,
    ClearPromptDialogFragment.ClearPromptResultListener {

  /**
   * Argument keys are exposed through getters so that callers, such as the hosting activity, write
   * the same names the fragment reads back.
   */
  companion object FragmentArgs {
    private const val PROJECT_ID_ARG_NAME = "PROJECT_ID_ARG"
    private const val DATE_KEY_ARG_NAME = "DATE_KEY_ARG"
    private const val EDIT_MODE_ARG_NAME = "IS_EDIT_MODE_ARG"

    val dateKeyArgKey: String
      get() = DATE_KEY_ARG_NAME

    val editModeArgKey: String
      get() = EDIT_MODE_ARG_NAME

    val projectIdArgKey: String
      get() = PROJECT_ID_ARG_NAME

    fun newInstance(
      projectId: Int,
      dateKey: String,
      isEditMode: Boolean
    ): JournalTimelineFragment {
      val fragment = JournalTimelineFragment()
      val args = Bundle()
      args.putInt(projectIdArgKey, projectId)
      args.putString(dateKeyArgKey, dateKey)
      args.putBoolean(editModeArgKey, isEditMode)
      fragment.arguments = args
      return fragment
    }

    /**
     * Copies every extra first and then sets the edit flag, so any edit flag already present in
     * the extras is overridden.
     */
    fun withExtras(extras: Bundle, isEditMode: Boolean): JournalTimelineFragment {
      val fragment = JournalTimelineFragment()
      val args = Bundle()
      args.putAll(extras)
      args.putBoolean(editModeArgKey, isEditMode)
      fragment.arguments = args
      return fragment
    }
  }

  /**
   * Holds -1 until onCreateView reads the arguments. If the key is absent, Bundle.getInt yields 0,
   * not -1.
   */
  private var projectId: Int = -1
  private lateinit var dateKey: String
  private var isEditMode: Boolean = false

  @Inject
  lateinit var mTimelinePresenter: JournalTimelinePresenter

  override fun onCreateView(
    layoutInflater: LayoutInflater,
    viewGroup: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Injection happens here, before onViewCreated and onPause, which both use mTimelinePresenter.
    EntryPoints
        .getActivityComponent(activity)
        .createFragmentComponent(FragmentModule(this))
        .injectTimelinePresenter(this)
    val args = requireArguments()
    projectId = args.getInt(PROJECT_ID_ARG_NAME)
    // A missing date key fails fast with this exception, whereas a missing project id or edit flag
    // silently falls back to 0 or false.
    dateKey = args.getString(DATE_KEY_ARG_NAME)
        ?: throw IllegalArgumentException("Could not get $DATE_KEY_ARG_NAME, did you set it?")
    isEditMode = args.getBoolean(EDIT_MODE_ARG_NAME)

    return layoutInflater.inflate(R.layout.journal_timeline_fragment, viewGroup, false)
  }

  /**
   * The timed analytics event started in logDayShown ends here. In edit mode onPause has already
   * saved the entry, because onPause runs before onDestroyView.
   */
  override fun onDestroyView() {
    mTimelinePresenter.dispose()
    reportJournalShown()
    super.onDestroyView()
  }

  /**
   * Saving on every pause keeps edits when the user leaves or the activity finishes. Read-only
   * mode never writes.
   */
  override fun onPause() {
    if (isEditMode) {
      saveEntry()
    }
    super.onPause()
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    mTimelinePresenter.attachView(this)
    // While the entry has focus the refresh icon is hidden. When focus is lost, the icon comes
    // back only if a prompt is showing.
    requireView().findViewById<EditText>(R.id.journal_text)
        .onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
          if (hasFocus) {
            requireView().findViewById<ImageView>(R.id.refresh_entry_prompt).visibility =
                View.INVISIBLE
          } else {
            val prompt = requireView().findViewById<TextView>(R.id.journal_prompt)
            val promptText = prompt.text
            if (!promptText.isNullOrBlank()) {
              requireView().findViewById<ImageView>(R.id.refresh_entry_prompt).visibility =
                  View.VISIBLE
            }
          }

        }
    requireView().findViewById<ImageView>(R.id.refresh_entry_prompt)
        .setOnClickListener {
          refreshPrompt()
        }
    // The export button lives in the activity's layout, hence requireActivity().findViewById. The
    // entry is saved first so stored data is current when the export dialog opens.
    if (isEditMode) {
      requireActivity().findViewById<ImageView>(R.id.export_journal)
          .setOnClickListener {
            saveEntry()
            showExportDialog()
          }
      StatusBarUtil.setStatusBarColor2(activity, R.color.neutral_500)
    } else {
      // In read-only mode the root and the text field wrap their content instead of filling the
      // container. requestLayout applies the changed height.
      requireView().findViewById<ConstraintLayout>(R.id.root_view)
          .layoutParams = FrameLayout.LayoutParams(
          ConstraintLayout.LayoutParams.MATCH_PARENT,
          ConstraintLayout.LayoutParams.WRAP_CONTENT
      )
      ((requireView().findViewById<EditText>(R.id.journal_text)
          .layoutParams) as ConstraintLayout.LayoutParams).height =
          ConstraintLayout.LayoutParams.WRAP_CONTENT
      requireView().findViewById<EditText>(R.id.journal_text).requestLayout()
    }
    // loadDay must run before updateInspireButton, which decides the button state from the prompt
    // text that loadDay sets.
    loadDay()
    updateInspireButton()
  }

  /**
   * Replaces the shown prompt with a random one from the presenter. The new prompt is stored only
   * when saveEntry next runs.
   */
  private fun refreshPrompt() {
    FlurryAgent.logEvent("Journal - Inspire Me - Changed")
    val newPrompt = mTimelinePresenter.nextPrompt()
    val textView = requireView().findViewById<TextView>(R.id.journal_prompt)
    textView.text = newPrompt
    updateInspireButton()
  }

  private fun onClearText() {
    val editText = requireView().findViewById<EditText>(R.id.journal_text)
    // With an empty entry the prompt is cleared at once. Otherwise a dialog asks first and its
    // result arrives in onClearConfirmed.
    if (editText.text.isNullOrBlank()) {
      FlurryAgent.logEvent("Journal - Inspire Me - Cleared")
      onClearConfirmed()
    } else {
      showClearPrompt()
    }
  }

  /**
   * Only the prompt view is emptied. The stored prompt changes on the next saveEntry, which then
   * writes an empty string.
   */
  override fun onClearConfirmed() {
    val textView = requireView().findViewById<TextView>(R.id.journal_prompt)
    textView.text = ""
    updateInspireButton()
  }

  /**
   * The presenter never returns null here: a day with nothing stored comes back as a new
   * TimelineDay(projectId, dateKey).
   */
  private fun loadDay() {
    val day = mTimelinePresenter.getDay(dateKey = dateKey, projectId = projectId)
    val textView = requireView().findViewById<TextView>(R.id.journal_prompt)
    textView.text = day.journalPrompt
    val editText = requireView().findViewById<EditText>(R.id.journal_text)
    editText.setText(day.journalEntry)
    logDayShown(day)
  }

  /**
   * The views are the source of truth: whatever the prompt and entry views show, including blank
   * text, is what gets stored.
   */
  private fun saveEntry() {
    mTimelinePresenter.saveEntry(
        projectId = projectId,
        dateKey = dateKey,
        journalPrompt = requireView().findViewById<TextView>(R.id.journal_prompt).text.toString(),
        journalText = requireView().findViewById<EditText>(R.id.journal_text).text.toString()
    )
  }

  /**
   * The dialog is shown on the parent manager with this fragment as its target, so its result can
   * reach onClearConfirmed through ClearPromptResultListener.
   */
  private fun showClearPrompt() {
    ClearPromptDialogFragment.Factory
        .newInstance()
        .apply {
          setTargetFragment(this@JournalTimelineFragment, 0)
        }.show(
            parentFragmentManager,
            ClearPromptDialogFragment.Factory.getTag()
        )
  }

  /**
   * Passes this fragment's own arguments, so the dialog receives the same project id, date key and
   * edit flag.
   */
  private fun showExportDialog() {
    JournalExportDialogFragment.newInstance(
        requireArguments()
    ).show(childFragmentManager, null)
  }

  /**
   * Starts a timed analytics event (the final true argument) recording whether the day already had
   * a prompt and an entry on opening. logJournalShown ends it, and read-only mode logs nothing.
   */
  private fun logDayShown(day: TimelineDay) {
    if (!isEditMode) {
      return
    }
    val hasPrompt = !day.journalPrompt.isNullOrEmpty()
    val hasEntry = !day.journalEntry.isNullOrEmpty()
    FlurryAgent.logEvent(
        "Timeline Day: Journal shown",
        ImmutableMap.of(
            "Already had prompt", hasPrompt.toString(),
            "Already had entry", hasEntry.toString()
        ),
        true
    )
  }

  /**
   * Reloads the day from the store rather than reading the views, so the flags describe what was
   * saved.
   */
  private fun logJournalShown() {
    if (!isEditMode) {
      return
    }
    val day = mTimelinePresenter.getDay(dateKey, projectId)
    val hasPrompt = !day.journalPrompt.isNullOrEmpty()
    val hasEntry = !day.journalEntry.isNullOrEmpty()
    FlurryAgent.endTimedEvent(
        "Timeline Day: Journal shown",
        ImmutableMap.of(
            "Has prompt", hasPrompt.toString(),
            "Has entry", hasEntry.toString()
        )
    )
  }

  private fun reportJournalShown() {
    logJournalShown()
  }

  /**
   * Has two states, keyed on whether the prompt text is blank. A blank prompt hides the prompt and
   * refresh icon, and the button fetches a prompt. Otherwise both show, and the button goes
   * through onClearText. The mode check afterwards overrides visibility: read-only mode hides the
   * button and refresh icon, and edit mode hides arrow_right.
   */
  private fun updateInspireButton() {
    val journalPromptTextView = requireView().findViewById<TextView>(R.id.journal_prompt)
    if (journalPromptTextView.text.isNullOrBlank()) {
      requireView().findViewById<TextView>(R.id.journal_prompt).visibility = View.GONE
      requireView().findViewById<ImageView>(R.id.refresh_entry_prompt).visibility = View.GONE
      requireView().findViewById<TextView>(R.id.inspire_me_button).also {
        it.setText(R.string.inspire_me_button)
        it.setOnClickListener {
          refreshPrompt()
        }
      }
    } else {
      requireView().findViewById<TextView>(R.id.journal_prompt).visibility = View.VISIBLE
      requireView().findViewById<ImageView>(R.id.refresh_entry_prompt).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.inspire_me_button).also {
        it.setText(R.string.turn_off_inspiration)
        it.setOnClickListener {
          onClearText()
        }
      }
    }
    if (!isEditMode) {
      requireView().findViewById<TextView>(R.id.inspire_me_button).setVisibleOrGone(false)
      requireView().findViewById<ImageView>(R.id.refresh_entry_prompt).setVisibleOrGone(false)
    } else {
      requireView().findViewById<ImageView>(R.id.arrow_right).setVisibleOrGone(false)
    }
  }
}
