/*
 * Checks that StatisticsUtils hands level, custom and user-property events to the ThinkingData
 * instance that startSdk creates for app id td-app, and that it formats timestamps. The seven
 * level calls come first in sdk.events; for example, trackLevelEnter(1) carries 100001. User
 * properties are accepted both as a JSON string and as a JSONObject.
 */
package com.example.ad_lib.sdk

import cn.thinkingdata.analytics.TDAnalytics
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.startSdk
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class StatisticsUtilsTest {
    @Test
    fun levelCustomAndUserEventsAndTimeStringsReachThinkingData() {
        startSdk()

        StatisticsUtils.trackLevelEnter(1)
        StatisticsUtils.trackLevelStart(2)
        StatisticsUtils.trackLevelWin(3)
        StatisticsUtils.trackLevelFail(4)
        StatisticsUtils.trackLevelRetry(5)
        StatisticsUtils.trackLevelRevive(6)
        StatisticsUtils.trackLevelProp(7)
        StatisticsUtils.trackEvent("custom", """{"coins": 5}""")
        StatisticsUtils.trackEvent("broken", "not json")
        StatisticsUtils.trackUserProperty("""{"first_level": 1}""")
        StatisticsUtils.trackUserProperty(JSONObject().put("channel", "store"))

        val sdk = TDAnalytics.sInstances.getValue("td-app")
        // every level event is named "" and carries level + 100000 under ""
        assertEquals((1..7).map { "" to 100000 + it }, sdk.events.take(7).map { it.first to it.second.get("") })
        // Only the custom event follows the seven level events, so trackEvent with text that is
        // not JSON added nothing.
        assertEquals(listOf("custom"), sdk.events.drop(7).map { it.first })
        assertEquals(5, sdk.events.last().second.get("coins"))
        assertEquals(1, sdk.userProperties.get("first_level"))
        assertEquals("store", sdk.userProperties.get("channel"))
        // in the hidden default time zone, GMT
        assertEquals("1970-01-01 00:00:00.000", StatisticsUtils.getTimeByTimeMillis(0))
        // Date(1000) is one second past the epoch, so only the seconds field changes and the
        // milliseconds stay 000.
        assertEquals("1970-01-01 00:00:01.000", StatisticsUtils.getTimeByDate(Date(1000)))
    }
}
