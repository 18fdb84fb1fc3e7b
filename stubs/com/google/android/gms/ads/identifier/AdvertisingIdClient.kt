// Stand-in for Google Play services' advertising id client (an Android AAR). Like the real one it needs
// Google Play services on the device (package com.google.android.gms) and else throws
// GooglePlayServicesNotAvailableException; with it, it gives this device's id (one per process here).
package com.google.android.gms.ads.identifier

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.util.UUID

object AdvertisingIdClient {
    private const val SERVICE_MISSING = 1
    private val deviceAdId = UUID.randomUUID().toString()

    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info {
        try {
            context.packageManager.getPackageInfo("com.google.android.gms", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            throw GooglePlayServicesNotAvailableException(SERVICE_MISSING)
        }
        return Info(deviceAdId, false)
    }
}
