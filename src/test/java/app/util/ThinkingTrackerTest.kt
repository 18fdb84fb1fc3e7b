/*
 * Checks the ThinkingData tracker. Starting with a full thConfig sets the instance's time zone,
 * run mode, third-party sharing and logging, and starts Adjust. Each tracking helper's event keeps
 * one property under the shared key. A config without an app id or a server URL leaves tracking
 * off while Adjust still starts. setUp clears the TDAnalytics instances and resets AdSdkContext's
 * private adjustStarted flag so that each test starts both anew.
 */
package app.util

import app.ads.AdSdkContext
import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.TDConfig
import com.adjust.sdk.Adjust
import com.example.ad_lib.sdk.StatisticsUtils
import com.example.ad_lib.sdk.bean.ThinkingConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testutil.sdkConfig
import testutil.startSdk
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ThinkingTrackerTest {
    @Before
    fun setUp() {
        TDAnalytics.sInstances.clear()
        // set(null, false) works only because adjustStarted is a static field.
        AdSdkContext::class.java.getDeclaredField("adjustStarted").run { isAccessible = true; set(null, false) }
    }

    private fun events() = TDAnalytics.sInstances.getValue("td-app").events

    @Test
    fun initWithThConfigEnablesThinkingDataAndStartsAdjust() {
        startSdk()

        val config = ThinkingTracker.sdkInstance!!.config
        // the default time zone's id is hidden: "" gives GMT
        assertEquals("GMT", config.timeZone.id)
        assertEquals(TDConfig.ModeEnum.NORMAL, config.runMode)
        assertEquals(4, TDAnalytics.thirdPartySharing)
        assertTrue(TDAnalytics.logEnabled)
        assertEquals("adjust-token", Adjust.config?.appToken)
        StatisticsUtils.trackEvent("plain")
        // A plain event carries the short display name of the default time zone.
        assertEquals(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT), events().single().second.get(""))
    }

    @Test
    fun eventsOfTheSdkPartsKeepOnlyTheLastPropertyUnderTheHiddenKey() {
        startSdk()

        ThinkingTracker.trackPurchase("coins_100")
        ThinkingTracker.trackPurchaseFailed("order", "token", "coins_100")
        ThinkingTracker.trackPurchaseRevenue(0.99, 1, "coins_100", "USD")
        ThinkingTracker.trackRewardVideoEvent(AdEventType.AD_EVENT_CLICK)
        // only clicks are counted
        ThinkingTracker.trackInterstitialEvent(AdEventType.SHOW_FAIL)
        ThinkingTracker.trackInterstitialAd(AdEventType.CLOSE, 1)

        // Six calls give four events, so two of the ad calls track nothing. The revenue event
        // keeps its currency rather than its amount.
        assertEquals(listOf("coins_100", "coins_100", "USD", 1), events().map { it.second.get("") })
        // All the events share one name.
        assertTrue(events().all { it.first == "" })
    }

    @Test
    fun withoutAppIdOrServerUrlItStaysOffSendsNothingAndStillStartsAdjust() {
        // An empty server URL keeps tracking off, yet Adjust starts regardless.
        startSdk(sdkConfig(thConfig = ThinkingConfig("td-app", "")))
        assertFalse(ThinkingTracker.enabled)
        assertTrue(AdSdkContext.isAdjustStarted())
        // A null config, and a config with an empty app id, also leave tracking off.
        ThinkingTracker.init(RuntimeEnvironment.getApplication(), null)
        ThinkingTracker.init(RuntimeEnvironment.getApplication(), ThinkingConfig("", "https://td.example.test"))

        ThinkingTracker.trackPurchase("coins_100")
        StatisticsUtils.trackLevelWin(1)
        StatisticsUtils.trackUserProperty("""{"first_level": 1}""")

        assertFalse(ThinkingTracker.enabled)
        assertTrue(TDAnalytics.sInstances.isEmpty())
        // No instance was created, so the tracking calls were dropped; getTimeByDate returns an
        // empty result while tracking is off.
        assertEquals("", StatisticsUtils.getTimeByDate(Date(0)))
    }
}
