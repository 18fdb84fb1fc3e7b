package com.example.ad_lib.sdk.models

import com.android.billingclient.api.ProductDetails
import com.example.ad_lib.sdk.enums.SkuProductType

/**
 * A store product with its offers (prices in micros).
 */
data class ProductInfo(
    val product: String,
    val skuProductType: SkuProductType,
    val oneTimePurchaseOfferDetails: ProductDetails.OneTimePurchaseOfferDetails?,
    val subscriptionOfferDetails: List<ProductDetails.SubscriptionOfferDetails>?
)
