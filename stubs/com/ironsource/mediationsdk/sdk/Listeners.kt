// Stand-ins for IronSource's listener interfaces (see com/ironsource/mediationsdk/IronSource.kt).
package com.ironsource.mediationsdk.sdk

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement

fun interface InitializationListener {
    fun onInitializationComplete()
}

interface LevelPlayRewardedVideoListener {
    fun onAdAvailable(info: AdInfo?)
    fun onAdUnavailable()
    fun onAdOpened(info: AdInfo?)
    fun onAdShowFailed(error: IronSourceError?, info: AdInfo?)
    fun onAdClicked(placement: Placement?, info: AdInfo?)
    fun onAdRewarded(placement: Placement?, info: AdInfo?)
    fun onAdClosed(info: AdInfo?)
}

interface LevelPlayInterstitialListener {
    fun onAdReady(adInfo: AdInfo?)
    fun onAdLoadFailed(error: IronSourceError?)
    fun onAdOpened(adInfo: AdInfo?)
    fun onAdShowSucceeded(adInfo: AdInfo?)
    fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?)
    fun onAdClicked(adInfo: AdInfo?)
    fun onAdClosed(adInfo: AdInfo?)
}

interface LevelPlayBannerListener {
    fun onAdLoaded(adInfo: AdInfo)
    fun onAdLoadFailed(ironSourceError: IronSourceError?)
    fun onAdClicked(adInfo: AdInfo)
    fun onAdLeftApplication(adInfo: AdInfo)
    fun onAdScreenPresented(adInfo: AdInfo)
    fun onAdScreenDismissed(adInfo: AdInfo)
}
