/*
 * Shows the mashing options bar: each control changes a field of the host MashingActivity's
 * MashingState, either in its preferences or in its filter params. It then re-colors its own
 * background, asks the activity to reset, pause or refresh the mashing, and shows a notification
 * ribbon. applyMashingState must run after the view exists and before any toggle, because the
 * toggles dereference the state it loads. Branding and date-stamp changes require a subscription;
 * otherwise a Pro dialog opens and pendingProEntryPoint records which feature led there. Music
 * status comes from a MusicFeatureModel kept in the activity's view model store.
 */
package co.torrolia.android.mashing

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import co.torrolia.android.MainApplication
import co.torrolia.android.R
import co.torrolia.android.common.events.consume
import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import co.torrolia.android.common.ktx.isGone
import co.torrolia.android.common.ktx.setInvisible
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.di2.getColor
import co.torrolia.android.di2.fragmentComponent
import co.torrolia.android.entities.enums.Orientation
import co.torrolia.android.entities.mashing.FilterParams
import co.torrolia.android.entities.mashing.MashingDirection
import co.torrolia.android.entities.mashing.MashingPreferences
import co.torrolia.android.entities.mashing.MashingState
import co.torrolia.android.mashing.music.assets.MusicFeatureModel
import co.torrolia.android.mashing.music.assets.ViewEvent
import co.torrolia.android.navigation.NavigableFragment
import co.torrolia.android.navigation.ProEntryPoint
import co.torrolia.android.subscription.ProFeatureDialogFragment
import co.torrolia.android.subscription.yearly.ProYearlyScreenActivity
import co.torrolia.android.util.resizeChildrenToFitScreen
import co.torrolia.android.view.CircularProgressBar
import javax.inject.Inject

class MashingControlsFragment : NavigableFragment(), ProFeatureDialogFragment.ResultListener {

	companion object {
		private val TAG = getSimpleNameOrEmpty()
	}

	/**
	 * Injected in onAttach; it must be set before musicFeatureModelLazy is first read, because the
	 * lazy's factory lambda returns this field.
	 */
	@Inject
	lateinit var viewModelFactory: ViewModelFactory

	/**
	 * Casts on first use, so the fragment only works when hosted by MashingActivity; any other
	 * host throws ClassCastException.
	 */
	private val activityLazy: Lazy<MashingActivity> = lazy { requireActivity() as MashingActivity }
	private val mashingActivity: MashingActivity
		get() = activityLazy.value

	/**
	 * Scoped to the activity's ViewModelStore rather than the fragment's, so the same instance is
	 * shared with anything else using that store.
	 */
	private val musicFeatureModelLazy: Lazy<MusicFeatureModel> =
		createViewModelLazy(
			MusicFeatureModel::class,
			{ requireActivity().viewModelStore },
			{ viewModelFactory }
		)
	private val musicFeatureModel: MusicFeatureModel
		get() = musicFeatureModelLazy.value

	/**
	 * Both stay null until applyMashingState runs; the toggle and update methods use !! or
	 * requireFilterParams on them and throw before that call.
	 */
	private var mashingState: MashingState? = null
	private var mashingPreferences: MashingPreferences? = null

	/**
	 * Written by each Pro dialog launcher and read with !! when the dialog's second button is
	 * clicked.
	 */
	private var pendingProEntryPoint: ProEntryPoint? = null

	private fun applySelectionBackground(view: View, selected: Boolean) {
		// A color of 0 is fully transparent, which clears the highlight instead of painting a
		// second color.
		view.setBackgroundColor(if (selected) getColor(R.color.mashing_control_selected_background) else 0)
	}

	private fun showRemoveDateStampProFeature() {
		ProFeatureDialogFragment.newInstance(
			R.string.remove_date_stamp_pro_feature,
			R.string.no_thanks_button_text,
			R.string.learn_more_button_text,
		).apply {
			setResultListener(this@MashingControlsFragment)
			show(this@MashingControlsFragment.childFragmentManager, null)
		}
		// Assigned right after show(), which only schedules the dialog, so the value is in place
		// before the user can press a button.
		pendingProEntryPoint = ProEntryPoint.removeDateStamp
	}

	private fun showRemoveBrandingProFeature() {
		ProFeatureDialogFragment.newInstance(
			R.string.remove_branding_pro_feature,
			R.string.no_thanks_button_text,
			R.string.learn_more_button_text,
		).apply {
			setResultListener(this@MashingControlsFragment)
			show(this@MashingControlsFragment.childFragmentManager, null)
		}
		pendingProEntryPoint = ProEntryPoint.removeBranding
	}

	/**
	 * Bound to viewLifecycleOwner, so updates stop when the view is destroyed. An error hides both
	 * the badge and the progress ring; for example, loading=true with isFailed=true shows the
	 * error icon, keeps the image visible and hides the progress.
	 */
	private fun subscribeViewModel() {
		musicFeatureModel.liveState.observe(viewLifecycleOwner, Observer { state ->
			val errorImage = requireView().findViewById<AppCompatImageView>(R.id.music_control_error)
			val isError = state.isFailed || state.isNetworkUnavailable
			errorImage.setVisibleOrGone(isError)
			requireView().findViewById<AppCompatImageView>(R.id.music_control_new_badge).setVisibleOrGone(state.showNewBadge && isSubscribed && errorImage.isGone())
			requireView().findViewById<ImageView>(R.id.music_control_image).setInvisible(state.loading && !state.isNetworkUnavailable && !state.isFailed)
			requireView().findViewById<CircularProgressBar>(R.id.music_control_progress).apply {
				setVisibleOrGone(state.loading && errorImage.isGone())
				updateProgress(state.progress)
			}
			// The lambda returns true after reacting to the event; an Idle event sends the user to
			// the music selection screen.
			state.viewEvent?.consume { event ->
				when (event) {
					is ViewEvent.Idle -> {
						mashingActivity.showMusicSelection()
					}
				}
				true
			}
		})
	}

	private fun toggleBrandingVideo() {
		// Non-subscribers only see the Pro dialog; the preference is left unchanged.
		if (!isSubscribed) {
			showRemoveBrandingProFeature()
			return
		}

		mashingPreferences!!.apply { isIncludeBrandingVideo = !isIncludeBrandingVideo }

		updateBrandingControl()
		mashingActivity.resetMashingState(false)

		val (colorTheme, messageId) = if (mashingPreferences!!.isIncludeBrandingVideo) {
			R.style.RibbonColorTealTheme to R.string.branding_added
		} else {
			R.style.RibbonColorPurpleTheme to R.string.branding_removed
		}
		mashingActivity.showNotificationRibbon(colorTheme, messageId)
	}

	private fun toggleDateStamp() {
		if (!isSubscribed) {
			showRemoveDateStampProFeature()
			return
		}

		mashingPreferences!!.apply { isIncludeDateStamp = !isIncludeDateStamp }

		updateDateStampControl()
		// Unlike the branding and filter toggles, a date-stamp change only pauses the preview
		// instead of resetting the mashing state.
		mashingActivity.pausePreview()

		val (colorTheme, messageId) = if (mashingPreferences!!.isIncludeDateStamp) {
			R.style.RibbonColorTealTheme to R.string.date_visible_in_video
		} else {
			R.style.RibbonColorPurpleTheme to R.string.date_invisible_in_video
		}
		mashingActivity.showNotificationRibbon(colorTheme, messageId)
	}

	private fun toggleDirection() {
		requireFilterParams().apply {
			mashingDirection = if (mashingDirection == MashingDirection.FORWARD) {
				MashingDirection.BACKWARD
			} else {
				MashingDirection.FORWARD
			}
		}
		updateDirectionControl()
		mashingActivity.resetMashingState(false)

		// Both directions use the teal ribbon; only the message differs.
		val (colorTheme, messageId) =
			if (requireFilterParams().mashingDirection == MashingDirection.FORWARD) {
				R.style.RibbonColorTealTheme to R.string.oldest_to_newest
			} else {
				R.style.RibbonColorTealTheme to R.string.newest_to_oldest
			}
		mashingActivity.showNotificationRibbon(colorTheme, messageId)
	}

	private fun toggleFavoritesOnly() {
		requireFilterParams().apply { isFavoriteVideosOnly = !isFavoriteVideosOnly }
		updateFavoritesControl()
		mashingActivity.resetMashingState(false)

		val (colorTheme, messageId) =
			if (requireFilterParams().isFavoriteVideosOnly) {
				R.style.RibbonColorYellowTheme to R.string.favorites_only
			} else {
				R.style.RibbonColorGrayTheme to R.string.favorites_all
			}
		mashingActivity.showNotificationRibbon(colorTheme, messageId)
	}

	private fun resetMusic() {
		musicFeatureModel.showMusicScreen()
	}

	private fun toggleOrientation() {
		// Only the switch to portrait calls disableOrientationLock; refreshMashing runs in both
		// cases. If preferences are null, the else branch runs, its safe call changes nothing, and
		// the lock is still disabled.
		if (mashingPreferences?.orientation == Orientation.portrait) {
			mashingPreferences!!.orientation = Orientation.landscape
		} else {
			mashingPreferences?.orientation = Orientation.portrait
			mashingActivity.disableOrientationLock()
		}
		mashingActivity.refreshMashing()
	}

	private fun togglePrivateVideos() {
		requireFilterParams().apply { isIncludePrivateVideos = !isIncludePrivateVideos }
		updatePrivateSnippetsControl()
		mashingActivity.resetMashingState(false)

		val (colorTheme, messageId) =
			if (requireFilterParams().isIncludePrivateVideos) {
				R.style.RibbonColorYellowTheme to R.string.private_snippets_include
			} else {
				R.style.RibbonColorGrayTheme to R.string.private_snippets_exclude
			}
		mashingActivity.showNotificationRibbon(colorTheme, messageId)
	}

	private fun updateLockIcons() {
		// Called from onResume, so the locks update after returning from the subscription screen.
		val visibility = !isSubscribed
		requireView().findViewById<ImageView>(R.id.music_control_lock).setVisibleOrGone(visibility)
		requireView().findViewById<ImageView>(R.id.branding_control_lock).setVisibleOrGone(visibility)
		requireView().findViewById<ImageView>(R.id.date_stamp_control_lock).setVisibleOrGone(visibility)
	}

	private val isSubscribed: Boolean
		get() = MainApplication.getInstance().sessionState.hasActiveSubscription()

	private fun openProjectEditor() {
		val project = mashingActivity.project
		// Timeline projects pick dates; any other project opens the arbitrary selection screen.
		if (project.isTimeline) {
			mashingActivity.showChooseDates()
		} else {
			mashingActivity.openArbitrarySelection()
		}
	}

	private fun updateBrandingControl() {
		requireView().findViewById<ConstraintLayout>(R.id.branding_control).apply {
			// The highlight is inverted here: the control is highlighted when the branding video
			// is excluded.
			applySelectionBackground(this, !mashingPreferences!!.isIncludeBrandingVideo)
		}
	}

	private fun updateDateStampControl() {
		requireView().findViewById<ConstraintLayout>(R.id.date_stamp_control).apply {
			applySelectionBackground(this, mashingPreferences!!.isIncludeDateStamp)
		}
	}

	private fun updateDirectionControl() {
		requireView().findViewById<ConstraintLayout>(R.id.direction_control).apply {
			applySelectionBackground(
				this,
				requireFilterParams().mashingDirection == MashingDirection.BACKWARD
			)
		}
	}

	private fun updateFavoritesControl() {
		val isFreestyle = mashingActivity.project.isFreestyle
		// For freestyle projects the control is disabled and dimmed, and the method returns before
		// any highlight is applied; nothing in this class enables it again.
		if (isFreestyle) {
			requireView().findViewById<ConstraintLayout>(R.id.favorites_control).apply {
				disableView(this)
			}
			return
		}

		requireView().findViewById<ConstraintLayout>(R.id.favorites_control).apply {
			applySelectionBackground(this, requireFilterParams().isFavoriteVideosOnly)
		}
	}

	private fun updateOrientationControl() {
		val isPortrait = mashingPreferences?.orientation == Orientation.portrait
		// Portrait pins the activity; any other value, including a null preference, lets the
		// sensor decide.
		mashingActivity.requestedOrientation =
			if (!isPortrait) ActivityInfo.SCREEN_ORIENTATION_SENSOR else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		requireView().findViewById<ConstraintLayout>(R.id.orientation_control).apply {
			applySelectionBackground(this, isPortrait)
		}
	}

	private fun updatePrivateSnippetsControl() {
		val isIncludePrivate = requireFilterParams().isIncludePrivateVideos
		requireView().findViewById<ConstraintLayout>(R.id.private_snippets_control).apply {
			applySelectionBackground(this, isIncludePrivate)
		}
		(requireView().findViewById(R.id.private_snippets_control_label) as TextView).apply {
			// The label names the action a tap would take, so it shows the opposite of the current
			// setting.
			val stringResId = if (isIncludePrivate) {
				R.string.private_snippets_exclude
			} else {
				R.string.private_snippets_include
			}
			setText(stringResId)
		}
	}

	private fun showConfirmIncludePrivateDialog() {
		// Only the step to include private snippets goes through this confirmation; excluding them
		// toggles directly from the click listener.
		ConfirmIncludePrivateSnippetsDialog.show(requireActivity()) { isOk ->
			if (isOk) {
				togglePrivateVideos()
			}
		}
	}

	private fun disableView(view: View) {
		view.apply {
			isEnabled = false
			// Dims the control to a fifth of full opacity as a visual cue that it is disabled.
			alpha = 0.2F
		}
	}

	private fun requireFilterParams(): FilterParams {
		// Fails loudly when applyMashingState has not yet loaded the activity's state.
		return mashingState?.filterParams ?: throw IllegalStateException("Mashing state was not set!")
	}

	/**
	 * Uses requireView, so it must be called after onCreateView. It loads the state first, because
	 * every update call below reads mashingState or mashingPreferences.
	 */
	fun applyMashingState() {
		mashingState = mashingActivity.mashingState
		mashingPreferences = mashingState!!.mashingPreferences
		if (mashingActivity.project.isFreestyle) {
			requireView().findViewById<TextView>(R.id.dates_control_label).setText(R.string.select_range)
		}
		updateOrientationControl()
		updateDirectionControl()
		updateBrandingControl()
		updateDateStampControl()
		updateFavoritesControl()
		updatePrivateSnippetsControl()
		updateMusicControl()
	}

	/**
	 * "No thanks" only closes the dialog; pendingProEntryPoint keeps its last value.
	 */
	override fun onFirstButtonClicked() {
	}

	override fun onSecondButtonClicked() {
		// Opens the yearly subscription screen with the feature that triggered the dialog; this
		// relies on a launcher having set the entry point.
		ProYearlyScreenActivity.start(mashingActivity, pendingProEntryPoint!!)
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Injection happens before super-dependent view work so viewModelFactory is ready for the
		// view model lazy.
		fragmentComponent().injectMashingControlsFragment(this)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// The layout is inflated without a parent, so root layout params from the XML are not
		// resolved against the container.
		return inflater.inflate(R.layout.mashing_controls_fragment, null)
	}

	override fun onResume() {
		super.onResume()
		updateLockIcons()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// Sizing happens before the listeners are attached and before the view model subscription,
		// which needs the view lifecycle owner.
		super.onViewCreated(view, savedInstanceState)
		// resize container
		requireView().findViewById<LinearLayout>(R.id.control_container).apply {
			resizeChildrenToFitScreen()
		}

		// orientation control
		requireView().findViewById<ConstraintLayout>(R.id.orientation_control)
			.setOnClickListener {
				toggleOrientation()
			}
		// dates control
		requireView().findViewById<ConstraintLayout>(R.id.dates_control)
			.setOnClickListener { openProjectEditor() }

		// direction control
		requireView().findViewById<ConstraintLayout>(R.id.direction_control)
			.setOnClickListener {
				toggleDirection()
			}
		// favorites control
		requireView().findViewById<ConstraintLayout>(R.id.favorites_control)
			.setOnClickListener {
				toggleFavoritesOnly()
			}
		// branding control
		requireView().findViewById<ConstraintLayout>(R.id.branding_control)
			.setOnClickListener {
				toggleBrandingVideo()
			}
		// music control
		requireView().findViewById<ConstraintLayout>(R.id.music_control)
			.setOnClickListener {
				resetMusic()
			}
		// date stamp control
		requireView().findViewById<ConstraintLayout>(R.id.date_stamp_control)
			.setOnClickListener {
				toggleDateStamp()
			}
		// private snippets control
		requireView().findViewById<ConstraintLayout>(R.id.private_snippets_control)
			.setOnClickListener {
				// Turning private snippets off is immediate, while turning them on first asks for
				// confirmation.
				if (requireFilterParams().isIncludePrivateVideos) {
					togglePrivateVideos()
				} else {
					showConfirmIncludePrivateDialog()
				}
			}

		subscribeViewModel()
	}

	/**
	 * Public and null-safe through view?, so it can be called when the view does not exist. Music
	 * counts as selected when a music filename is set.
	 */
	fun updateMusicControl() {
		view?.findViewById<ConstraintLayout>(R.id.music_control)?.let { musicControl ->
			applySelectionBackground(musicControl, mashingPreferences?.musicParams?.filename != null)
		}
		view?.findViewById<CircularProgressBar>(R.id.music_control_progress)?.let { progressBar ->
			progressBar.setProgressTextSize(16)
		}
	}
}
