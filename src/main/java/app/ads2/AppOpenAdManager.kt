package app.ads2

import app.ads.AdSdkManager2
import ad.splash.AdCallback
import ad.splash.AdSlot2
import app.util.AdEventType
import app.util.ThinkingTracker
import app.text.StringDecoder
import android.app.Activity
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenAdManager() : AdSlot2() {
    var loadTimeMillis: Long = 0
    override fun destroy() {
    }

    public override fun showAd(placement: String) {
        val activity = AdSdkManager2.getCurrentActivityRef().get() as Activity?
        if (activity == null || !isAvailable()) {
            return
        }
        if (appOpenAd != null) {
            appOpenAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    getCallback()?.onClicked(placement)
                }

                override fun onAdDismissedFullScreenContent() {
                    appOpenAd = null
                    getCallback()?.onDismissed(true, placement)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    appOpenAd = null
                    getCallback()?.onShowFailed(adError.code, adError.message, placement)
                }

                override fun onAdImpression() {
                    getCallback()?.onImpression(placement)
                }

                override fun onAdShowedFullScreenContent() {
                }
            })
        }
        appOpenAd?.show(activity)
    }

    override fun isAvailable(): Boolean {
        // 广告加载后 4 小时内有效
        return appOpenAd != null && Date().time - this.loadTimeMillis < 14400000L
    }

    override fun load(adUnitId: String?, callback: AdCallback?) {
        if (TextUtils.isEmpty(adUnitId)) {
            AdCallback.reportEvent(callback)
            ThinkingTracker.trackWithDefaults(
                AdEventType.LOAD_FAILED,
                code = 999999,
                message = StringDecoder.decode("", "")
            )
            return
        }
        markLoadStart(System.currentTimeMillis())
        setAdUnitId(adUnitId)
        setCallback(callback)
        val request: AdRequest = AdRequest.Builder().build()
        AppOpenAd.load(
            AdSdkManager2.getApplication(), adUnitId!!, request, object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    appOpenAd?.setOnPaidEventListener { adValue ->
                        ThinkingTracker.validateNamePair(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                        )
                        AdsManager.trackPaidEvent(adValue)
                        val info = appOpenAd?.getResponseInfo()?.getLoadedAdapterResponseInfo()
                        //声明一个AdRevenue对象
                        val adRevenue = AdjustAdRevenue(StringDecoder.decode("", ""))
                        //设置广告变现收入值以及该笔收入对应的币种
                        adRevenue.setRevenue(
                            adValue.valueMicros / 1000000.0,
                            adValue.currencyCode
                        )
                        adRevenue.setAdRevenueNetwork(
                            info?.getAdSourceName() ?: StringDecoder.decode("", "")
                        )
                        Adjust.trackAdRevenue(adRevenue)
                    }
                    loadTimeMillis = Date().time
                    if (callback != null) callback.onLoaded(
                        this@AppOpenAdManager,
                        toSeconds(System.currentTimeMillis() - elapsedSinceStart())
                    )
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    if (callback != null) callback.onLoadFailed(
                        loadAdError.code,
                        loadAdError.message, toSeconds(System.currentTimeMillis() - elapsedSinceStart())
                    )
                }
            })
        callback?.onLoadRequested()
    }

    var appOpenAd: AppOpenAd? = null
        private set
}
