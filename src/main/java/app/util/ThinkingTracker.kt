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

        validateName(StringDecoder.decode("", ""))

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
            val sDKConfig = AdSdkContext.loadConfig()
            if (sDKConfig != null) {
                val thinkingConfig = sDKConfig.thConfig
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
     * 跟踪带类型的事件（计数）
     */
    @JvmStatic
    fun trackTypedEvent(eventType: AdEventType, count: Int?) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            when (eventType) {
                AdEventType.AD_EVENT_CLICK -> {
                    jSONObject.put(StringDecoder.decode("", ""), count)
                    getSdk()?.track(StringDecoder.decode("", ""), jSONObject)
                }
                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 跟踪带类型的事件（计数为1）
     */
    @JvmStatic
    fun trackTypedEventOne(oo: AdEventType) {
        trackTypedEvent(oo, 1)
    }

    /**
     * 跟踪带类型的事件（计数为2）
     */
    @JvmStatic
    fun trackTypedEventTwo(oo: AdEventType) {
        trackCountedEvent(oo, 2)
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
        val isEnabled = isDebug || AdConfigLoader.adRequestInterval == 1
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
     * 跟踪带计数的事件
     */
    @JvmStatic
    fun trackCountedEvent(eventType: AdEventType, count: Int?) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            when (eventType) {
                AdEventType.AD_EVENT_CLICK -> {
                    jSONObject.put(StringDecoder.decode("", ""), count)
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
     * 跟踪三元素事件
     */
    @JvmStatic
    fun trackTripleEvent(element1: String, element2: String, element3: String) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            jSONObject.put(StringDecoder.decode("", ""), element1)
            jSONObject.put(StringDecoder.decode("", ""), element2)
            jSONObject.put(StringDecoder.decode("", ""), element3)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jSONObject)
    }

    /**
     * 跟踪整数事件
     */
    @JvmStatic
    fun trackIntEvent(value: Int) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            jSONObject.put(StringDecoder.decode("", ""), value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jSONObject)
    }

    /**
     * 使用默认值跟踪事件
     */
    @JvmStatic
    fun trackWithDefaults(
        oo: AdEventType,
        amount: Float?,
        count: Int?,
        currency: String = StringDecoder.decode("", ""),
        status: Int?
    ) {
        validateCategory(oo)
    }

    /**
     * 跟踪命名事件
     */
    @JvmStatic
    fun trackNamedEvent(name: String) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            jSONObject.put(StringDecoder.decode("", ""), name)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jSONObject)
    }

    /**
     * 跟踪数字事件
     */
    @JvmStatic
    fun trackNumericEvent(amount: Double, quantity: Int, itemId: String, currency: String) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            jSONObject.put(StringDecoder.decode("", ""), quantity)
            jSONObject.put(StringDecoder.decode("", ""), amount)
            jSONObject.put(StringDecoder.decode("", ""), currency)
            // 获取商品价格
            val priceMap = BillingManager.productPrices
            if (priceMap.containsKey(itemId)) {
                jSONObject.put(StringDecoder.decode("", ""), priceMap[itemId]?.toFloat())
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
     * 跟踪代码事件
     */
    @JvmStatic
    fun trackCodeEvent(code: Int) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            jSONObject.put(StringDecoder.decode("", ""), code)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jSONObject)
    }

    /**
     * 跟踪代码和消息事件
     */
    @JvmStatic
    fun trackCodeMessageEvent(code: Int, message: String) {
        if (!enabled) {
            return
        }
        val jSONObject = JSONObject()
        try {
            jSONObject.put(StringDecoder.decode("", ""), code)
            jSONObject.put(StringDecoder.decode("", ""), message)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jSONObject)
    }

    // 以下方法为空实现
    @JvmStatic
    fun validateType(oo: AdEventType) {
    }

    @JvmStatic
    fun validateNamePair(str: String, str2: String) {
    }

    @JvmStatic
    fun validateCategory(oo: AdEventType) {
    }

    @JvmStatic
    fun validateLevel(oo: AdEventType) {
    }

    @JvmStatic
    fun validateName(str: String) {
    }
}
