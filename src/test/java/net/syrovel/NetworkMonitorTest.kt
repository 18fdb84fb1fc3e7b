/*
 * Starts the SDK, then checks three things: NetworkMonitor.registerNetworkCallback throws a
 * NullPointerException, unregistering afterwards does not throw, and Robolectric's
 * ConnectivityManager shadow holds no callback while the host got no config callback.
 */
package net.syrovel

import android.net.ConnectivityManager
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.RecordingCallback
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {
    @Test
    fun hiddenServiceNameStopsTheMonitorSoNoNetworkFetchesTheConfig() {
        val callback = RecordingCallback()
        startSdk(callback = callback)

        // getSystemService("") is null: the start catches the NullPointerException and goes on
        assertThrows(NullPointerException::class.java) { NetworkMonitor.registerNetworkCallback() }
        // Unregistering when nothing was registered must not throw.
        NetworkMonitor.unregisterNetworkCallback()

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        assertTrue(shadowOf(connectivity).networkCallbacks.isEmpty())
        assertTrue(callback.named("onBMSConfigCallBack").isEmpty())
    }
}
