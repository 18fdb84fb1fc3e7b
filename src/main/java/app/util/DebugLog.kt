package app.util

import codec.StringDecoder.decode
import ad.config.AdConfigLoader
import android.util.Log
import app.ads.AdSdkContext

object DebugLog {
    val TAG = decode("", "")

    @JvmStatic
    fun log(str: String?) {
        logWithTag(TAG, str)
    }

    fun logWithTag(tag: String, str: String?) {
        if (AdSdkContext.isDebugMode() || AdConfigLoader.logFlag == 1) {
            if (str != null) {
                Log.d(tag, str, null)
            }
        }
    }
}
