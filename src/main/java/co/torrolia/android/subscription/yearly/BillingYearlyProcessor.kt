package co.torrolia.android.subscription.yearly

import android.app.Activity
import android.content.Context
import android.util.Log
import co.torrolia.android.MainApplication
import co.torrolia.android.R
import co.torrolia.android.api.AccountsService
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.entities.states.SessionState
import co.torrolia.android.navigation.ProEntryPoint
import co.torrolia.android.network.entities.subscription.ResponseUpdateSubscription
import co.torrolia.android.network.entities.subscription.Subscription
import co.torrolia.android.projects.SessionStore
import co.torrolia.android.threading.SchedulerProvider
import co.torrolia.android.subscription.BillingError
import co.torrolia.android.subscription.enums.ProAfterAuthenticationAction
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.flurry.android.FlurryAgent
import com.google.common.collect.ImmutableMap
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * Runs Google Play subscription purchases for the yearly pro screen. It connects a BillingClient
 * and loads SKU details and owned subscriptions into proViewModel. It checks the newest purchase
 * with accountsService and stores the result in sessionStore, and it receives purchase results as
 * the client's PurchasesUpdatedListener.
 */
class BillingYearlyProcessor(
    private val context: Context,
    private val accountsService: AccountsService,
    private val sessionStore: SessionStore,
    private val interactorSchedulers: SchedulerProvider
) : PurchasesUpdatedListener {

    companion object {
        private val TAG = BillingYearlyProcessor::class.java.name
    }

    /**
     * Replaced on every reloadProducts call, which drops old products, purchases and flags;
     * startPurchase, restorePurchase and onPurchasesUpdated read it, so reloadProducts must run
     * before them.
     */
    lateinit var proViewModel: ProYearlyViewModel

    /**
     * Every call goes through the nullable view, so before setView or after detach these callbacks
     * are skipped.
     */
    interface BillingYearlyView {
        fun showErrorMessage(message: String)
        fun hideProgress()
        fun showSubscriptionRequired()
        fun updateView(viewModel: ProYearlyViewModel)
        fun showNoPurchaseFound()
        fun requireAuthentication(afterAuthenticationAction: ProAfterAuthenticationAction)
    }

    private var view: BillingYearlyView? = null

    /**
     * Rebuilt by connectBillingClient on every reload; loadSkuDetails, loadPurchaseHistory and
     * launchBillingFlow use whichever client was built last.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Read by every analytics event, so setEntryPointAndCampaign must run before a reload or any
     * billing callback.
     */
    private lateinit var campaign: String

    /**
     * Sent to the server during verification and attached to analytics; it can differ from the
     * entry point passed in.
     */
    private lateinit var proEntryPoint: ProEntryPoint
    private lateinit var unvalidatedProEntryPoint: ProEntryPoint

    val sessionState: SessionState
        get() = sessionStore.session

    /**
     * Holds the reload and verification chains so detach can cancel them together.
     */
    private val disposables = CompositeDisposable()
    // valid entry points for deep link
    private val validEntryPoints = arrayListOf(
        ProEntryPoint.deepLink10,
        ProEntryPoint.deepLink15,
        ProEntryPoint.deepLinkNY2021,
        ProEntryPoint.deepLinkOwnitbabe
    )

    /**
     * The steps run in order because SKU details and purchases need the connected client, and
     * validation reads latestPurchase, which comes from the purchases loaded just before it; the
     * first failing step skips the rest and goes to loadProductsFailed.
     */
    fun reloadProducts(shouldReloadSubscription: Boolean) {
        proViewModel = ProYearlyViewModel(context, session = MainApplication.getInstance().sessionState)
        // Sets forcePro as the loading state; the success path clears it in loadProductsSuccess
        // and the failure path in showError.
        showLoading()

        disposables.add(
            connectBillingClient()
                .andThen(loadSkuDetails())
                .andThen(loadPurchaseHistory())
                .andThen(validateActivePurchase(trackEvent = false, shouldReloadSubscription = shouldReloadSubscription))
                .subscribe({
                    loadProductsSuccess()
                }, { error ->
                    loadProductsFailed(error)
                })
        )
    }

    private fun loadProductsSuccess() {
        // Runs before the early returns, so the view is refreshed even when nothing else follows.
        hideLoading()

        // Signed-out users get the plain product list with no prompt.
        if (!proViewModel.session.isAuthenticated) return

        // if user has comp subscription, nothing to do.
        if (proViewModel.hasCompSubscription()) return

        // if session doesn't have active subscription, we need to show "Subscription required"
        if (!proViewModel.session.hasActiveSubscription()) {
            view?.showSubscriptionRequired()
            return
        }
    }

    /**
     * showError marks the model failed; the exception is logged without extra parameters.
     */
    private fun loadProductsFailed(error: Throwable) {
        showError()
        Logger.logExceptionWithParams("Error in billing", error, null)
    }

    /**
     * Queries subscription SKUs: the session's product identifiers plus four fixed identifiers, so
     * selectSkuDetails can find those products even when the session list leaves them out.
     */
    private fun loadSkuDetails(): Completable {
        val skuList = arrayListOf<String>()
        skuList.addAll(proViewModel.session.proProductIdentifiers.asList())
        skuList.add("co.1se.pro.level1.monthly.discount.10")
        skuList.add("co.1se.pro.level1.monthly.discount.15")
        skuList.add("co.1se.pro.level1.yearly.discount.10")
        skuList.add("co.1se.pro.level1.yearly.discount.15")

        return Completable.create { emitter ->
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
            // The callback runs asynchronously; on OK the products list is replaced with exactly
            // what Play returned.
            billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    proViewModel.products = skuDetailsList!!
                    emitter.onComplete()
                } else {
                    // Shows the user-facing message first; onError then reaches
                    // loadProductsFailed, which calls showError a second time.
                    handleBillingFailure(billingResult.responseCode, billingResult.debugMessage)
                    emitter.onError(
                        BillingError("Failed to load SKU list: ${billingResult.responseCode}")
                    )
                }
            }
        }
    }

    private fun loadPurchaseHistory(): Completable {
        return Completable.create { emitter ->
            val purchaseResponse = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            val result = purchaseResponse.responseCode
            if (result == BillingClient.BillingResponseCode.OK) {
                proViewModel.purchases = purchaseResponse.purchasesList
                emitter.onComplete()
            } else {
                handleBillingFailure(result, purchaseResponse.billingResult.debugMessage)
                emitter.onError(
                    BillingError("Failed to load history of purchases: $result")
                )
            }
        }
    }

    fun restorePurchase() {
        // A restore needs a signed-in account; RESTORE_PURCHASE lets the view resume the restore
        // after sign-in.
        if (!proViewModel.session.isAuthenticated) {
            view?.requireAuthentication(ProAfterAuthenticationAction.RESTORE_PURCHASE)
            return
        }

        // Passing true makes validation call showNoPurchaseFound when nothing is owned locally.
        reloadProducts(true)
    }

    fun setEntryPointAndCampaign(proEntryPoint: ProEntryPoint, campaign: String) {
        // Assigned first because isDeepLinkEntryPoint, called just below, reads it.
        unvalidatedProEntryPoint = proEntryPoint
        this.campaign = campaign

        // Because checkEntryPointValidity returns false, only deepLinkInvalidOfferCode becomes
        // deepLink; deepLink10, for example, is kept as is.
        this.proEntryPoint = if (isDeepLinkEntryPoint()) {
            ProEntryPoint.deepLink
        } else {
            proEntryPoint
        }
    }

    fun setView(view: BillingYearlyView?) {
        this.view = view
    }

    private fun connectBillingClient(): Completable {
        // Each call builds a new client with this processor as purchase listener;
        // enablePendingPurchases is set before build.
        return Completable.create { emitter ->
            val builder = BillingClient.newBuilder(context)
            builder.setListener(this)
            builder.enablePendingPurchases()
            billingClient = builder.build()
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // If the chain was disposed, for example by detach, before setup finished, the
                    // result is dropped without touching the view.
                    if (emitter.isDisposed) {
                        return
                    }

                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        emitter.onComplete()
                    } else {
                        handleBillingFailure(billingResult.responseCode, billingResult.debugMessage)
                        emitter.onError(
                            BillingError("Failed to initialize Billing Client: ${billingResult.responseCode}")
                        )
                    }
                }

                // Nothing reconnects here; the next reloadProducts builds and connects a new
                // client.
                override fun onBillingServiceDisconnected() {}
            })
        }
    }

    fun startPurchase(activity: Activity) {
        val skuDetails = selectSkuDetails()
        // With no matching SKU, the failed state is shown instead of opening the purchase sheet.
        if (skuDetails == null) {
            proViewModel.failed = true
            view?.updateView(proViewModel)
            return
        }
        launchBillingFlow(activity, skuDetails)
    }

    private fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        // Returns with no feedback when the user holds a comp subscription.
        if (proViewModel.hasCompSubscription()) return

        // SUBSCRIBE_YEARLY lets the view restart the purchase after sign-in.
        if (!proViewModel.session.isAuthenticated) {
            view?.requireAuthentication(ProAfterAuthenticationAction.SUBSCRIBE_YEARLY)
            return
        }

        val builder = BillingFlowParams.newBuilder()
        val currentSku = proViewModel.getCurrentProduct()

        // When the user owns a known product that auto-renews, setOldSku turns this into a change
        // of that subscription using the latest purchase's token; latestPurchase is asserted
        // non-null on the grounds that a current product comes with a stored purchase.
        if (currentSku != null) {
            val subscription: Subscription = proViewModel.session.subscription
            if (subscription.isAutoRenewing) {
                val latestPurchase = proViewModel.latestPurchase!!
                builder.setOldSku(currentSku.sku, latestPurchase.purchaseToken)
            }
        }

        builder.setSkuDetails(skuDetails)

        val flowParams = builder.build()
        // The outcome arrives later through onPurchasesUpdated, not from this call.
        billingClient.launchBillingFlow(activity, flowParams)
        FlurryAgent.logEvent(
            "Pro Flow: Google Billing Flow Begins",
            ImmutableMap.of(
                "Entry point", proEntryPoint.description,
                "Campaign", campaign
            )
        )
    }

    // MARK: - Release

    fun detach() {
        view = null
        // clear cancels pending chains but keeps the container usable for a later reloadProducts.
        disposables.clear()
        EventBus.getDefault().unregister(this)
    }

    // MARK: - PurchasesUpdatedListener
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // On OK the purchases from the flow are verified with tracking on and
        // shouldReloadSubscription off, so no "no purchase found" prompt appears.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            FlurryAgent.logEvent(
                "Pro Flow: Google Billing Receipt Received",
                ImmutableMap.of(
                    "Entry point", proEntryPoint.description,
                    "Campaign", campaign
                )
            )
            // May be null; validation then relies on latestPurchase to decide whether anything is
            // sent to the server.
            proViewModel.purchases = purchases
            showLoading()
            disposables.add(
                validateActivePurchase(true, false)
                    .subscribe(
                        { finishPurchaseFlow() },
                        { error -> purchaseFailed(error) }
                    )
            )
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            FlurryAgent.logEvent(
                "Pro Flow: Google Billing Flow Cancelled",
                ImmutableMap.of(
                    "Entry point", proEntryPoint.description,
                    "Campaign", campaign
                )
            )
            // A cancellation only clears the loading state; no error is shown.
            hideLoading()
        } else {
            // Every other code, ITEM_ALREADY_OWNED included, goes through the shared error
            // mapping.
            handleBillingFailure(billingResult.responseCode, billingResult.debugMessage)
        }
    }

    private fun finishPurchaseFlow() {
        view?.hideProgress()
        hideLoading()
    }

    private fun purchaseFailed(error: Throwable) {
        // For a BillingError raised by validation, this is the server's purchaseStatusMessage.
        view?.showErrorMessage(error.localizedMessage!!)
        Logger.logExceptionWithParams("Failed to verify purchase", error, null)
        FlurryAgent.logEvent(
            "Pro Flow: Google Billing Receipt Invalid",
            ImmutableMap.of(
                "Entry point", proEntryPoint.description,
                "Campaign", campaign
            )
        )
    }

    /**
     * Outcomes: signed out completes; no local purchase keeps the session subscription and
     * completes; a valid server answer stores the returned subscription; an invalid one clears it
     * and fails. subscribeOn(io) moves the blocking server call off the main thread, and observeOn
     * sends the result back to it.
     */
    private fun validateActivePurchase(trackEvent: Boolean, shouldReloadSubscription: Boolean): Completable {
        return Completable.create { emitter ->
            if (!proViewModel.session.isAuthenticated) {
                // we do not do anything if user isn't logged in
                emitter.onComplete()
                return@create
            }

            // without a local purchase there is nothing to verify on the server
            val localActiveSubscription = proViewModel.latestPurchase
            if (localActiveSubscription == null) {
                if (shouldReloadSubscription) {
                    view?.showNoPurchaseFound()
                }

                // Stores the session's existing subscription again unchanged, so a missing local
                // purchase does not clear a subscription the server already granted.
                sessionStore.setSubscription2(proViewModel.session.subscription)
                emitter.onComplete()
                return@create
            }

            // blockingGet waits for the server; an exception thrown here goes to the Completable's
            // onError.
            val response: ResponseUpdateSubscription =
                accountsService.updateSubscription(
                    localActiveSubscription.sku,
                    localActiveSubscription.purchaseToken,
                    proEntryPoint
                )
                    .blockingGet()

            if (response.purchaseValid) {
                sessionStore.setSubscription2(response.subscription)

                if (trackEvent) {
                    FlurryAgent.logEvent(
                        "Pro Flow: Purchase Success (Valid Receipt)",
                        ImmutableMap.of(
                            "Entry point", proEntryPoint.description,
                            "Campaign", campaign
                        )
                    )
                    // Compared by identity, so only the onboarding instance itself logs the extra
                    // event.
                    if (proEntryPoint === ProEntryPoint.onboarding) {
                        FlurryAgent.logEvent(
                            "Onboarding: Subscribed to Pro"
                        )
                    }
                }
                emitter.onComplete()
                return@create
            } else {
                // An invalid receipt clears the stored subscription before the error is emitted.
                sessionStore.setSubscription2(null)
                emitter.onError(BillingError(response.purchaseStatusMessage))
            }
        }
            .observeOn(interactorSchedulers.mainThread())
            .subscribeOn(interactorSchedulers.io())
    }

    private fun showLoading() {
        // forcePro is the loading flag: true while work runs, false after success, cancellation or
        // failure.
        proViewModel.forcePro = true
        view?.updateView(proViewModel)
    }

    private fun hideLoading() {
        proViewModel.forcePro = false
        view?.updateView(proViewModel)
    }

    private fun showError() {
        proViewModel.forcePro = false
        // failed stays set until reloadProducts builds a new view model.
        proViewModel.failed = true
        view?.updateView(proViewModel)
    }

    fun isDeepLinkEntryPoint(): Boolean {
        // Since checkEntryPointValidity returns false, this is true only for
        // deepLinkInvalidOfferCode.
        return checkEntryPointValidity() || unvalidatedProEntryPoint === ProEntryPoint.deepLinkInvalidOfferCode
    }

    // always false; the check only requires the unvalidated entry point to be set
    private fun checkEntryPointValidity(): Boolean {
        return if (isUnvalidatedEntryPointValid()) {
            false
        } else false
    }

    private fun isUnvalidatedEntryPointValid(): Boolean {
        // Compares unvalidatedProEntryPoint by equals against the four deep-link entries listed
        // above.
        return validEntryPoints.contains(unvalidatedProEntryPoint)
    }

    fun handleBillingFailure(errorCode: Int, debugErrorMessage: String) {
        // Every failure marks the model failed and logs an analytics event with the numeric code
        // as text before a message is chosen.
        showError()

        FlurryAgent.logEvent(
            "Pro Flow: Google Billing Flow Failed",
            ImmutableMap.of(
                "Error", java.lang.Long.toString(errorCode.toLong()),
                "Entry point", proEntryPoint.description,
                "Campaign", campaign
            )
        )


        // For example, SERVICE_TIMEOUT shows the timeout string and logs a warning;
        // SERVICE_DISCONNECTED shows only the failed state; SERVICE_UNAVAILABLE shows a message
        // with no log.
        when (errorCode) {
            BillingClient.BillingResponseCode
                .SERVICE_DISCONNECTED -> {
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                view?.showErrorMessage(context.getString(R.string.subscription_is_already_bought))
                Logger.logMessage(Log.ERROR, debugErrorMessage, null)
            }
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                view?.showErrorMessage(context.getString(R.string.google_play_timeout))
                Logger.logMessage(Log.WARN, debugErrorMessage, null)
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> view?.showErrorMessage(context.getString(R.string.billing_no_network))
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                view?.showErrorMessage(context.getString(R.string.update_google_services))
                Logger.logMessage(Log.WARN, debugErrorMessage, null)
            }
            else -> {
                view?.showErrorMessage(context.getString(R.string.billing_error))
                Logger.logMessage(Log.ERROR, debugErrorMessage, null)
            }
        }
    }

    fun selectSkuDetails(): SkuDetails? {
        // Picks the SKU in priority order: getDiscount10Product for deepLink10 or when it is
        // already owned, getDiscount15Product for the three 15-family links or when it is owned,
        // the owned yearlyProduct unchanged, and otherwise getSessionYearlyProduct. For
        // deepLinkNY2021 with nothing owned, the second branch yields getDiscount15Product.
        val currentProduct = proViewModel.getCurrentProduct()
        var targetProduct = proViewModel.yearlyProduct
        when {
            proEntryPoint == ProEntryPoint.deepLink10 ||
                currentProduct == proViewModel.getDiscount10Product() ->
                targetProduct = proViewModel.getDiscount10Product()
            proEntryPoint == ProEntryPoint.deepLink15 ||
                proEntryPoint == ProEntryPoint.deepLinkNY2021 ||
                proEntryPoint == ProEntryPoint.deepLinkOwnitbabe ||
                currentProduct == proViewModel.getDiscount15Product() ->
                targetProduct = proViewModel.getDiscount15Product()
            // Keeps yearlyProduct when the user already owns it.
            targetProduct != null && currentProduct == targetProduct -> {
            }
            else -> targetProduct = proViewModel.getSessionYearlyProduct()
        }
        // A discount getter can return null; the fallback can still be null, which makes
        // startPurchase show the failed state.
        if (targetProduct == null) {
            targetProduct = proViewModel.getSessionYearlyProduct()
        }
        return targetProduct
    }
}
