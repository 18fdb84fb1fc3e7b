/*
 * Covers the Google ads manager: starting it refreshes the ad scheduler, and each paid event is
 * logged to Firebase and added to the stored revenue total.
 */
package app.ads2

import app.ads.AdScheduler
import app.util.PreferenceStore
import com.google.android.gms.ads.AdValue
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.idle
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class AdsManagerTest {
    @Test
    fun googleAdsStartRefreshesTheScheduler() {
        val activity = startSdk()
        // The scheduler is emptied first, so a ready ad for the key afterwards can only come from
        // the refresh that initialize triggers.
        AdScheduler.activeAds.clear()
        assertFalse(AdsManager.isReady())
        AdsManager.initialize(activity, "")
        idle()
        assertTrue(AdsManager.isReady())
        assertTrue(AdScheduler.activeAds.getValue("").isReady())
    }

    @Test
    fun paidEventsAreLoggedAndAccumulateToOneCent() {
        startSdk()
        val events = FirebaseAnalytics.instance.events
        val logged = events.size
        AdsManager.trackPaidEvent(AdValue(3, "USD", 6_000))
        assertEquals(logged + 1, events.size)
        assertEquals(0.006f, PreferenceStore.getInstance().getFloat(""), 1e-6f)
        // 6_000 micros is 0.006, so the second event brings the total to 0.012. That logs two
        // events instead of one and resets the stored total to exactly 0.
        AdsManager.trackPaidEvent(AdValue(3, "USD", 6_000))
        assertEquals(logged + 3, events.size)
        assertEquals(0f, PreferenceStore.getInstance().getFloat(""), 0f)
    }
}
