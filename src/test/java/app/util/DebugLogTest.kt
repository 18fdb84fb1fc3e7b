/*
 * Checks when DebugLog writes to the Android log and when ThinkingData logging is on. Outside
 * debug mode, the request setting parsed from the config switches both. In debug mode both stay on
 * whatever the setting says.
 */
package app.util

import ad.config.AdConfigLoader
import android.app.Activity
import app.ads.AdSdkContext
import cn.thinkingdata.analytics.TDAnalytics
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import testutil.RecordingCallback
import testutil.idle
import testutil.sdkConfig
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class DebugLogTest {
    private fun logged() = ShadowLog.getLogsForTag(DebugLog.TAG).map { it.msg }

    @Test
    fun outsideDebugModeTheConfigSwitchDecides() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Passing false to init starts the SDK outside debug mode, unlike startSdk, so the config
        // setting alone decides.
        AdSdkContext.init(activity, sdkConfig(), false, RecordingCallback())
        idle()

        AdConfigLoader.parseRequestSettings("""{"": 0}""")
        // With the setting 0, neither the log line nor TDAnalytics logging appears; with 1, both
        // do.
        DebugLog.log("off")
        assertFalse("off" in logged() || TDAnalytics.logEnabled)
        AdConfigLoader.parseRequestSettings("""{"": 1}""")
        DebugLog.log("on")
        assertTrue("on" in logged() && TDAnalytics.logEnabled)
    }

    @Test
    fun debugModeAlwaysLogs() {
        startSdk()

        AdConfigLoader.parseRequestSettings("""{"": 0}""")
        DebugLog.log("debug")

        assertTrue("debug" in logged() && TDAnalytics.logEnabled)
    }
}
