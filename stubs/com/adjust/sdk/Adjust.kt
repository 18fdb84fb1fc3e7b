// Stand-in for the Adjust attribution SDK (an Android AAR): once started it keeps each tracked event and ad
// revenue in memory, where a run can read them back, and logs it; before it is started, as the real SDK
// does, it drops them.
package com.adjust.sdk

import android.content.Context
import android.util.Log

object Adjust {
    private const val TAG = "Adjust"

    @JvmStatic
    var config: AdjustConfig? = null
        private set

    @JvmField
    val events = mutableListOf<AdjustEvent>()

    @JvmField
    val adRevenues = mutableListOf<AdjustAdRevenue>()

    @JvmStatic
    fun initSdk(adjustConfig: AdjustConfig) {
        // Any config starts this stub, while the real SDK refuses a config whose app token or
        // environment is invalid.
        config = adjustConfig
        Log.d(TAG, "initSdk token=${adjustConfig.appToken} environment=${adjustConfig.environment}")
    }

    @JvmStatic
    fun trackEvent(event: AdjustEvent) {
        if (config == null) {
            Log.w(TAG, "Adjust not initialised: event ${event.eventToken} dropped")
            return
        }
        // Even an event with a null token is kept here; the real SDK rejects it as invalid.
        events.add(event)
        Log.d(TAG, "trackEvent ${event.eventToken} revenue=${event.revenue} ${event.currency}")
    }

    @JvmStatic
    fun trackAdRevenue(adRevenue: AdjustAdRevenue) {
        if (config == null) {
            Log.w(TAG, "Adjust not initialised: ad revenue dropped")
            return
        }
        adRevenues.add(adRevenue)
        Log.d(TAG, "trackAdRevenue ${adRevenue.source} ${adRevenue.revenue} ${adRevenue.currency} ${adRevenue.network}")
    }
}

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    companion object {
        const val ENVIRONMENT_PRODUCTION = "production"
    }
}

class AdjustEvent(val eventToken: String?) {
    var revenue: Double? = null
        private set
    var currency: String? = null
        private set

    fun setRevenue(revenue: Double, currency: String) {
        this.revenue = revenue
        this.currency = currency
    }
}

class AdjustAdRevenue(val source: String) {
    var revenue: Double? = null
        private set
    var currency: String? = null
        private set
    var network: String? = null
        private set
    var unit: String? = null
        private set
    var placement: String? = null
        private set

    fun setRevenue(revenue: Double?, currency: String?) {
        this.revenue = revenue
        this.currency = currency
    }

    fun setAdRevenueNetwork(network: String?) {
        this.network = network
    }

    fun setAdRevenueUnit(unit: String?) {
        this.unit = unit
    }

    fun setAdRevenuePlacement(placement: String?) {
        this.placement = placement
    }
}
