package com.example.ad_lib.ad

import android.app.Activity
import com.example.ad_lib.StringFog
import com.example.ad_lib.ad.base.IAdBusiness
import com.example.ad_lib.ad.base.IAdBusinessFactory
import com.example.ad_lib.ad.ironSource.IsBusiness
import com.example.ad_lib.online_cofig.BMSSerViceModule
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.bean.BusinessBean
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.utils.AdProcessType
import com.example.ad_lib.utils.ThinkingAnalyticsSDKUtils
import com.example.ad_lib.utils.log

object AdManager {
    val mConfigMap = mutableMapOf<String, AdConfigBean>()

    val mBusinessMap = mutableMapOf<String, IAdBusiness>()


    private var bannerLocation: Int = 0
    fun getBannerLocation(): Int = bannerLocation


    private var mIsInterruptBannerShow = false

    @Volatile
    var mIsBannerNeedShow = false


    /**
     * 检测是否有认证签名
     */
    private fun checkCute() {
        WSDKImpl.checkSignList?.let {
            var isCute = false
            for (sign in it) {
                isCute = FoolTools.isCute(WSDKImpl.mApplication, sign!!.trim())
                if (isCute) {
                    break
                }
            }
            require(isCute) { StringFog.decrypt("", "") }
            log(StringFog.decrypt("", ""))
        }
    }


    private fun parseAdConfig() {
        mConfigMap.clear()

        mConfigMap[StringFog.decrypt("", "")] =
        AdConfigBean(
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            ""
        )
        mConfigMap[StringFog.decrypt("", "")] =
        AdConfigBean(
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            ""
        )
        mConfigMap[StringFog.decrypt("", "")] =
        AdConfigBean(
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            ""
        )
        mConfigMap[StringFog.decrypt("", "")] =
        AdConfigBean(
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            ""
        )

        // 打印每一项广告配置
        val map = mConfigMap.entries.map {
            log(StringFog.decrypt("", "") + it.value.business +
                    StringFog.decrypt("", "") + it.value.type + "]")
        }
    }

    private fun parseBusiness(activity: Activity, sdkConfig: SDKConfig, factory: IAdBusinessFactory) {
        // 需要用的sdk 全部需要解析出来
        val uniqueList = arrayListOf(
            BusinessBean(name = StringFog.decrypt("", ""), appKey = sdkConfig.isAppKey.trim()),
            BusinessBean(name = StringFog.decrypt("", ""), appKey = ""),
            BusinessBean(name = StringFog.decrypt("", ""), appKey = ""),
        )
        for (bean in uniqueList) {
            factory.getAdBusiness(name = bean.name)?.apply {
                init(activity, appKey = bean.appKey)
            }?.let {
                mBusinessMap[bean.name] = it
            }
        }
    }

    /**
     * 隐藏Banner广告
     */
    fun hideBannerAd():Boolean{
        mIsBannerNeedShow=false
        return AdCacheManger.hideBannerAd()
    }


    fun init(activity: Activity, sdkConfig: SDKConfig, factory: IAdBusinessFactory) {
        parseAdConfig()
        parseBusiness(activity, sdkConfig, factory)
    }


    /**
     * 展示Banner广告
     *
     * @param location Banner展示位置
     */
    fun showBannerAd(location: Int) {
        bannerLocation = location
        mIsBannerNeedShow = true
        AdCacheManger.run {
            if (isCacheDone(StringFog.decrypt("", ""))) {
                log(StringFog.decrypt("", ""))
                showAdByCache(StringFog.decrypt("", ""),
                    StringFog.decrypt("", ""))
            } else {
                if (IsBusiness.isInitSuccess()) {
                    log(StringFog.decrypt("", ""))
                    loadAndShowLimitTime(
                        StringFog.decrypt("", ""),
                        StringFog.decrypt("", "")
                    )
                } else {
                    val showMsg =
                        StringFog.decrypt("", "")
                    log(showMsg)
                    WSDKImpl.mWCommercialAdCallBack?.run {
                        onBannerShowFail(showMsg)
                    }
                    ThinkingAnalyticsSDKUtils.trackBannerAd(AdProcessType.SHOW_FAILED)
                }
            }
        }
    }

    /**
     * 展示自定义页面开屏广告
     *
     */
    fun showCustomAd() {
        AdCacheManger.run {
            if (isCacheDone(StringFog.decrypt("", ""))) {
                log(StringFog.decrypt("", ""))
                showAdByCache(StringFog.decrypt("", ""),
                    StringFog.decrypt("", ""))
            } else {
                log(StringFog.decrypt("", ""))
                loadAndShowLimitTime(
                    StringFog.decrypt("", ""),
                    StringFog.decrypt("", "")
                )
            }
        }
    }


    /**
     * 展示原生广告
     *
     */
    fun showNativeAd() {
        AdCacheManger.run {
            if (isCacheDone(StringFog.decrypt("", ""))) {
                log(StringFog.decrypt("", ""))
                showAdByCache(StringFog.decrypt("", ""),
                    StringFog.decrypt("", ""))
            } else {
                log(StringFog.decrypt("", ""))
                loadAndShowLimitTime(
                    StringFog.decrypt("", ""),
                    StringFog.decrypt("", "")
                )
            }
        }

    }

    /**
     * 插屏
     * 按服务器配置的顺序优先展示已缓存的广告，否则找一个已初始化的广告平台拉取展示
     */
    fun showInterAd() {
        val interRequestType = BMSSerViceModule.interRequestType
        if (!interRequestType.isNullOrEmpty()) {
            var isShow = false
            for (type in interRequestType) {
                val adTypeName = ADType.getAdTypeName(type)
                if (StringFog.decrypt("", "") == adTypeName) {
                    log(StringFog.decrypt("", "") + adTypeName +
                            StringFog.decrypt("", ""))
                    continue
                }
                val isCacheDone = AdCacheManger.isCacheDone(adTypeName)
                if (!isCacheDone) {
                    log(StringFog.decrypt("", "") + adTypeName +
                            StringFog.decrypt("", ""))
                    continue
                }
                isShow = true
                // 能展示了
                log(StringFog.decrypt("", "") + adTypeName +
                        StringFog.decrypt("", ""))
                AdCacheManger.showAdByCache(adTypeName, StringFog.decrypt("", ""))
                break
            }
            if (!isShow) {
                // 以上广告都不在缓存中 走当前广告优先级逻辑 广告平台必须已初始化成功 会直接请求
                for (type in interRequestType) {
                    val adTypeName = ADType.getAdTypeName(type)
                    val mConfigBean = mConfigMap[adTypeName]
                    if (mBusinessMap.containsKey(mConfigBean?.business)) {
                        val adBusiness = mBusinessMap[mConfigBean?.business]
                        if (adBusiness?.isInitSuccess() == true) {
                            isShow = true
                            log(StringFog.decrypt("", "") + adTypeName +
                                    StringFog.decrypt("", ""))
                            AdCacheManger.loadAndShowLimitTime(
                                adTypeName,
                                StringFog.decrypt("", "")
                            )
                            break
                        }
                    }
                }
            }
            if (!isShow) {
                // 没有请求到任何广告
                val showMsg = StringFog.decrypt("", "")
                log(showMsg)
                WSDKImpl.mWCommercialAdCallBack?.onInterstitialShowFail(showMsg)
                ThinkingAnalyticsSDKUtils.trackInterAd(AdProcessType.SHOW_FAILED, 0.0f, 999999, showMsg)
                WSDKImpl.hideLoadingDialog()
            }
        } else {
            // 服务器没有配置插屏广告请求列表
            val showMsg = StringFog.decrypt("", "")
            log(showMsg)
            WSDKImpl.mWCommercialAdCallBack?.onInterstitialShowFail(showMsg)
            ThinkingAnalyticsSDKUtils.trackInterAd(AdProcessType.SHOW_FAILED, 0.0f, 999999, showMsg)
            WSDKImpl.hideLoadingDialog()
        }
        checkCute()
    }


    /**
     * 激励
     *
     */
    fun showRewardAd() {
        val rvRequestType = BMSSerViceModule.rvRequestType
        if (!rvRequestType.isNullOrEmpty()) {
            var isShow = false
            for (type in rvRequestType) {
                val adTypeName = ADType.getAdTypeName(type)
                if (StringFog.decrypt("", "") == adTypeName) {
                    log(StringFog.decrypt("", "") + adTypeName +
                            StringFog.decrypt("", ""))
                    continue
                }
                val isCacheDone = AdCacheManger.isCacheDone(adTypeName)
                if (!isCacheDone) {
                    log(StringFog.decrypt("", "") + adTypeName +
                            StringFog.decrypt("", ""))
                    continue
                }
                isShow = true
                // 能展示了
                log(StringFog.decrypt("", "") + adTypeName +
                        StringFog.decrypt("", ""))
                AdCacheManger.showAdByCache(adTypeName, StringFog.decrypt("", ""))
                break
            }
            if (!isShow) {
                // 以上广告都不在缓存中 走当前广告优先级逻辑 广告平台必须已初始化成功 会直接请求
                for (type in rvRequestType) {
                    val adTypeName = ADType.getAdTypeName(type)
                    val mConfigBean = mConfigMap[adTypeName]
                    if (mBusinessMap.containsKey(mConfigBean?.business)) {
                        val adBusiness = mBusinessMap[mConfigBean?.business]
                        if (adBusiness?.isInitSuccess() == true) {
                            isShow = true
                            log(StringFog.decrypt("", "") + adTypeName +
                                    StringFog.decrypt("", ""))
                            AdCacheManger.loadAndShowLimitTime(
                                adTypeName,
                                StringFog.decrypt("", "")
                            )
                            break
                        }
                    }
                }
            }
            if (!isShow) {
                // 没有请求到任何广告
                val showMsg = StringFog.decrypt("", "")
                log(showMsg)
                WSDKImpl.mWCommercialAdCallBack?.onRewardVideoShowFail(showMsg)
                ThinkingAnalyticsSDKUtils.trackRVAd(AdProcessType.SHOW_FAILED, 0.0f, 999999, showMsg)
                WSDKImpl.hideLoadingDialog()
            }
        } else {
            // 服务器没有配置激励广告请求列表
            val showMsg = StringFog.decrypt("", "")
            log(showMsg)
            WSDKImpl.mWCommercialAdCallBack?.onRewardVideoShowFail(showMsg)
            ThinkingAnalyticsSDKUtils.trackRVAd(AdProcessType.SHOW_FAILED, 0.0f, 999999, showMsg)
            WSDKImpl.hideLoadingDialog()
        }
        checkCute()
    }


}
