// Stand-in for the Google Mobile Ads app-open ad (see com/google/android/gms/ads/MobileAds.kt).
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

class AppOpenAd private constructor(val adUnitId: String) {
    private var contentCallback: FullScreenContentCallback? = null
    private var paidEventListener: OnPaidEventListener? = null

    fun setFullScreenContentCallback(callback: FullScreenContentCallback?) {
        contentCallback = callback
    }

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidEventListener = listener
    }

    /**
     * No loaded adapter info here, unlike a real loaded ad, which names its ad source.
     */
    fun getResponseInfo(): ResponseInfo = ResponseInfo(null)

    fun show(activity: Activity) {
        main.post {
            contentCallback?.onAdShowedFullScreenContent()
            contentCallback?.onAdImpression()
            contentCallback?.onAdDismissedFullScreenContent()
        }
    }

    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    }

    companion object {
        private val main = Handler(Looper.getMainLooper())

        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) {
            main.post { callback.onAdLoaded(AppOpenAd(adUnitId)) }
        }
    }
}
