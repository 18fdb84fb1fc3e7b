package ads.interstitial

import strings.StringDecoder
import ad.splash.AdLoadTask
import ad.splash.AdSlot
import android.app.Activity
import android.os.Bundle
import app.ads.AdScheduler
import app.util.DebugLog
import app.util.PreferenceStore
import app.util.ThinkingTracker
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.ironsource.adapters.supersonicads.SupersonicConfig
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData

object IronSourceAdInitializer : AdSlot() {
    private var initialized = false

    override fun isReady(): Boolean = initialized

    override fun createLoader(): AdLoadTask = IronSourceBannerAd()

    override fun createFallback(): AdLoadTask = InterstitialAdHandler()

    override fun createNext(): AdLoadTask = IronSourceRewardedAd()

    override fun reset() {}

    override fun destroy() {}

    override fun cancel() {}

    override fun initialize(activity: Activity, appKey: String) {
        if (!initialized) {
            IronSource.setUserId(IronSource.getAdvertiserId(activity))
            IronSource.addImpressionDataListener(this::trackImpression)

            SupersonicConfig.getConfigObj().setClientSideCallbacks(true)

            val configBuilder = ISAdQualityConfig.Builder()
            configBuilder.setTestMode(false)
            configBuilder.setAdQualityInitListener(AdQualityListener())
            IronSourceAdQuality.getInstance().initialize(activity, appKey, configBuilder.build())

            IronSource.init(
                activity,
                appKey,
                this::initAdSdk,
                arrayOf(
                    IronSource.AD_UNIT.REWARDED_VIDEO,
                    IronSource.AD_UNIT.INTERSTITIAL,
                    IronSource.AD_UNIT.BANNER
                )
            )
            IronSource.shouldTrackNetworkState(activity, true)
        }
    }

    fun initAdSdk() {
        initialized = true
        DebugLog.logWithTag(
            DebugLog.TAG,
            StringDecoder.decode("","")
        )
        AdScheduler.refreshAds()
        ThinkingTracker.trackSdkInit(StringDecoder.decode("",""))
    }

    fun trackImpression(impressionData: ImpressionData) {
        DebugLog.log(
            StringDecoder.decode("","") +
                impressionData.adUnit +
                StringDecoder.decode("","") +
                impressionData.instanceName +
                StringDecoder.decode("","") +
                impressionData.adNetwork +
                StringDecoder.decode("","") +
                (impressionData.revenue?.toDouble() ?: 0.0) * 1000
        )
        when (impressionData.adUnit) {
            StringDecoder.decode("",""),
            StringDecoder.decode("",""),
            StringDecoder.decode("",""),
            StringDecoder.decode("",""),
            StringDecoder.decode("","") -> {}
        }

        val network = impressionData.adNetwork ?: StringDecoder.decode("","")
        ThinkingTracker.trackAdRevenue(network, StringDecoder.decode("",""))

        val firebaseAnalytics = Firebase.analytics
        val bundle = Bundle().apply {
            putString(
                StringDecoder.decode("",""),
                StringDecoder.decode("","")
            )
            putString(
                StringDecoder.decode("",""),
                impressionData.adNetwork ?: StringDecoder.decode("","")
            )
            putString(
                StringDecoder.decode("",""),
                impressionData.adUnit ?: StringDecoder.decode("","")
            )
            putString(
                StringDecoder.decode("",""),
                impressionData.instanceName ?: StringDecoder.decode("","")
            )
            putString(
                StringDecoder.decode("",""),
                StringDecoder.decode("","")
            )
            putDouble(
                StringDecoder.decode("",""),
                impressionData.revenue ?: 0.0
            )
        }
        firebaseAnalytics.logEvent(StringDecoder.decode("",""), bundle)
        firebaseAnalytics.logEvent(StringDecoder.decode("",""), bundle)

        val pref = PreferenceStore.getInstance()
        val revenueAccumulate = (impressionData.revenue?.toFloat() ?: 0.0f) + pref.getFloat(StringDecoder.decode("",""))
        if (revenueAccumulate >= 0.01f) {
            firebaseAnalytics.logEvent(StringDecoder.decode("",""), Bundle().apply {
                putDouble(StringDecoder.decode("",""), revenueAccumulate.toDouble())
                putString(StringDecoder.decode("",""), StringDecoder.decode("",""))
            })
            pref.setFloat(0.0f, StringDecoder.decode("",""))
        } else {
            pref.setFloat(revenueAccumulate, StringDecoder.decode("",""))
        }

        val adjustRevenue = AdjustAdRevenue(StringDecoder.decode("",""))
        adjustRevenue.setRevenue(impressionData.revenue, StringDecoder.decode("",""))
        adjustRevenue.setAdRevenueNetwork(impressionData.adNetwork ?: StringDecoder.decode("",""))
        adjustRevenue.setAdRevenueUnit(impressionData.adUnit ?: StringDecoder.decode("",""))
        adjustRevenue.setAdRevenuePlacement(impressionData.placement ?: StringDecoder.decode("",""))
        Adjust.trackAdRevenue(adjustRevenue)
    }

    class AdQualityListener : ISAdQualityInitListener {
        override fun adQualitySdkInitSuccess() {
            val log = StringDecoder.decode("","")
            DebugLog.logWithTag(DebugLog.TAG, log)
        }

        override fun adQualitySdkInitFailed(error: ISAdQualityInitError?, message: String?) {
            val log = StringDecoder.decode("","") + error + StringDecoder.decode("","") + message
            DebugLog.logWithTag(DebugLog.TAG, log)
        }
    }
}
