/*
 * Fragment with a row of mashing controls: orientation, dates, direction, favorites, branding,
 * music, date stamp and private snippets. Each click changes a field on the host activity's
 * mashing state or preferences, repaints that control's background, asks the activity to reload or
 * replay, and shows a notification ribbon. The host must be MashingActivityNew, and bindState must
 * run after the view exists and before any click, because the state and preferences are only read
 * from the activity there. Music status comes from an activity-scoped MusicFeatureModel observed
 * on the view lifecycle. Pro-only controls open a dialog whose second button leads to the
 * subscription screen.
 */
package co.torrolia.android.copypaste

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import co.torrolia.android.MainApplication
import co.torrolia.android.R
import co.torrolia.android.common.events.consume
import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import co.torrolia.android.common.ktx.isGone
import co.torrolia.android.common.ktx.setInvisible
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.di2.color
import co.torrolia.android.di2.fragmentComponent
import co.torrolia.android.entities.enums.Orientation
import co.torrolia.android.entities.mashing.FilterParams
import co.torrolia.android.entities.mashing.MashingDirection
import co.torrolia.android.entities.mashing.MashingPreferences
import co.torrolia.android.entities.mashing.MashingState
import co.torrolia.android.mashing.ConfirmIncludePrivateSnippetsDialog
import co.torrolia.android.mashing.MashingControlsFragment
import co.torrolia.android.mashing.music.assets.MusicFeatureModel
import co.torrolia.android.mashing.music.assets.MusicFeatureState
import co.torrolia.android.mashing.music.assets.ViewEvent
import co.torrolia.android.navigation.NavigableFragment
import co.torrolia.android.navigation.ProEntryPoint
import co.torrolia.android.subscription.ProFeatureDialogFragment
import co.torrolia.android.subscription.yearly.ProYearlyScreenActivity
import co.torrolia.android.util.resizeChildrenToFitScreen
import co.torrolia.android.view.CircularProgressBar
import javax.inject.Inject

@Suppress("TooGenericExceptionThrown")
class MashingControlsFragmentNew : NavigableFragment(), ProFeatureDialogFragment.ResultListener {

    /**
     * Written by whichever Pro dialog was shown last and read when that dialog's second button is
     * pressed; stays null until a dialog has been shown.
     */
    private var proEntryPoint: ProEntryPoint? = null

    /**
     * Resolved on first use, which is after attach; any other host activity type makes the cast
     * throw.
     */
    private val mashingActivity: MashingActivityNew by lazy {
        requireActivity() as MashingActivityNew
    }

    /**
     * Both stay null until bindState copies them from the activity; most update and toggle methods
     * use !! on the preferences.
     */
    private var mashingState: MashingState? = null
    private var mashingPreferences: MashingPreferences? = null

    /**
     * Looked up on every access, so a write through this property changes the FilterParams held by
     * the current mashingState; throws before bindState has run.
     */
    private val filterParams: FilterParams
        get() = mashingState?.filterParams ?: throw IllegalStateException("Mashing state was not set!")

    /**
     * Set by fragmentComponent().inject in onAttach, which must happen before musicFeatureModel is
     * first read.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Shared with the host activity; the factory lambda only runs on first access, which is in
     * onViewCreated, after injection.
     */
    private val musicFeatureModel by activityViewModels<MusicFeatureModel> { viewModelFactory }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the root's layout_ attributes are not turned into layout
        // params at this step.
        return inflater.inflate(R.layout.mashing_controls_fragment, null)
    }

    /**
     * Refreshing the locks on every resume means they are hidden again once the user returns with
     * an active subscription.
     */
    override fun onResume() {
        super.onResume()
        updateLockIcons()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Children are resized to the screen before the click listeners are wired.
        requireView().findViewById<LinearLayout>(R.id.control_container).resizeChildrenToFitScreen()

        requireView().findViewById<ConstraintLayout>(R.id.orientation_control).setOnClickListener {
            toggleOrientation()
        }

        requireView().findViewById<ConstraintLayout>(R.id.dates_control).setOnClickListener {
            chooseProjectDates()
        }

        requireView().findViewById<ConstraintLayout>(R.id.direction_control).setOnClickListener {
            toggleDirection()
        }

        requireView().findViewById<ConstraintLayout>(R.id.favorites_control).setOnClickListener {
            toggleFavoritesOnly()
        }

        requireView().findViewById<ConstraintLayout>(R.id.branding_control).setOnClickListener {
            toggleBranding()
        }

        requireView().findViewById<ConstraintLayout>(R.id.music_control).setOnClickListener {
            refreshMusicAssets()
        }

        requireView().findViewById<ConstraintLayout>(R.id.date_stamp_control).setOnClickListener {
            toggleDateStamp()
        }

        // Including private snippets needs the user's confirmation first; excluding them toggles
        // at once.
        requireView().findViewById<ConstraintLayout>(R.id.private_snippets_control).setOnClickListener {
            if (filterParams.isIncludePrivateVideos) {
                togglePrivateVideos()
            } else {
                showConfirmIncludePrivateDialog()
            }
        }

        // Observing on viewLifecycleOwner ends the observation when the view is destroyed, so the
        // requireView calls in the observer only run while a view exists.
        subscribeViewModel()
    }

    /**
     * Null-safe on view, so it can be called when the view is gone; the control counts as selected
     * whenever a music filename is set.
     */
    fun updateMusicControl() {
        view?.findViewById<ConstraintLayout>(R.id.music_control)?.apply {
            applySelectedBackground(this, mashingPreferences?.musicParams?.filename != null)
        }
        view?.findViewById<CircularProgressBar>(R.id.music_control_progress)?.apply {
            setProgressTextSize(16)
        }
    }

    private fun refreshMusicAssets() {
        musicFeatureModel.showMusicScreen()
    }

    private fun subscribeViewModel() {
        // Order matters: the error icon's visibility is set first, because the new badge and the
        // progress bar both read it. Example: loading with isFailed true shows the error, keeps
        // the image visible, and hides the progress bar.
        musicFeatureModel.getLiveState().observe(viewLifecycleOwner, Observer<MusicFeatureState> { state ->
            requireView().findViewById<AppCompatImageView>(R.id.music_control_error).setVisibleOrGone(state.isFailed || state.isNetworkUnavailable)
            requireView().findViewById<AppCompatImageView>(R.id.music_control_new_badge).setVisibleOrGone(
                state.isShowNewBadge && isProSubscribed() && requireView().findViewById<AppCompatImageView>(R.id.music_control_error).isGone
            )
            requireView().findViewById<ImageView>(R.id.music_control_image).setInvisible(state.isLoading && !state.isNetworkUnavailable && !state.isFailed)
            requireView().findViewById<CircularProgressBar>(R.id.music_control_progress).setVisibleOrGone(state.isLoading && requireView().findViewById<AppCompatImageView>(R.id.music_control_error).isGone)
            requireView().findViewById<CircularProgressBar>(R.id.music_control_progress).updateProgress(state.progress)
            // Idle is the only case handled and opens the activity's music selection; the block
            // returns true for each event.
            state.viewEvent?.consume { viewEvent ->

                when (viewEvent) {
                    is ViewEvent.Idle -> mashingActivity.showMusicSelection()
                }
                true
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection happens after super.onAttach and before any use of viewModelFactory.
        fragmentComponent().inject(this)
    }

    /**
     * Selected controls get the resource color; unselected ones become transparent, not a default
     * grey.
     */
    private fun applySelectedBackground(view: View, selected: Boolean) {
        val color = if (selected) color(R.color.mashing_control_selected_background) else Color.TRANSPARENT
        view.setBackgroundColor(color)
    }

    /**
     * Throws if the activity has no mashingState yet. Freestyle projects relabel the dates
     * control, then every control is repainted from the freshly bound state.
     */
    fun bindState() {
        mashingState = mashingActivity.mashingState
        mashingPreferences = mashingState!!.mashingPreferences

        if (mashingActivity.currentProject.isFreestyle) {
            requireView().findViewById<TextView>(R.id.dates_control_label).setText(R.string.select_range)
        }

        updateOrientation()
        updateDirectionBackground()
        updateBrandingBackground()
        updateDateStampBackground()
        updateFavoritesBackground()
        updatePrivateSnippets()
        updateMusicControl()
    }

    /**
     * Portrait becomes landscape; anything else, including null preferences, becomes portrait and
     * disables the orientation lock. The lock itself is not reapplied here, only the preview
     * player is refreshed.
     */
    private fun toggleOrientation() {
        if (mashingPreferences?.orientation == Orientation.portrait) {
            mashingPreferences!!.orientation = Orientation.landscape
        } else {
            mashingPreferences?.orientation = Orientation.portrait
            mashingActivity.disableOrientationLock()
        }

        mashingActivity.refreshPreviewPlayer()
    }

    /**
     * Without a subscription only the Pro dialog opens and nothing changes. The date stamp change
     * only replays the preview, with no mashing reload; a teal ribbon means visible and purple
     * means hidden.
     */
    private fun toggleDateStamp() {
        if (!isProSubscribed()) {
            showRemoveDateStampProDialog()
            return
        }

        mashingPreferences!!.isIncludeDateStamp = !mashingPreferences!!.isIncludeDateStamp
        updateDateStampBackground()
        mashingActivity.playPreview()

        val (ribbonStyle, labelId) = if (mashingPreferences!!.isIncludeDateStamp) {
            R.style.RibbonColorTealTheme to R.string.date_visible_in_video
        } else {
            R.style.RibbonColorPurpleTheme to R.string.date_invisible_in_video
        }
        mashingActivity.showNotificationRibbon(ribbonStyle, labelId)
    }

    /**
     * Branding changes reload the mashing; the ribbon is teal when branding is added and purple
     * when it is removed.
     */
    private fun toggleBranding() {
        if (!isProSubscribed()) {
            showRemoveBrandingProDialog()
            return
        }

        mashingPreferences!!.isIncludeBrandingVideo = !mashingPreferences!!.isIncludeBrandingVideo
        updateBrandingBackground()
        mashingActivity.reloadMashing(false)

        val (ribbonStyle, labelId) = if (mashingPreferences!!.isIncludeBrandingVideo) {
            R.style.RibbonColorTealTheme to R.string.branding_added
        } else {
            R.style.RibbonColorPurpleTheme to R.string.branding_removed
        }
        mashingActivity.showNotificationRibbon(ribbonStyle, labelId)
    }

    /**
     * Any direction other than FORWARD becomes FORWARD; both ribbons use the teal theme and differ
     * only in their label.
     */
    private fun toggleDirection() {
        filterParams.mashingDirection =
            if (filterParams.mashingDirection == MashingDirection.FORWARD) {
                MashingDirection.BACKWARD
            } else {
                MashingDirection.FORWARD
            }

        updateDirectionBackground()

        mashingActivity.reloadMashing(false)

        val (ribbonStyle, labelId) = if (filterParams.mashingDirection == MashingDirection.FORWARD) {
            R.style.RibbonColorTealTheme to R.string.oldest_to_newest
        } else {
            R.style.RibbonColorTealTheme to R.string.newest_to_oldest
        }
        mashingActivity.showNotificationRibbon(ribbonStyle, labelId)
    }

    /**
     * Portrait locks the activity to portrait; otherwise the sensor decides, and the control is
     * marked selected only for portrait.
     */
    private fun updateOrientation() {
        val portrait = mashingPreferences?.orientation == Orientation.portrait

        mashingActivity.requestedOrientation =
            if (portrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR

        requireView().findViewById<ConstraintLayout>(R.id.orientation_control).apply {
            applySelectedBackground(this, portrait)
        }
    }

    /**
     * Timeline projects get the date chooser; every other project goes to arbitrary selection.
     */
    private fun chooseProjectDates() {
        if (mashingActivity.currentProject.isTimeline) {
            mashingActivity.showChooseDates()
        } else {
            mashingActivity.openArbitrarySelection()
        }
    }

    private fun updateDirectionBackground() {
        requireView().findViewById<ConstraintLayout>(R.id.direction_control).apply {
            // Marked selected only when playing BACKWARD, so the default forward order shows no
            // highlight.
            applySelectedBackground(this, filterParams.mashingDirection == MashingDirection.BACKWARD)
        }
    }

    /**
     * Freestyle projects grey the favorites control out; nothing in this fragment enables it
     * again.
     */
    private fun updateFavoritesBackground() {
        if (mashingActivity.currentProject.isFreestyle) {
            requireView().findViewById<ConstraintLayout>(R.id.favorites_control).apply {
                disableView(this)
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.favorites_control).apply {
                applySelectedBackground(this, filterParams.isFavoriteVideosOnly)
            }
        }
    }

    private fun updateBrandingBackground() {
        requireView().findViewById<ConstraintLayout>(R.id.branding_control).apply {
            // Inverted: the control is highlighted when branding is excluded, matching its role as
            // the remove-branding control.
            applySelectedBackground(this, !mashingPreferences!!.isIncludeBrandingVideo)
        }
    }

    private fun updateDateStampBackground() {
        requireView().findViewById<ConstraintLayout>(R.id.date_stamp_control).apply {
            applySelectedBackground(this, mashingPreferences!!.isIncludeDateStamp)
        }
    }

    /**
     * The label names the opposite action: while private snippets are included, it offers to
     * exclude them.
     */
    private fun updatePrivateSnippets() {
        val includePrivateEnabled = filterParams.isIncludePrivateVideos

        requireView().findViewById<ConstraintLayout>(R.id.private_snippets_control).apply {
            applySelectedBackground(this, includePrivateEnabled)
        }
        requireView().findViewById<TextView>(R.id.private_snippets_control_label).setText(
            if (includePrivateEnabled) {
                R.string.private_snippets_exclude
            } else {
                R.string.private_snippets_include
            }
        )
    }

    /**
     * The ribbon is yellow when only favorites are shown and grey when all are shown.
     */
    private fun toggleFavoritesOnly() {
        filterParams.isFavoriteVideosOnly = !filterParams.isFavoriteVideosOnly
        updateFavoritesBackground()
        mashingActivity.reloadMashing(false)

        val (ribbonStyle, labelId) = if (filterParams.isFavoriteVideosOnly) {
            R.style.RibbonColorYellowTheme to R.string.favorites_only
        } else {
            R.style.RibbonColorGrayTheme to R.string.favorites_all
        }
        mashingActivity.showNotificationRibbon(ribbonStyle, labelId)
    }

    /**
     * Reuses the control's label strings for the ribbon, but picks the one matching the new state
     * rather than the next action.
     */
    private fun togglePrivateVideos() {
        filterParams.isIncludePrivateVideos = !filterParams.isIncludePrivateVideos
        updatePrivateSnippets()
        mashingActivity.reloadMashing(false)

        val (ribbonStyle, labelId) = if (filterParams.isIncludePrivateVideos) {
            R.style.RibbonColorYellowTheme to R.string.private_snippets_include
        } else {
            R.style.RibbonColorGrayTheme to R.string.private_snippets_exclude
        }
        mashingActivity.showNotificationRibbon(ribbonStyle, labelId)
    }

    /**
     * Declining leaves the filter unchanged; only a confirmed answer toggles.
     */
    private fun showConfirmIncludePrivateDialog() {
        ConfirmIncludePrivateSnippetsDialog.show(requireActivity()) { confirmed ->
            if (confirmed) {
                togglePrivateVideos()
            }
        }
    }

    /**
     * Lock icons appear on music, branding and date stamp whenever there is no active
     * subscription.
     */
    private fun updateLockIcons() {
        val showLockIcons = !isProSubscribed()

        requireView().findViewById<ImageView>(R.id.music_control_lock).setVisibleOrGone(showLockIcons)
        requireView().findViewById<ImageView>(R.id.branding_control_lock).setVisibleOrGone(showLockIcons)
        requireView().findViewById<ImageView>(R.id.date_stamp_control_lock).setVisibleOrGone(showLockIcons)
    }

    /**
     * Shown in the child fragment manager with no tag; the entry point is recorded in the same
     * call, before any button in the dialog can be pressed.
     */
    private fun showRemoveBrandingProDialog() {
        val dialog = ProFeatureDialogFragment.newInstance(
            R.string.remove_branding_pro_feature,
            R.string.no_thanks_button_text,
            R.string.learn_more_button_text
        )
        dialog.resultListener = this
        dialog.show(childFragmentManager, null)
        proEntryPoint = ProEntryPoint.removeBranding
    }

    private fun showRemoveDateStampProDialog() {
        val dialog = ProFeatureDialogFragment.newInstance(
            R.string.remove_date_stamp_pro_feature,
            R.string.no_thanks_button_text,
            R.string.learn_more_button_text
        )
        dialog.resultListener = this
        dialog.show(childFragmentManager, null)
        proEntryPoint = ProEntryPoint.removeDateStamp
    }

    /**
     * The control ignores clicks and is drawn at 20% opacity.
     */
    private fun disableView(view: View) {
        view.isEnabled = false
        view.alpha = 0.2f
    }

    /**
     * Read from the application's session state on every call, so a new subscription is seen
     * without caching.
     */
    private fun isProSubscribed(): Boolean {
        return MainApplication.getInstance().sessionState.hasActiveSubscription()
    }

    override fun onFirstButtonClicked() {
        // not implemented
    }

    /**
     * Opens the yearly subscription screen, tagged with the feature whose dialog was shown.
     */
    override fun onSecondButtonClicked() {
        ProYearlyScreenActivity.start(mashingActivity, proEntryPoint!!)
    }

    companion object {
        private val TAG = MashingControlsFragment.getSimpleNameOrEmpty()
    }
}
