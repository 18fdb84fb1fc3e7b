package com.example.ad_lib.sdk.enums

/**
 * How a product is sold.
 */
enum class SkuProductType {
    CONSUMABLE,
    NON_CONSUMABLE,
    SUBSCRIPTION
}
