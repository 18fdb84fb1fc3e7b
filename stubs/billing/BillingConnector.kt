// Stand-in for the billing connector over Play Billing (an Android AAR) and the Play Store behind it. The
// store answers unpaid: it knows the registered products but no prices, owns no purchases, and answers every
// purchase with a BILLING_UNAVAILABLE error; only a test may act as the store by driving the listener.
// Listener calls come on the main thread. It stands in the project's own package `billing`, so its two product
// category names come from that package's hidden-string call (StringCipher.decrypt), like the rest of it.
package billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import crypto.StringCipher

interface BillingEventListener {
    fun onProductsFetched(category: String, pro: List<ProductInfo>)
    fun onPurchaseCompleted(purchase: PurchaseInfo)
    fun onPurchasedProductsFetched(type: ProductType, purchases: List<PurchaseInfo>)
    fun onPurchasesRestored(purchases: List<PurchaseInfo>)
    fun onPurchaseSuccess(purchase: PurchaseInfo)
    fun onBillingError(billingConnector: BillingConnector, billingResponse: BillingResponse)
}

class BillingConnector(val context: Context, val base64Key: String?) {
    private val main = Handler(Looper.getMainLooper())
    private var consumableIds = listOf<String>()
    private var nonConsumableIds = listOf<String>()
    private var subscriptionIds = listOf<String>()
    private var listener: BillingEventListener? = null
    var connected = false
        private set

    fun consumableIds(ids: List<String>): BillingConnector = apply { consumableIds = ids }

    fun nonConsumableIds(ids: List<String>): BillingConnector = apply { nonConsumableIds = ids }

    fun subscriptionIds(ids: List<String>): BillingConnector = apply { subscriptionIds = ids }

    // Acknowledging, consuming and logging need no settings here: this store completes no purchase
    fun configure(): BillingConnector = this

    fun enableBilling(): BillingConnector = this

    fun enableAds(): BillingConnector = this

    /** Connects to the store, then fetches the products and the owned purchases. */
    fun build(): BillingConnector = apply {
        main.post {
            connected = true
            val inApp = consumableIds.map { ProductInfo(it, SkuProductType.CONSUMABLE, null, null) } +
                nonConsumableIds.map { ProductInfo(it, SkuProductType.NON_CONSUMABLE, null, null) }
            if (inApp.isNotEmpty()) listener?.onProductsFetched(INAPP, inApp)
            if (subscriptionIds.isNotEmpty()) {
                listener?.onProductsFetched(SUBS, subscriptionIds.map { ProductInfo(it, SkuProductType.SUBSCRIPTION, null, null) })
            }
            fetchPurchases()
        }
    }

    fun setBillingEventListener(listener: BillingEventListener) {
        this.listener = listener
    }

    /** Fetches the owned purchases again. */
    fun finishBoot() {
        main.post { fetchPurchases() }
    }

    fun purchaseItem(activity: Activity, productId: String) = launchPurchase(productId)

    fun purchaseSub(activity: Activity, productId: String) = launchPurchase(productId)

    private fun fetchPurchases() {
        listener?.onPurchasedProductsFetched(ProductType.INAPP, emptyList())
        listener?.onPurchasedProductsFetched(ProductType.SUBS, emptyList())
    }

    private fun launchPurchase(productId: String) {
        Log.d("BillingStandIn", "purchase $productId: unpaid")
        main.post {
            listener?.onBillingError(this, BillingResponse(ErrorType.BILLING_UNAVAILABLE, "Billing is not available: nothing was paid", BILLING_UNAVAILABLE))
        }
    }

    companion object {
        val INAPP: String = StringCipher.decrypt("", "")
        val SUBS: String = StringCipher.decrypt("", "")
        private const val BILLING_UNAVAILABLE = 3
    }
}
