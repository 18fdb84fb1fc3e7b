package ads.interstitial

import codec.StringDecoder
import ad.splash.AdCallback
import ad.splash.AdLoadTask
import ad.splash.AdState
import app.ads.AdSdkContext
import app.util.DebugLog
import app.util.MainThread
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener

/**
 * 插屏广告处理器
 */
class InterstitialAdHandler : AdLoadTask(), LevelPlayInterstitialListener {

    init {
        IronSource.setLevelPlayInterstitialListener(this)
    }

    override fun loadAd(placementId: String?, callback: AdCallback?) {
        this.adId = placementId
        this.callback = callback

        if (this.isLoaded()) {
            DebugLog.logWithTag(DebugLog.TAG, StringDecoder.decode("", ""))
            return
        }

        if (this.status === AdState.LOADING) {
            DebugLog.logWithTag(DebugLog.TAG, StringDecoder.decode("", ""))
            return
        }

        this.postTimeout()
        this.status = AdState.LOADING
        this.loadStartTime = System.currentTimeMillis()

        if (AdSdkContext.currentActivity.get() != null) {
            MainThread.post(Runnable { loadInterstitial() })
            callback?.onRequest()
        } else {
            this.cancelTimer()
            this.status = AdState.CLOSED
            callback?.let { it.onFillFailed(999999, StringDecoder.decode("", "")) }
        }
    }

    override fun showAdInternal(placementId: String?) {
        if (this.isLoaded()) {
            IronSource.showInterstitial()
        } else {
            callback?.let {
                it.onShowFailed(
                    999999,
                    StringDecoder.decode("", "")
                )
            }
        }
    }

    override fun reload() {
        loadAd(adId, callback)
    }

    override fun isLoaded(): Boolean {
        val isReady = IronSource.isInterstitialReady()
        if (isReady) {
            this.status = AdState.READY
        }
        return isReady
    }

    override fun onAdReady(adInfo: AdInfo?) {
        this.cancelTimer()
        this.status = AdState.READY
        callback?.onFill(this, AdLoadTask.toSeconds(System.currentTimeMillis() - this.loadStartTime))
    }

    override fun onAdLoadFailed(error: IronSourceError?) {
        this.cancelTimer()
        this.status = AdState.CLOSED
        callback?.let {
            it.onFillFailed(
                error?.errorCode,
                error?.errorMessage,
                AdLoadTask.toSeconds(System.currentTimeMillis() - this.loadStartTime)
            )
        }
    }

    override fun onAdShowSucceeded(adInfo: AdInfo?) {
        this.cancelTimer()
        callback?.onShow(StringDecoder.decode("", ""))
    }

    override fun onAdClicked(adInfo: AdInfo?) {
        callback?.onClick(StringDecoder.decode("", ""))
    }

    override fun onAdClosed(adInfo: AdInfo?) {
        this.cancelTimer()
        this.status = AdState.CLOSED
        callback?.onCompleted(StringDecoder.decode("", ""))
        callback?.onClose(true, StringDecoder.decode("", ""))
    }

    override fun onAdOpened(adInfo: AdInfo?) {
        this.cancelTimer()
    }

    override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
        this.cancelTimer()
        this.status = AdState.CLOSED
        callback?.let {
            it.onShowFailed(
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
