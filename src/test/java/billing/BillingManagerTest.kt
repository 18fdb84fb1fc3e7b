/*
 * Tests the billing manager through a started SDK: product registration and prices, owned and
 * completed purchases, error reporting and revenue tracking. The billing connector and its event
 * listener are read from private fields by reflection. This lets each test feed store events
 * straight into the listener and then check the host callback, the ownership checks, toasts, the
 * loading dialog, Adjust events and ThinkingData events. BillingManager keeps its state in static
 * fields, so resetBilling clears it before each test.
 */
package billing

import android.app.Activity
import android.widget.TextView
import app.ads.AdSdkContext
import app.util.PreferenceStore
import app.util.ThinkingTracker
import com.adjust.sdk.Adjust
import com.android.billingclient.api.ProductDetails
import com.example.ad_lib.R
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.RecordingCallback
import testutil.idle
import testutil.product
import testutil.sdkConfig
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    private val callback = RecordingCallback()
    /**
     * Expected host call when a launched purchase returns BILLING_UNAVAILABLE with code 3; %s
     * takes the product id.
     */
    private val unpaid = "onPurchaseFail(%s, 3, BILLING_UNAVAILABLE, Billing is not available: nothing was paid)"

    @Before
    fun resetBilling() {
        // Each static field is read with a null receiver and cleared in place when it is a mutable
        // collection or map. Other fields are left alone, which is why initialized and
        // pendingProductId are reset separately below.
        BillingManager::class.java.declaredFields.forEach { f ->
            f.isAccessible = true
            when (val v = f.get(null)) {
                is MutableCollection<*> -> v.clear()
                is MutableMap<*, *> -> v.clear()
            }
        }
        BillingManager::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        BillingManager.pendingProductId = null
        // Later getInstance calls then do not reuse a store from an earlier test.
        PreferenceStore.instanceCache.clear()
        Adjust.events.clear()
    }

    @Test
    fun startRegistersProductsAndHandsTheFetchedOnesToTheHost() {
        val gpConfig = GpConfig(true, "license", listOf(product("coins")), listOf(product("noads", "2.99")),
            listOf(product("vip", "4.99")), "adjust-purchase")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // init is called directly so that this gpConfig, with all three product lists, is the one
        // registered.
        AdSdkContext.init(activity, sdkConfig(gpConfig = gpConfig), true, callback)

        idle()
        // Every product is registered with its price, and product("coins") with no price given
        // yields 0.99.
        assertEquals(mapOf("coins" to "0.99", "noads" to "2.99", "vip" to "4.99"), BillingManager.productPrices)
        assertTrue(client().connected)
        // Both hidden category names are "", so each fetch takes the first branch: in-app first, then all
        assertEquals(listOf("onProductsFetched([coins, noads])", "onProductsFetched([coins, noads, vip])"),
            callback.calls.filter { it.startsWith("onProductsFetched") })
    }

    @Test
    fun billingStaysOffWithoutPurchaseOrConfigAndPurchasesFailAtOnce() {
        // Purchases are disabled in this gpConfig, and the following init with a null config does
        // not turn billing on.
        val activity = startSdk(sdkConfig(gpConfig = GpConfig(false, "license", listOf(product("coins")), null, null, null)), callback)
        BillingManager.init(activity.application, null)

        BillingManager.purchaseProduct(activity, "coins")
        BillingManager.purchaseSubscription(activity, "vip")
        BillingManager.refreshBilling()
        idle()
        // The onP filter also catches the fetch callbacks. So with billing off, each purchase
        // fails at once with PRODUCT_NOT_EXIST, code 999999 and an empty message, and
        // refreshBilling fetches nothing.
        assertEquals(listOf("onPurchaseFail(coins, 999999, PRODUCT_NOT_EXIST, )", "onPurchaseFail(vip, 999999, PRODUCT_NOT_EXIST, )"),
            callback.calls.filter { it.startsWith("onP") })
        assertTrue(BillingManager.productPrices.isEmpty())
    }

    @Test
    fun ownedPurchasesReachHostAndAcknowledgedOnesAreKept() {
        startSdk(sdkConfig(), callback)
        callback.calls.clear()

        // Owned purchases reach the host in order, but only acknowledged ones are kept: theme and
        // vip2 are not owned afterwards.
        listener().onPurchasedProductsFetched(ProductType.INAPP,
            listOf(purchase("noads", SkuProductType.NON_CONSUMABLE), purchase("theme", SkuProductType.NON_CONSUMABLE, false)))
        listener().onPurchasedProductsFetched(ProductType.SUBS,
            listOf(purchase("vip", SkuProductType.SUBSCRIPTION), purchase("vip2", SkuProductType.SUBSCRIPTION, false)))
        assertEquals(listOf("onPurchasedProductsFetched(INAPP, [noads, theme])", "onPurchasedProductsFetched(SUBS, [vip, vip2])"),
            callback.calls)
        assertEquals(listOf(true, false, true, false), listOf(BillingManager.hasPreference("noads"),
            BillingManager.hasPreference("theme"), BillingManager.hasSubscription("vip"), BillingManager.hasSubscription("vip2")))
    }

    @Test
    fun unpaidPurchaseAndSubscriptionReachHostAsFailWithToast() {
        val activity = startSdk(sdkConfig(), callback)
        // The dialog is opened first to show that a failed purchase closes it.
        AdSdkContext.showLoadingDialog()

        BillingManager.purchaseProduct(activity, "coins")
        idle()
        BillingManager.purchaseSubscription(activity, "vip")
        idle()
        assertEquals(listOf(unpaid.format("coins"), unpaid.format("vip")), callback.named("onPurchaseFail"))
        // The failure message is also shown in the custom toast.
        assertEquals("Billing is not available: nothing was paid", toastText())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun everyErrorButBillingErrorReachesHost() {
        val activity = startSdk(sdkConfig(), callback)
        BillingManager.purchaseProduct(activity, "coins")
        idle()
        // The dialog is opened after the first failure so that the BILLING_ERROR step can show it
        // is left open.
        AdSdkContext.showLoadingDialog()
        val toasts = ShadowToast.shownToastCount()

        // BILLING_ERROR produces no toast, leaves the dialog open and makes no host call.
        listener().onBillingError(client(), BillingResponse(ErrorType.BILLING_ERROR, "kept", 6))
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        val reported = ErrorType.values().filter { it != ErrorType.BILLING_ERROR }
        // Every other error type reaches the host as onPurchaseFail for coins, the product of the
        // purchase started above, with code 6 and an empty message.
        reported.forEach { listener().onBillingError(client(), BillingResponse(it, "", 6)) }
        assertEquals(listOf(unpaid.format("coins")) + reported.map { "onPurchaseFail(coins, 6, $it, )" }, callback.named("onPurchaseFail"))
        // With an empty message the toast shows the error type's name, and ITEM_NOT_OWNED is the
        // last one shown.
        assertEquals("ITEM_NOT_OWNED", toastText())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun completedPurchaseIsKeptByTypeAndRefreshAsksStoreAgain() {
        startSdk(sdkConfig(), callback)

        // Every completion is reported as success. Non-consumables are kept as owned products and
        // subscriptions as subscriptions, while consumables are kept as neither.
        listOf(purchase("noads", SkuProductType.NON_CONSUMABLE), purchase("vip", SkuProductType.SUBSCRIPTION),
            purchase("coins", SkuProductType.CONSUMABLE)).forEach { listener().onPurchaseCompleted(it) }
        assertEquals(listOf("onPurchaseSuccess(noads)", "onPurchaseSuccess(vip)", "onPurchaseSuccess(coins)"),
            callback.named("onPurchaseSuccess"))
        assertEquals(listOf(true, false, false), listOf("noads", "vip", "coins").map { BillingManager.hasPreference(it) })
        assertEquals(listOf(false, true, false), listOf("noads", "vip", "coins").map { BillingManager.hasSubscription(it) })

        // The refresh fetches both types again, adding two fetch callbacks to the two from start.
        // No purchases come back, so the subscription is dropped while the non-consumable stays
        // owned.
        BillingManager.refreshBilling()
        idle()
        assertEquals(4, callback.named("onPurchasedProductsFetched").size)
        assertFalse(BillingManager.hasSubscription("vip"))
        assertTrue(BillingManager.hasPreference("noads"))
    }

    @Test
    fun revenueGoesOutInStoreUnitsAndToAdjustOnlyWithEventKey() {
        val config = sdkConfig()
        startSdk(config, callback)
        // Store prices are in micros: 4_990_000 from the subscription's pricing phase becomes
        // 4.99, and 990_000 from the one-time offer becomes 0.99.
        val sub = ProductInfo("vip", SkuProductType.SUBSCRIPTION, null, listOf(ProductDetails.SubscriptionOfferDetails(
            ProductDetails.PricingPhases(listOf(ProductDetails.PricingPhase(4_990_000, "USD"))))))
        val coins = ProductInfo("coins", SkuProductType.CONSUMABLE, ProductDetails.OneTimePurchaseOfferDetails(990_000, "EUR"), null)

        listener().onPurchaseCompleted(purchase("vip", SkuProductType.SUBSCRIPTION, info = sub))
        listener().onPurchaseCompleted(purchase("coins", SkuProductType.CONSUMABLE, info = coins))
        assertEquals(listOf("adjust-purchase 4.99 USD", "adjust-purchase 0.99 EUR"),
            Adjust.events.map { "${it.eventToken} ${it.revenue} ${it.currency}" })
        // ThinkingData gets two events per purchase, one keeping the product id and one keeping
        // the currency.
        assertEquals(listOf("vip", "USD", "coins", "EUR"), ThinkingTracker.sdkInstance!!.events.map { it.second.get("") })

        // Without the event key the third purchase sends nothing to Adjust, so the count stays at
        // 2.
        config.gpConfig.adjust_event_key = null
        listener().onPurchaseCompleted(purchase("coins", SkuProductType.CONSUMABLE, info = coins))
        assertEquals(2, Adjust.events.size)
    }

    @Test
    fun licenceCheckAfterPurchaseFailsWithAnyFoolList() {
        // An empty fool list makes the check after the purchase throw IllegalArgumentException,
        // and a list holding signature makes it throw LinkageError. Both purchases still report
        // their failure once the looper runs.
        val activity = startSdk(sdkConfig(fool = emptyList()), callback)
        assertThrows(IllegalArgumentException::class.java) { BillingManager.purchaseProduct(activity, "coins") }

        startSdk(sdkConfig(fool = listOf("signature")), callback)
        assertThrows(LinkageError::class.java) { BillingManager.purchaseSubscription(activity, "vip") }
        idle()
        assertEquals(listOf(unpaid.format("coins"), unpaid.format("vip")), callback.named("onPurchaseFail"))
    }

    /**
     * Reads BillingManager's private static billingConnector field.
     */
    private fun client() =
        BillingManager::class.java.getDeclaredField("billingConnector").apply { isAccessible = true }.get(null) as BillingConnector

    /**
     * Reads the connector's private listener field; calling it stands in for the store's own
     * callbacks.
     */
    private fun listener() =
        BillingConnector::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(client()) as BillingEventListener

    /**
     * acknowledged defaults to true and info to null.
     */
    private fun purchase(id: String, type: SkuProductType, acknowledged: Boolean = true, info: ProductInfo? = null) =
        PurchaseInfo(id, type, info, 1, acknowledged, "{}")

    /**
     * Text of the latest toast, taken from the tv_toast view in its custom layout.
     */
    private fun toastText() =
        ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast).text.toString()
}
