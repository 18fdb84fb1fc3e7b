/*
 * Drives the ad manager's show methods for interstitials, rewarded video and banners through a
 * started SDK and a recording host callback. Each test supplies weights and splash ids through
 * AdConfigLoader's parse methods. It can also flip the platform's private started flag by
 * reflection. It then reads outcomes from the callback's recorded calls, the latest dialog and the
 * children of the content view. The looper must be idled after each show or load so that posted
 * work runs before the assertions.
 */
package app.ads

import ad.config.AdConfigLoader
import ad.splash.AdEventReporter
import ad.splash.SplashAdLoader
import ads.interstitial.IronSourceAdInitializer
import ads.interstitial.IronSourceBannerAd
import ads.interstitial.IronSourceRewardedAd
import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads2.AdsManager
import app.util.PreferenceStore
import com.example.ad_lib.ad.SplashManager
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testutil.RecordingCallback
import testutil.idle
import testutil.sdkConfig
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class AdSdkManagerTest {
    private val callback = RecordingCallback()
    private lateinit var activity: Activity

    // Singletons outlive a test: start from no config and a fresh preload
    @Before
    fun start() {
        AdConfigLoader.interstitialWeights = null
        AdConfigLoader.rewardVideoWeights = null
        AdConfigLoader.splashIds = null
        // startSdk runs before the scheduler is cleared, so any ads its init preloaded are
        // dropped, and refreshAds builds a new set with the config reset above. idle lets those
        // loads finish.
        activity = startSdk(callback = callback)
        AdScheduler.activeAds.clear()
        AdScheduler.refreshAds()
        idle()
    }

    /**
     * Keeps only ad calls, so billing and other callbacks recorded during start do not disturb
     * list equality.
     */
    private fun adCalls() = callback.calls.filter { it.startsWith("onInterstitial") || it.startsWith("onRewardVideo") || it.startsWith("onBanner") }

    /**
     * No dialog at all counts as not showing.
     */
    private fun dialogShowing() = ShadowDialog.getLatestDialog()?.isShowing == true

    /**
     * Writes the private initialized field with the IronSourceAdInitializer object as receiver.
     * This makes the platform look unstarted without a new SDK start.
     */
    private fun platformStarted(started: Boolean) =
        IronSourceAdInitializer::class.java.getDeclaredField("initialized").run { isAccessible = true; setBoolean(IronSourceAdInitializer, started) }

    /**
     * Returns null when no banner layout sits directly under the content view, and also when more
     * than one does.
     */
    private fun banner() = activity.findViewById<ViewGroup>(android.R.id.content).let { content ->
        (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<IronSourceBannerLayout>().singleOrNull()
    }

    @Test
    fun initStartsEachPlatformTheFactoryResolves() {
        // Init resolves exactly one platform, IronSource, under one key, and loads a config only
        // for that key. It also starts the ad quality SDK. The Google ads manager stays not ready.
        assertEquals(mapOf("" to IronSourceAdInitializer), AdSdkManager.sdkInstances)
        assertEquals(setOf(""), AdSdkManager.adConfigs.keys)
        assertEquals("iron-key", IronSource.appKey)
        assertEquals("", IronSourceAdQuality.getInstance().appKey)
        assertFalse(AdsManager.isReady())
    }

    @Test
    fun showInterstitialFailsWithoutWeightsOrPlatformElseGoesToTheAppOpenAd() {
        AdSdkContext.showLoadingDialog()
        // With no interstitial weights the show fails at once and closes the loading dialog opened
        // just before.
        AdSdkManager.showInterstitial()
        assertFalse(dialogShowing())
        AdConfigLoader.parseInterstitialWeights("{\"\":[1,2]}")
        platformStarted(false)
        // Weights are now present but the platform reads as unstarted, so this is the second
        // failure. Both failures report code 0.
        AdSdkManager.showInterstitial()
        // The flag is restored before the assertions so the later steps see a started platform.
        platformStarted(true)
        assertEquals(listOf("onInterstitialShowFail(, 0)", "onInterstitialShowFail(, 0)"), adCalls())

        callback.calls.clear()
        AdConfigLoader.parseSplashIdList("{\"\":[[1,\"open\"]]}")
        // With a splash id configured, the first show only loads the app-open ad and the second
        // shows and consumes it. Afterwards the scheduler's ad for the key is ready again and no
        // interstitial callback was made.
        AdSdkManager.showInterstitial()
        idle()
        assertTrue(SplashManager.isReady())
        AdSdkManager.showInterstitial()
        idle()
        assertFalse(SplashManager.isReady())
        assertTrue(AdScheduler.activeAds.getValue("").isReady())
        assertEquals(emptyList<String>(), adCalls())
    }

    @Test
    fun rewardedVideoFailsWithoutWeightsElseGoesToTheAppOpenAdAndShowsThroughIronSource() {
        AdSdkContext.showLoadingDialog()
        // As with interstitials, a show without weights fails and closes the dialog; the same
        // two-step app-open path follows once weights and a splash id exist.
        AdSdkManager.showRewardVideo()
        assertFalse(dialogShowing())
        assertEquals(listOf("onRewardVideoShowFail(, 0)"), adCalls())
        AdConfigLoader.parseRewardVideoWeights("{\"\":[1]}")
        AdConfigLoader.parseSplashIdList("{\"\":[[1,\"open\"]]}")
        AdSdkManager.showRewardVideo()
        idle()
        assertTrue(SplashManager.isReady())
        AdSdkManager.showRewardVideo()
        idle()
        assertFalse(SplashManager.isReady())

        // A session is built by hand with an IronSource rewarded loader, so its load and show run
        // through the platform directly rather than through the scheduler.
        val session = SplashAdLoader("", "", AdSdkManager.adConfigs[""])
        val rewarded = IronSourceRewardedAd().also { session.loader = it }
        rewarded.loadAd("", AdEventReporter("", session, AdListener("")))
        idle()
        // The counter under keyPrefix is read before the show so its increase by one can be
        // checked afterwards.
        val shown = PreferenceStore.getInstance().getInt(PreferenceStore.keyPrefix)
        session.setPlacement("")
        // Once shown, the video is no longer available, yet the session ends up ready again. The
        // only failure callback is the one from the start without weights.
        assertFalse(IronSource.isRewardedVideoAvailable())
        idle()
        assertEquals(shown + 1, PreferenceStore.getInstance().getInt(PreferenceStore.keyPrefix))
        assertTrue(session.isReady())
        assertEquals(listOf("onRewardVideoShowFail(, 0)"), adCalls())
    }

    @Test
    fun bannerShowsAtTheBottomOrTopAndIsRemoved() {
        // The session is registered in the scheduler so that showBanner can find it. The banner
        // layout appears only after loadAd completes and the looper idles.
        val session = SplashAdLoader("", "", AdSdkManager.adConfigs[""]).also { AdScheduler.activeAds[""] = it }
        val ad = IronSourceBannerAd().also { session.loader = it }
        AdSdkManager.showBanner(0)
        ad.loadAd("", AdEventReporter("", session, AdListener("")))
        idle()
        // Position 0 puts the banner at the bottom of the content frame; position 1, further down,
        // puts it at the top.
        assertEquals(Gravity.BOTTOM, (banner()!!.layoutParams as FrameLayout.LayoutParams).gravity)
        AdSdkManager.removeBanner()
        idle()
        assertNull(banner())
        assertEquals(listOf("onBannerRemoved()"), adCalls())
        // This time the banner is shown through setPlacement instead of a fresh load.
        AdSdkManager.showBanner(1)
        session.setPlacement("")
        idle()
        assertEquals(Gravity.TOP, (banner()!!.layoutParams as FrameLayout.LayoutParams).gravity)
    }

    @Test
    fun signatureCheckAfterEachShowStaysInForce() {
        // A fool list holding signature makes each show throw LinkageError out of the call. Each
        // ad type still records its failure callback.
        startSdk(sdkConfig(fool = listOf("signature")), callback)
        assertThrows(LinkageError::class.java) { AdSdkManager.showInterstitial() }
        assertThrows(LinkageError::class.java) { AdSdkManager.showRewardVideo() }
        assertEquals(listOf("onInterstitialShowFail(, 0)", "onRewardVideoShowFail(, 0)"), adCalls())
    }
}
