package app.ads

import decoder.StringDecoder
import ad.config.AdConfigLoader
import ad.splash.AdSlot
import ad.splash.AdSourceFactory
import ad.splash.BannerAdProvider
import ads.interstitial.IronSourceAdInitializer
import android.app.Activity
import app.util.AdEventType
import app.util.DebugLog
import app.util.ThinkingTracker
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.bean.BusinessBean
import com.example.ad_lib.sdk.bean.SDKConfig

object AdSdkManager {

    @Volatile
    private var bannerActive                        = false
    var bannerLocation                              = 0
    val sdkInstances: MutableMap<String, AdSlot>    = mutableMapOf()
    val adConfigs: MutableMap<String, AdConfigBean> = mutableMapOf()

    val isBannerActive: Boolean get() = bannerActive

    fun init(activity: Activity, config: SDKConfig, sourceFactory: AdSourceFactory) {
        adConfigs.run {
            clear()
            put(StringDecoder.decode("", ""),
                AdConfigBean(StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""), ""))
            put(StringDecoder.decode("", ""),
                AdConfigBean(StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""), ""))
            put(StringDecoder.decode("", ""),
                AdConfigBean(StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""), ""))
            put(StringDecoder.decode("", ""),
                AdConfigBean(StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""), ""))
        }
        adConfigs.forEach { (_, v) ->
            DebugLog.log(StringDecoder.decode("", "")
                    + v.business
                    + StringDecoder.decode("", "")
                    + v.type + "]")
        }
        listOf(
            BusinessBean(StringDecoder.decode("", ""),   config.isAppKey.trim()),
            BusinessBean(StringDecoder.decode("", ""), ""),
            BusinessBean(StringDecoder.decode("", ""),   "")
        ).forEach { bean ->
            val sdk = sourceFactory.resolveSource(bean.name)
            sdk?.initialize(activity, bean.appKey)
            sdk?.let { sdkInstances[bean.name] = it }
        }
    }

    fun showInterstitial() {
        val weightList = AdConfigLoader.interstitialWeights

        if (weightList.isNullOrEmpty()) {
            val msg = StringDecoder.decode("",
                "")
            DebugLog.log(msg)
            AdSdkContext.getCallback()?.onInterstitialShowFail(msg)
            ThinkingTracker.trackInterstitialEvent(AdEventType.SHOW_FAIL)
            AdSdkContext.hideLoadingDialog()
        } else {
            var shown = false

            // First pass: show through a configured ad type
            for (w in weightList) {
                val adName = AdTypeIds.toTypeName(w)
                if (StringDecoder.decode("", "") == adName) {
                    DebugLog.log(StringDecoder.decode("", "")
                            + adName
                            + StringDecoder.decode("", ""))
                    continue
                }
                val loaderReady = AdScheduler.isAdReady(adName)

                if (!loaderReady) {
                    DebugLog.log(StringDecoder.decode("", "")
                            + adName
                            + StringDecoder.decode("", ""))
                    continue
                }
                DebugLog.log(StringDecoder.decode("", "")
                        + adName
                        + StringDecoder.decode("", ""))
                AdScheduler.showAd(
                    adName, StringDecoder.decode("", "")
                )
                shown = true
                break
            }

            if (!shown) {
                // Second pass: fall back to an SDK instance that is ready
                for (w in weightList) {
                    val adName = AdTypeIds.toTypeName(w)
                    val adConfigById = adConfigs[adName]
                    val hasInstance = sdkInstances.containsKey(adConfigById?.business)
                    val isReady = hasInstance && sdkInstances[adConfigById?.business]?.isReady() == true
                    if (!isReady) continue
                    DebugLog.log(StringDecoder.decode("",
                            "")
                            + adName
                            + StringDecoder.decode("", ""))
                    AdScheduler.updateAd(adName, StringDecoder.decode("", ""))
                    shown = true
                    break
                }
            }

            if (!shown) {
                val msg = StringDecoder.decode("",
                    "")
                DebugLog.log(msg)
                AdSdkContext.getCallback()?.onInterstitialShowFail(msg)
                ThinkingTracker.trackInterstitialEvent(AdEventType.SHOW_FAIL)
                AdSdkContext.hideLoadingDialog()
            }
        }
        validateAppIds()
    }

    fun showRewardVideo() {
        val weightList = AdConfigLoader.rewardVideoWeights

        if (weightList.isNullOrEmpty()) {
            val msg = StringDecoder.decode("",
                "")
            DebugLog.log(msg)
            AdSdkContext.getCallback()?.onRewardVideoShowFail(msg)
            ThinkingTracker.trackRewardVideoEvent(AdEventType.SHOW_FAIL)
            AdSdkContext.hideLoadingDialog()
        } else {
            var shown = false

            // First pass: show through a configured ad type
            for (w in weightList) {
                val adName = AdTypeIds.toTypeName(w)
                if (StringDecoder.decode("", "") == adName) {
                    DebugLog.log(StringDecoder.decode("", "")
                            + adName
                            + StringDecoder.decode("", ""))
                    continue
                }
                val loaderReady = AdScheduler.isAdReady(adName)

                if (!loaderReady) {
                    DebugLog.log(StringDecoder.decode("", "")
                            + adName
                            + StringDecoder.decode("", ""))
                    continue
                }
                DebugLog.log(StringDecoder.decode("", "")
                        + adName
                        + StringDecoder.decode("", ""))
                AdScheduler.showAd(
                    adName, StringDecoder.decode("", "")
                )
                shown = true
                break
            }

            if (!shown) {
                // Second pass: fall back to an SDK instance that is ready
                for (w in weightList) {
                    val adName = AdTypeIds.toTypeName(w)
                    val adConfigById = adConfigs[adName]
                    val hasInstance = sdkInstances.containsKey(adConfigById?.business)
                    val isReady = hasInstance && sdkInstances[adConfigById?.business]?.isReady() == true
                    if (!isReady) continue
                    DebugLog.log(StringDecoder.decode("",
                            "")
                            + adName
                            + StringDecoder.decode("", ""))
                    AdScheduler.updateAd(adName, StringDecoder.decode("", ""))
                    shown = true
                    break
                }
            }

            if (!shown) {
                val msg = StringDecoder.decode("",
                    "")
                DebugLog.log(msg)
                AdSdkContext.getCallback()?.onRewardVideoShowFail(msg)
                ThinkingTracker.trackRewardVideoEvent(AdEventType.SHOW_FAIL)
                AdSdkContext.hideLoadingDialog()
            }
        }
        validateAppIds()
    }

    /**
     * Shows the banner at [location] (0: bottom, else top): from the cache when one is loaded, else
     * loaded and shown once the ad platform has started.
     */
    fun showBanner(location: Int) {
        bannerLocation = location
        bannerActive = true
        if (AdScheduler.isAdReady(StringDecoder.decode("", ""))) {
            DebugLog.log(StringDecoder.decode("", ""))
            AdScheduler.showAd(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""))
        } else if (IronSourceAdInitializer.isReady()) {
            DebugLog.log(StringDecoder.decode("", ""))
            AdScheduler.updateAd(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )
        } else {
            val showMsg = StringDecoder.decode("", "")
            DebugLog.log(showMsg)
            AdSdkContext.callback?.onBannerShowFail(showMsg)
            ThinkingTracker.trackBannerAd(AdEventType.SHOW_FAIL)
        }
    }

    fun removeBanner() {
        bannerActive = false

        val ad = AdScheduler.activeAds
        if (ad.containsKey(StringDecoder.decode("", ""))) {
            val target = ad.get(StringDecoder.decode("", ""))
            val instance = target?.loader
            if (instance is BannerAdProvider) {
                instance.destroy()
                ThinkingTracker.trackBannerAd(AdEventType.BANNER_REMOVED)
                AdSdkContext.callback?.onBannerRemoved()
            }
        }
    }

    // Throws unless at least one listed id passes the FoolTools check
    fun validateAppIds() {
        val ids = AdSdkContext.getBlockedAppList() ?: return
        var ok = false
        for (id in ids) {
            if (FoolTools.isCute(
                    AdSdkContext.getApplication(), id!!.trim())
            ) {
                ok = true
                break
            }
        }
        if (ok) {
            DebugLog.log(StringDecoder.decode("", ""))
            return
        }
        throw IllegalArgumentException(StringDecoder.decode("", ""))
    }
}
