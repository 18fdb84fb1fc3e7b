// Stand-in for the Play Billing library's product offer types (an Android AAR), which the billing connector
// (billing/BillingConnector.kt) hands on inside ProductInfo. Prices are in micros.
package com.android.billingclient.api

class ProductDetails private constructor() {
    class OneTimePurchaseOfferDetails(val priceAmountMicros: Long, val priceCurrencyCode: String)

    class SubscriptionOfferDetails(val pricingPhases: PricingPhases)

    class PricingPhases(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase(val priceAmountMicros: Long, val priceCurrencyCode: String)
}
