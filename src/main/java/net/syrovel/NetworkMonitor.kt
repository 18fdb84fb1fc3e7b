package net.syrovel

import codec.StringDecoder
import ad.config.AdConfigLoader
import app.ads.AdSdkContext
import app.util.DebugLog
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest

/**
 * 网络监控相关类
 */
internal object NetworkMonitor {
    private var connectivityManager: ConnectivityManager? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    fun registerNetworkCallback() {
        connectivityManager = AdSdkContext.getApplication().getSystemService(StringDecoder.decode("", "")) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager?.getActiveNetworkInfo()
        if (activeNetwork == null || !activeNetwork.isConnected() || !activeNetwork.isAvailable()) {
            DebugLog.logWithTag(DebugLog.TAG, StringDecoder.decode("", ""))
        }

        val networkRequest: NetworkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        networkCallback = NetworkCallbackHolder()
        if (connectivityManager != null) {
            connectivityManager!!.registerNetworkCallback(networkRequest, networkCallback!!)
        }
    }

    /**
     * 网络回调
     */
    private class NetworkCallbackHolder : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            onNetworkAvailable()
        }

        override fun onLost(network: Network) {
            onNetworkLost()
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        }
    }

    fun unregisterNetworkCallback() {
        if (networkCallback != null && connectivityManager != null) {
            connectivityManager!!.unregisterNetworkCallback(networkCallback!!)
        }
    }

    /**
     * 网络可用回调
     */
    private fun onNetworkAvailable() {
        DebugLog.logWithTag(DebugLog.TAG, StringDecoder.decode("", ""))
        AdConfigLoader.fetchData()
    }

    /**
     * 网络丢失回调
     */
    private fun onNetworkLost() {
        DebugLog.logWithTag(DebugLog.TAG, StringDecoder.decode("", ""))
    }
}
