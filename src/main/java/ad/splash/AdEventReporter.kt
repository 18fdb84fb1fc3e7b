package ad.splash

import app.ads.AdListener
import app.ads.AdSdkManager2
import app.ads.AdTypeIds
import app.decoder.StringDecoder
import app.util.AdEventType
import app.util.DebugLog
import app.util.MainThread
import app.util.PreferenceStore
import app.util.ThinkingTracker
import com.example.ad_lib.ad.SplashManager
import java.util.concurrent.TimeUnit

class AdEventReporter(
    val tag: String,
    val session: SplashAdLoader,
    delegate: AdListener?,
) : AdCallback {

    val delegate: AdCallback? = delegate

    override fun onShown() {
        DebugLog.logWithTag(DebugLog.TAG, "$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", ""))
        delegate?.onShown()
    }

    override fun onShowFailed(extra: String?) {
        DebugLog.logWithTag(DebugLog.TAG, "$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", ""))
        delegate?.onShowFailed(session.placement)
    }

    override fun onClosed(extra: String?) {
        DebugLog.log("$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", ""))
        delegate?.onClosed(session.placement)
        if (StringDecoder.decode("", "") == session.placement) {
            val key = PreferenceStore.keyPrefix
            val n1 = PreferenceStore.getInstance().getInt(key) + 1
            PreferenceStore.getInstance().setInt(n1, key)
            DebugLog.log(StringDecoder.decode("", "") + n1)
        } else if (StringDecoder.decode("", "") == session.placement) {
            val key = PreferenceStore.keySuffix
            val n1 = PreferenceStore.getInstance().getInt(key) + 1
            PreferenceStore.getInstance().setInt(n1, key)
            DebugLog.log(StringDecoder.decode("",
                "") + n1)
        }
        if (StringDecoder.decode("", "") == session.unitId
            || StringDecoder.decode("", "") == session.unitId
        ) {
            AdSdkManager2.showLoadingDialog()
            SplashManager.updateSplashState(true)
        }
    }

    override fun onProgress(loader: AdLoadTask?, duration: Float?) {
        DebugLog.logWithTag(DebugLog.TAG, "$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", "") + duration + StringDecoder.decode("", ""))
        session.bidPrice = 0.0
        session.loader = loader
        delegate?.onProgress(loader, duration)
        if (session.isLoading && !session.timerExpired) {
            session.setPlacement(session.placement)
        }
    }

    override fun onError(errorCode: Int?, message: String?, extra: Float?) {
        DebugLog.log("$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", "") + errorCode + StringDecoder.decode("", "") + message)
        if (session.isLoading) {
            when (session.placement) {
                StringDecoder.decode("", "") -> {
                    AdSdkManager2.getCallback()?.onBannerShowFail(message)
                    AdSdkManager2.showLoadingDialog()
                }
                StringDecoder.decode("", "") -> {
                    AdSdkManager2.getCallback()?.onRewardVideoShowFail(message, AdTypeIds.toTypeId(session.unitId))
                    AdSdkManager2.showLoadingDialog()
                    ThinkingTracker.trackRewardVideoEvent(AdEventType.AD_SHOW_FAILED)
                }
                StringDecoder.decode("", "") -> {
                    AdSdkManager2.getCallback()?.onInterstitialShowFail(message, AdTypeIds.toTypeId(session.unitId))
                    AdSdkManager2.showLoadingDialog()
                    ThinkingTracker.trackInterstitialEvent(AdEventType.AD_SHOW_FAILED)
                }
            }
            session.clearLoading()
        }
        if (StringDecoder.decode("", "") != session.unitId) {
            session.price = session.price + 1.0
            // Exponential backoff: 2^n seconds, capped at 2^6
            val delay = TimeUnit.SECONDS.toMillis(Math.pow(2.0, Math.min(6.0, session.price)).toLong())
            DebugLog.log("$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", "") + session.price + StringDecoder.decode("", "") + delay + ' ')
            MainThread.handler.postDelayed({ retryLoad(session) }, delay)
        }
        session.cancelTimer()
        delegate?.onError(errorCode, message)
    }

    override fun onLoadFailed(errorCode: Int?, message: String?, extra: String?) {
        DebugLog.logWithTag(DebugLog.TAG, "$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", "") + errorCode + StringDecoder.decode("", "") + message)
        session.timer?.cancel()
        session.loader?.dismiss()
        delegate?.onLoadFailed(extra = session.placement)
    }

    override fun onDismissed(isBidAd: Boolean, extra: String?) {
        DebugLog.log("$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", ""))
        session.cancelTimer()
        session.loader?.dismiss()
        delegate?.onDismissed(isBidAd, session.placement)
        if (StringDecoder.decode("", "") == session.unitId
            || StringDecoder.decode("", "") == session.unitId) {
            SplashManager.updateSplashState(false)
        }
    }

    override fun onClicked(extra: String?) {
        DebugLog.logWithTag(DebugLog.TAG, "$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", ""))
        delegate?.onClicked(session.placement)
    }

    companion object {
        @JvmStatic
        fun retryLoad(session: SplashAdLoader) {
            session.loader?.dismiss()
        }
    }
}
