package ad.splash

import android.app.Activity
import app.decoder.StringDecoder

abstract class AdSlot {
    abstract fun isReady(): Boolean
    abstract fun createLoader(): AdLoadTask?
    abstract fun initialize(activity: Activity, appKey: String)
    abstract fun reset()
    abstract fun cancel()
    abstract fun destroy()
    abstract fun createNext(): AdLoadTask?
    abstract fun createFallback(): AdLoadTask?

    fun findLoader(unitId: String): AdLoadTask? {
        return when (unitId) {
            StringDecoder.decode("", "") -> createFallback()
            StringDecoder.decode("",               "") -> { reset();   null }
            StringDecoder.decode("",               "") -> createNext()
            StringDecoder.decode("",               "") -> { cancel();  null }
            StringDecoder.decode("",               "") -> createLoader()
            StringDecoder.decode("",               "") -> { destroy(); null }
            else -> null
        }
    }
}
