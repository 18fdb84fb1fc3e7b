package app.ads

import ads.interstitial.IronSourceAdInitializer
import app.util.ThinkingTracker
import cn.thinkingdata.analytics.TDAnalytics
import com.adjust.sdk.Adjust
import com.ironsource.mediationsdk.IronSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.RecordingCallback
import testutil.sdkConfig
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class AdSdkContextTest {
    @Test
    fun initSetsEveryPartGoing() {
        val callback = RecordingCallback()
        val config = sdkConfig()
        val activity = startSdk(config, callback)

        assertSame(callback, AdSdkContext.getCallback())
        assertSame(config, AdSdkContext.loadConfig())
        assertSame(activity, AdSdkContext.getCurrentActivityRef().get())
        // analytics on, with Adjust started from the config's token
        assertTrue(ThinkingTracker.enabled)
        assertSame(ThinkingTracker.sdkInstance, TDAnalytics.sInstances["td-app"])
        assertEquals("adjust-token", Adjust.config?.appToken)
        // billing connected and fetched the (no) owned purchases of each type
        assertEquals(listOf("onPurchasedProductsFetched(INAPP, [])", "onPurchasedProductsFetched(SUBS, [])"),
            callback.named("onPurchasedProductsFetched"))
        // the ad platform started with the app key and the scheduler preloaded
        assertEquals("iron-key", IronSource.appKey)
        assertTrue(IronSourceAdInitializer.isReady())
        assertTrue(AdScheduler.activeAds.isNotEmpty())
    }
}
