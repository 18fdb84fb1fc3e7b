package app.util

import codec.StringDecoder.decode
import android.app.Application
import android.text.TextUtils
import app.util.DebugLog.log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdIdStore {
    var adId: String? = null

    fun loadAdId(): String? {
        if (TextUtils.isEmpty(adId)) {
            adId = PreferenceStore.getInstance().preferences
                .getString(decode("", ""), null)
        }
        return adId
    }

    fun fetchAdId(application: Application) {
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            var adInfo: AdvertisingIdClient.Info? = null

            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(application)
                // Retrieve the advertising id
            } catch (e: IOException) {
                log(decode("", ""))
            } catch (e: GooglePlayServicesNotAvailableException) {
                // Google Play services is not available entirely.
                log(decode("", ""))
            } catch (e: Exception) {
                log(decode("", "") + e)
            }
            if (adInfo != null) {
                adId = adInfo.id
                log(
                    decode("", "") + adId + decode(
                        "",
                        ""
                    )
                )

                if (!TextUtils.isEmpty(adId)) {
                    PreferenceStore.getInstance().setString(decode("", ""), adId)
                }

                ThinkingTracker.loginUser()
            }
        }
    }
}
