package ad.splash

import app.ads.AdListener
import app.ads.AdSdkContext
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

    override fun onRequest() {
        DebugLog.logWithTag(DebugLog.TAG, "$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", ""))
        delegate?.onRequest()
    }

    override fun onCompleted(fromAdType: String) {
        DebugLog.logWithTag(DebugLog.TAG, "$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", ""))
        delegate?.onCompleted(session.placement)
    }

    override fun onShow(fromAdType: String) {
        DebugLog.log("$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", ""))
        delegate?.onShow(session.placement)
        if (StringDecoder.decode("", "") == session.placement) {
            val key = PreferenceStore.keyPrefix
            val count = PreferenceStore.getInstance().getInt(key) + 1
            PreferenceStore.getInstance().setInt(count, key)
            DebugLog.log(StringDecoder.decode("", "") + count)
        } else if (StringDecoder.decode("", "") == session.placement) {
            val key = PreferenceStore.keySuffix
            val count = PreferenceStore.getInstance().getInt(key) + 1
            PreferenceStore.getInstance().setInt(count, key)
            DebugLog.log(StringDecoder.decode("",
                "") + count)
        }
        if (StringDecoder.decode("", "") == session.unitId
            || StringDecoder.decode("", "") == session.unitId
        ) {
            AdSdkContext.hideLoadingDialog()
            SplashManager.updateSplashState(true)
        }
    }

    override fun onFill(loader: AdLoadTask, duration: Float?) {
        DebugLog.logWithTag(DebugLog.TAG, "$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", "") + duration + StringDecoder.decode("", ""))
        session.retryCount = 0.0
        session.loader = loader
        delegate?.onFill(loader, duration)
        if (session.loading && !session.expired) {
            session.setPlacement(session.placement)
        }
    }

    override fun onFillFailed(errorCode: Int?, message: String?, extra: Float?) {
        DebugLog.log("$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", "") + errorCode + StringDecoder.decode("", "") + message)
        if (session.loading) {
            when (session.placement) {
                StringDecoder.decode("", "") -> {
                    AdSdkContext.getCallback()?.onBannerShowFail(message)
                    AdSdkContext.hideLoadingDialog()
                }
                StringDecoder.decode("", "") -> {
                    AdSdkContext.getCallback()?.onRewardVideoShowFail(message, AdTypeIds.toTypeId(session.unitId))
                    AdSdkContext.hideLoadingDialog()
                    ThinkingTracker.trackRewardVideoEvent(AdEventType.AD_SHOW_FAILED)
                }
                StringDecoder.decode("", "") -> {
                    AdSdkContext.getCallback()?.onInterstitialShowFail(message, AdTypeIds.toTypeId(session.unitId))
                    AdSdkContext.hideLoadingDialog()
                    ThinkingTracker.trackInterstitialEvent(AdEventType.AD_SHOW_FAILED)
                }
            }
            session.loading = false
        }
        if (StringDecoder.decode("", "") != session.unitId) {
            session.retryCount = session.retryCount + 1.0
            // Exponential backoff: 2^n seconds, capped at 2^6
            val delay = TimeUnit.SECONDS.toMillis(Math.pow(2.0, Math.min(6.0, session.retryCount)).toLong())
            DebugLog.log("$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", "") + session.retryCount + StringDecoder.decode("", "") + delay + ' ')
            MainThread.handler.postDelayed({ retryLoad(session) }, delay)
        }
        session.timer?.cancel()
        delegate?.onFillFailed(errorCode, message)
    }

    override fun onShowFailed(errorCode: Int?, message: String?, extra: String) {
        DebugLog.logWithTag(DebugLog.TAG, "$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", "") + errorCode + StringDecoder.decode("", "") + message)
        session.timer?.cancel()
        session.loader?.reload()
        delegate?.onShowFailed(fromAdType = session.placement)
    }

    override fun onClose(isUserRewarded: Boolean, extra: String) {
        DebugLog.log("$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", ""))
        session.timer?.cancel()
        session.loader?.reload()
        delegate?.onClose(isUserRewarded, session.placement)
        if (StringDecoder.decode("", "") == session.unitId
            || StringDecoder.decode("", "") == session.unitId) {
            SplashManager.updateSplashState(false)
        }
    }

    override fun onClick(extra: String) {
        DebugLog.logWithTag(DebugLog.TAG, "$tag ${session.unitId} ${session.loader?.adId}" + StringDecoder.decode("", ""))
        delegate?.onClick(session.placement)
    }

    override fun onLoad() {}

    companion object {
        @JvmStatic
        fun retryLoad(session: SplashAdLoader) {
            session.loader?.reload()
        }
    }
}
