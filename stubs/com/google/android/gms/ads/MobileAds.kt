// Stand-in for the Google Mobile Ads SDK (an Android AAR that no Maven repository serves as a jar): it
// initialises, fills a blank placeholder ad on each load, and on show reports shown, the impression and then
// dismissed, as if the user closed the ad at once. It invents no revenue: no paid event fires.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        Handler(Looper.getMainLooper()).post { listener.onInitializationComplete(InitializationStatus()) }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

/** What an ad earned: [valueMicros] in [currencyCode]; [precisionType] 0 unknown .. 3 precise. */
class AdValue(val precisionType: Int, val currencyCode: String, val valueMicros: Long)

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

class ResponseInfo(private val loadedAdapterResponseInfo: AdapterResponseInfo?) {
    fun getLoadedAdapterResponseInfo(): AdapterResponseInfo? = loadedAdapterResponseInfo
}

class AdapterResponseInfo(private val adSourceName: String) {
    fun getAdSourceName(): String = adSourceName
}
