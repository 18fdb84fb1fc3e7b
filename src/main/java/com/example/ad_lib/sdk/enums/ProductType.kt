package com.example.ad_lib.sdk.enums

/**
 * Store product type of a list of owned purchases.
 */
enum class ProductType {
    INAPP,
    SUBS,
    COMBINED
}
