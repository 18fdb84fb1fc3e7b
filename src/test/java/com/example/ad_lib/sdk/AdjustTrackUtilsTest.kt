/*
 * Checks three things about AdjustTrackUtils.INSTANCE.trackEvent. Events reach Adjust only after
 * startSdk, and null is not forwarded. Every event, including one sent before start, is logged
 * under DebugLog.TAG as JSON of its token, plus revenue and currency when they are set.
 */
package com.example.ad_lib.sdk

import app.util.DebugLog
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class AdjustTrackUtilsTest {
    @Test
    fun trackEventHandsEventsToAdjustOnceStartedAndLogsThem() {
        AdjustTrackUtils.INSTANCE.trackEvent(AdjustEvent("early"))
        assertTrue(Adjust.events.isEmpty())

        startSdk()
        val event = AdjustEvent("purchase").apply { setRevenue(1.5, "USD") }
        AdjustTrackUtils.INSTANCE.trackEvent(event)
        AdjustTrackUtils.INSTANCE.trackEvent(null)

        assertEquals(listOf(event), Adjust.events)
        val logged = ShadowLog.getLogsForTag(DebugLog.TAG).map { it.msg }
        assertTrue("""{"eventToken":"early"}""" in logged)
        assertTrue("""{"eventToken":"purchase","revenue":1.5,"currency":"USD"}""" in logged)
    }
}
