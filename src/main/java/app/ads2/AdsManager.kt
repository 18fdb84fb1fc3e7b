package app.ads2

import ad.splash.AdLoadTask
import ad.splash.AdSlot
import app.ads.AdScheduler
import app.util.DebugLog
import app.util.PreferenceStore
import app.util.ThinkingTracker
import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import app.text.StringDecoder

object AdsManager : AdSlot() {
    
    @JvmField
    var initialized = false
     override fun initialize(activity: Activity, appKey: String) {
        initializeMobileAds(activity)
    }

     override fun isReady(): Boolean {
        return initialized
    }

     override fun createLoader(): AdLoadTask? {
        return null
    }

     override fun destroy() {
    }

     override fun createFallback(): AdLoadTask? {
        return null
    }

     override fun reset() {
    }

     override fun cancel() {
    }

     override fun createNext(): AdLoadTask? {
        return null
    }


    @JvmStatic
    fun initializeMobileAds(context: Context) {
        if (!initialized) {
            MobileAds.initialize(context) { status: InitializationStatus ->
                initialized = true
                DebugLog.log(StringDecoder.decode("", ""))
                AdScheduler.refreshAds()
                ThinkingTracker.trackSdkInit(StringDecoder.decode("", ""))
            }
        }
    }

    @JvmStatic
    fun trackPaidEvent(adValue: AdValue) {
        val firebaseAnalytics = Firebase.analytics
        // 构造广告收入事件
        val bundle = Bundle()
        val value = adValue.valueMicros / 1000000.0
        bundle.putDouble(StringDecoder.decode("", ""), value)
        bundle.putString(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
        bundle.putString(
            StringDecoder.decode("", ""),
            when (adValue.precisionType) {
                0 -> {
                    StringDecoder.decode("", "")
                }

                1 -> {
                    StringDecoder.decode("", "")
                }

                2 -> {
                    StringDecoder.decode("", "")
                }

                3 -> {
                    StringDecoder.decode("", "")
                }
                else -> StringDecoder.decode("", "")
            }
        )
        firebaseAnalytics.logEvent(
            StringDecoder.decode("", ""),
            bundle
        )

        // 累计到 0.01 后再上报一次
        val prefs = PreferenceStore.getInstance()
        var accumulated = prefs.getFloat(StringDecoder.decode("", ""))

        // 继续累加这次的 value
        accumulated += value.toFloat()
        if (accumulated >= 0.01f) {
            // 累计超过阈值 -> 新增一次埋点
            val totalBundle = Bundle()

            totalBundle.putDouble(StringDecoder.decode("", ""), accumulated.toDouble())
            totalBundle.putString(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )

            // 上报
            firebaseAnalytics.logEvent(StringDecoder.decode("", ""), totalBundle)

            // 埋点完毕之后清零
            prefs.setFloat(0f, StringDecoder.decode("", ""))
        } else {
            prefs.setFloat(accumulated, StringDecoder.decode("", ""))
        }

    }
}
