/*
 * Checks that each IronSource impression is reported to analytics and to Adjust, and that its
 * revenue is added to a stored running total. The same 0.006 impression is tracked twice. After
 * each one, the test reads the Firebase event count, the stored float and the Adjust revenue list.
 */
package ads.interstitial

import app.util.PreferenceStore
import com.adjust.sdk.Adjust
import com.google.firebase.analytics.FirebaseAnalytics
import com.ironsource.mediationsdk.impressionData.ImpressionData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class IronSourceAdInitializerTest {
    @Test
    fun impressionsLogRevenueAndAccumulateToOneCent() {
        startSdk()
        val events = FirebaseAnalytics.instance.events
        val logged = events.size
        val impression = ImpressionData("", "instance", "network", 0.006, "")
        IronSourceAdInitializer.trackImpression(impression)
        // The first impression logs two events and leaves 0.006 as the stored total.
        assertEquals(logged + 2, events.size)
        assertEquals(0.006, events.last().second.getDouble(""), 1e-9)
        assertEquals(0.006f, PreferenceStore.getInstance().getFloat(""), 1e-6f)
        assertEquals(0.006, Adjust.adRevenues.last().revenue!!, 1e-9)
        assertEquals("network", Adjust.adRevenues.last().network)
        IronSourceAdInitializer.trackImpression(impression)
        // Two impressions make 0.012, which triggers one extra event where 0.006 alone did not:
        // three events instead of two, so five in all. The stored total then goes back to exactly
        // 0 rather than keeping a 0.002 remainder.
        assertEquals(logged + 5, events.size)
        assertEquals(0f, PreferenceStore.getInstance().getFloat(""), 0f)
        assertEquals(2, Adjust.adRevenues.size)
    }
}
