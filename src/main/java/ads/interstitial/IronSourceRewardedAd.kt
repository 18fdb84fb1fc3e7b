package ads.interstitial

import ad.config.StringDecoder
import ad.splash.AdCallback
import ad.splash.AdLoadTask
import ad.splash.AdState
import app.ads.AdSdkContext
import app.util.DebugLog
import app.util.MainThread
import android.os.Handler
import android.os.Looper
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener

class IronSourceRewardedAd : AdLoadTask(), LevelPlayRewardedVideoListener {

    private var rewardEarned = false

    init { IronSource.setLevelPlayRewardedVideoListener(this) }

    override fun loadAd(adUnitId: String?, cb: AdCallback?) {
        adId = adUnitId
        callback = cb

        if (isLoaded()) {
            DebugLog.logWithTag(
                DebugLog.TAG, StringDecoder.decode("", "")
            ); return
        }
        if (status == AdState.LOADING) {
            DebugLog.logWithTag(
                DebugLog.TAG, StringDecoder.decode("", "")
            ); return
        }

        postTimeout()
        status = AdState.LOADING
        loadStartTime = System.currentTimeMillis()

        val activity = AdSdkContext.currentActivity.get()
        if (activity == null) {
            cancelTimer()
            status = AdState.FAILED
            cb?.onFillFailed(999999, StringDecoder.decode("", ""))
        } else {
            MainThread.post { IronSource.loadRewardedVideo() }
            cb?.onRequest()
        }
    }

    override fun showAdInternal(tag: String?) {
        if (isLoaded()) { IronSource.showRewardedVideo() } else {
            callback?.onShowFailed(999999, StringDecoder.decode("", ""))
        }
    }

    override fun reload() {
        loadAd(adId, callback)
    }

    override fun isLoaded() = IronSource.isRewardedVideoAvailable().also {
        if (it) status = AdState.LOADED
    }

    override fun onAdAvailable(info: AdInfo?) {
        cancelTimer()
        status = AdState.LOADED
        callback?.onFill(this, AdLoadTask.toSeconds(System.currentTimeMillis() - loadStartTime))
    }

    override fun onAdUnavailable() {
        cancelTimer()
        status = AdState.FAILED
        callback?.onFillFailed(999999, StringDecoder.decode("", ""), AdLoadTask.toSeconds(System.currentTimeMillis() - loadStartTime))
    }

    override fun onAdClosed(info: AdInfo?) {
        cancelTimer()
        if (rewardEarned) callback?.onClose(true, StringDecoder.decode("", ""))
        else Handler(Looper.getMainLooper()).postDelayed({ notifyClosed(this) }, 300)
    }

    override fun onAdOpened(info: AdInfo?) {
        rewardEarned = false
        cancelTimer()
        callback?.onShow(StringDecoder.decode("", ""))
        loadStartTime = System.currentTimeMillis()
    }

    override fun onAdShowFailed(error: IronSourceError?, info: AdInfo?) {
        cancelTimer(); status = AdState.FAILED
        callback?.onShowFailed(error?.errorCode, error?.errorMessage)
    }

    override fun onAdClicked(placement: Placement?, info: AdInfo?) {
        callback?.onClick(StringDecoder.decode("", ""))
    }

    override fun onAdRewarded(placement: Placement?, info: AdInfo?) {
        DebugLog.logWithTag(DebugLog.TAG, StringDecoder.decode("", ""))
        rewardEarned = true
        callback?.onCompleted(StringDecoder.decode("", ""))
    }

    private companion object {

        fun notifyClosed(rewardedAd: IronSourceRewardedAd){
            rewardedAd.callback?.onClose(rewardedAd.rewardEarned, StringDecoder.decode("", ""))

        }
    }
}
