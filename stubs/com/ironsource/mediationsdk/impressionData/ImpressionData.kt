// Stand-in for IronSource's impression data (see com/ironsource/mediationsdk/IronSource.kt, which reports none).
package com.ironsource.mediationsdk.impressionData

class ImpressionData(
    val adUnit: String?,
    val instanceName: String?,
    val adNetwork: String?,
    val revenue: Double?,
    val placement: String?
)

fun interface ImpressionDataListener {
    fun onImpressionSuccess(impressionData: ImpressionData)
}
