package app.ads2

import app.ads.AdSdkContext
import ad.splash.AdCallback
import ad.splash.AdLoadTask
import app.util.AdEventType
import app.util.ThinkingTracker
import app.text.StringDecoder
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenAdManager() : AdLoadTask() {
    var loadTimeMillis: Long = 0
    override fun reload() {
    }

    public override fun showAdInternal(placement: String?) {
        val activity = AdSdkContext.getCurrentActivityRef().get()
        if (activity == null || !isLoaded()) {
            return
        }
        if (appOpenAd != null) {
            appOpenAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    callback?.onClick(placement ?: "")
                }

                override fun onAdDismissedFullScreenContent() {
                    appOpenAd = null
                    callback?.onClose(true, placement ?: "")
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    appOpenAd = null
                    callback?.onShowFailed(adError.code, adError.message, placement ?: "")
                }

                override fun onAdImpression() {
                    callback?.onShow(placement ?: "")
                }

                override fun onAdShowedFullScreenContent() {
                }
            })
        }
        appOpenAd?.show(activity)
    }

    override fun isLoaded(): Boolean {
        // 广告加载后 4 小时内有效
        return appOpenAd != null && Date().time - this.loadTimeMillis < 14400000L
    }

    override fun loadAd(adUnitId: String?, callback: AdCallback?) {
        if (TextUtils.isEmpty(adUnitId)) {
            callback?.onFillFailed()
            ThinkingTracker.trackWithDefaults(
                AdEventType.LOAD_FAILED,
                code = 999999,
                message = StringDecoder.decode("", "")
            )
            return
        }
        loadStartTime = System.currentTimeMillis()
        adId = adUnitId
        this.callback = callback
        val request: AdRequest = AdRequest.Builder().build()
        AppOpenAd.load(
            AdSdkContext.getApplication(), adUnitId!!, request, object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    appOpenAd?.setOnPaidEventListener { adValue ->
                        ThinkingTracker.trackAdRevenue(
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
                    if (callback != null) callback.onFill(
                        this@AppOpenAdManager,
                        toSeconds(System.currentTimeMillis() - loadStartTime)
                    )
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    if (callback != null) callback.onFillFailed(
                        loadAdError.code,
                        loadAdError.message, toSeconds(System.currentTimeMillis() - loadStartTime)
                    )
                }
            })
        callback?.onRequest()
    }

    var appOpenAd: AppOpenAd? = null
        private set
}
