/*
 * Drives the subscription purchase flow on Google Play Billing for a pro screen. It connects a
 * BillingClient, loads subscription product details and owned purchases into a ProViewModel,
 * checks any purchase with the accounts service and writes the resulting subscription to the
 * SessionStore. setEntryPoint must run first, since the entry point and campaign feed every
 * analytics event and the choice of discounted products; reloadProducts then builds the fresh view
 * model that later calls read. Steps are chained as RxJava Completables kept in one
 * CompositeDisposable, which release clears. Results reach the UI only through the optional
 * BillingListener, with the view model's loading and failed flags set before each updateView call,
 * and finished purchases come back through onPurchasesUpdated, which repeats the verification
 * step.
 */
package co.torrolia.android.subscription

import android.app.Activity
import android.content.Context
import android.util.Log
import co.torrolia.android.AppPreferences
import co.torrolia.android.MainApplication
import co.torrolia.android.R
import co.torrolia.android.api.AccountsService
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.entities.states.SessionState
import co.torrolia.android.navigation.ProEntryPoint
import co.torrolia.android.navigation.ProEntryPoint.deepLink10
import co.torrolia.android.navigation.ProEntryPoint.deepLink15
import co.torrolia.android.navigation.ProEntryPoint.deepLinkInvalidOfferCode
import co.torrolia.android.navigation.ProEntryPoint.deepLinkNY2021
import co.torrolia.android.navigation.ProEntryPoint.deepLinkOwnitbabe
import co.torrolia.android.navigation.ProEntryPoint.onboarding
import co.torrolia.android.network.entities.subscription.ResponseCancelSubscription
import co.torrolia.android.network.entities.subscription.ResponseUpdateSubscription
import co.torrolia.android.projects.SessionStore
import co.torrolia.android.subscription.enums.ProAfterAuthenticationAction
import co.torrolia.android.threading.SchedulerProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.common.collect.ImmutableMap
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * Registered as the BillingClient's purchase listener in connectBillingClient, so Google Play
 * returns purchase results to onPurchasesUpdated. appSettings is taken by the constructor but not
 * kept as a property.
 */
class BillingProcessor(
    private val context: Context,
    private val accountsService: AccountsService,
    private val sessionStore: SessionStore,
    private val interactorSchedulers: SchedulerProvider,
    appSettings: AppPreferences
) : PurchasesUpdatedListener {

    /**
     * Replaced with a new instance on every reloadProducts call; before the first call, any method
     * that reads it throws, because it is lateinit.
     */
    lateinit var proViewModel: ProViewModel
    /**
     * The entry point exactly as passed to setEntryPoint; only the deep-link checks read it.
     */
    private lateinit var unvalidatedProEntryPoint: ProEntryPoint
    /**
     * The entry point used for analytics, the server update and product choice; setEntryPoint sets
     * it to deepLink when isDeepLinkEntry holds and otherwise to the value passed.
     */
    private lateinit var proEntryPoint: ProEntryPoint
    /**
     * Rebuilt by each connectBillingClient call, so the queries and launchBillingFlow use the
     * client from the latest reload.
     */
    private lateinit var billingClient: BillingClient
    private var listener: BillingListener? = null
    private lateinit var campaign: String
    private val disposables = CompositeDisposable()
    /**
     * Offer deep links consulted by isEntryPointInList.
     */
    private val validEntryPoints: List<ProEntryPoint> = listOf(
        deepLink10,
        deepLink15,
        deepLinkNY2021,
        deepLinkOwnitbabe
    )

    // ******** DISPLAY ********

    interface BillingListener {
        fun showMessage(message: String)
        fun updateView(viewModel: ProViewModel)
        fun onRestoreNotFound()
        fun onSubscriptionCancelled()
        fun onSubscriptionInactive()
        // Called instead of starting a purchase or restore when the session is not authenticated;
        // the action names which of those was requested.
        fun requireAuthentication(action: ProAfterAuthenticationAction)
    }

    // ******** ENTRY POINT FUNCTIONS ********

    private fun isEntryPointInList() = validEntryPoints.contains(unvalidatedProEntryPoint)

    /**
     * Because hasValidEntryPoint returns false, this is true only for deepLinkInvalidOfferCode;
     * deepLink10 or deepLink15, for example, yield false.
     */
    fun isDeepLinkEntry() = hasValidEntryPoint() || unvalidatedProEntryPoint == deepLinkInvalidOfferCode

    private fun hasValidEntryPoint(): Boolean {
        // the list is still looked up, but no entry point from it counts as valid
        isEntryPointInList()
        return false
    }

    /**
     * Must run before any billing or error-reporting call, since those read the lateinit
     * proEntryPoint and campaign. Example: passing deepLinkInvalidOfferCode stores deepLink as
     * proEntryPoint, while passing deepLinkNY2021 stores deepLinkNY2021 unchanged.
     */
    fun setEntryPoint(proEntryPoint: ProEntryPoint, campaign: String) {
        this.unvalidatedProEntryPoint = proEntryPoint
        this.campaign = campaign

        this.proEntryPoint = if (isDeepLinkEntry())
            ProEntryPoint.deepLink
        else
            proEntryPoint
    }

    fun setListener(listener: BillingListener?) {
        this.listener = listener
    }

    /**
     * Marks the view model failed and refreshes the view first, then logs the code with entry
     * point and campaign, and finally picks a user message by response code; unknown codes fall
     * through to the generic billing error.
     */
    fun reportBillingError(code: Int, debugErrorMessage: String) {
        onBillingFailed()
        val codeText = Integer.toString(code)

        com.flurry.android.FlurryAgent.logEvent(
            "Pro Flow: Google Billing Flow Failed",
            ImmutableMap.of(
                "Error",
                codeText,
                "Entry point",
                proEntryPoint.description,
                "Campaign",
                campaign
            )
        )

        when (code) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // no message for a lost connection
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> listener?.showMessage(
                context.getString(R.string.billing_no_network)
            )
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                listener?.showMessage(context.getString(R.string.update_google_services))
                Logger.logMessage(Log.WARN, debugErrorMessage, null)
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                listener?.showMessage(context.getString(R.string.subscription_is_already_bought))
                Logger.logMessage(Log.ERROR, debugErrorMessage, null)
            }
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                listener?.showMessage(context.getString(R.string.google_play_timeout))
                Logger.logMessage(Log.WARN, debugErrorMessage, null)
            }
            else -> {
                listener?.showMessage(context.getString(R.string.billing_error))
                Logger.logMessage(Log.ERROR, debugErrorMessage, null)
            }
        }
    }

    /*
     * BILLING FUNCTIONS (MUST BE CALLED AFTER SETTING ENTRY POINT)
     */

    fun reloadProducts(notifyNotFound: Boolean) {
        // A new view model per reload drops earlier products and purchases; it takes the
        // application's session state at this moment.
        proViewModel = ProViewModel(
            context,
            session = MainApplication.getInstance().sessionState
        )

        startLoading()

        // Order matters: the connection builds billingClient, which the SKU and purchase queries
        // use, and verifyPurchase works on the purchases stored by queryPurchaseHistory. A failing
        // step ends the chain and skips the rest. loadProducts() builds its SKU list now, while
        // each step's query runs only when the chain reaches it.
        val completable = connectBillingClient()
            .andThen(loadProducts())
            .andThen(queryPurchaseHistory())
            .andThen(verifyPurchase(logSuccess = false, notifyNotFound = notifyNotFound))

        disposables.add(
            completable.subscribe(
                ::loadProductsSuccess,
                ::loadProductsFailed
            )
        )
    }

    /**
     * Each subscription builds and connects a new client with this object as purchase listener.
     */
    private fun connectBillingClient(): Completable = Completable.create {
        val builder = BillingClient.newBuilder(context)
        builder.setListener(this)
        builder.enablePendingPurchases()
        billingClient = builder.build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Skips signalling once the subscriber has been disposed, for example after
                // release cleared the disposables.
                if (it.isDisposed) return
                // 0 is BillingResponseCode.OK; any other code is reported to the user and ends the
                // chain with a BillingError.
                if (billingResult.responseCode == 0) {
                    it.onComplete()
                } else {
                    val code = billingResult.responseCode
                    val message = billingResult.debugMessage
                    reportBillingError(code, message)
                    it.onError(BillingError("Failed to initialize Billing Client: ${billingResult.responseCode}"))
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * The session's product IDs are queried together with four fixed discounted IDs, so details
     * for those discount products are part of the result.
     */
    private fun loadProducts(): Completable {
        val skus = ArrayList<String>()
        skus.addAll(proViewModel.session.proProductIdentifiers.asList())
        skus.add("co.1se.pro.level1.monthly.discount.10")
        skus.add("co.1se.pro.level1.monthly.discount.15")
        skus.add("co.1se.pro.level1.yearly.discount.10")
        skus.add("co.1se.pro.level1.yearly.discount.15")

        return Completable.create {
            val billingBuilder = SkuDetailsParams.newBuilder()
            billingBuilder.setSkusList(skus)
            // "subs" requests subscription products, matching the purchase type queried in
            // queryPurchaseHistory.
            billingBuilder.setType("subs")
            val params = billingBuilder.build()

            billingClient.querySkuDetailsAsync(params, object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(
                    billingResult: BillingResult,
                    skuDetailsList: List<SkuDetails>?
                ) {
                    if (billingResult.responseCode == 0) {
                        // The whole returned list replaces the view model's products.
                        proViewModel.products = skuDetailsList!!
                        it.onComplete()
                    } else {
                        val code = billingResult.responseCode
                        val message = billingResult.debugMessage
                        reportBillingError(code, message)
                        it.onError(BillingError("Failed to load SKU list: ${billingResult.responseCode}"))
                    }
                }
            })
        }
    }

    private fun queryPurchaseHistory(): Completable = Completable.create {
        // queryPurchases returns its result synchronously, so this step completes or fails within
        // the create call.
        val purchases = billingClient.queryPurchases("subs")
        val responseCode = purchases.responseCode

        if (responseCode == 0) {
            proViewModel.purchases = purchases.purchasesList
            it.onComplete()
        } else {
            val billingResult = purchases.billingResult
            val message = billingResult.debugMessage
            reportBillingError(responseCode, message)
            it.onError(BillingError("Failed to load history of purchases: $responseCode"))
        }
    }

    /**
     * Runs on the io scheduler because updateSubscription is awaited with blockingGet; results are
     * delivered on the main thread. Unauthenticated sessions complete without contacting the
     * server. logSuccess is true only from onPurchasesUpdated; notifyNotFound follows
     * reloadProducts' argument and is false there.
     */
    private fun verifyPurchase(logSuccess: Boolean, notifyNotFound: Boolean): Completable = Completable.create {

        if (!proViewModel.session.isAuthenticated) {
            it.onComplete()
        } else {

            val purchase = proViewModel.firstPurchase

            if (purchase == null) {
                if (notifyNotFound) listener?.onRestoreNotFound()

                // Without a purchase, the session's own subscription is written back to the store.
                sessionStore.setSubscription2(proViewModel.session.subscription)

                it.onComplete()
            } else {
                // The server decides validity from the SKU and purchase token of the first
                // purchase; the entry point is sent along with them.
                val response = accountsService.updateSubscription(purchase.sku, purchase.purchaseToken, proEntryPoint).blockingGet() as ResponseUpdateSubscription

                if (!response.purchaseValid) {
                    // An invalid receipt clears the stored subscription and fails with the
                    // server's status message, which reaches purchaseFailed or loadProductsFailed
                    // depending on the caller.
                    sessionStore.setSubscription2(null)
                    it.onError(BillingError(response.purchaseStatusMessage))
                } else {
                    sessionStore.setSubscription2(response.subscription)

                    if (logSuccess) {
                        com.flurry.android.FlurryAgent.logEvent(
                            "Pro Flow: Purchase Success (Valid Receipt)",
                            ImmutableMap.of(
                                "Entry point",
                                proEntryPoint.description,
                                "Campaign",
                                campaign
                            )
                        )

                        if(proEntryPoint == onboarding)
                            com.flurry.android.FlurryAgent.logEvent("Onboarding: Subscribed to Pro")
                    }
                    it.onComplete()
                }
            }
        }
    }.observeOn(interactorSchedulers.mainThread()).subscribeOn(interactorSchedulers.io())

    /**
     * Ends a successful reload; authenticated users who are not comped and have no active
     * subscription are told it is inactive.
     */
    private fun loadProductsSuccess() {
        stopLoading()
        if(proViewModel.session.isAuthenticated && !proViewModel.isComped && !proViewModel.session.hasActiveSubscription()) {
            listener?.onSubscriptionInactive()
        }
    }

    private fun loadProductsFailed(e: Throwable) {
        this.onBillingFailed()
        Logger.logExceptionWithParams("Error in billing", e, null)
    }

    /**
     * A restore is a full reload with notifyNotFound set, so onRestoreNotFound fires when no
     * subscription purchase is found.
     */
    fun restorePurchase() {
        if (proViewModel.session.isAuthenticated)
            reloadProducts(true)
        else // login before restoring purchase
            listener?.requireAuthentication(ProAfterAuthenticationAction.RESTORE_PURCHASE)
    }

    fun launchMonthlyPurchase(activity: Activity) {
        launchBillingFlow(activity, getMonthlySku())
    }

    fun launchYearlyPurchase(activity: Activity) {
        launchBillingFlow(activity, getYearlySku())
    }

    /**
     * True only when getMonthlySku resolves to one of the two discounted monthly products.
     */
    fun isMonthlySelected():Boolean {
        val sku = getMonthlySku()
        return sku == proViewModel.monthlyDiscount10Sku || sku == proViewModel.monthlyDiscount15Sku
    }

    fun isYearlySelected():Boolean = getYearlySku().let { sku ->
        sku == proViewModel.yearlyDiscount10Sku || sku == proViewModel.yearlyDiscount15Sku
    }

    /**
     * Clears the listener and disposes pending chains, so later results go to no subscriber and no
     * view.
     */
    fun release() {
        this.listener = null
        disposables.clear()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Comped users get no flow; unauthenticated users are sent to sign in with SUBSCRIBE_MONTHLY
     * when the chosen SKU id equals getMonthlySku's, else SUBSCRIBE_YEARLY.
     */
    private fun launchBillingFlow(activity: Activity, sku: SkuDetails) {
        if (proViewModel.isComped) return

        if (!proViewModel.session.isAuthenticated) {
            listener?.requireAuthentication(
                if (sku.sku == getMonthlySku().sku)
                    ProAfterAuthenticationAction.SUBSCRIBE_MONTHLY
                else
                    ProAfterAuthenticationAction.SUBSCRIBE_YEARLY
            )
        } else {
            val billingFlowParams = BillingFlowParams.newBuilder()

            // When a current SKU exists and the subscription auto-renews, setOldSku with the first
            // purchase's token makes the new flow replace that subscription rather than add a
            // second one.
            proViewModel.currentSku?.let { current ->
                if (proViewModel.session.subscription.isAutoRenewing) {

                    proViewModel.firstPurchase!!.let {
                        billingFlowParams.setOldSku(
                            current.sku,
                            it.purchaseToken
                        )
                    }
                }
            }

            billingFlowParams.setSkuDetails(sku)
            // The outcome arrives later in onPurchasesUpdated, not here.
            billingClient.launchBillingFlow(activity, billingFlowParams.build())

            com.flurry.android.FlurryAgent.logEvent(
                "Pro Flow: Google Billing Flow Begins",
                ImmutableMap.of(
                    "Entry point",
                    proEntryPoint.description,
                    "Campaign",
                    campaign
                )
            )
        }
    }

    /**
     * Called by the BillingClient for flows started by launchBillingFlow. OK stores the returned
     * purchases and verifies them with success logging; a user cancel only stops loading; other
     * codes go through reportBillingError.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        val responseCode = billingResult.responseCode

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            com.flurry.android.FlurryAgent.logEvent(
                "Pro Flow: Google Billing Receipt Received",
                ImmutableMap.of("Entry point", proEntryPoint.description, "Campaign", campaign)
            )
            // verifyPurchase runs against the view model after its purchases are replaced with
            // this result.
            proViewModel.purchases = list
            startLoading()
            disposables.add(verifyPurchase(logSuccess = true, notifyNotFound = false).subscribe(
                { stopLoading() },
                { purchaseFailed(it) })
            )
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            com.flurry.android.FlurryAgent.logEvent(
                "Pro Flow: Google Billing Flow Cancelled",
                ImmutableMap.of("Entry point", proEntryPoint.description, "Campaign", campaign)
            )
            stopLoading()
        } else {
            val code = billingResult.responseCode
            val message = billingResult.debugMessage
            reportBillingError(code, message)
        }
    }

    /**
     * Shows the exception's message, which for a rejected receipt is the server's status message
     * from verifyPurchase.
     */
    private fun purchaseFailed(e: Throwable) {
        listener?.showMessage(e.localizedMessage!!)
        Logger.logExceptionWithParams("Failed to verify purchase", e, null)
        com.flurry.android.FlurryAgent.logEvent("Pro Flow: Google Billing Receipt Invalid",
            ImmutableMap.of("Entry point", proEntryPoint.description, "Campaign", campaign))
    }

    /**
     * Called from reportBillingError, loadProductsFailed and cancelSubscriptionFailed so the view
     * shows a failed state.
     */
    private fun onBillingFailed() {
        proViewModel.loading = false
        proViewModel.failed = true
        listener?.updateView(proViewModel)
    }

    /**
     * Both loading helpers notify the listener immediately so the view follows the flag.
     */
    private fun startLoading() {
        proViewModel.loading = true
        listener?.updateView(proViewModel)
    }

    private fun stopLoading() {
        proViewModel.loading = false
        listener?.updateView(proViewModel)
    }

    /**
     * Resolution order: a deepLink10 entry or a current discount-10 SKU wins; then deepLink15,
     * deepLinkNY2021, deepLinkOwnitbabe or a current discount-15 SKU; then the plain monthly SKU
     * if it is the current one; otherwise monthlySkuForSession. Example: entering through
     * deepLinkOwnitbabe with no current SKU yields monthlyDiscount15Sku.
     */
    fun getMonthlySku(): SkuDetails {
        val current = proViewModel.currentSku
        val monthlySku = proViewModel.monthlySku

        return if (proEntryPoint == deepLink10 || current == proViewModel.monthlyDiscount10Sku)
            proViewModel.monthlyDiscount10Sku
        else if (proEntryPoint == deepLink15
            || proEntryPoint == deepLinkNY2021
            || proEntryPoint == deepLinkOwnitbabe
            || current == proViewModel.monthlyDiscount15Sku
        ) {
            proViewModel.monthlyDiscount15Sku
        } else if (monthlySku != null && current == monthlySku) {
            monthlySku
        } else
            proViewModel.monthlySkuForSession
    }

    /**
     * Same order as getMonthlySku for yearly products, so a deepLink10 entry resolves to
     * yearlyDiscount10Sku.
     */
    fun getYearlySku(): SkuDetails {
        val current = proViewModel.currentSku
        val yearlySku = proViewModel.yearlySku

        return if (proEntryPoint == deepLink10 || current == proViewModel.yearlyDiscount10Sku)
            proViewModel.yearlyDiscount10Sku
        else if (proEntryPoint == deepLink15
            || proEntryPoint == deepLinkNY2021
            || proEntryPoint == deepLinkOwnitbabe
            || current == proViewModel.yearlyDiscount15Sku
        ) {
            proViewModel.yearlyDiscount15Sku
        } else if (yearlySku != null && current == yearlySku) {
            yearlySku
        } else
            proViewModel.yearlySkuForSession
    }

    /**
     * Does nothing unless the session has an auto-renewing subscription; a null subscription also
     * returns here.
     */
    fun cancelSubscription() {
        if(proViewModel.session.subscription?.isAutoRenewing != true) return
        startLoading()

        val subscriptionId = proViewModel.session.subscription!!.id

        // Runs on io and reports on the main thread; the disposable is kept so release can stop
        // it.
        val single = accountsService.cancelSubscription(subscriptionId)
            .observeOn(interactorSchedulers.mainThread())
            .subscribeOn(interactorSchedulers.io())

        disposables.add(single.subscribe(
            { cancelSubscriptionSuccess(it) },
            { cancelSubscriptionFailed(it) })
        )
    }

    /**
     * A confirmed cancellation triggers a reload without restore notification to refresh products
     * and the stored subscription; otherwise the server's cancellation message is shown.
     */
    private fun cancelSubscriptionSuccess(subscription: ResponseCancelSubscription) {
        stopLoading()
        if (subscription.purchaseCancelled) {
            listener?.onSubscriptionCancelled()
            reloadProducts(false)
        } else
            listener?.showMessage(subscription.purchaseCancellationMessage!!)
    }

    /**
     * Marks the view failed before showing a fixed cancellation error.
     */
    private fun cancelSubscriptionFailed(e: Throwable) {
        this.onBillingFailed()
        Logger.logExceptionWithParams("Cancel subscription failed", e, null)
        listener?.showMessage(context.getString(R.string.cancel_subscription_failed))
    }

    /**
     * Reads the store's session on each access.
     */
    val sessionState: SessionState
        get() = sessionStore.session

    companion object {
        private val TAG = BillingProcessor::class.java.name
    }
}
