package com.example.ad_lib.utils

import android.content.Context
import android.text.TextUtils

import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.TDConfig
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK

import com.example.ad_lib.StringFog
import com.example.ad_lib.ad.WSDKImpl
import com.example.ad_lib.biling.BillingManager
import com.example.ad_lib.online_cofig.BMSSerViceModule
import com.example.ad_lib.sdk.bean.ThinkingConfig

import java.util.Date
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

object ThinkingAnalyticsSDKUtils {
    fun trackAdSplash(
        type: AdProcessType,
        time: Float? = 0f,
        errorCode: Int? = 0,
        errorMsg: String? = StringFog.decrypt("", ""),
        showType: Int? = 4
    ) {
        if (!isNeedTa) {
            return
        }

        if (!isNeedUploadAd) {
            return
        }

        var jsonObject = JSONObject()

        try {
            when (type) {
                AdProcessType.LOAD -> {
                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.LOAD_FAILED -> {

                    jsonObject.put(StringFog.decrypt("", ""), errorCode)
                    jsonObject.put(StringFog.decrypt("", ""), errorMsg)

                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.FILL -> {
                    jsonObject.put(StringFog.decrypt("", ""), time)

                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.FILL_FAILED -> {
                    jsonObject.put(StringFog.decrypt("", ""), time)

                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.REQUEST -> {
                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.SHOW -> {
                    jsonObject.put(StringFog.decrypt("", ""), showType)

                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.SHOW_FAILED -> {
                    jsonObject.put(StringFog.decrypt("", ""), errorCode)
                    jsonObject.put(StringFog.decrypt("", ""), errorMsg)

                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.COMPLETED -> {
                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.CLICK -> {
                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.CLOSE -> {
                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackInterAd(
        type: AdProcessType,
        time: Float?,
        errorCode: Int?,
        errorMsg: String?,
        showType: Int? = 2
    ) {

        if (!isNeedTa) {
            return
        }

        var jsonObject = JSONObject()

        try {
            when (type) {

                AdProcessType.LOAD -> {
                    if (isNeedUploadAd) {
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }

                }
                AdProcessType.LOAD_FAILED -> {
                    if (isNeedUploadAd) {
                        jsonObject.put(StringFog.decrypt("", ""), errorCode)
                        jsonObject.put(StringFog.decrypt("", ""), errorMsg)

                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }

                }
                AdProcessType.FILL -> {
                    if (isNeedUploadAd) {
                        jsonObject.put(StringFog.decrypt("", ""), time)
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }
                }
                AdProcessType.FILL_FAILED -> {
                    if (isNeedUploadAd) {
                        jsonObject.put(StringFog.decrypt("", ""), time)
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }

                }
                AdProcessType.REQUEST -> {
                    if (isNeedUploadAd) {
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }

                }
                AdProcessType.SHOW -> {
                    jsonObject.put(StringFog.decrypt("", ""), showType)
                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.SHOW_FAILED -> {
                    if (isNeedUploadAd) {
                        jsonObject.put(StringFog.decrypt("", ""), errorCode)
                        jsonObject.put(StringFog.decrypt("", ""), errorMsg)
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }

                }
                AdProcessType.COMPLETED -> {
                    if (isNeedUploadAd) {
                        jsonObject.put(StringFog.decrypt("", ""), showType)
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }
                }
                AdProcessType.CLICK -> {
                    if (isNeedUploadAd) {
                        jsonObject.put(StringFog.decrypt("", ""), showType)
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }
                }
                AdProcessType.CLOSE -> {
                    if (isNeedUploadAd) {
                        jsonObject.put(StringFog.decrypt("", ""), showType)
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }
                }
                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    fun trackRVAd(
        type: AdProcessType,
        time: Float?,
        errorCode: Int?,
        errorMsg: String?,
        showType: Int? = 1
    ) {
        if (!isNeedTa) {
            return
        }

        var jsonObject = JSONObject()

        try {
            when (type) {

                AdProcessType.LOAD -> {
                    if (isNeedUploadAd) {
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }

                }
                AdProcessType.LOAD_FAILED -> {
                    if (isNeedUploadAd) {
                        jsonObject.put(StringFog.decrypt("", ""), errorCode)
                        jsonObject.put(StringFog.decrypt("", ""), errorMsg)
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }

                }
                AdProcessType.FILL -> {
                    if (isNeedUploadAd) {
                        jsonObject.put(StringFog.decrypt("", ""), time)
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }

                }
                AdProcessType.FILL_FAILED -> {
                    if (isNeedUploadAd) {
                        jsonObject.put(StringFog.decrypt("", ""), time)
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }

                }
                AdProcessType.REQUEST -> {
                    if (isNeedUploadAd) {
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }

                }
                AdProcessType.SHOW -> {
                    jsonObject.put(StringFog.decrypt("", ""), showType)
                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.SHOW_FAILED -> {
                    if (isNeedUploadAd) {
                        jsonObject.put(StringFog.decrypt("", ""), errorCode)
                        jsonObject.put(StringFog.decrypt("", ""), errorMsg)
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }

                }
                AdProcessType.COMPLETED -> {
                    if (isNeedUploadAd) {
                        jsonObject.put(StringFog.decrypt("", ""), showType)
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }

                }
                AdProcessType.CLICK -> {
                    if (isNeedUploadAd) {
                        jsonObject.put(StringFog.decrypt("", ""), showType)
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }

                }
                AdProcessType.CLOSE -> {
                    if (isNeedUploadAd) {
                        jsonObject.put(StringFog.decrypt("", ""), showType)
                        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                    }

                }
                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackBannerAd(type: AdProcessType) {
        if (!isNeedTa) {
            return
        }

        if (!isNeedUploadAd) {
            return
        }

        var jsonObject = JSONObject()

        try {
            when (type) {
                AdProcessType.LOAD -> {
                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.SHOW -> {
                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.CLOSE -> {
                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    fun trackAdNative(
        type: AdProcessType,
        time: Float? = 0f,
        errorCode: Int? = 0,
        errorMsg: String? = StringFog.decrypt("", ""),
        showType: Int? = 5
    ) {
        if (!isNeedTa) {
            return
        }
        if (!isNeedUploadAd) {
            return
        }
        var jsonObject = JSONObject()

        try {
            when (type) {
                AdProcessType.LOAD -> {
                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.LOAD_FAILED -> {

                    jsonObject.put(StringFog.decrypt("", ""), errorCode)
                    jsonObject.put(StringFog.decrypt("", ""), errorMsg)

                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.FILL -> {
                    jsonObject.put(StringFog.decrypt("", ""), time)

                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.FILL_FAILED -> {
                    jsonObject.put(StringFog.decrypt("", ""), time)

                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.REQUEST -> {
                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.SHOW -> {
                    jsonObject.put(StringFog.decrypt("", ""), showType)

                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.SHOW_FAILED -> {
                    jsonObject.put(StringFog.decrypt("", ""), errorCode)
                    jsonObject.put(StringFog.decrypt("", ""), errorMsg)

                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.COMPLETED -> {
                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.CLICK -> {
                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                AdProcessType.CLOSE -> {
                    getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
                }
                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackBillingPurchaseRequest(productId: String) {
        if (!isNeedTa) {
            return
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put(StringFog.decrypt("", ""), productId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
    }

    fun trackBillingPurchaseFailed(productId: String, errorType: String, errorMsg: String) {
        if (!isNeedTa) {
            return
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put(StringFog.decrypt("", ""), productId)
            jsonObject.put(StringFog.decrypt("", ""), errorType)
            jsonObject.put(StringFog.decrypt("", ""), errorMsg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
    }

    fun trackBillingPurchaseSuccess(productId: String) {
        if (!isNeedTa) {
            return
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put(StringFog.decrypt("", ""), productId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
    }

    fun trackBillingPurchaseRevenue(
        productId: String,
        productName: String,
        type: Int,
        revenue: Double,
        currency: String
    ) {
        if (!isNeedTa) {
            return
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put(StringFog.decrypt("", ""), productId)
            jsonObject.put(StringFog.decrypt("", ""), productName)
            jsonObject.put(StringFog.decrypt("", ""), type)
            jsonObject.put(StringFog.decrypt("", ""), revenue)
            jsonObject.put(StringFog.decrypt("", ""), currency)
            if (BillingManager.mPriceHashMap.containsKey(productId)) {
                val priceStr = BillingManager.mPriceHashMap[productId]
                var priceFloat: Float? = null
                priceStr?.let {
                    priceFloat = priceStr.toFloat()
                }

                jsonObject.put(StringFog.decrypt("", ""), priceFloat)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
    }

    fun trackAdRevenue(
        type: Int,
        source: String,
        revenue: Double,
        currency: String,
        adTimes: Int
    ) {
        if (!isNeedTa) {
            return
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put(StringFog.decrypt("", ""), type)
            jsonObject.put(StringFog.decrypt("", ""), source)
            jsonObject.put(StringFog.decrypt("", ""), revenue)
            jsonObject.put(StringFog.decrypt("", ""), currency)
            jsonObject.put(StringFog.decrypt("", ""), adTimes)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
    }


    fun trackSDKShareRequest(type: Int) {
        if (!isNeedTa) {
            return
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put(StringFog.decrypt("", ""), type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
    }

    fun trackSDKShareSuccess(type: Int) {
        if (!isNeedTa) {
            return
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put(StringFog.decrypt("", ""), type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
    }

    fun trackSDKShareFail(type: Int, errorMsg: String) {
        if (!isNeedTa) {
            return
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put(StringFog.decrypt("", ""), type)
            jsonObject.put(StringFog.decrypt("", ""), errorMsg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
    }


    fun trackSDKInit(sdkType: String) {
        if (!isNeedUploadAd) {
            return
        }
        if (!isNeedTa) {
            return
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put(StringFog.decrypt("", ""), sdkType)
            jsonObject.put(StringFog.decrypt("", ""), (System.currentTimeMillis() - sdkStartTimeMills))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getInstance()?.track(StringFog.decrypt("", ""), jsonObject)
    }

    fun trackAdjustProperty(campaign: String, creative: String, adjust_id: String) {

        if (!isNeedTa) {
            return
        }

        var isOnce = SpUtils.obtain().getBoolean(StringFog.decrypt("", ""), false)
        if (isOnce) {
            return
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put(StringFog.decrypt("", ""), campaign)
            jsonObject.put(StringFog.decrypt("", ""), creative)
            if (!TextUtils.isEmpty(adjust_id)) {
                jsonObject.put(StringFog.decrypt("", ""), adjust_id)
            }

            jsonObject.put(
                StringFog.decrypt("", ""),
                StringFog.decrypt("", "")
            )
            SpUtils.obtain().save(StringFog.decrypt("", ""), true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getInstance()?.user_setOnce(jsonObject)
    }

    fun login() {
        if (!isNeedTa) {
            return
        }
        val gaId: String = GAIDUtils.getGaId()
        if (!TextUtils.isEmpty(gaId)) {
            TDAnalytics.login(gaId)
        }
    }

    fun initThinkingAnalyticsSDK(context: Context, thinkingConfig: ThinkingConfig?) {
        if (thinkingConfig == null || TextUtils.isEmpty(thinkingConfig.app_id) || TextUtils.isEmpty(
                thinkingConfig.server_url
            )
        ) {
            isNeedTa = false
            log(StringFog.decrypt("", ""))
            WSDKImpl.initAdjust()
            return
        }
        isNeedTa = true
        val tdConfig = TDConfig.getInstance(
            context,
            thinkingConfig.app_id.trim(),
            thinkingConfig.server_url.trim()
        )
        // 设置时区
        tdConfig.setDefaultTimeZone(TimeZone.getTimeZone(StringFog.decrypt("", "")))
        tdConfig.setMode(TDConfig.ModeEnum.NORMAL)
        TDAnalytics.init(tdConfig)
        instance =
            TDAnalytics.sInstances[tdConfig.name]
        log(StringFog.decrypt("", ""))
        trackSDKInit(StringFog.decrypt("", ""))
        checkTaLog()
        TDAnalytics.calibrateTime(System.currentTimeMillis())

        login()
        // third-party sharing type flag
        TDAnalytics.enableThirdPartySharing(4)
        WSDKImpl.initAdjust()
        TDAnalytics.setDynamicSuperProperties {
            val properties = JSONObject()
            try {
                properties.put(
                    StringFog.decrypt("", ""), TimeZone.getDefault()
                        .getDisplayName(false, 0)
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            properties
        }

    }

    private var instance: ThinkingAnalyticsSDK? = null

    private var isNeedTa = false

    private var isNeedUploadAd = false

    var sdkStartTimeMills = 0L

    fun checkTaLog() {
        if (!isNeedTa) {
            return
        }
        TDAnalytics.enableLog(WSDKImpl.isOpenLog || BMSSerViceModule.taSwitch == 1)
    }

    fun enableAutoTrack() {
        if (!isNeedTa) {
            return
        }
        // auto-track event type bitmasks; the crash variant adds one more flag
        if (WSDKImpl.mIsTrackCrash) {
            TDAnalytics.enableAutoTrack(50)
        } else {
            TDAnalytics.enableAutoTrack(34)
        }

    }

    fun getTimeByTimeMillis(millis: Long): String {
        return getTimeByDate(Date(millis))
    }

    fun getTimeByDate(date: Date): String {
        return (getInstance()?.getTimeString(date)) ?: ""
    }

    fun getDistinctId(): String {
        return TDAnalytics.getDistinctId() ?: ""
    }


    fun getInstance(): ThinkingAnalyticsSDK? {
        if (instance == null) {
            WSDKImpl.sdkConfig?.thConfig?.let {
                initThinkingAnalyticsSDK(WSDKImpl.mApplication, it)
            }
        }
        if (!isNeedTa) {
            return null
        }
        return instance
    }

}
