// Stand-in for the ThinkingData analytics SDK (an Android AAR): each tracked event is kept in memory with its
// properties (and the dynamic super properties), where a run can read it back, and logged.
package cn.thinkingdata.analytics

import android.content.Context
import android.util.Log
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TDAnalytics {
    fun interface TDDynamicSuperPropertiesHandler {
        fun getDynamicSuperProperties(): JSONObject
    }

    @JvmField
    val sInstances = HashMap<String, ThinkingAnalyticsSDK>()
    internal var instance: ThinkingAnalyticsSDK? = null
    internal var dynamicSuperProperties: TDDynamicSuperPropertiesHandler? = null
    var loginId: String? = null
        private set
    var timeOffset = 0L
        private set
    var thirdPartySharing = 0
        private set
    var autoTrack = 0
        private set
    var logEnabled = false
        private set

    @JvmStatic
    fun init(config: TDConfig) {
        val sdk = ThinkingAnalyticsSDK(config)
        sInstances[config.name] = sdk
        instance = sdk
    }

    @JvmStatic
    fun calibrateTime(timestamp: Long) {
        // Only stored; events here carry no time, while the real SDK calibrates each event's time
        // by this value.
        timeOffset = timestamp - System.currentTimeMillis()
    }

    @JvmStatic
    fun login(accountId: String?) {
        // Only stored; track here adds no account id, unlike the real SDK, which sends it with
        // later events.
        loginId = accountId
    }

    @JvmStatic
    fun enableThirdPartySharing(types: Int) {
        thirdPartySharing = types
    }

    @JvmStatic
    fun setDynamicSuperProperties(handler: TDDynamicSuperPropertiesHandler) {
        dynamicSuperProperties = handler
    }

    @JvmStatic
    fun enableAutoTrack(types: Int) {
        // Only stored; nothing is tracked automatically here, unlike the real SDK.
        autoTrack = types
    }

    @JvmStatic
    fun enableLog(enable: Boolean) {
        logEnabled = enable
    }
}

class TDConfig private constructor(val context: Context, val name: String, val serverUrl: String) {
    enum class ModeEnum { NORMAL }

    var timeZone: TimeZone = TimeZone.getDefault()
        private set
    var runMode = ModeEnum.NORMAL
        private set

    fun setDefaultTimeZone(zone: TimeZone) {
        timeZone = zone
    }

    fun setMode(mode: ModeEnum) {
        runMode = mode
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context, appId: String, serverUrl: String): TDConfig = TDConfig(context, appId, serverUrl)
    }
}

class ThinkingAnalyticsSDK(val config: TDConfig) {
    val events = mutableListOf<Pair<String, JSONObject>>()
    val userProperties = JSONObject()

    fun track(eventName: String, properties: JSONObject?) {
        val all = TDAnalytics.dynamicSuperProperties?.getDynamicSuperProperties() ?: JSONObject()
        properties?.keys()?.forEach { all.put(it, properties.get(it)) }
        events.add(eventName to all)
        Log.d("ThinkingAnalytics", "track $eventName $all")
    }

    fun user_setOnce(properties: JSONObject?) {
        properties?.keys()?.forEach { if (!userProperties.has(it)) userProperties.put(it, properties.get(it)) }
        Log.d("ThinkingAnalytics", "user_setOnce $properties")
    }

    fun getTimeString(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).apply { timeZone = config.timeZone }.format(date)
}
