// Stand-in for Google Play services' "not available" error (see gms/ads/identifier/AdvertisingIdClient.kt).
package com.google.android.gms.common

class GooglePlayServicesNotAvailableException(val errorCode: Int) : Exception("Google Play services not available: $errorCode")
