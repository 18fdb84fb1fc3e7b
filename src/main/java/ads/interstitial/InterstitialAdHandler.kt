package ads.interstitial

import codec.StringDecoder
import ad.splash.AdCallback
import ad.splash.AdLoadTask
import ad.splash.AdProvider
import ad.splash.AdState
import app.ads.AdSdkManager2
import app.util.DebugLog
import app.util.MainThread
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener

/**
 * 插屏广告处理器
 */
class InterstitialAdHandler : AdProvider(), LevelPlayInterstitialListener {

    init {
        IronSource.setLevelPlayInterstitialListener(this)
    }

    override fun loadAd(placementId: String?, callback: AdCallback?) {
        this.placementId = placementId
        this.callback = callback

        if (this.isAdReady()) {
            DebugLog.logWithTag(DebugLog.TAG, StringDecoder.decode("", ""))
            return
        }

        if (this.adState === AdState.LOADING) {
            DebugLog.logWithTag(DebugLog.TAG, StringDecoder.decode("", ""))
            return
        }

        this.postTimeout()
        this.setStatus(AdState.LOADING)
        this.loadStartTime = System.currentTimeMillis()

        if (AdSdkManager2.currentActivity.get() != null) {
            MainThread.post(Runnable { loadInterstitial() })
            callback?.onLoadStart()
        } else {
            this.cancelTimer()
            callback?.let { it.notifyFailure(999999, StringDecoder.decode("", "")) }
        }
    }

    override fun showAd(placementId: String) {
        if (this.isAdReady()) {
            IronSource.showInterstitial()
        } else {
            getCallback()?.let {
                it.notifyFailure(
                    999999,
                    StringDecoder.decode("", "")
                )
            }
        }
    }

    override fun reloadAd() {
        loadAd(placementId, callback)
    }

    override fun isAdReady(): Boolean {
        val isReady = IronSource.isInterstitialReady()
        if (isReady) {
            this.setStatus(AdState.READY)
        }
        return isReady
    }

    override fun onAdReady(adInfo: AdInfo?) {
        this.cancelTimer()
        this.setStatus(AdState.READY)
        callback?.onAdLoaded(this, AdLoadTask.toSeconds(System.currentTimeMillis() - this.loadStartTime))
    }

    override fun onAdLoadFailed(error: IronSourceError?) {
        this.cancelTimer()
        this.setStatus(AdState.CLOSED)
        getCallback()?.let {
            it.notifyFailure(
                error?.errorCode,
                error?.errorMessage,
                AdLoadTask.toSeconds(System.currentTimeMillis() - this.getStartTime())
            )
        }
    }

    override fun onAdShowSucceeded(adInfo: AdInfo?) {
        this.cancelTimer()
        callback?.onAdShown(StringDecoder.decode("", ""))
    }

    override fun onAdClicked(adInfo: AdInfo?) {
        callback?.onAdClicked(StringDecoder.decode("", ""))
    }

    override fun onAdClosed(adInfo: AdInfo?) {
        this.cancelTimer()
        this.setStatus(AdState.CLOSED)
        callback?.onAdClosed(StringDecoder.decode("", ""))
        callback?.onAdFinished(true, StringDecoder.decode("", ""))
    }

    override fun onAdOpened(adInfo: AdInfo?) {
        this.cancelTimer()
    }

    override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
        this.cancelTimer()
        this.setStatus(AdState.CLOSED)
        getCallback()?.let {
            it.notifyFailure(
                error?.errorCode,
                error?.errorMessage
            )
        }
    }

    companion object {
        fun loadInterstitial() {
            IronSource.loadInterstitial()
        }
    }
}
