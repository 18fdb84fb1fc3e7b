package app.util

import codec.StringDecoder.decode
import ad.config.AdConfigLoader
import android.util.Log
import app.ads.AdSdkManager2

object DebugLog {
    val TAG = decode("", "")

    fun log(str: String?) {
        logWithTag(TAG, str)
    }

    fun logWithTag(tag: String, str: String?) {
        if (AdSdkManager2.isDebugMode() || AdConfigLoader.getAdRequestInterval() == 1) {
            if (str != null) {
                Log.d(tag ?: TAG, str, null)
            }
        }
    }
}
