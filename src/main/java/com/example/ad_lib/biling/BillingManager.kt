/*
 * Wraps a BillingConnector in one shared object and relays its purchase events to WSDKImpl's
 * callback, to ThinkingAnalyticsSDKUtils and to Adjust. initConfig reads product ids and prices
 * from a GpConfig, builds and connects the connector, and registers the listener that does the
 * relaying. Until initConfig finishes, isInit stays false, and purchase, subscribe,
 * isSupportProductDetail and onDestroy do no connector work. The listener fills the
 * fetched-product list and the two owned-purchase lists, which productList, purchaseInfoList and
 * isSubscribeValid read. Non-consumable ownership is also written through SpUtils for
 * isNonConsumablePurchased, and currentProductId links later billing errors to the product being
 * bought.
 */
package com.example.ad_lib.biling

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.example.ad_lib.StringFog
import com.example.ad_lib.ad.WSDKImpl
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.enums.SupportState
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import com.example.ad_lib.utils.SpUtils
import com.example.ad_lib.utils.ThinkingAnalyticsSDKUtils
import com.example.ad_lib.utils.ToastUtils
import com.example.ad_lib.utils.log

object BillingManager {
    /**
     * Assigned only inside initConfig; reading it earlier throws
     * UninitializedPropertyAccessException, so each use outside the listener sits behind an isInit
     * check.
     */
    private lateinit var billingConnector: BillingConnector
    /**
     * Acknowledged one-time purchases the user owns, added by the INAPP branch of the
     * purchased-products fetch and by onPurchaseAcknowledged.
     */
    private val nonConsumePurchasedInfoList = ArrayList<PurchaseInfo>()
    /**
     * Acknowledged subscriptions, rebuilt on each SUBS fetch, which makes isSubscribeValid reflect
     * the latest fetch plus any acknowledgements since.
     */
    private val subPurchasedInfoList = ArrayList<PurchaseInfo>()
    /**
     * Grows with every onProductsFetched call; nothing in this object clears it.
     */
    private val fetchedProductInfoList = ArrayList<ProductInfo>()
    /**
     * Maps each configured product id to its trimmed dollar price, filled while initConfig walks
     * all three id groups.
     */
    val mPriceHashMap = HashMap<String, String>()
    /**
     * Readiness flags per product-type key; the combined products callback fires only once both
     * checked keys are true.
     */
    private val mProductListStateMap = HashMap<String, Boolean>()
    /**
     * Last id passed to purchase or subscribe, so errors can be reported against it; it is not
     * reset after success or failure.
     */
    var currentProductId: String? = null

    /**
     * Set only as the last step of initConfig, so the early returns there leave it false and a
     * later call can still initialize.
     */
    private var isInit: Boolean = false

    // Checks the app signature against the configured list and throws when none matches.
    private fun checkYou() {
        // With no configured signature list the whole check is skipped.
        WSDKImpl.checkSignList?.let {
            var you = false
            for (sign in it) {
                // Each entry is trimmed before comparison; a null entry throws
                // NullPointerException through the non-null assertion.
                if (FoolTools.isYou(WSDKImpl.mApplication, sign!!.trim())) {
                    you = true
                    break
                }
            }
            // Throws IllegalArgumentException when no entry matched, so the log that follows runs
            // only after a successful match.
            require(you) { StringFog.decrypt("", "") }
            log(StringFog.decrypt("", ""))
        }
    }

    /**
     * Returns the live backing list rather than a copy, so later fetches show up in a list
     * obtained earlier.
     */
    val productList: List<ProductInfo>
        get() = fetchedProductInfoList

    /**
     * Builds a fresh list on each read, non-consumables first, then subscriptions; two owned items
     * and one subscription give three entries.
     */
    val purchaseInfoList: List<PurchaseInfo>
        get() {
            val purchaseInfoList = ArrayList<PurchaseInfo>()
            if (!nonConsumePurchasedInfoList.isEmpty()) {
                purchaseInfoList.addAll(nonConsumePurchasedInfoList)
            }
            if (!subPurchasedInfoList.isEmpty()) {
                purchaseInfoList.addAll(subPurchasedInfoList)
            }
            return purchaseInfoList
        }

    /**
     * Returns without effect for a null config, an already-initialized manager, or a config with
     * isNeedPurchase false.
     */
    fun initConfig(application: Application, gpConfig: GpConfig?) {
        if (gpConfig == null) {
            log(
                StringFog.decrypt("", ""),
                StringFog.decrypt("", "")
            )
            return
        }
        if (isInit) {
            return
        }
        if (!gpConfig.isNeedPurchase) {
            log(StringFog.decrypt("", ""),
                StringFog.decrypt("", "")
            )
            return
        }
        // Consumable ids are trimmed before going to the connector, while the price map key uses
        // the id as configured.
        val inAppIdS = ArrayList<String>()
        val consumableIds = gpConfig.consumableIds
        if (consumableIds != null) {
            for (produceBean in consumableIds) {
                mPriceHashMap[produceBean.productId] = produceBean.dollar_price.trim()
                inAppIdS.add(produceBean.productId.trim())
            }
        }
        val inAppNotIdS = ArrayList<String>()
        val nonConsumableIds = gpConfig.nonConsumableIds
        if (nonConsumableIds != null) {
            for (item in nonConsumableIds) {
                mPriceHashMap[item.productId] = item.dollar_price.trim()
                inAppNotIdS.add(item.productId.trim())
            }
        }
        // With no one-time ids of either kind, a flag is set in advance, since no fetch result for
        // that category would set it and the combined report would never fire.
        if (inAppIdS.isEmpty() && inAppNotIdS.isEmpty()) {
            mProductListStateMap[StringFog.decrypt("", "")] = true
        }

        val subsIdS = ArrayList<String>()

        val subscribeIds = gpConfig.subscribeIds
        if (subscribeIds != null) {
            for (item in subscribeIds) {
                mPriceHashMap[item.productId] = item.dollar_price.trim()
                subsIdS.add(item.productId.trim())
            }
        }
        // Same advance marking for the subscription category when no subscription ids are
        // configured.
        if (subsIdS.isEmpty()) {
            mProductListStateMap[StringFog.decrypt("", "")] = true
        }

        // A null license key passes through as null; the builder registers all three id groups
        // before connect() is called.
        billingConnector = BillingConnector(application, gpConfig.license_key?.trim())
            .setConsumableIds(inAppIdS)
            .setNonConsumableIds(inAppNotIdS)
            .setSubscriptionIds(subsIdS)
            .autoAcknowledge()
            .autoConsume()
            .enableLogging()
            .connect()

        // Registered after connect(), and this listener is where all list, flag and callback
        // updates below happen.
        billingConnector.setBillingEventListener(object : BillingEventListener {
            // The product-type string is matched against two keys, and any other value throws
            // IllegalStateException from inside the callback.
            override fun onProductsFetched(productType: String, productDetails: List<ProductInfo>) {
                if (StringFog.decrypt("", "") == productType) {
                    mProductListStateMap[StringFog.decrypt("", "")] = true
                } else if (StringFog.decrypt("", "") == productType) {
                    mProductListStateMap[StringFog.decrypt("", "")] = true
                } else {
                    throw IllegalStateException(StringFog.decrypt("", ""))
                }
                for (productInfo in productDetails) {
                    fetchedProductInfoList.add(productInfo)
                }
                // Because the list only grows, a fetch that arrives after both flags are already
                // set reports the whole accumulated list again.
                if (mProductListStateMap[StringFog.decrypt("", "")] == true && mProductListStateMap[StringFog.decrypt(
                        "",
                        ""
                    )] == true
                ) {
                    for (productInfo in fetchedProductInfoList) {
                        log(
                            StringFog.decrypt("", ""),
                            StringFog.decrypt(
                                "",
                                ""
                            ) + productInfo.product + StringFog.decrypt(
                                "",
                                ""
                            ) + productInfo.skuProductType
                        )
                    }
                    WSDKImpl.mWCommercialAdCallBack?.onProductsFetched(fetchedProductInfoList)
                }
            }

            override fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>) {
                when (productType) {
                    ProductType.INAPP -> {
                        inAppNotIdS.clear()
                        log(
                            StringFog.decrypt("", ""),
                            StringFog.decrypt(
                                "",
                                ""
                            ) + purchases.size
                        )
                        for (p in purchases) {
                            log(
                                StringFog.decrypt("", ""),
                                StringFog.decrypt(
                                    "",
                                    ""
                                ) + p.originalJson
                            )
                            // Only acknowledged purchases count as owned; each one also gets its
                            // persistent flag written.
                            if (p.isAcknowledged) {
                                setNonConsumablePurchased(p.product)
                                nonConsumePurchasedInfoList.add(p)
                            }
                        }
                    }

                    ProductType.SUBS -> {
                        // Cleared first so this fetch replaces rather than adds to the previous
                        // subscription state.
                        subPurchasedInfoList.clear()
                        log(
                            StringFog.decrypt("", ""),
                            StringFog.decrypt(
                                "",
                                ""
                            ) + purchases.size
                        )
                        for (p in purchases) {
                            log(
                                StringFog.decrypt(
                                    "",
                                    ""
                                ),
                                StringFog.decrypt(
                                    "",
                                    ""
                                ) + p.originalJson
                            )
                            if (p.isAcknowledged) {
                                subPurchasedInfoList.add(p)
                            }
                        }
                    }

                    // Combined results are only logged; no list is changed for them.
                    ProductType.COMBINED -> {
                        log(
                            StringFog.decrypt("", ""),
                            StringFog.decrypt("", "") + purchases.size
                        )
                    }
                }
                // The external callback receives the full, unfiltered purchases list for every
                // product type, unacknowledged ones included.
                WSDKImpl.mWCommercialAdCallBack?.onPurchasedProductsFetched(
                    productType,
                    purchases
                )
            }



            override fun onBillingError(billingConnector: BillingConnector, response: BillingResponse) {
                when (response.errorType) {
                    // These listed types take no action here; any other type gets an extra log
                    // line before the common handling below.
                    ErrorType.BILLING_ERROR, ErrorType.CLIENT_NOT_READY, ErrorType.USER_CANCELED, ErrorType.SERVICE_UNAVAILABLE, ErrorType.CLIENT_DISCONNECTED, ErrorType.BILLING_UNAVAILABLE, ErrorType.ITEM_UNAVAILABLE, ErrorType.ERROR, ErrorType.DEVELOPER_ERROR, ErrorType.ITEM_ALREADY_OWNED, ErrorType.ITEM_NOT_OWNED, ErrorType.FETCH_PURCHASED_PRODUCTS_ERROR, ErrorType.CONSUME_WARNING, ErrorType.CONSUME_ERROR, ErrorType.ACKNOWLEDGE_ERROR, ErrorType.ACKNOWLEDGE_WARNING, ErrorType.PRODUCT_NOT_EXIST -> {}
                    else -> {
                        log(
                            StringFog.decrypt("", ""),
                            StringFog.decrypt(
                                "",
                                ""
                            )
                        )
                    }
                }
                log(
                    StringFog.decrypt("", ""),
                    StringFog.decrypt("", "") + response.errorType + StringFog.decrypt(
                        "",
                        ""
                    ) + response.responseCode + StringFog.decrypt(
                        "",
                        ""
                    ) + response.debugMessage
                )
                // BILLING_ERROR is only logged; every other type is tracked, shown to the user,
                // reported to the callback, and closes the loading dialog.
                if (ErrorType.BILLING_ERROR != response.errorType) {
                    if (currentProductId != null) {
                        currentProductId?.let {
                            ThinkingAnalyticsSDKUtils.trackBillingPurchaseFailed(
                                it, response.errorType.toString(),
                                response.debugMessage
                            )
                        }
                    }
                    // TextUtils.isEmpty covers both null and empty, in which case the error type
                    // name is shown instead of the debug message.
                    if (TextUtils.isEmpty(response.debugMessage)) {
                        ToastUtils.showToast(response.errorType.toString())
                    } else {
                        ToastUtils.showToast(response.debugMessage)
                    }
                    // An empty string stands in for the product id when no purchase or subscribe
                    // call has set one.
                    WSDKImpl.mWCommercialAdCallBack
                        ?.onPurchaseFail(
                            currentProductId ?: "",
                            response.responseCode,
                            response.errorType.toString(), response.debugMessage
                        )
                    WSDKImpl.hideLoadingDialog()
                }
            }

            // Only logs and hides the dialog; success is reported later from the consume or
            // acknowledge callbacks.
            override fun onProductsPurchased(purchases: List<PurchaseInfo>) {
                log(
                    StringFog.decrypt("", ""),
                    StringFog.decrypt(
                        "",
                        ""
                    ) + purchases.size
                )
                for (p in purchases) {
                    log(
                        StringFog.decrypt("", ""),
                        StringFog.decrypt(
                            "",
                            ""
                        ) + p.product + StringFog.decrypt("", "") + p.quantity
                    )
                }
                WSDKImpl.hideLoadingDialog()
            }

            override fun onPurchaseConsumed(purchase: PurchaseInfo) {
                log(
                    StringFog.decrypt("", ""),
                    StringFog.decrypt(
                        "",
                        ""
                    ) + purchase.product
                )
                // Writes the persistent purchased flag even for this consumed purchase, then
                // reports success, analytics and revenue.
                setNonConsumablePurchased(purchase.product)
                WSDKImpl.mWCommercialAdCallBack
                    ?.onPurchaseSuccess(purchase)
                ThinkingAnalyticsSDKUtils.trackBillingPurchaseSuccess(purchase.product)
                trackBillingRevenue(purchase)
            }

            override fun onPurchaseAcknowledged(purchase: PurchaseInfo) {
                log(
                    StringFog.decrypt("", ""),
                    StringFog.decrypt(
                        "",
                        ""
                    ) + purchase.product
                )
                // Entries are de-duplicated by product id, so a repeated acknowledgement for the
                // same product keeps the first stored PurchaseInfo.
                if (purchase.skuProductType == SkuProductType.NON_CONSUMABLE) {
                    val exists =
                        nonConsumePurchasedInfoList.any { it.product == purchase.product }
                    if (!exists) {
                        nonConsumePurchasedInfoList.add(purchase)
                    }
                    setNonConsumablePurchased(purchase.product)
                } else if (purchase.skuProductType == SkuProductType.SUBSCRIPTION) {
                    val exists =
                        subPurchasedInfoList.any { it.product == purchase.product }
                    if (!exists) {
                        subPurchasedInfoList.add(purchase)
                    }
                }

                // Success and revenue are reported for every acknowledged purchase, whatever its
                // product type.
                WSDKImpl.mWCommercialAdCallBack
                    ?.onPurchaseSuccess(purchase)
                ThinkingAnalyticsSDKUtils.trackBillingPurchaseSuccess(purchase.product)
                trackBillingRevenue(purchase)
            }
        })
        isInit = true
    }

    /**
     * The stored key is a fixed prefix joined with the product id, matching the key read by
     * isNonConsumablePurchased.
     */
    private fun setNonConsumablePurchased(productId: String) {
        val key = StringFog.decrypt(
            "",
            ""
        ) + productId
        SpUtils.obtain().save(key, true)
    }

    /**
     * Prices arrive in micros; 1,990,000 micros becomes 1.99 for Adjust and 1.99 × 1000 = 1990.0
     * for analytics, with a missing price giving 0.0.
     */
    private fun trackBillingRevenue(purchase: PurchaseInfo) {
        if (purchase.skuProductType == SkuProductType.SUBSCRIPTION) {
            // Uses the first offer and its first pricing phase as the subscription price.
            val price = purchase.productInfo?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.priceAmountMicros
            val currency = purchase.productInfo?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.priceCurrencyCode
            // The type code passed is 3 for subscriptions; the other branch passes 1 for
            // consumables and 2 for everything else.
            ThinkingAnalyticsSDKUtils.trackBillingPurchaseRevenue(
                purchase.product,
                purchase.productInfo?.name ?: purchase.product,
                3,
                (price?.div(1000000.0) ?: 0.0) * 1000,
                currency ?: StringFog.decrypt("", "")
            )

            // The Adjust event is sent only when the config has a non-empty event key after
            // trimming; that key is used as the event token.
            val oAppId = WSDKImpl.sdkConfig?.gpConfig?.adjust_event_key?.trim()
            if (!TextUtils.isEmpty(oAppId)) {
                val adjustEvent = AdjustEvent(oAppId)
                adjustEvent.setRevenue(
                    price?.div(1000000.0) ?: 0.0, currency ?: StringFog.decrypt("", "")
                )
                Adjust.trackEvent(adjustEvent)
            }
        } else {
            // One-time products read price and currency from their single offer details instead of
            // subscription phases.
            val price = purchase.productInfo?.oneTimePurchaseOfferDetails?.priceAmountMicros
            val currency = purchase.productInfo?.oneTimePurchaseOfferDetails?.priceCurrencyCode

            ThinkingAnalyticsSDKUtils.trackBillingPurchaseRevenue(
                purchase.product,
                purchase.productInfo?.name ?: purchase.product,
                if (purchase.skuProductType == SkuProductType.CONSUMABLE)
                    1
                else
                    2,
                (price?.div(1000000.0) ?: 0.0) * 1000,
                currency ?: StringFog.decrypt("", "")
            )
            val oAppId = WSDKImpl.sdkConfig?.gpConfig?.adjust_event_key?.trim()
            if (!TextUtils.isEmpty(oAppId)) {
                val adjustEvent = AdjustEvent(oAppId)
                adjustEvent.setRevenue(
                    price?.div(1000000.0) ?: 0.0, currency ?: StringFog.decrypt("", "")
                )
                Adjust.trackEvent(adjustEvent)
            }
        }
    }

    /**
     * Reads the flag written by setNonConsumablePurchased, defaulting to false for products never
     * recorded.
     */
    fun isNonConsumablePurchased(productId: String): Boolean {
        val key = StringFog.decrypt(
            "",
            ""
        ) + productId
        return SpUtils.obtain().getBoolean(key, false)
    }

    /**
     * The isInit check short-circuits before the lateinit connector is touched.
     */
    val isSupportProductDetail: Boolean
        get() = isInit && billingConnector.isSupportProductDetail() == SupportState.SUPPORTED

    /**
     * Looks only at the in-memory subscription list, so it returns false until a fetch or
     * acknowledgement has filled it.
     */
    fun isSubscribeValid(productId: String): Boolean {
        if (subPurchasedInfoList.isEmpty()) {
            return false
        }
        for (purchase in subPurchasedInfoList) {
            if (productId == purchase.product) {
                return true
            }
        }
        return false
    }

    /**
     * Without initialization there is no connector to release, so the call does nothing; isInit is
     * not reset here.
     */
    fun onDestroy() {
        if (isInit) {
            billingConnector.release()
        }
    }

    /**
     * The product id is stored before launching so any error callback can be tied to it; checkYou
     * runs after the launch and its exception reaches the caller.
     */
    fun purchase(activity: Activity, productId: String) {
        if (isInit) {
            currentProductId = productId
            billingConnector.purchase(activity, productId)
            checkYou()
        } else {
            // Without initialization the loading dialog is closed and failure is reported with
            // code 999999 and PRODUCT_NOT_EXIST.
            WSDKImpl.hideLoadingDialog()
            WSDKImpl.mWCommercialAdCallBack
                ?.onPurchaseFail(
                    productId,
                    999999, ErrorType.PRODUCT_NOT_EXIST.toString(),
                    StringFog.decrypt("", "")
                )
        }
    }

    /**
     * Mirrors purchase for subscriptions, with the same id tracking, signature check and
     * not-initialized failure report.
     */
    fun subscribe(activity: Activity, productId: String) {
        if (isInit) {
            currentProductId = productId
            billingConnector.subscribe(activity, productId)
            checkYou()
        } else {
            WSDKImpl.hideLoadingDialog()
            WSDKImpl.mWCommercialAdCallBack
                ?.onPurchaseFail(
                    productId,
                    999999, ErrorType.PRODUCT_NOT_EXIST.toString(),
                    StringFog.decrypt("", "")
                )
        }
    }
}
