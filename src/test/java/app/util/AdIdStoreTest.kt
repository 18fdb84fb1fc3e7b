/*
 * Tests the advertising id store. With Play Services installed, the id is kept in memory and in
 * the preferences and becomes the analytics login id. Without them, one log line is written and no
 * id is kept. The fetch completes off the main looper, so the tests poll with await instead of
 * idling.
 */
package app.util

import android.content.pm.PackageInfo
import cn.thinkingdata.analytics.TDAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class AdIdStoreTest {
    /**
     * Polls every 10 ms until the condition holds and fails with timed out after 10 seconds.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    @Test
    fun fetchAdIdStoresTheIdAndLogsTheAnalyticsUserIn() {
        val application = RuntimeEnvironment.getApplication()
        // The Play Services package must be installed before startSdk, whose start begins the
        // fetch.
        shadowOf(application.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })

        startSdk()
        await { TDAnalytics.loginId != null }

        val id = AdIdStore.adId
        assertTrue(!id.isNullOrEmpty())
        assertEquals(id, TDAnalytics.loginId)
        // read back from the preferences once memory is gone
        AdIdStore.adId = null
        // With the memory copy cleared, loadAdId must read the same id back from the preferences.
        assertEquals(id, AdIdStore.loadAdId())
    }

    @Test
    fun withoutPlayServicesTheFailureIsLoggedAndNoIdKept() {
        AdIdStore.adId = null
        ShadowLog.clear()

        // Called directly on a clean id, without startSdk.
        AdIdStore.fetchAdId(RuntimeEnvironment.getApplication())
        await { ShadowLog.getLogsForTag(DebugLog.TAG).isNotEmpty() }

        // the not-available branch logs its hidden message, without the exception's text
        assertEquals(listOf(""), ShadowLog.getLogsForTag(DebugLog.TAG).map { it.msg })
        assertNull(AdIdStore.adId)
    }
}
