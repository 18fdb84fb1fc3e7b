package com.example.ad_lib.sdk.models

import com.example.ad_lib.sdk.enums.SkuProductType

/**
 * A purchase of [product] as the store reports it.
 */
data class PurchaseInfo(
    val product: String,
    val skuProductType: SkuProductType,
    val productInfo: ProductInfo?,
    val quantity: Int,
    val isAcknowledged: Boolean,
    val originalJson: String
)
