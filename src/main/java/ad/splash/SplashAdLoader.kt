package ad.splash

import strings.StringDecoder
import android.os.CountDownTimer
import app.ads.AdListener
import app.ads.AdSdkManager
import app.ads.AdSdkContext
import app.util.DebugLog
import app.util.MainThread
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.bean.AdConfigBean

class SplashAdLoader(
    val unitId: String,
    placement: String,
    private val config: AdConfigBean?
) {

    var placement = placement
        private set
    var loader: AdLoadTask? = null
    private var callback: AdCallback? = null
    var expired = false
    var timer: CountDownTimer? = null
    var loading = false
    var retryCount = 0.0

    fun isReady(): Boolean = loader?.isLoaded() == true

    fun startTimer() {
        MainThread.post { restartTimer(this) }
    }

    fun markTimerExpired() {
        expired = true
    }

    fun setPlacement(placement: String) {
        this.placement = placement
        if (isReady()) {
            loading = false
            timer?.cancel()
            loader?.showAdInternal(placement)
        } else {
            startTimer()
            loading = true
            loader?.reload()
        }
    }

    companion object {
        // Restarts the 10 s load timeout; when it runs out the load is reported as failed.
        fun restartTimer(adLoader: SplashAdLoader) {
            adLoader.expired = false
            adLoader.timer?.cancel()

            adLoader.timer = object : CountDownTimer(10000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    adLoader.loading = false
                    adLoader.markTimerExpired()
                    adLoader.callback?.onShowFailed(999999, StringDecoder.decode("",""), adLoader.placement)
                    AdSdkContext.hideLoadingDialog()
                    if (adLoader.placement == StringDecoder.decode("","")) {
                        SplashManager.setSplashEnabled(true, StringDecoder.decode("",""))
                    }
                }
            }.also { it.start() }
        }

        fun cancelTimer(adLoader: SplashAdLoader) {
            adLoader.timer?.cancel()
        }
    }

    fun load(listener: AdListener, showWhenLoaded: Boolean) {
        loading = showWhenLoaded
        this.callback = listener

        val business = config?.business
        if (business == null) {
            if (showWhenLoaded) {
                listener.onShowFailed(999999, StringDecoder.decode("",""), placement)
            } else {
                listener.onShowFailed(
                    999999,
                    StringDecoder.decode("","")
                )
            }
            DebugLog.log(StringDecoder.decode("",""))
            return
        }

        val adPosition = config?.adPosition
        val slot = AdSdkManager.sdkInstances[business]
        if (slot == null) {
            if (showWhenLoaded) {
                listener.onShowFailed(999999, StringDecoder.decode("","") + business, placement)
            } else {
                listener.onShowFailed(
                    999999,
                    StringDecoder.decode("","") + business
                )
            }
            DebugLog.log(StringDecoder.decode("","") + business)
            return
        }

        loader = slot.findLoader(unitId)
        val reporter = AdEventReporter(business, this, listener)
        if (showWhenLoaded) {
            startTimer()
        }
        loader?.loadAd(adPosition!!, reporter)
    }
}
