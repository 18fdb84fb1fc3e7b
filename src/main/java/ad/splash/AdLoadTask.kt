package ad.splash

import android.os.CountDownTimer
import app.decoder.StringDecoder
import app.util.DebugLog
import app.util.MainThread
import kotlin.math.roundToInt

abstract class AdLoadTask {
    var adId: String? = null
    var loadStartTime: Long = 0
    var status: AdState = AdState.PENDING
    var timer: TimeoutTimer? = null
    var callback: AdCallback? = null
    abstract fun loadAd(adId: String?, callback: AdCallback?)
    abstract fun showAdInternal(adId: String?)
    abstract fun reload()
    abstract fun isLoaded(): Boolean

    fun postTimeout() {
        MainThread.post { AdLoadTask.startTimer(this) }
    }

    fun cancelTimer() {
        timer?.cancel()
    }

    class TimeoutTimer(val task: AdLoadTask) : CountDownTimer(60000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            if (task.status == AdState.LOADING) {
                DebugLog.logWithTag(DebugLog.TAG,
                    StringDecoder.decode("",
                        ""))
                task.status = AdState.PENDING
            }
        }
    }

    companion object {
        fun startTimer(task: AdLoadTask) {
            task.timer?.cancel()
            task.timer = TimeoutTimer(task)
            task.timer!!.start()
        }

        fun toSeconds(millis: Long): Float {
            val ms = if (millis < 0) 0L else millis
            return ((ms / 1000f) * 100).roundToInt() / 100f
        }
    }
}
