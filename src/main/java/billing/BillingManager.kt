/*
 * Runs in-app purchases for the app: it builds one billing connector from the product ids in the
 * store config and relays its events to the app callback. `init` must run first, because it
 * creates the connector, attaches the listener and only then sets `initialized`. Purchase, refresh
 * and ownership calls read that flag and the purchase lists that the listener fills. Purchase
 * events also save a per-product flag in `PreferenceStore` and report revenue to ThinkingTracker
 * and, when an event token is configured, to Adjust. `pendingProductId` carries the id of the last
 * requested product to the error handler, which reports the failure for it.
 */
package billing

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import app.ads.AdSdkContext
import app.util.DebugLog
import app.util.PreferenceStore
import app.util.ThinkingTracker
import app.util.ToastHelper
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import crypto.StringCipher

/**
 * Billing Manager
 */
object BillingManager {
    /**
     * Set true only at the very end of a successful `init`, after the listener is attached.
     * `refreshBilling` and both purchase methods check it so they never touch `billingConnector`
     * before it is assigned.
     */
    private var initialized = false
    /**
     * Assigned once inside `init`. Reading it while `initialized` is false throws, because the
     * property is lateinit.
     */
    private lateinit var billingConnector: BillingConnector
    
    /**
     * Written by `purchaseProduct` and `purchaseSubscription` just before the purchase flow
     * starts. `onBillingError` reads it to tell which product failed.
     */
    var pendingProductId: String? = null
    /**
     * Rebuilt from acknowledged purchases whenever the in-app purchase list is fetched.
     * `onPurchaseCompleted` adds to it, keeping one entry per product id.
     */
    private val nonConsumablePurchases = ArrayList<PurchaseInfo>()
    /**
     * Same rules as the non-consumable list, but for subscriptions. `hasSubscription` answers from
     * this in-memory list only.
     */
    private val subscriptionPurchases = ArrayList<PurchaseInfo>()
    /**
     * Each `onProductsFetched` call appends to this list and nothing in this object clears it. The
     * callback always receives the whole accumulated list.
     */
    private val productInfos = ArrayList<ProductInfo>()

    // 预加载的价格信息
    val productPrices = HashMap<String, String>()

    /**
     * Holds one flag per product category, set when that category's fetch returns. Product details
     * are reported to the app only after the required flags are true.
     */
    private val fetchFlags = HashMap<String, Boolean>()

    // 刷新支付信息，仅在初始化成功的情况下执行
    fun refreshBilling() {
        // Does nothing before a successful `init`, so calling it early is harmless.
        if (initialized) {
            billingConnector.finishBoot()
        }
    }

    /**
     * Builds the connector at most once. Later calls return without effect once `initialized` is
     * true, even if they pass a different config.
     */
    fun init(app: Application, gpConfig: GpConfig?) {
        // With no config the method returns before the connector exists. Every later purchase call
        // then takes the immediate PRODUCT_NOT_EXIST failure path.
        if (gpConfig == null) {
            DebugLog.logWithTag(
                StringCipher.decrypt("", ""),
                StringCipher.decrypt(
                    "",
                    ""
                )
            )
            return
        }

        if (!initialized) {
            // When purchases are switched off in the config, no connector is built and
            // `initialized` stays false.
            if (!gpConfig.isNeedPurchase) {
                DebugLog.logWithTag(
                    StringCipher.decrypt("", ""),
                    StringCipher.decrypt(
                        "",
                        ""
                    )
                )
                return
            }

            // Three nested builders collect the consumable, non-consumable and subscription ids in
            // turn. Each also stores the item's trimmed price in `productPrices`. The price map is
            // keyed by the raw `productId`, while the id lists hold the trimmed id. For example,
            // an id of " gem " gives the map key " gem " but the list entry "gem".
            arrayListOf<String>().apply {
                val consumableDetailList = gpConfig.consumableIds
                consumableDetailList?.forEach { itemDetail ->
                    productPrices[itemDetail.productId] = itemDetail.dollar_price.trim()
                    add(itemDetail.productId.trim())
                }
            }.let { consumable ->
                ArrayList<String>().apply {
                    val nonConsumableDetailList = gpConfig.nonConsumableIds
                    nonConsumableDetailList?.forEach { itemDetail ->
                        productPrices[itemDetail.productId] = itemDetail.dollar_price.trim()
                        add(itemDetail.productId.trim())
                    }
                }.let { nonConsumable ->
                    ArrayList<String>().apply {
                        val nonSubDetailList = gpConfig.subscribeIds
                        nonSubDetailList?.forEach { itemDetail ->
                            productPrices[itemDetail.productId] = itemDetail.dollar_price.trim()
                            add(itemDetail.productId.trim())
                        }
                    }.let { sub ->
                        billingConnector = BillingConnector(app, gpConfig.license_key?.trim())
                            .consumableIds(consumable)
                            .nonConsumableIds(nonConsumable)
                            .subscriptionIds(sub)
                            .configure()
                            .enableBilling()
                            .enableAds()
                            .build()

                        // The listener is attached right after `build()` and before `initialized`
                        // is set. Every event in the block below depends on the id lists captured
                        // by these closures.
                        billingConnector.setBillingEventListener(object : BillingEventListener {
                            override fun onProductsFetched(category: String, pro: List<ProductInfo>) {
                                // Each category string marks its own fetch flag. Any other
                                // category throws IllegalStateException out of the listener
                                // callback.
                                when (category) {
                                    StringCipher.decrypt("", "") -> {
                                        fetchFlags[StringCipher.decrypt("", "")] = true
                                    }
                                    StringCipher.decrypt("", "") -> {
                                        fetchFlags[StringCipher.decrypt("", "")] = true
                                    }
                                    else -> {
                                        throw IllegalStateException(
                                            StringCipher.decrypt(
                                                "",
                                                ""
                                            )
                                        )
                                    }
                                }

                                // Details are appended on every call. If a category is fetched
                                // twice, its products appear twice in the list.
                                pro.forEach { info ->
                                   productInfos.add(info)
                                }

                                // 产品拉取完成
                                if (fetchFlags[StringCipher.decrypt("", "")] == true &&
                                    (sub.isEmpty() ||
                                        fetchFlags[StringCipher.decrypt("", "")] == true)) {
                                    // This branch is reached only after the first category has
                                    // arrived, plus the second one unless no subscription ids were
                                    // configured. For example, with an empty subscription list a
                                    // single in-app fetch is enough to report.
                                    for (info in productInfos) {
                                        DebugLog.logWithTag(
                                            StringCipher.decrypt("", ""),
                                            StringCipher.decrypt(
                                                "",
                                                ""
                                            ) + info.product +
                                                StringCipher.decrypt("", "") +
                                                info.skuProductType
                                        )
                                    }
                                    // Hands the app the full accumulated list, covering both
                                    // categories.
                                    AdSdkContext.callback?.onProductsFetched(productInfos)
                                }
                            }

                            // Non-consumable and subscription purchases are added to their list
                            // once per product id. Consumables are not stored at all; they only go
                            // to the callback and the trackers below.
                            override fun onPurchaseCompleted(purchase: PurchaseInfo) {
                                DebugLog.logWithTag(
                                    StringCipher.decrypt("", ""),
                                    StringCipher.decrypt(
                                        "",
                                        ""
                                    ) + purchase.product
                                )

                                if (purchase.skuProductType == SkuProductType.NON_CONSUMABLE) {
                                    var alreadyAdded = false
                                    for (nonConsumablePurchase in nonConsumablePurchases) {  // 检查是否存在
                                        if (nonConsumablePurchase.product == purchase.product) {
                                            alreadyAdded = true
                                            break
                                        }
                                    }
                                    if (!alreadyAdded) {
                                        nonConsumablePurchases.add(purchase)
                                    }
                                    // The preference flag is written even when the product was
                                    // already in the list, so the persisted flag is always set
                                    // after a completed non-consumable purchase.
                                    preference(purchase.product)
                                } else if (purchase.skuProductType == SkuProductType.SUBSCRIPTION) {
                                    var alreadyAdded = false
                                    for (subscription in subscriptionPurchases) {  // 检查是否存在
                                        if (subscription.product == purchase.product) {
                                            alreadyAdded = true
                                            break
                                        }
                                    }
                                    if (!alreadyAdded) {
                                        subscriptionPurchases.add(purchase)
                                    }
                                }

                                // 回调给应用层
                                AdSdkContext.callback?.onPurchaseSuccess(purchase)
                                // Revenue is reported on every completed purchase, including a
                                // repeat of a product already in the list.
                                ThinkingTracker.trackPurchase(purchase.product)
                                trackPurchaseRevenue(purchase)
                            }

                            // INAPP and SUBS results replace their in-memory list with the
                            // acknowledged purchases only. COMBINED results are only logged and
                            // leave both lists unchanged.
                            override fun onPurchasedProductsFetched(type: ProductType, purchases: List<PurchaseInfo>) {
                                when (type) {
                                    ProductType.INAPP -> {
                                        nonConsumablePurchases.clear()
                                        DebugLog.logWithTag(
                                            StringCipher.decrypt("", ""),
                                            StringCipher.decrypt(
                                                "",
                                                ""
                                            ) + purchases.size
                                        )
                                        purchases.forEach { purchaseInfo ->
                                            DebugLog.logWithTag(
                                                StringCipher.decrypt("", ""),
                                                StringCipher.decrypt("", "") +
                                                    purchaseInfo.originalJson
                                            )
                                            // An unacknowledged purchase is neither kept in the
                                            // list nor saved as a preference. It will count as
                                            // owned only after a later fetch reports it
                                            // acknowledged.
                                            if (purchaseInfo.isAcknowledged) {
                                                preference(purchaseInfo.product)
                                                nonConsumablePurchases.add(purchaseInfo)
                                            }
                                        }
                                    }

                                    ProductType.SUBS -> {
                                        subscriptionPurchases.clear()
                                        DebugLog.logWithTag(
                                            StringCipher.decrypt("", ""),
                                            StringCipher.decrypt(
                                                "",
                                                ""
                                            ) + purchases.size
                                        )
                                        purchases.forEach { purchaseInfo ->
                                            DebugLog.logWithTag(
                                                StringCipher.decrypt("", ""),
                                                StringCipher.decrypt("", "") +
                                                    purchaseInfo.originalJson
                                            )
                                            // Subscriptions are kept in memory only; no preference
                                            // flag is written for them here.
                                            if (purchaseInfo.isAcknowledged) {
                                                subscriptionPurchases.add(purchaseInfo)
                                            }
                                        }
                                    }

                                    ProductType.COMBINED -> {
                                        DebugLog.logWithTag(
                                            StringCipher.decrypt("", ""),
                                            StringCipher.decrypt(
                                                "",
                                                ""
                                            ) + purchases.size
                                        )
                                    }
                                }
                                // The app receives the unfiltered list, including unacknowledged
                                // purchases that were left out of the local lists.
                                AdSdkContext.callback?.onPurchasedProductsFetched(type, purchases)
                            }

                            // Restored purchases are only logged and the loading dialog is closed.
                            // Neither the purchase lists nor the preference flags change here.
                            override fun onPurchasesRestored(purchases: List<PurchaseInfo>) {
                                DebugLog.logWithTag(
                                    StringCipher.decrypt("", ""),
                                    StringCipher.decrypt(
                                        "",
                                        ""
                                    ) + purchases.size
                                )
                                purchases.forEach { purchaseInfo ->
                                    DebugLog.logWithTag(
                                        StringCipher.decrypt("", ""),
                                        StringCipher.decrypt(
                                            "",
                                            ""
                                        ) + purchaseInfo.product +
                                            StringCipher.decrypt("", "") +
                                            purchaseInfo.quantity
                                    )
                                }

                                AdSdkContext.hideLoadingDialog()
                            }

                            // Unlike `onPurchaseCompleted`, this handler saves the preference for
                            // any product type and does not touch the in-memory lists.
                            override fun onPurchaseSuccess(purchase: PurchaseInfo) {
                                DebugLog.logWithTag(
                                    StringCipher.decrypt("", ""),
                                    StringCipher.decrypt(
                                        "",
                                        ""
                                    ) + purchase.product
                                )
                                preference(purchase.product)

                                AdSdkContext.callback?.onPurchaseSuccess(purchase)

                                ThinkingTracker.trackPurchase(purchase.product)
                                trackPurchaseRevenue(purchase)
                            }

                            override fun onBillingError(billingConnector: BillingConnector, billingResponse: BillingResponse) {
                                // The listed error types need no extra handling. Any type not in
                                // the list gets one additional log line before the general error
                                // log.
                                when (billingResponse.errorType) {
                                    ErrorType.CLIENT_NOT_READY, ErrorType.CLIENT_DISCONNECTED, ErrorType.PRODUCT_NOT_EXIST,
                                    ErrorType.CONSUME_ERROR, ErrorType.CONSUME_WARNING, ErrorType.ACKNOWLEDGE_ERROR,
                                    ErrorType.ACKNOWLEDGE_WARNING, ErrorType.FETCH_PURCHASED_PRODUCTS_ERROR,
                                    ErrorType.BILLING_ERROR, ErrorType.USER_CANCELED, ErrorType.SERVICE_UNAVAILABLE,
                                    ErrorType.BILLING_UNAVAILABLE, ErrorType.ITEM_UNAVAILABLE, ErrorType.DEVELOPER_ERROR,
                                    ErrorType.ERROR, ErrorType.ITEM_ALREADY_OWNED, ErrorType.ITEM_NOT_OWNED -> {
                                    }
                                    else ->
                                        DebugLog.logWithTag(
                                            StringCipher.decrypt("", ""),
                                            StringCipher.decrypt(
                                                "",
                                                ""
                                            )
                                        )
                                }

                                DebugLog.logWithTag(
                                    StringCipher.decrypt("", ""),
                                    StringCipher.decrypt("", "") +
                                        billingResponse.errorType +
                                        StringCipher.decrypt("", "") +
                                        billingResponse.responseCode +
                                        StringCipher.decrypt("", "") +
                                        billingResponse.debugMessage
                                )

                                // BILLING_ERROR is only logged. Failure tracking, the toast, the
                                // failure callback and closing the loading dialog all run for
                                // every other error type.
                                if (ErrorType.BILLING_ERROR != billingResponse.errorType) {
                                    pendingProductId?.let {
                                        ThinkingTracker.trackPurchaseFailed(
                                            it,
                                            billingResponse.errorType.toString(),
                                            billingResponse.debugMessage
                                        )
                                    }

                                    // Falls back to the error type's name when the store gives no
                                    // debug message, so the toast is never blank.
                                    if (TextUtils.isEmpty(billingResponse.debugMessage)) {
                                        ToastHelper.showToast(billingResponse.errorType.toString())
                                    } else {
                                        ToastHelper.showToast(billingResponse.debugMessage)
                                    }
                                    // If no purchase has been started yet, the product id falls
                                    // back to an empty string.
                                    AdSdkContext.callback?.onPurchaseFail(
                                        pendingProductId ?: "",
                                        billingResponse.responseCode,
                                        billingResponse.errorType.toString(),
                                        billingResponse.debugMessage
                                    )
                                    AdSdkContext.hideLoadingDialog()
                                }
                            }
                        })
                        initialized = true
                    }
                }
            }
        }
    }

    /**
     * Does nothing when `blockedAppList` is null. Otherwise at least one trimmed package must pass
     * `FoolTools.isYou`, or IllegalArgumentException is thrown. An empty list has no passing
     * package, so it also throws.
     */
    fun checkProductAvailable() {
        AdSdkContext.blockedAppList?.let { packages ->
            val availablePackage = packages.any { pkg ->
                FoolTools.isYou(AdSdkContext.application, pkg.trim())
            }
            if (!availablePackage) {
                throw IllegalArgumentException(
                    StringCipher.decrypt("", "")
                )
            }
            DebugLog.log(StringCipher.decrypt("", ""))
        }
    }

    /**
     * Needs a successful `init`. Without it, the app gets an immediate failure callback with a
     * fixed code and PRODUCT_NOT_EXIST, and the loading dialog is closed.
     */
    fun purchaseProduct(activity: Activity, id: String) {
        if (initialized) {
            pendingProductId = id
            billingConnector.purchaseItem(activity, id)
            // Runs after the purchase flow has already been launched, so an exception from this
            // check reaches the caller while that flow is under way.
            checkProductAvailable()
        } else {
            // 直接返回找不到商品信息
            AdSdkContext.hideLoadingDialog()
            AdSdkContext.callback?.onPurchaseFail(
                id,
                999999,
                ErrorType.PRODUCT_NOT_EXIST.toString(),
                StringCipher.decrypt("", "")
            )
        }
    }

    /**
     * Answers only from purchases seen in this process. It returns false until a subscription
     * fetch or a completed subscription purchase has filled the list.
     */
    fun hasSubscription(id: String): Boolean {
        if (subscriptionPurchases.isEmpty()) {
            return false
        }
        subscriptionPurchases.forEach {pur ->
            if (id == pur.product) {
                return true
            }
        }
        return false
    }

    /**
     * Reads the flag that `preference` writes. Both methods must build the key with the same
     * prefix and product id.
     */
    fun hasPreference(id: String): Boolean {
        return PreferenceStore.getInstance().getBoolean(
            StringCipher.decrypt("", "") + id
        )
    }

    /**
     * Same order and fallback as `purchaseProduct`, but it starts the subscription flow.
     */
    fun purchaseSubscription(activity: Activity, id: String) {
        if (initialized) {
            pendingProductId = id
            billingConnector.purchaseSub(activity, id)
            checkProductAvailable()
        } else {
            // 直接返回找不到商品信息
            AdSdkContext.hideLoadingDialog()
            AdSdkContext.callback?.onPurchaseFail(
                id,
                999999,
                ErrorType.PRODUCT_NOT_EXIST.toString(),
                StringCipher.decrypt("", "")
            )
        }
    }

    /**
     * Stores true under the prefix plus the product id. No code in this object ever sets the flag
     * back to false.
     */
    fun preference(key: String) {
        val originKey = StringCipher.decrypt("", "") + key
        PreferenceStore.getInstance().setBoolean(true, originKey)
    }

    /**
     * 上传购买的价格（单位转换）
     */
    fun trackPurchaseRevenue(purchase: PurchaseInfo) {
        // Reports the price in the tracker's units, with a type code of 3 for subscriptions, 1 for
        // consumables and 2 for other one-time products. It then sends the price in whole currency
        // units to Adjust when an event token is configured.
        val isSub = (purchase.skuProductType == SkuProductType.SUBSCRIPTION)
        if (isSub) {

            // Takes the first offer and its first pricing phase. A null anywhere gives null. An
            // empty list makes `get(0)` throw IndexOutOfBoundsException.
            val amount =
                purchase.productInfo?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(
                    0
                )?.priceAmountMicros

            val currency =
                purchase.productInfo?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(
                    0
                )?.priceCurrencyCode

            // Micros are divided by one million and then multiplied by 1000. For example,
            // 4,990,000 micros becomes 4.99 and then 4990.0. A missing price is reported as 0.0.
            ThinkingTracker.trackPurchaseRevenue(
                amount?.div(1000000.0)
                    ?.times(1000)
                    ?: 0.0, 3, purchase.product, currency
                    ?: StringCipher.decrypt("", "")
            )
        } else {
            // Non-subscription purchases take their price from the one-time offer details. They
            // get type code 1 if consumable and 2 otherwise.
            val isConsume = SkuProductType.CONSUMABLE == purchase.skuProductType
            val amount = purchase.productInfo?.oneTimePurchaseOfferDetails?.priceAmountMicros
            val currency = purchase.productInfo?.oneTimePurchaseOfferDetails?.priceCurrencyCode
            ThinkingTracker.trackPurchaseRevenue(
                amount?.div(1000000.0)?.times(1000)
                    ?: 0.0, if (isConsume) 1 else 2, purchase.product, currency
                    ?: StringCipher.decrypt("", "")
            )
        }

        // 上传Adjust事件
        var eventToken: String? = null
        // The Adjust token comes from the config loaded now through `AdSdkContext`, not from the
        // config that was passed to `init`.
        val config: SDKConfig? = AdSdkContext.loadConfig()
        val gpConfig: GpConfig? = config?.gpConfig
        val tempKey = gpConfig?.adjust_event_key
        if (tempKey != null) {
            eventToken = tempKey.trim()
        }
        // A missing or empty token skips Adjust entirely. The tracker call above has already run
        // either way.
        if (!TextUtils.isEmpty(eventToken)) {
            if (isSub) {
                val amount =
                    purchase.productInfo?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(
                        0
                    )?.priceAmountMicros


                val currency =
                    purchase.productInfo?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(
                        0
                    )?.priceCurrencyCode


                val adjustEvent = AdjustEvent(eventToken)
                // Adjust gets the price without the ×1000 step. For example, 4,990,000 micros is
                // sent as 4.99.
                adjustEvent.setRevenue(
                    amount?.div(1000000.0)
                        ?: 0.0, currency
                        ?: StringCipher.decrypt("", "")
                )
                Adjust.trackEvent(adjustEvent)
            } else {
                // Uses the same one-time offer fields as the tracker branch, so both reports carry
                // the same price and currency.
                val amount = purchase.productInfo?.oneTimePurchaseOfferDetails?.priceAmountMicros
                val currency = purchase.productInfo?.oneTimePurchaseOfferDetails?.priceCurrencyCode
                val adjustEvent = AdjustEvent(eventToken)
                adjustEvent.setRevenue(
                    amount?.div(1000000.0)
                        ?: 0.0, currency
                        ?: StringCipher.decrypt("", "")
                )
                Adjust.trackEvent(adjustEvent)
            }
        }
    }
}
