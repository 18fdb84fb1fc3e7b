package com.example.ad_lib.sdk

import codec.StringDecoder

import app.ads.AdSdkContext

import app.util.ThinkingTracker

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

object StatisticsUtils {
    fun getThinkingAnalyticsSDK(): ThinkingAnalyticsSDK? {
        if (ThinkingTracker.sdkInstance == null) {
            AdSdkContext.loadConfig()?.let {
                it.thConfig?.let { it1 ->
                    ThinkingTracker.init(AdSdkContext.getApplication(), it1)
                }
            }
        }
        return if (!ThinkingTracker.enabled) null else ThinkingTracker.sdkInstance
    }

    fun getTimeByDate(date: Date): String = ThinkingTracker.formatTime(date)

    fun getTimeByTimeMillis(timeMillis: Long): String = ThinkingTracker.formatTime(Date(timeMillis))

    fun trackEvent(eventName: String, propertiesJson: String) {
        try {
            val eventProperties = JSONObject(propertiesJson)
            ThinkingTracker.getSdk()?.track(eventName, eventProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackLevelEnter(level: Int) {
        val eventProperties = JSONObject()
        try {
            eventProperties.put(StringDecoder.decode("", ""), 100000 + level)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ThinkingTracker.getSdk()?.track(
            StringDecoder.decode(
                "",
                ""
            ), eventProperties
        )
    }

    fun trackLevelFail(level: Int) {
        val eventProperties = JSONObject()
        try {
            eventProperties.put(StringDecoder.decode("", ""), 100000 + level)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ThinkingTracker.getSdk()?.track(
            StringDecoder.decode(
                "",
                ""
            ), eventProperties
        )
    }

    fun trackLevelProp(level: Int) {
        val eventProperties = JSONObject()
        try {
            eventProperties.put(StringDecoder.decode("", ""), 100000 + level)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ThinkingTracker.getSdk()?.track(
            StringDecoder.decode(
                "",
                ""
            ), eventProperties
        )
    }

    fun trackLevelRetry(level: Int) {
        val eventProperties = JSONObject()
        try {
            eventProperties.put(StringDecoder.decode("", ""), 100000 + level)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ThinkingTracker.getSdk()?.track(
            StringDecoder.decode(
                "",
                ""
            ), eventProperties
        )
    }

    fun trackLevelRevive(level: Int) {
        val eventProperties = JSONObject()
        try {
            eventProperties.put(StringDecoder.decode("", ""), 100000 + level)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ThinkingTracker.getSdk()?.track(
            StringDecoder.decode(
                "",
                ""
            ), eventProperties
        )
    }

    fun trackLevelStart(level: Int) {
        val eventProperties = JSONObject()
        try {
            eventProperties.put(StringDecoder.decode("", ""), 100000 + level)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ThinkingTracker.getSdk()?.track(
            StringDecoder.decode(
                "",
                ""
            ), eventProperties
        )
    }

    fun trackLevelWin(level: Int) {
        val eventProperties = JSONObject()
        try {
            eventProperties.put(StringDecoder.decode("", ""), 100000 + level)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ThinkingTracker.getSdk()?.track(
            StringDecoder.decode(
                "",
                ""
            ), eventProperties
        )
    }

    fun trackUserProperty(propertiesJson: String) {
        try {
            val eventProperties = JSONObject(propertiesJson)
            ThinkingTracker.getSdk()?.user_setOnce(eventProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackEvent(eventName: String) {
        val eventProperties = JSONObject()
        ThinkingTracker.getSdk()?.track(eventName, eventProperties)
    }

    fun trackUserProperty(properties: JSONObject) {
        try {
            ThinkingTracker.getSdk()?.user_setOnce(properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
