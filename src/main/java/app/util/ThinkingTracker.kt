package app.util

import decoder.StringDecoder
import ad.config.AdConfigLoader
import app.ads.AdSdkContext
import billing.BillingManager

import android.app.Application
import android.text.TextUtils

import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.TDConfig
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK

import com.example.ad_lib.sdk.bean.ThinkingConfig

import java.util.Date
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

object ThinkingTracker {
    @JvmField
    var sdkInstance: ThinkingAnalyticsSDK? = null
    @JvmField
    var enabled = false

    /**
     * 初始化Thinking Data SDK
     * @param application 应用程序实例
     * @param config SDK配置
     */
    @JvmStatic
    fun init(application: Application, config: ThinkingConfig?) {
        if (config == null || config.app_id.isNullOrEmpty() || config.server_url.isNullOrEmpty()) {
            enabled = false
            DebugLog.log(StringDecoder.decode("", ""))
            AdSdkContext.startAdjust()
            return
        }

        // 启用SDK
        enabled = true

        // 创建配置
        val tdAnalyticsConfig =
            TDConfig.getInstance(application, config.app_id.trim(), config.server_url.trim())

        // 设置默认时区
        tdAnalyticsConfig.setDefaultTimeZone(TimeZone.getTimeZone(StringDecoder.decode("", "")))

        // 设置模式为普通模式
        tdAnalyticsConfig.setMode(TDConfig.ModeEnum.NORMAL)

        // 初始化Thinking Data SDK
        TDAnalytics.init(tdAnalyticsConfig)
        sdkInstance = TDAnalytics.sInstances[tdAnalyticsConfig.name]

        DebugLog.log(StringDecoder.decode("", ""))

        trackSdkInit(StringDecoder.decode("", ""))

        // 启用日志
        enableLogging()

        // 校准时间
        TDAnalytics.calibrateTime(System.currentTimeMillis())

        // 登录用户
        loginUser()

        // 启用第三方数据共享
        TDAnalytics.enableThirdPartySharing(4)

        AdSdkContext.startAdjust()

        // 设置动态超级属性
        TDAnalytics.setDynamicSuperProperties(ThinkingTracker::getTimeZoneProperties)
    }

    /**
     * 启用自动采集事件
     */
    @JvmStatic
    fun enableAutoTrack() {
        if (!enabled) {
            return
        }
        TDAnalytics.enableAutoTrack(34)
    }

    /**
     * 获取ThinkingAnalyticsSDK实例
     */
    @JvmStatic
    fun getSdk(): ThinkingAnalyticsSDK? {
        if (this.sdkInstance == null) {
            val sdkConfig = AdSdkContext.loadConfig()
            if (sdkConfig != null) {
                val thinkingConfig = sdkConfig.thConfig
                if (thinkingConfig != null) {
                    init(AdSdkContext.getApplication(), thinkingConfig)
                } else {
                    return null
                }
            } else {
                return null
            }
        }
        if (!enabled) {
            return null
        }
        return this.sdkInstance
    }

    /**
     * 获取时区属性
     */
    @JvmStatic
    fun getTimeZoneProperties(): JSONObject {
        val jSONObject = JSONObject()
        try {
            jSONObject.put(StringDecoder.decode("", ""), TimeZone.getDefault().getDisplayName(false, 0))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jSONObject
    }

    /**
     * 登录用户
     */
    @JvmStatic
    fun loginUser() {
        if (!enabled) {
            return
        }
        val adId = AdIdStore.loadAdId()
        if (!TextUtils.isEmpty(adId)) {
            TDAnalytics.login(adId)
        }
    }

    /**
     * 跟踪激励视频广告事件
     */
    @JvmStatic
    fun trackRewardVideoAd(eventType: AdEventType, showType: Int?) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            when (eventType) {
                AdEventType.AD_EVENT_CLICK -> {
                    jSONObject.put(StringDecoder.decode("", ""), showType)
                    getSdk()?.track(StringDecoder.decode("", ""), jSONObject)
                }
                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 跟踪激励视频广告事件（展示类型为1）
     */
    @JvmStatic
    fun trackRewardVideoEvent(eventType: AdEventType) {
        trackRewardVideoAd(eventType, 1)
    }

    /**
     * 跟踪插屏广告事件（展示类型为2）
     */
    @JvmStatic
    fun trackInterstitialEvent(eventType: AdEventType) {
        trackInterstitialAd(eventType, 2)
    }

    /**
     * 启用日志（调试模式或配置开关为1时）
     */
    @JvmStatic
    fun enableLogging() {
        if (!enabled) {
            return
        }
        val isDebug = AdSdkContext.isDebugMode()
        val isEnabled = isDebug || AdConfigLoader.logFlag == 1
        TDAnalytics.enableLog(isEnabled)
    }

    /**
     * 格式化时间
     */
    @JvmStatic
    fun formatTime(date: Date): String {
        return getSdk()?.getTimeString(date) ?: ""
    }

    /**
     * 跟踪插屏广告事件
     */
    @JvmStatic
    fun trackInterstitialAd(eventType: AdEventType, showType: Int?) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            when (eventType) {
                AdEventType.AD_EVENT_CLICK -> {
                    jSONObject.put(StringDecoder.decode("", ""), showType)
                    getSdk()?.track(StringDecoder.decode("", ""), jSONObject)
                }
                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 跟踪消息
     */
    @JvmStatic
    fun trackMessage(message: String) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            jSONObject.put(StringDecoder.decode("", ""), message)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jSONObject)
    }

    /**
     * 跟踪购买失败
     */
    @JvmStatic
    fun trackPurchaseFailed(productId: String, errorType: String, errorMsg: String) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            jSONObject.put(StringDecoder.decode("", ""), productId)
            jSONObject.put(StringDecoder.decode("", ""), errorType)
            jSONObject.put(StringDecoder.decode("", ""), errorMsg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jSONObject)
    }

    /**
     * 跟踪分享成功
     */
    @JvmStatic
    fun trackShareSuccess(type: Int) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            jSONObject.put(StringDecoder.decode("", ""), type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jSONObject)
    }

    /**
     * 使用默认值跟踪开屏广告事件
     */
    @JvmStatic
    fun trackWithDefaults(
        eventType: AdEventType,
        time: Float? = null,
        code: Int?,
        message: String = StringDecoder.decode("", ""),
        showType: Int? = null
    ) {
        trackSplashAd(eventType)
    }

    /**
     * 跟踪购买成功
     */
    @JvmStatic
    fun trackPurchase(productId: String) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            jSONObject.put(StringDecoder.decode("", ""), productId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jSONObject)
    }

    /**
     * 跟踪购买收入
     */
    @JvmStatic
    fun trackPurchaseRevenue(amount: Double, type: Int, productId: String, currency: String) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            jSONObject.put(StringDecoder.decode("", ""), type)
            jSONObject.put(StringDecoder.decode("", ""), amount)
            jSONObject.put(StringDecoder.decode("", ""), currency)
            // 获取商品价格
            val priceMap = BillingManager.productPrices
            if (priceMap.containsKey(productId)) {
                jSONObject.put(StringDecoder.decode("", ""), priceMap[productId]?.toFloat())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jSONObject)
    }

    /**
     * 设置用户一次性属性
     */
    @JvmStatic
    fun setUserOnce(name: String, value: String, deviceId: String) {
        if (!enabled || PreferenceStore.getInstance().getBoolean(StringDecoder.decode("", ""))) {
            return
        }
        val jSONObject = JSONObject()
        try {
            jSONObject.put(StringDecoder.decode("", ""), name)
            jSONObject.put(StringDecoder.decode("", ""), value)
            if (!TextUtils.isEmpty(deviceId)) {
                jSONObject.put(StringDecoder.decode("", ""), deviceId)
            }
            jSONObject.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            PreferenceStore.getInstance().setBoolean(true, StringDecoder.decode("", ""))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.user_setOnce(jSONObject)
    }

    /**
     * 跟踪分享请求
     */
    @JvmStatic
    fun trackShareRequest(type: Int) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            jSONObject.put(StringDecoder.decode("", ""), type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jSONObject)
    }

    /**
     * 跟踪分享失败
     */
    @JvmStatic
    fun trackShareFail(type: Int, errorMsg: String) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            jSONObject.put(StringDecoder.decode("", ""), type)
            jSONObject.put(StringDecoder.decode("", ""), errorMsg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jSONObject)
    }

    // 以下方法为空实现
    @JvmStatic
    fun trackNativeAd(eventType: AdEventType) {
    }

    @JvmStatic
    fun trackAdRevenue(network: String, str2: String) {
    }

    @JvmStatic
    fun trackSplashAd(eventType: AdEventType) {
    }

    @JvmStatic
    fun trackBannerAd(eventType: AdEventType) {
    }

    @JvmStatic
    fun trackSdkInit(sdkType: String) {
    }
}
