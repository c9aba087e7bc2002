/*
 * Shows the Pro subscription offer and keeps it in step with BillingProcessor. Clicks call the
 * processor, and the processor answers through the BillingListener callbacks below, which redraw
 * the screen or show messages and dialogs. onCreateView injects the processor, hands it the entry
 * point and registers the fragment as listener, so no processor call may come before it;
 * onDestroyView releases it. A purchase or restore that needs sign-in goes through
 * requireAuthentication, which parks the action in pendingAuthAction and opens the sign-in screen;
 * onSubscriptionInactive later runs the parked action, and a cancelled sign-in drops it.
 */
package co.torrolia.android.subscription

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import co.torrolia.android.R
import co.torrolia.android.date.StatusBarUtil
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.FragmentModule
import co.torrolia.android.navigation.NavigableFragment
import co.torrolia.android.navigation.ProEntryPoint
import co.torrolia.android.onboarding.DiscountInvalidDialog
import co.torrolia.android.onboarding.ProOfferAuthenticationActivity
import co.torrolia.android.subscription.enums.ProAfterAuthenticationAction
import co.torrolia.android.subscription.enums.ProLoadingMode
import co.torrolia.android.subscription.enums.ProScreenMode
import co.torrolia.android.subscription.enums.SubscriptionMode
import co.torrolia.android.widget.SnackbarHelper
import javax.inject.Inject

/**
 * The monthly and yearly Pro screen that ProScreenActivity hosts. BillingProcessor loads the
 * products and checks purchases with the server; ProViewModel decides what is shown.
 */
class ProScreenFragment : NavigableFragment(), BillingProcessor.BillingListener {

    /**
     * Filled in onCreateView, not at attach; reading this lateinit before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var billingProcessor: BillingProcessor

    @Inject
    lateinit var snackbarDisplayer: SnackbarHelper

    /**
     * Set in onAttach; the cast means the fragment can only be attached to an Activity context,
     * otherwise it throws ClassCastException.
     */
    private lateinit var activity: Activity
    /**
     * The purchase or restore waiting for sign-in to finish; null when none is waiting.
     */
    private var pendingAuthAction: ProAfterAuthenticationAction? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Each onCreateView injects again, so a recreated view gets its dependencies anew before
        // the lines below use them.
        EntryPoints.getActivityComponent(activity).createFragmentComponent(FragmentModule(this)).injectSubscriptionManager(this)
        // The host must supply arguments holding a ProEntryPoint under
        // ProScreenKeys.proEntryPointKey(); with no arguments requireArguments throws, and with no
        // such value the cast fails.
        val proEntryPoint = requireArguments().getSerializable(ProScreenKeys.proEntryPointKey()) as ProEntryPoint
        billingProcessor.setEntryPoint(proEntryPoint, "co.1se.none")
        // The listener is set before any view exists, which is why updateView checks for a view
        // first.
        billingProcessor.setListener(this)
        StatusBarUtil.setStatusBarColor2(activity, R.color.pro_screen_status_bar_color)
        return inflater.inflate(R.layout.pro_screen_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.close).setOnClickListener { activity.onBackPressed() }
        view.findViewById<Button>(R.id.monthly_button).setOnClickListener { billingProcessor.launchMonthlyPurchase(activity) }
        view.findViewById<Button>(R.id.yearly_button).setOnClickListener { billingProcessor.launchYearlyPurchase(activity) }
        view.findViewById<TextView>(R.id.restore_label).setOnClickListener { billingProcessor.restorePurchase() }
        view.findViewById<Button>(R.id.cancel_subscription_button).setOnClickListener { billingProcessor.cancelSubscription() }
        view.findViewById<Button>(R.id.retry_button).setOnClickListener { billingProcessor.reloadProducts(false) }
        if (billingProcessor.isDeepLinkEntry()) {
            DiscountInvalidDialog().show(childFragmentManager, null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Also runs on the return from sign-in and from the store.
        billingProcessor.reloadProducts(false)
    }

    override fun onDestroyView() {
        // Releases the processor before super, pairing with the setup in onCreateView; a new view
        // sets it up again.
        billingProcessor.release()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a cancelled sign-in clears the parked action; any other result leaves it for
        // onSubscriptionInactive to run.
        if (resultCode == Activity.RESULT_CANCELED) {
            pendingAuthAction = null
        }
    }

    override fun showMessage(message: String) {
        snackbarDisplayer.showError(message)
    }

    override fun updateView(viewModel: ProViewModel) {
        // Callbacks may arrive before onViewCreated or after onDestroyView; with no view the
        // update is dropped.
        val root = view ?: return
        root.findViewById<TextView>(R.id.header_label).text = viewModel.headerText
        // The restore link is offered only while viewModel.hasAccess is false.
        root.findViewById<TextView>(R.id.restore_label).visibility = if (viewModel.hasAccess) View.GONE else View.VISIBLE
        // Loading touches only the loading views, so purchase_layout and the cancel button keep
        // whatever an earlier Comped or Subscribed update set.
        when (val screenMode = viewModel.mode) {
            is ProScreenMode.Loading -> showLoadingStatus(root, screenMode.loading == ProLoadingMode.IN_PROGRESS)
            is ProScreenMode.Comped -> {
                root.findViewById<View>(R.id.loading_status_layout).visibility = View.GONE
                // A comped subscription is neither bought nor cancelled here.
                root.findViewById<View>(R.id.purchase_layout).visibility = View.GONE
                root.findViewById<Button>(R.id.cancel_subscription_button).visibility = View.GONE
            }
            is ProScreenMode.Subscribed -> {
                root.findViewById<View>(R.id.loading_status_layout).visibility = View.GONE
                root.findViewById<View>(R.id.purchase_layout).visibility = View.VISIBLE
                showPrices(root)
                val mode = screenMode.subscriptionMode
                root.findViewById<Button>(R.id.cancel_subscription_button).apply {
                    // The cancel button appears only for SubscriptionMode.AutoRenewing and takes
                    // its label from viewModel.actionText.
                    visibility = if (mode is SubscriptionMode.AutoRenewing) View.VISIBLE else View.GONE
                    text = viewModel.actionText
                }
            }
        }
    }

    override fun onRestoreNotFound() {
        NoSubscriptionFoundDialog().show(childFragmentManager, null)
    }

    override fun onSubscriptionCancelled() {
        snackbarDisplayer.showInfo(getString(R.string.pro_subscription_cancelled))
    }

    /**
     * Signed in without an active subscription: a purchase or restore asked for before sign-in
     * goes on now. The pending action is cleared either way.
     */
    override fun onSubscriptionInactive() {
        when (pendingAuthAction) {
            ProAfterAuthenticationAction.SUBSCRIBE_MONTHLY -> billingProcessor.launchMonthlyPurchase(activity)
            ProAfterAuthenticationAction.SUBSCRIBE_YEARLY -> billingProcessor.launchYearlyPurchase(activity)
            ProAfterAuthenticationAction.RESTORE_PURCHASE -> billingProcessor.restorePurchase()
            null -> {
            }
        }
        // Cleared after the launch, so a repeated onSubscriptionInactive does not start the same
        // purchase twice.
        pendingAuthAction = null
    }

    override fun requireAuthentication(action: ProAfterAuthenticationAction) {
        pendingAuthAction = action
        // Request code 1; the result comes back to onActivityResult above.
        startActivityForResult(Intent(activity, ProOfferAuthenticationActivity::class.java), 1)
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
    }

    private fun showLoadingStatus(root: View, inProgress: Boolean) {
        root.findViewById<View>(R.id.loading_status_layout).visibility = View.VISIBLE
        // ProLoadingMode.IN_PROGRESS shows the spinner and makes the error layout INVISIBLE, so it
        // keeps its space; any other value hides the spinner and shows the error layout.
        root.findViewById<ProgressBar>(R.id.progress_indicator).visibility = if (inProgress) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.something_went_wrong_layout).visibility = if (inProgress) View.INVISIBLE else View.VISIBLE
    }

    /**
     * A product missing from the store's answer leaves its button without a price.
     */
    private fun showPrices(root: View) {
        // runCatching turns a throw from getMonthlySku into null, so the button keeps its earlier
        // text; a throw from isMonthlySelected leaves it unselected. The yearly button below
        // follows the same rules on its own, so one price can show without the other.
        runCatching { billingProcessor.getMonthlySku() }.getOrNull()?.let { sku ->
            root.findViewById<Button>(R.id.monthly_button).apply {
                text = getString(R.string.pro_monthly_price, sku.price)
                isSelected = runCatching { billingProcessor.isMonthlySelected() }.getOrDefault(false)
            }
        }
        runCatching { billingProcessor.getYearlySku() }.getOrNull()?.let { sku ->
            root.findViewById<Button>(R.id.yearly_button).apply {
                text = getString(R.string.pro_yearly_price, sku.price)
                isSelected = runCatching { billingProcessor.isYearlySelected() }.getOrDefault(false)
            }
        }
    }
}
