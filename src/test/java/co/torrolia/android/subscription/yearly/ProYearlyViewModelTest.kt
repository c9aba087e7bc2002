package co.torrolia.android.subscription.yearly

import co.torrolia.android.entities.states.SessionState
import co.torrolia.android.network.entities.account.Account
import co.torrolia.android.network.entities.checkin.SubscriptionProductIdentifiers
import co.torrolia.android.network.entities.subscription.Subscription
import co.torrolia.android.network.entities.subscription.SubscriptionEnvironment
import co.torrolia.android.subscription.enums.ProLoadingMode
import co.torrolia.android.subscription.enums.ProScreenMode
import co.torrolia.android.subscription.enums.SubscriptionMode
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ProYearlyViewModelTest {

    private val context = RuntimeEnvironment.getApplication()
    private val yearly = "co.1se.pro.level1.yearly"

    @After
    fun restoreTheStore() {
        PlayStoreStandIn.reset()
        PlayStoreStandIn.listAppProducts()
    }

    private fun product(id: String) = SkuDetails(
        """{"productId":"$id","type":"subs","price":"$29.99","price_amount_micros":29990000,"price_currency_code":"USD"}""")

    private fun subscription(productId: String?, comp: Boolean = false, autoRenewing: Boolean = true,
                             expiresAt: Date? = Date(System.currentTimeMillis() + 86_400_000)) =
        Subscription("sub-1", SubscriptionEnvironment.production, true, comp, productId, autoRenewing, false, expiresAt)

    private fun session(subscription: Subscription?) = SessionState(Account.empty(), subscription,
        SubscriptionProductIdentifiers("co.1se.pro.level1.monthly", yearly))

    private fun viewModel(subscription: Subscription?, vararg products: String) =
        ProYearlyViewModel(context, products = products.map { product(it) }, session = session(subscription))

    @Test
    fun anUnpaidStoreGrantsNoProAndAFlowEndsUnavailable() {
        PlayStoreStandIn.reset()
        val model = ProYearlyViewModel(context, session = session(null))
        var delivered: BillingResult? = null
        val client = BillingClient.newBuilder(context).setListener { result, _ -> delivered = result }
            .enablePendingPurchases().build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {}
            override fun onBillingServiceDisconnected() {}
        })
        val ids = model.session.proProductIdentifiers.asList() + "co.1se.pro.level1.yearly.discount.10"
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(ids).setType("subs").build()) { _, list ->
            model.products = list!!
        }
        model.purchases = client.queryPurchases("subs").purchasesList

        // The store knows no products: nothing to offer, the screen keeps loading and grants nothing.
        assertTrue((model.mode as ProScreenMode.Loading).loading == ProLoadingMode.IN_PROGRESS)
        assertFalse(model.hasProAccess())
        assertNull(model.latestPurchase)
        assertNull(model.getSessionYearlyProduct())

        // Known product, no approved purchase: the flow ends unavailable and the offer stays inactive.
        PlayStoreStandIn.addProduct(product(yearly))
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(ids).setType("subs").build()) { _, list ->
            model.products = list!!
        }
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val flow = BillingFlowParams.newBuilder().setSkuDetails(model.getSessionYearlyProduct()!!).build()
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, client.launchBillingFlow(activity, flow).responseCode)
        ShadowLooper.idleMainLooper()
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, delivered!!.responseCode)
        assertFalse((((model.mode as ProScreenMode.Subscribed).subscriptionMode) as SubscriptionMode.Inactive).subscribed)
        assertFalse(model.hasProAccess())
        assertEquals("$29.99", model.yearlyProduct!!.price)
    }

    @Test
    fun aStorePurchaseAloneGrantsNothingUntilTheServerReturnsTheSubscription() {
        PlayStoreStandIn.addOwnedPurchase(Purchase("""{"productId":"$yearly","purchaseToken":"tok-1"}""", "sig"))
        val client = BillingClient.newBuilder(context).setListener { _, _ -> }.enablePendingPurchases().build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {}
            override fun onBillingServiceDisconnected() {}
        })
        val model = viewModel(null, yearly)
        model.purchases = client.queryPurchases("subs").purchasesList

        assertEquals("tok-1", model.latestPurchase!!.purchaseToken)
        assertFalse(model.hasProAccess())
        assertTrue((model.mode as ProScreenMode.Subscribed).subscriptionMode is SubscriptionMode.Inactive)

        val verified = session(subscription(yearly))
        val paid = ProYearlyViewModel(context, products = model.products, session = verified)
        assertTrue(paid.hasProAccess())
        val mode = (paid.mode as ProScreenMode.Subscribed).subscriptionMode as SubscriptionMode.AutoRenewing
        assertSame(verified.subscription, mode.subscription)
    }

    @Test
    fun failureBeatsEverythingAndCompBeatsTheProductLookup() {
        val failed = viewModel(subscription(yearly, comp = true), yearly).apply { failed = true }
        assertEquals(ProLoadingMode.FAILED, (failed.mode as ProScreenMode.Loading).loading)

        val expiry = Date(System.currentTimeMillis() + 60_000)
        val comped = viewModel(subscription("unknown.product", comp = true, expiresAt = expiry), yearly)
        assertEquals(expiry, (comped.mode as ProScreenMode.Comped).expiresAt)
        assertTrue(comped.hasProAccess())

        val expiredComp = viewModel(subscription(yearly, comp = true, expiresAt = Date(0)), yearly)
        assertTrue((expiredComp.mode as ProScreenMode.Subscribed).subscriptionMode is SubscriptionMode.Inactive)
        assertFalse(expiredComp.hasProAccess())

        // While a load runs (forcePro) the screen shows progress, whatever the session holds.
        val busy = viewModel(subscription(yearly), yearly).apply { forcePro = true }
        assertEquals(ProLoadingMode.IN_PROGRESS, (busy.mode as ProScreenMode.Loading).loading)
    }

    @Test
    fun anActiveSubscriptionIsShownByRenewalOrFailsWhenItsProductIsNotLoaded() {
        val lapsing = viewModel(subscription(yearly, autoRenewing = false), yearly)
        val notRenewing = (lapsing.mode as ProScreenMode.Subscribed).subscriptionMode as SubscriptionMode.NotRenewing
        assertEquals(yearly, notRenewing.cancelledProduct.sku)

        val unknown = viewModel(subscription("co.1se.pro.level1.monthly"), yearly)
        assertEquals(ProLoadingMode.FAILED, (unknown.mode as ProScreenMode.Loading).loading)
        assertTrue(unknown.hasProAccess())
        assertNull(unknown.getCurrentProduct())

        val noProductId = viewModel(subscription(null), yearly)
        assertEquals(ProLoadingMode.FAILED, (noProductId.mode as ProScreenMode.Loading).loading)

        val expired = viewModel(subscription(yearly, expiresAt = Date(0)), yearly)
        assertTrue((expired.mode as ProScreenMode.Subscribed).subscriptionMode is SubscriptionMode.Inactive)
        assertEquals(yearly, expired.getCurrentProduct()!!.sku)
    }

    @Test
    fun discountProductsAreFoundOnlyWhenTheStoreLoadedThem() {
        val model = viewModel(null, yearly, "co.1se.pro.level1.yearly.discount.15")
        assertEquals("co.1se.pro.level1.yearly.discount.15", model.getDiscount15Product()!!.sku)
        assertNull(model.getDiscount10Product())
        assertEquals(yearly, model.getSessionYearlyProduct()!!.sku)
    }
}
