/*
 * Shows the yearly subscription offer screen and acts on the state that an injected
 * BillingYearlyProcessor reports back through the BillingYearlyView callbacks. onCreateView
 * injects dependencies, reads the arguments built by BundleFactory, configures the processor and
 * attaches itself as its view; onDestroyView detaches it. Taps on subscribe, restore and retry are
 * forwarded to the processor, whose updateView calls switch between the loading, error, price and
 * subscribed states. A purchase needing sign-in is parked in pendingAuthAction while the
 * authentication activity runs, and is resumed only when the processor later calls
 * showSubscriptionRequired.
 */
package co.torrolia.android.subscription.yearly

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout

import co.torrolia.android.R
import co.torrolia.android.date.LinkHelper
import co.torrolia.android.date.StatusBarUtil
import co.torrolia.android.dashboard.DashboardActivity
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.FragmentModule
import co.torrolia.android.navigation.NavigableFragment
import co.torrolia.android.navigation.ProEntryPoint
import co.torrolia.android.onboarding.DiscountInvalidDialog
import co.torrolia.android.onboarding.ProOfferAuthenticationActivity
import co.torrolia.android.subscription.NoSubscriptionFoundDialog
import co.torrolia.android.subscription.YourSubscriptionCompedDialog
import co.torrolia.android.subscription.enums.ProAfterAuthenticationAction
import co.torrolia.android.subscription.enums.ProLoadingMode
import co.torrolia.android.subscription.enums.ProScreenMode
import co.torrolia.android.subscription.enums.SubscriptionAction
import co.torrolia.android.subscription.enums.SubscriptionMode
import co.torrolia.android.widget.SnackbarHelper

import com.android.billingclient.api.SkuDetails
import com.google.common.collect.ImmutableMap

import javax.inject.Inject

class ProYearlyScreenFragment : NavigableFragment(), BillingYearlyProcessor.BillingYearlyView {

    @Inject
    lateinit var billingProcessor: BillingYearlyProcessor

    @Inject
    lateinit var snackbarDisplayer: SnackbarHelper

    private lateinit var activity: Activity
    /**
     * Action to resume after authentication; cleared when the authentication activity is cancelled
     * or once showSubscriptionRequired has handled it.
     */
    private var pendingAuthAction: ProAfterAuthenticationAction? = null
    private var navigateToDashboardOnPurchase: Boolean = false
    private lateinit var proEntryPoint: ProEntryPoint
    /**
     * Once set by hideProgress, openStoreSubscriptions only closes the screen and no longer opens
     * the store page.
     */
    private var skipStoreRedirect = false
    private var subscriptionAction = SubscriptionAction.SUBSCRIBE

    override fun showSubscriptionRequired() {
        // Only a pending yearly subscribe resumes the purchase; any other or missing action is
        // dropped by the reset below.
        when (pendingAuthAction) {
            ProAfterAuthenticationAction.SUBSCRIBE_YEARLY -> billingProcessor.startPurchase(activity)
            else -> {
            }
        }
        pendingAuthAction = null
    }

    override fun hideProgress() {
        skipStoreRedirect = true
    }

    override fun showNoPurchaseFound() {
        NoSubscriptionFoundDialog().show(childFragmentManager, null)
    }

    override fun showErrorMessage(errorMessage: String) {
        snackbarDisplayer.showError(errorMessage)
        showErrorState()
    }

    override fun requireAuthentication(action: ProAfterAuthenticationAction) {
        com.flurry.android.FlurryAgent.logEvent("Pro Flow: Auth Required")
        pendingAuthAction = action
        val intent = Intent(activity, ProOfferAuthenticationActivity::class.java)
        // Request code 1 is not checked in onActivityResult, which reacts to the result code
        // alone.
        startActivityForResult(intent, 1)
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
    }

    override fun updateView(yearlyViewModel: ProYearlyViewModel) {
        // Leaves for the dashboard before any view lookup, but only when the arguments came from
        // createDashboardArguments.
        if (yearlyViewModel.session.hasActiveSubscription() && navigateToDashboardOnPurchase) {
            DashboardActivity.startFromAuthentication(activity)
            return
        }
        val restoreLabel = requireView().findViewById<TextView>(R.id.restore_label)
        restoreLabel.visibility = if (yearlyViewModel.hasProAccess()) View.GONE else View.VISIBLE
        when (val screenMode = yearlyViewModel.mode) {
            is ProScreenMode.Loading -> when (screenMode.loading) {
                ProLoadingMode.IN_PROGRESS -> showLoadingState()
                else -> {
                    showErrorState()
                }
            }
            is ProScreenMode.Subscribed -> {
                handleSubscriptionMode(screenMode.subscriptionMode)
                showPrices()
            }
            is ProScreenMode.Comped -> {
                showCompedDialog()
                showPrices()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a cancel clears the action; on success it stays pending so the processor's later
        // showSubscriptionRequired call can resume the purchase.
        if (resultCode == Activity.RESULT_CANCELED) {
            pendingAuthAction = null
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the injection, navigation and purchase calls, which need a non-null Activity.
        this.activity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must run first: billingProcessor and snackbarDisplayer are lateinit and are
        // used on the following lines.
        EntryPoints.getActivityComponent(activity).createFragmentComponent(FragmentModule(this)).injectYearlySubscriptionManager(this)
        val bundle = requireArguments()
        navigateToDashboardOnPurchase = bundle.getBoolean(navigateToDashboardKey, false)
        // Both BundleFactory methods store the entry point, so this cast assumes the arguments
        // were built by one of them.
        proEntryPoint = bundle.getSerializable(entryPointKey) as ProEntryPoint
        // campaign used when none was passed in the arguments
        val campaignId = bundle.getString(campaignKey, "co.1se.none")!!
        // The processor gets the entry point and campaign before the screen-shown event is logged
        // and before it can call back through setView.
        billingProcessor.setEntryPointAndCampaign(proEntryPoint, campaignId)
        logScreenShown(proEntryPoint, campaignId)
        billingProcessor.setView(this)
        StatusBarUtil.setStatusBarColor2(activity, R.color.pro_screen_status_bar_color)
        return inflater.inflate(R.layout.pro_yearly_screen_fragment, container, false)
    }

    override fun onDestroyView() {
        // Detaching before the view is torn down stops further callbacks, which call requireView
        // and would throw once no view exists.
        billingProcessor.detach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so products are reloaded after returning from the authentication
        // activity or the store page.
        billingProcessor.reloadProducts(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener({ closeScreen() })
        requireView().findViewById<TextView>(R.id.restore_label).setOnClickListener({
            billingProcessor.restorePurchase()
        })
        requireView().findViewById<Button>(R.id.retry_button)
                .setOnClickListener({ billingProcessor.reloadProducts(false) })
        requireView().findViewById<LinearLayout>(R.id.subscribe_button)
                .setOnClickListener({
                    if (subscriptionAction == SubscriptionAction.SUBSCRIBE) {
                        billingProcessor.startPurchase(activity)
                    }
                })
        showDiscountInvalidDialogIfNeeded()
        startBackgroundVideo()
    }

    /**
     * Spreads the yearly price over twelve months: 59,990,000 micros / 12 / 1,000,000 = 4.999…
     * which formats to "5.00", giving for example "USD 5.00". The currency code is used, not a
     * symbol, and String.format follows the default locale, so the separator may be a comma.
     */
    private fun formatEqualToText(details: SkuDetails): String {
        val monthlyCost = details.priceAmountMicros / 12f / 1_000_000f
        val formattedCost = String.format("%.2f", monthlyCost)
        val currencySymbol = details.priceCurrencyCode

        return "${currencySymbol} ${formattedCost}"

    }

    private fun showDiscountInvalidDialogIfNeeded() {
        if (billingProcessor.isDeepLinkEntryPoint()) {
            DiscountInvalidDialog().show(childFragmentManager, null)
        }
    }

    /**
     * Appends the period to the store's formatted price, for example "$4.99" becomes "$4.99/year".
     */
    private fun formatYearlyPrice(price: String): String {
        return "$price/year"
    }

    private fun logScreenShown(point: ProEntryPoint, campaignId: String) {
        val entryPointName = point.description
        val state = billingProcessor.sessionState
        // If sessionState is null, the safe call yields null and toString records the string
        // "null" for "Has Account".
        com.flurry.android.FlurryAgent.logEvent("Pro Flow: ProScreen Shown", ImmutableMap.of(
                "Entry point", entryPointName,
                "Has Account", state?.isAuthenticated.toString(),
                "Campaign", campaignId
        ))
        // Checked by identity, so only the onboarding entry point logs this extra event.
        if (point === ProEntryPoint.onboarding) {
            com.flurry.android.FlurryAgent.logEvent("Onboarding: Subscribe to Pro")
        }
    }

    private fun openStoreSubscriptions(productId: String) {
        if (!skipStoreRedirect) {
            // Points the store's subscription management page at the given product and this app's
            // package.
            val url = "https://play.google.com/store/account/subscriptions?" +
                    "sku=$productId&package=" + activity.packageName
            LinkHelper.openUrl(activity, url)
        }
        // Closes the screen whether or not the store page was opened.
        closeScreen()
    }

    private fun showCompedDialog() {
        YourSubscriptionCompedDialog().show(childFragmentManager, null)
    }

    private fun showErrorState() {
        // Error and loading states share the same container and differ only in the spinner and
        // error panel; the loading state keeps the error panel INVISIBLE, so it still takes up
        // layout space.
        requireView().findViewById<View>(R.id.loading_status_layout).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progress_indicator).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.something_went_wrong_layout)
                .visibility = View.VISIBLE
    }

    private fun showLoadingState() {
        requireView().findViewById<View>(R.id.loading_status_layout).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progress_indicator).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.something_went_wrong_layout)
                .visibility = View.INVISIBLE
    }

    private fun showPrices() {
        val details = billingProcessor.selectSkuDetails()
        // With no SKU details yet, the labels keep whatever text they already had.
        if (details != null) {
            requireView().findViewById<TextView>(R.id.price_label).text =
                    formatYearlyPrice(details.price)
            requireView().findViewById<TextView>(R.id.equal_to_label).text =
                    getString(R.string.pro_yearly_equal_to, formatEqualToText(details))
        }
    }

    private fun handleSubscriptionMode(mode: SubscriptionMode) {
        // An active or lapsing subscription sends the user to manage it in the store and closes
        // this screen, while an inactive one leaves the offer and prices visible.
        requireView().findViewById<View>(R.id.loading_status_layout).visibility = View.GONE
        if (mode is SubscriptionMode.AutoRenewing) {
            val productId = mode.subscription.androidProductId
            openStoreSubscriptions(productId)
        } else if (mode is SubscriptionMode.NotRenewing) {
            val productId = mode.subscription.androidProductId
            openStoreSubscriptions(productId)
        } else if (mode is SubscriptionMode.Inactive) {
            // nothing to open for an inactive subscription
        }
    }

    private fun startBackgroundVideo() {
        requireView().findViewById<VideoView>(R.id.video_view).setVideoURI(
                Uri.parse("android.resource://${requireActivity().packageName}/${R.raw.monument_vall}")
        )
        // The shared listener turns on looping once the video is prepared, so the background
        // repeats.
        requireView().findViewById<VideoView>(R.id.video_view).setOnPreparedListener(LoopingPreparedListener.instance)
        requireView().findViewById<VideoView>(R.id.video_view).start()
    }

    fun closeScreen() {
        // Closing is left to the activity's back handling, not done by removing this fragment
        // directly.
        activity.onBackPressed()
    }

    companion object BundleFactory {

        val className = ProYearlyScreenFragment::class.java.name
        val navigateToDashboardKey = "NAVIGATE_TO_DASHBOARD_ON_PURCHASE"
        val entryPointKey = "PRO_ENTRY_POINT"
        val campaignKey = "PRO_CAMPAIGN"

        /**
         * Builds arguments without the dashboard flag, so updateView never redirects; a null
         * campaignId falls back to the default in onCreateView.
         */
        fun createArguments(proEntryPoint: ProEntryPoint, campaignId:String?): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(entryPointKey, proEntryPoint)
            bundle.putString(campaignKey, campaignId)
            return bundle
        }

        /**
         * Sets the dashboard flag and leaves out the campaign, so onCreateView uses its default
         * campaign.
         */
        fun createDashboardArguments(proEntryPoint: ProEntryPoint): Bundle {
            val bundle = Bundle()
            bundle.putBoolean(navigateToDashboardKey, true)
            bundle.putSerializable(entryPointKey, proEntryPoint)
            return bundle
        }

    }

}
