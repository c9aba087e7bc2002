/*
 * Builds ProViewModel directly from a session state and a list of loaded store products, and
 * checks how it chooses its screen mode, access flag, SKUs and texts. product() makes store
 * details from JSON with a fixed price. subscription() makes a server subscription that by default
 * is not comped, auto-renews and expires a day from now. viewModel() pairs these with an empty
 * account and the monthly and yearly product identifiers. The failed and loading flags are set
 * after construction, and the mode read afterwards reflects them.
 */
package co.torrolia.android.subscription

import co.torrolia.android.R
import co.torrolia.android.entities.states.SessionState
import co.torrolia.android.network.entities.account.Account
import co.torrolia.android.network.entities.checkin.SubscriptionProductIdentifiers
import co.torrolia.android.network.entities.subscription.Subscription
import co.torrolia.android.network.entities.subscription.SubscriptionEnvironment
import co.torrolia.android.subscription.enums.ProLoadingMode
import co.torrolia.android.subscription.enums.ProScreenMode
import co.torrolia.android.subscription.enums.SubscriptionMode
import com.android.billingclient.api.SkuDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ProViewModelTest {

    private val context = RuntimeEnvironment.getApplication()
    private val monthly = "co.1se.pro.level1.monthly"
    private val yearly = "co.1se.pro.level1.yearly"

    /**
     * A raw string, so the dollar sign before a digit stays literal and is not read as a template.
     */
    private fun product(id: String) = SkuDetails("""{"productId":"$id","type":"subs","price":"$2.99"}""")

    /**
     * 86,400,000 ms is 24 hours, so the default subscription is still valid when the model is
     * built.
     */
    private fun subscription(productId: String?, comp: Boolean? = false, autoRenewing: Boolean = true,
                             expiresAt: Date? = Date(System.currentTimeMillis() + 86_400_000)) =
        Subscription("sub-1", SubscriptionEnvironment.production, true, comp, productId, autoRenewing, false, expiresAt)

    private fun viewModel(subscription: Subscription?, vararg products: String) = ProViewModel(context,
        products = products.map { product(it) },
        session = SessionState(Account.empty(), subscription, SubscriptionProductIdentifiers(monthly, yearly)))

    @Test
    fun withoutASubscriptionNothingIsGrantedAndThePlansAreOffered() {
        // With no subscription and no products loaded, the model stays in the loading mode, and
        // setting failed turns that mode into FAILED.
        val empty = viewModel(null)
        assertEquals(ProLoadingMode.IN_PROGRESS, (empty.mode as ProScreenMode.Loading).loading)
        assertFalse(empty.isSubscribed)
        assertNull(empty.firstPurchase)
        empty.failed = true
        assertEquals(ProLoadingMode.FAILED, (empty.mode as ProScreenMode.Loading).loading)
        assertFalse(empty.hasAccess)

        // Once both products are loaded, the model offers them for the session as an inactive
        // subscription, with no current SKU and with the unlock header.
        val offer = viewModel(null, monthly, yearly)
        assertTrue((offer.mode as ProScreenMode.Subscribed).subscriptionMode is SubscriptionMode.Inactive)
        assertFalse(offer.hasAccess)
        assertEquals(monthly, offer.monthlySkuForSession.sku)
        assertEquals(yearly, offer.yearlySkuForSession.sku)
        assertNull(offer.currentSku)
        assertEquals(context.getString(R.string.go_pro_unlock_it_all), offer.headerText)
        assertEquals(context.getString(R.string.manage_your_subscription), offer.actionText)
    }

    @Test
    fun aServerSubscriptionIsShownByCompRenewalOrItsLoadedProduct() {
        // A comped subscription needs no product id or loaded product to grant access.
        val comped = viewModel(subscription(null, comp = true), monthly)
        assertTrue(comped.mode is ProScreenMode.Comped)
        assertTrue(comped.hasAccess)

        val renewing = viewModel(subscription(monthly), monthly)
        assertTrue((renewing.mode as ProScreenMode.Subscribed).subscriptionMode is SubscriptionMode.AutoRenewing)
        // A null comp flag is treated like false, so the subscription still counts as
        // auto-renewing.
        val compUnset = viewModel(subscription(monthly, comp = null), monthly)
        assertTrue((compUnset.mode as ProScreenMode.Subscribed).subscriptionMode is SubscriptionMode.AutoRenewing)
        assertEquals(context.getString(R.string.manage_subscription_label), renewing.headerText)

        // A subscription that does not renew reports the loaded product it belongs to, which here
        // is the yearly one, as the cancelled product.
        val lapsing = viewModel(subscription(yearly, autoRenewing = false), monthly, yearly)
        val mode = (lapsing.mode as ProScreenMode.Subscribed).subscriptionMode as SubscriptionMode.NotRenewing
        assertEquals(yearly, mode.cancelledProduct.sku)

        // A product id that is not among the loaded products puts the model into the failed
        // loading mode rather than any subscribed mode.
        val unknown = viewModel(subscription("other.product"), monthly)
        assertEquals(ProLoadingMode.FAILED, (unknown.mode as ProScreenMode.Loading).loading)

        // An expiry at the epoch is in the past, so the subscription shows as inactive and grants
        // no access.
        val expired = viewModel(subscription(monthly, expiresAt = Date(0)), monthly)
        assertTrue((expired.mode as ProScreenMode.Subscribed).subscriptionMode is SubscriptionMode.Inactive)
        assertFalse(expired.hasAccess)
    }

    @Test
    fun accessIsKeptWhileARefreshLoads() {
        // While a refresh loads, access stays granted even without a subscription, so a reload
        // does not lock the user out.
        val model = viewModel(null, monthly).apply { loading = true }
        assertTrue(model.hasAccess)
        assertEquals(ProLoadingMode.IN_PROGRESS, (model.mode as ProScreenMode.Loading).loading)
    }
}
