package app.ads

import ad.splash.SplashAdLoader
import app.util.AdEventType
import app.util.DebugLog
import app.util.MainThread
import app.util.ThinkingTracker
import com.example.ad_lib.ad.SplashManager
import crypto.StringCipher

object AdScheduler {
    @JvmField
    val activeAds = mutableMapOf<String, SplashAdLoader>()

    init {
        // The periodic refresh starts as soon as the scheduler is first used.
        scheduleRefresh()
    }

    // Preloads every configured ad type that has no loader yet and whose SDK is ready.
    fun refreshAds() {
        val configs = AdSdkManager.adConfigs
        if (configs.containsKey(StringCipher.decrypt("", "")) && !activeAds.containsKey(StringCipher.decrypt("", ""))) {
            val config = configs[StringCipher.decrypt("", "")]
            val instances = AdSdkManager.sdkInstances
            if (instances.containsKey(config?.business)) {
                val sdk = instances[config?.business]
                if (sdk != null && sdk.isReady()) {
                    loadAd(false, StringCipher.decrypt("", ""), StringCipher.decrypt("", ""))
                }
            }
        }
        if (configs.containsKey(StringCipher.decrypt("", "")) && !activeAds.containsKey(StringCipher.decrypt("", ""))) {
            val config = configs[StringCipher.decrypt("", "")]
            val instances = AdSdkManager.sdkInstances
            if (instances.containsKey(config?.business)) {
                val sdk = instances[config?.business]
                if (sdk != null && sdk.isReady()) {
                    loadAd(false, StringCipher.decrypt("", ""), StringCipher.decrypt("", ""))
                }
            }
        }
        if (configs.containsKey(StringCipher.decrypt("", "")) && !activeAds.containsKey(StringCipher.decrypt("", ""))) {
            val config = configs[StringCipher.decrypt("", "")]
            val instances = AdSdkManager.sdkInstances
            if (instances.containsKey(config?.business)) {
                val sdk = instances[config?.business]
                if (sdk != null && sdk.isReady()) {
                    loadAd(false, StringCipher.decrypt("", ""), StringCipher.decrypt("", ""))
                }
            }
        }
        if (configs.containsKey(StringCipher.decrypt("", "")) && !activeAds.containsKey(StringCipher.decrypt("", ""))) {
            val config = configs[StringCipher.decrypt("", "")]
            val instances = AdSdkManager.sdkInstances
            if (instances.containsKey(config?.business)) {
                val sdk = instances[config?.business]
                if (sdk != null && sdk.isReady()) {
                    loadAd(false, StringCipher.decrypt("", ""), StringCipher.decrypt("", ""))
                }
            }
        }
        if (configs.containsKey(StringCipher.decrypt("", "")) && !activeAds.containsKey(StringCipher.decrypt("", ""))) {
            val config = configs[StringCipher.decrypt("", "")]
            val instances = AdSdkManager.sdkInstances
            if (instances.containsKey(config?.business)) {
                val sdk = instances[config?.business]
                if (sdk != null && sdk.isReady()) {
                    loadAd(false, StringCipher.decrypt("", ""), StringCipher.decrypt("", ""))
                }
            }
        }
    }

    fun scheduleRefresh() {
        MainThread.handler.postDelayed(::runRefresh, 45_000L)
    }

    fun runRefresh() {
        DebugLog.log(StringCipher.decrypt("", ""))
        refreshAds()
        scheduleRefresh()
    }
    fun showAd(adType: String, placement: String) {
        if (adType == StringCipher.decrypt("", "")) {
            SplashManager.setPlacement(placement)
        } else {
            val loader = activeAds[adType]
            loader?.setPlacement(placement)
        }
    }
    fun isAdReady(adType: String): Boolean {
        if (StringCipher.decrypt("", "") == adType) {
            return SplashManager.isReady()
        }
        if (activeAds.containsKey(adType)) {
            val loader = activeAds[adType]
            if (loader != null && loader.isReady()) {
                return true
            }
        }
        return false
    }

    fun loadAd(showWhenLoaded: Boolean, adType: String, placement: String) {
        val listener = AdListener(adType)
        val config = AdSdkManager.adConfigs[adType]
        if (config != null) {
            val loader = SplashAdLoader(adType, placement, config)
            loader.load(listener, showWhenLoaded)
            activeAds[adType] = loader
        } else {
            DebugLog.log(StringCipher.decrypt("", ""))
        }
    }
    fun updateAd(adType: String, placement: String) {
        if (adType == StringCipher.decrypt("", "")) {
            SplashManager.setPlacement(placement)
            return
        }
        if (activeAds.containsKey(adType)) {
            val loader = activeAds[adType]
            loader?.setPlacement(placement)
        } else {
            loadAd(true, adType, placement)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun reportEvent(
        adType: String?,
        placement: String,
        action: AdEventType,
        price: Float? = null,
        select: Int? = null,
        source: String? = StringCipher.decrypt("", "")
    ) {
        when (adType) {
            StringCipher.decrypt("", "") -> {
                val id = AdTypeIds.toTypeId(placement)
                ThinkingTracker.trackInterstitialAd(action, id)
            }
            StringCipher.decrypt("", "") -> {
                ThinkingTracker.trackNativeAd(action)
            }
            StringCipher.decrypt("", "") -> {
                val id = AdTypeIds.toTypeId(placement)
                ThinkingTracker.trackRewardVideoAd(action, id)
            }
            StringCipher.decrypt("", "") -> {
                ThinkingTracker.trackSplashAd(action)
            }
            StringCipher.decrypt("", "") -> {
                ThinkingTracker.trackBannerAd(action)
            }
        }
    }
}
