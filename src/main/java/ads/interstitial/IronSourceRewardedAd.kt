package ads.interstitial

import ad.config.StringDecoder
import ad.splash.AdCallback
import ad.splash.AdController
import ad.splash.AdLoadTask
import ad.splash.AdState
import app.ads.AdSdkManager2
import app.util.DebugLog
import app.util.MainThread
import android.os.Handler
import android.os.Looper
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener

class IronSourceRewardedAd : AdController(), LevelPlayRewardedVideoListener {

    private var rewardEarned = false

    init { IronSource.setLevelPlayRewardedVideoListener(this) }

    override fun loadAd(adUnitId: String, cb: AdCallback?) {
        adId = adUnitId
        callback = cb

        if (isAdReady()) {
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
        setStatus(AdState.LOADING)
        duration = System.currentTimeMillis()

        val activity = AdSdkManager2.currentActivity.get()
        if (activity == null) {
            cancelTimer()
            cb?.onFail(999999, StringDecoder.decode("", ""))
        } else {
            MainThread.post { IronSource.loadRewardedVideo() }
            cb?.onReady()
        }
    }

    override fun showAd(tag: String) {
        if (isAdReady()) { IronSource.showRewardedVideo() } else {
            callback?.onFail(999999, StringDecoder.decode("", ""))
        }
    }

    override fun retryLoad() {
        loadAd(adId, callback)
    }

    override fun isAdReady() = IronSource.isRewardedVideoAvailable().also {
        if (it) setStatus(AdState.LOADED)
    }

    override fun onAdAvailable(info: AdInfo?) {
        cancelTimer()
        setStatus(AdState.LOADED)
        callback?.onLoaded(this, AdLoadTask.toSeconds(System.currentTimeMillis() - duration))
    }

    override fun onAdUnavailable() {
        cancelTimer()
        setStatus(AdState.FAILED)
        callback?.onFail(999999, StringDecoder.decode("", ""), AdLoadTask.toSeconds(System.currentTimeMillis() - duration))
    }

    override fun onAdClosed(info: AdInfo?) {
        cancelTimer()
        if (rewardEarned) callback?.onClosed(true, StringDecoder.decode("", ""))
        else Handler(Looper.getMainLooper()).postDelayed({ notifyClosed(this) }, 300)
    }

    override fun onAdOpened(info: AdInfo?) {
        rewardEarned = false
        cancelTimer()
        callback?.onShow(StringDecoder.decode("", ""))
        duration = System.currentTimeMillis()
    }

    override fun onAdShowFailed(error: IronSourceError?, info: AdInfo?) {
        cancelTimer(); setStatus(AdState.FAILED)
        callback?.onFail(error?.errorCode, error?.errorMessage)
    }

    override fun onAdClicked(placement: Placement?, info: AdInfo?) {
        callback?.onClick(StringDecoder.decode("", ""))
    }

    override fun onAdRewarded(placement: Placement?, info: AdInfo?) {
        DebugLog.logWithTag(DebugLog.TAG, StringDecoder.decode("", ""))
        rewardEarned = true
        callback?.onReward(StringDecoder.decode("", ""))
    }

    private companion object {

        fun notifyClosed(rewardedAd: IronSourceRewardedAd){
            rewardedAd.callback?.onClosed(rewardedAd.rewardEarned, StringDecoder.decode("", ""))

        }
    }
}
