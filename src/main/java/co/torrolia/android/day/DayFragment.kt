/*
 * Shows one day of a timeline project inside a CreateSnippetActivity host: the weekday and date,
 * the day's snippets, the journal entry, and either an insert-media or a pro prompt. All data
 * comes from DayFragmentModel, keyed by the projectId and dateKey read from the arguments. loadDay
 * asks the model to rebuild its view state, and scheduleRefresh then posts a deferred adapter
 * refresh and empty-state update on the injected Handler. Resume, FfmpegMarker events and user
 * actions from the adapter and the more-options sheet all repeat this reload-then-refresh pair.
 * Share results arrive through liveState and drive the progress dialog and the share chooser.
 */
package co.torrolia.android.day

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle.State.RESUMED
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import co.torrolia.android.AppPreferences
import co.torrolia.android.R
import co.torrolia.android.common.base.observeProperty
import co.torrolia.android.common.events.consume
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.common.viewbinding.fragmentViewBinding
import co.torrolia.android.binding.JournalBinding
import co.torrolia.android.date.StatusBarUtil
import co.torrolia.android.date.ThumbnailHelper
import co.torrolia.android.day.journal.timeline.JournalTimelineActivity
import co.torrolia.android.day.journal.timeline.JournalTimelineFragment
import co.torrolia.android.day.privatesnippets.PrivateSnippetsInfoDialog
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.di2.drawable
import co.torrolia.android.di2.fragmentComponent
import co.torrolia.android.entities.Snippet
import co.torrolia.android.ffmpeg.FfmpegMarker
import co.torrolia.android.navigation.NavigableFragment
import co.torrolia.android.navigation.ProEntryPoint
import co.torrolia.android.permissions.PermissionRequestReason
import co.torrolia.android.snippet.SnippetMoreOptionsDialogFragment
import co.torrolia.android.snippet.SnippetMoreOptionsInteractor
import co.torrolia.android.snippet.SnippetPlayerActivity
import co.torrolia.android.snippet2.CreateSnippetActivity
import co.torrolia.android.subscription.ProFeatureDialogFragment
import co.torrolia.android.subscription.ProScreenActivity
import co.torrolia.android.widget.SnackbarHelper
import com.flurry.android.FlurryAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.format.DateTimeFormat
import java.io.File
import javax.inject.Inject

/**
 * Acts as the adapter's callbacks, the pro dialog's result listener and the more-options sheet's
 * interactor, so every row and sheet action comes back here and is forwarded to the view model.
 */
class DayFragment : NavigableFragment(), DaySnippetsAdapter.Callbacks, ProFeatureDialogFragment.ResultListener,
    SnippetMoreOptionsInteractor {

  companion object {
    /**
     * Argument keys written by newInstance and read back by the lazy projectId and dateKey
     * properties.
     */
    private const val PROJECT_ID_ARG = "PROJECT_ID_ARG"
    private const val DATE_KEY_ARG = "DATE_KEY_ARG"

    @JvmStatic
    fun newInstance(projectId: Int, dateKey: String) = DayFragment().apply {
      arguments = bundleOf(
          PROJECT_ID_ARG to projectId,
          DATE_KEY_ARG to dateKey)
    }
  }

  @Inject lateinit var snackbarDisplayer: SnackbarHelper

  @Inject lateinit var appSettings: AppPreferences

  @Inject lateinit var viewModelFactory: ViewModelFactory

  /**
   * Used only to post refreshes so they run after the current main-thread work finishes.
   */
  @Inject lateinit var handler: Handler

  /**
   * Prints the full weekday name, while the pattern below prints the full month name, an unpadded
   * day and a four-digit year.
   */
  private val dayOfWeekFormatter = DateTimeFormat.forPattern("EEEE")

  private val dateFormatter = DateTimeFormat.forPattern("MMMM d, yyyy")

  private val binding by fragmentViewBinding(JournalBinding::bind)

  /**
   * Stays null until setupRecyclerView runs, so callers use safe calls.
   */
  private var snippetsAdapter: DaySnippetsAdapter? = null

  /**
   * Throws ClassCastException on first access if the host is any other activity.
   */
  private val cuttingActivity by lazy { requireActivity() as CreateSnippetActivity }

  /**
   * The factory is injected in onAttach, so the model must not be touched before then.
   */
  private val viewModel: DayFragmentModel by viewModels { viewModelFactory }

  private var progressDialog : ProgressDialog ?= null

  /**
   * The !! throws if there are no arguments, and getInt returns 0 when the key is absent.
   */
  private val projectId: Int by lazy {
    arguments?.getInt(PROJECT_ID_ARG)!!
  }

  private val dateKey: String by lazy {
    arguments?.getString(DATE_KEY_ARG)!!
  }

  /**
   * Reads the binding on each access, so it only works while the view exists.
   */
  private val addTodayHintRoot: ConstraintLayout
      get() = binding.addTodayHint.root

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Fills the @Inject fields before any view or model code runs.
    fragmentComponent().injectDayFragment(this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.day_fragment, container, false)
  }

  override fun onDestroyView() {
    // Pairs with the register call in onViewCreated, so events stop once the view is gone.
    EventBus.getDefault()
        .unregister(this)
    // Closes the dialog so it does not outlive the view it was shown for.
    progressDialog?.dismiss()
    super.onDestroyView()
  }

  @Suppress("UNUSED_PARAMETER", "UNUSED")
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(ffmpegQueueChanged: FfmpegMarker) {
    loadDay()
    scheduleRefresh()
  }

  override fun onResume() {
    super.onResume()
    loadDay()
    scheduleRefresh()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    EventBus.getDefault()
        .register(this)
    StatusBarUtil.setStatusBarColor2(cuttingActivity, R.color.day_status_bar_color)
    // Must run before setupListeners, which reads dayViewState().currentDay for the title and
    // date.
    loadDay()
    setupRecyclerView()
    setupListeners()
    // Creates the dialog before observeViewModel, because each share result calls dismissProgress,
    // which assumes the dialog exists.
    createProgressDialog()
    scheduleRefresh()
    observeViewModel()
  }

  fun onProFeatureDismissed() {
    // no-op
  }

  override fun onFirstButtonClicked() {
    // no-op
  }

  private fun openJournal() {
    // Starts the journal only while the view is resumed and the host still exists. Request code 2
    // is matched in onActivityResult.
    if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(RESUMED) && !cuttingActivity.isDestroyed) {
      startActivityForResult(
          JournalTimelineActivity.createIntent(requireActivity(), projectId, viewModel.dayViewState().currentDay.dateKey),
          2
      )
      requireActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
      FlurryAgent.logEvent("Journal - Shown from dailies")
    }
  }

  fun isSnippetPrivate(snippetIndex: Int): Boolean {
    return viewModel.isSnippetPrivate(snippetIndex)
  }

  override fun togglePrivacy(snippetIndex: Int) {
    // The tips dialog does not block the change: privacy is toggled at once, and dismissing the
    // dialog only records that the tips were seen.
    if (viewModel.shouldShowTips()) {
      val dialog = PrivateSnippetsInfoDialog.newInstance()
      dialog.setDismissListener { viewModel.dismissTips() }
      dialog.show(childFragmentManager, null)
    }

    viewModel.toggleSnippetPrivate(snippetIndex)

    loadDay()

    scheduleRefresh()
  }

  override fun onSecondButtonClicked() {
    ProScreenActivity.start(cuttingActivity, ProEntryPoint.multipleDaySnippets)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // resultCode is ignored, so returning from the journal reloads even after a cancel.
    if (requestCode == 2) {
      loadDay()
      updateJournalEntry()
    }
  }

  /**
   * Load the day.
   */
  private fun loadDay() {
    viewModel.updateViewState(projectId, dateKey)
  }

  /**
   * Update the journal entry.
   */
  private fun updateJournalEntry() {
    val journalEntry = viewModel.dayViewState().currentDay.journalEntry

    // A null entry and an empty entry both count as having no journal.
    val isJournalEmpty = journalEntry == null || journalEntry.isEmpty()

    binding.journalTopContainer.setVisibleOrGone(!isJournalEmpty)
    binding.addJournalButton.setVisibleOrGone(isJournalEmpty)

    // If the journal isn't empty, load and display it.
    if (!isJournalEmpty) {
      // Load the fragment.
      val journalFragment =
        JournalTimelineFragment.newInstance(projectId, viewModel.dayViewState().currentDay.dateKey, false)
      // replace rather than add, so repeated calls swap the timeline instead of stacking copies.
      childFragmentManager.beginTransaction()
          .replace(R.id.journal_fragment_container, journalFragment)
          .commit()

      val maxJournalHeight = resources.getDimensionPixelSize(R.dimen.day_screen_journal_max_height)

      val container = binding.journalFragmentContainer
      // The height is whatever was last laid out, and 0 before the first layout, so no cap applies
      // then. For example, with a 300px maximum and a 450px container, the params become
      // MATCH_PARENT by 300.
      if (container.height > maxJournalHeight) {
        val container2 = binding.journalFragmentContainer
        container2.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
            maxJournalHeight)
      }
    }
  }

  private fun observeViewModel() {
    // Watches only shareSnippetResult. Every consumed event first hides the dialog, and Loading
    // then shows it again, so at most one dialog is visible.
    viewModel.liveState.observeProperty(
        viewLifecycleOwner,
        { state -> state.shareSnippetResult }
    ) { requestEvent ->
      requestEvent?.consume { result ->
        dismissProgress()
        when (result) {
          is ShareSnippetResult.Loading -> showProgress()
          is ShareSnippetResult.Success -> shareFile(result.resultFile)
          is ShareSnippetResult.Failure -> {
            snackbarDisplayer.showError(getString(R.string.day_unable_to_share_snippet))
          }
        }
        true
      }
    }
  }

  private fun updateEmptyState() {
    // When the model reports true, the pro prompt replaces the insert-media button.
    val shouldShowPro = viewModel.canShareSnippet()
    binding.proContainer.setVisibleOrGone(shouldShowPro)
    binding.insertMediaContainer.setVisibleOrGone(!shouldShowPro)
    // A null adapter makes this false, so the small add button shows until the adapter exists.
    val shouldShowAddSnippets = snippetsAdapter?.getItemCount() == 0
    binding.addSnippetsBig.setVisibleOrGone(shouldShowAddSnippets)
    binding.addSnippetsSmall.setVisibleOrGone(!shouldShowAddSnippets)
  }

  private fun scheduleRefresh() {
    // Checks the fragment's own lifecycle when the post runs. If it is not resumed, the refresh is
    // dropped, and onResume schedules another.
    handler.post {
      val isResumed = lifecycle.currentState.isAtLeast(RESUMED)
      if (isResumed && !cuttingActivity.isDestroyed) {
        snippetsAdapter?.notifyDataSetChanged()
        updateEmptyState()
      }
    }
  }

  private fun dismissProgress() {
    progressDialog!!.dismiss()
  }

  private fun shareFile(resultFile: File) {
    val shareIntent = Intent(Intent.ACTION_SEND)
    // The authority string must match the FileProvider declared for the app, or getUriForFile
    // throws.
    val uri = FileProvider.getUriForFile(cuttingActivity, "co.torrolia.android.provider", resultFile)
    shareIntent.type = ThumbnailHelper.getMimeType(cuttingActivity, uri)
    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
    // Gives the app chosen in the chooser read access to the content URI.
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_snippet_title)))
    FlurryAgent.logEvent("Snippet Action", mapOf("Action" to "Share", "Project type" to "Timeline"))
  }


  private fun createProgressDialog() {
    // Not cancelable, so the user cannot dismiss it while a share file is being prepared.
    progressDialog = ProgressDialog(cuttingActivity, R.style.TorroLiaAlertDialogStyle)
    progressDialog!!.setTitle(getString(R.string.cooking_snippet_title))
    progressDialog!!.setMessage(getString(R.string.cooking_snippet_body))
    progressDialog!!.setCancelable(false)
  }

  private fun maybeShowHints() {
    // Only the page that DayPagerFragment reports as current shows hints. The cast requires that
    // parent.
    if (!(parentFragment as DayPagerFragment).isCurrentFragment(this)) return

    if (appSettings.shouldShowTimelineHint()) {
      addTodayHintRoot.setVisibleOrGone(true)
      binding.hintsClickOverlay.setVisibleOrGone(true)
      // Clears the preference right away, so the hint appears on one page only once.
      appSettings.setTimelineAddTodayHint(false)
    }
  }

  private fun setupListeners() {
    // currentDay is captured once, so the insert-media listener keeps using this dateKey.
    val currentDay = viewModel.dayViewState().currentDay
    binding.dayTitle.text = dayOfWeekFormatter.print(currentDay.date)
    binding.date.text = dateFormatter.print(currentDay.date)
    binding.insertMediaContainer.setOnClickListener {
      // Passes -1 here, where replaceSnippet passes the position of the snippet being replaced.
      cuttingActivity.updateProgress(-1)
      cuttingActivity.updateProgressMessage(currentDay.dateKey)
      cuttingActivity.launchMediaPicker()
    }
    binding.proContainer.setOnClickListener { showProFeature() }
    binding.journalFragmentOverlay.setOnClickListener { openJournal() }
    binding.addJournalButton.setOnClickListener { openJournal() }
    binding.hintsClickOverlay.setOnClickListener {
      binding.hintsClickOverlay.setVisibleOrGone(false)
      addTodayHintRoot.setVisibleOrGone(false)
    }
    updateJournalEntry()
    maybeShowHints()
  }

  private fun setupRecyclerView() {
    binding.daySnippetsRecyclerView.apply {
      snippetsAdapter = DaySnippetsAdapter(this@DayFragment.cuttingActivity, this@DayFragment)
      // Must be set before the adapter is attached to the RecyclerView.
      snippetsAdapter!!.setHasStableIds(true)

      layoutManager = LinearLayoutManager(this@DayFragment.cuttingActivity, LinearLayoutManager.VERTICAL, false)

      addItemDecoration(
          DividerItemDecoration(this@DayFragment.cuttingActivity, DividerItemDecoration.VERTICAL).apply {
            setDrawable(context.drawable(R.drawable.day_snippet_sort_transparent_divider))
          }
      )
      adapter = snippetsAdapter
    }
  }

  override fun getSnippetFile(snippet: Snippet): File? {
    return viewModel.getSnippetFile(snippet)
  }

  override fun isLoadingItem(position: Int): Boolean {
    return viewModel.isDaySnippetAvailable(position)
  }

  override fun shareSnippet(position: Int) {
    viewModel.generateSnippetToShare(position)
  }

  override fun getDayViewState(): DayViewState {
    return viewModel.dayViewState()
  }

  override fun getLoadingItemCount(): Int {
    return viewModel.getDaySnippetCount()
  }

  override fun onSnippetClicked(snippetPosition: Int) {
    // The first element of the pair at this position is what the player activity receives.
    startActivity(
        SnippetPlayerActivity.createIntent(
            cuttingActivity,
            projectId,
            viewModel.dayViewState().snippetsWithMetadata.at(snippetPosition).first
        )
    )
    FlurryAgent.logEvent("Snippet - Video played", mapOf("Project type" to "Timeline"))
  }

  override fun onMoreOptionsClicked(position: Int) {
    showMoreOptions(position)
  }

  /**************************************************************************************************
   * Block: Snippet more options dialog
   */

  private fun showMoreOptions(position: Int) {
    // The change-date action appears only for snippets the model reports as not saved.
    val dialog = SnippetMoreOptionsDialogFragment.newInstance(
        isTimelineProject = true,
        showChangeDateAction = !viewModel.isSnippetSaved(position),
        snippetIndex = position,
        isPrivate = viewModel.isSnippetPrivate(position))
    dialog.setInteractor(this)
    dialog.show(childFragmentManager, null)
  }

  override fun replaceSnippet(position: Int) {
    cuttingActivity.updateProgress(position)
    cuttingActivity.updateProgressMessage(viewModel.dayViewState().currentDay.dateKey)
    cuttingActivity.checkStoragePermission(PermissionRequestReason.SELECTING_LOCAL_MEDIA)
    FlurryAgent.logEvent("Snippet Action", mapOf("Action" to "Replace", "Project type" to "Timeline"))
  }

  /**
   * Timeline snippets belong to their day, so the sheet hides the change-date item.
   */
  override fun changeDate() {
  }

  /**
   * Saved snippets report a locked caption.
   */
  override fun isCaptionLocked(snippetIndex: Int): Boolean = viewModel.isSnippetSaved(snippetIndex)

  override fun deleteSnippet(snippetIndex: Int) {
    viewModel.removeSnippet(snippetIndex)
    FlurryAgent.logEvent("Snippet Action", mapOf("Action" to "Delete", "Project type" to "Timeline"))
    loadDay()
    scheduleRefresh()
  }

  override fun editCaption(snippetIndex: Int) {
    // The dialog starts from the locationName stored in the second element of the snippet's pair.
    val caption = viewModel.dayViewState().snippetsWithMetadata.at(snippetIndex).second.locationName
    val changeCaptionView = LayoutInflater.from(requireContext()).inflate(R.layout.change_caption_dialog, null)

    val changeCaptionBuilder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
    changeCaptionBuilder.setView(changeCaptionView)

    val captionEditText = changeCaptionView.findViewById<EditText>(R.id.caption_edit_text)
    captionEditText.setText(caption)

    changeCaptionBuilder
        .setPositiveButton(R.string.change_caption_positive_button) { _, _ ->
          changeLocation(snippetIndex, captionEditText.text.toString())
        }
        .setNegativeButton(R.string.change_caption_negative_button) { dialog, _ -> dialog.cancel() }.create()
        .show()
  }

  /**************************************************************************************************
   * Block: Change metadata
   */

  fun changeLocation(snippetIndex: Int, newLocationText: String) {
    // Unlike delete and privacy toggles, this skips loadDay and only refreshes the list.
    viewModel.updateSnippetLocation(snippetIndex, newLocationText)
    FlurryAgent.logEvent("Snippet - Location changed")
    scheduleRefresh()
  }

  override fun onFavoriteClicked(snippetIndex: Int) {
    viewModel.toggleFavorite(snippetIndex)
    scheduleRefresh()
  }


  private fun showProFeature() {
    // Offers "no thanks" and "learn more". The second button opens the pro screen through
    // onSecondButtonClicked.
    val proFeatureDialogFragment = ProFeatureDialogFragment.newInstance(
        R.string.adding_second_snippet_pro_feature,
        R.string.no_thanks_button_text,
        R.string.learn_more_button_text)
    proFeatureDialogFragment.setResultListener(this)
    proFeatureDialogFragment.show(childFragmentManager, null)
  }

  fun showProgress() {
    // Needs createProgressDialog to have run first, or the !! throws.
    progressDialog!!.show()
  }

}
