/*
 * Tests AdScheduler's preloaded sessions and SplashAdLoader under Robolectric, moving time only by
 * idling the main looper. preload starts the SDK and refreshes a cleared AdScheduler.activeAds, so
 * each test begins with one ready session wrapping an InterstitialAdHandler. The cases cover the
 * 45-second refresh, counting and reloading a shown interstitial, load backoff, the show and load
 * timeouts, and a load without an activity.
 */
package ad.splash

import ads.interstitial.InterstitialAdHandler
import ads.interstitial.IronSourceBannerAd
import ads.interstitial.IronSourceRewardedAd
import android.app.Activity
import android.os.Looper
import app.ads.AdListener
import app.ads.AdScheduler
import app.ads.AdSdkContext
import app.ads.AdSdkManager
import app.util.PreferenceStore
import com.example.ad_lib.ad.SplashManager
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testutil.RecordingCallback
import testutil.idle
import testutil.startSdk
import java.lang.ref.WeakReference
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashAdLoaderTest {
    private val callback = RecordingCallback()
    private lateinit var activity: Activity
    private lateinit var session: SplashAdLoader

    // Robolectric drops posted work between tests: preload afresh as the platform's start does
    @Before
    fun preload() {
        activity = startSdk(callback = callback)
        AdScheduler.activeAds.clear()
        AdScheduler.refreshAds()
        idle()
        session = AdScheduler.activeAds.getValue("")
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * The shown-ad count is the int stored under PreferenceStore.keyPrefix.
     */
    private fun shownCount() = PreferenceStore.getInstance().getInt(PreferenceStore.keyPrefix)

    private fun adCalls() = callback.calls.filter { it.startsWith("onInterstitial") || it.startsWith("onRewardVideo") || it.startsWith("onBanner") }

    @Test
    fun refreshPreloadsTheOneConfiguredTypeEvery45Seconds() {
        assertEquals(setOf(""), AdScheduler.activeAds.keys)
        assertTrue(session.loader is InterstitialAdHandler)
        assertTrue(session.isReady())
        AdScheduler.activeAds.clear()
        AdScheduler.scheduleRefresh()
        // The refresh fires at exactly 45 000 ms: at 44 999 ms activeAds is still empty, one more
        // millisecond fills it, and another 45 s fills it again.
        idleFor(44_999)
        assertTrue(AdScheduler.activeAds.isEmpty())
        idleFor(1)
        assertTrue(AdScheduler.activeAds.getValue("").isReady())
        AdScheduler.activeAds.clear()
        idleFor(45_000)
        assertTrue(AdScheduler.activeAds.getValue("").isReady())
    }

    @Test
    fun preloadedInterstitialShowsThroughIronSourceCountsAndReloads() {
        AdSdkContext.showLoadingDialog()
        val shown = shownCount()
        session.setPlacement("")
        // This is false right after setPlacement because the show took the preloaded interstitial.
        // idle then lets the reload make the session ready again.
        assertFalse(IronSource.isInterstitialReady())
        idle()
        assertEquals(shown + 1, shownCount())
        // The show dismisses the loading dialog put up at the start of the test.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(SplashManager.isSplashShowing)
        assertTrue(SplashManager.showTime > 0)
        assertTrue(session.isReady())
        // A successful show reports no interstitial, rewarded or banner call to the host.
        assertEquals(emptyList<String>(), adCalls())
    }

    @Test
    fun loadFailuresRetryWith2PowNBackoffOnlyForANamedType() {
        val handler = session.loader as InterstitialAdHandler
        handler.onAdLoadFailed(IronSourceError(509, "no fill"))
        idleFor(70_000)
        // The preloaded session is not a named one, so after a failure the handler stays CLOSED
        // and retryCount stays 0 even 70 s later.
        assertEquals(AdState.CLOSED, handler.status)
        assertEquals(0.0, session.retryCount, 0.0)

        // A session named unit shares the handler, and the new reporter makes the handler's
        // failures count against that session.
        val named = SplashAdLoader("unit", "", AdSdkManager.adConfigs[""]).also { it.loader = handler }
        handler.callback = AdEventReporter("", named, AdListener("unit"))
        // Delays run 2, 4, 8, 16, 32 and 64 s, then stay at 64 s.
        for (seconds in listOf(2L, 4, 8, 16, 32, 64, 64)) failThenRetryAfter(handler, seconds)
        handler.onAdReady(null)
        // A ready ad resets retryCount to 0, so the next failure waits 2 s again.
        assertEquals(0.0, named.retryCount, 0.0)
        failThenRetryAfter(handler, 2)
    }

    /**
     * The handler stays CLOSED until 1 ms before the delay and is READY once the delay elapses.
     */
    private fun failThenRetryAfter(handler: InterstitialAdHandler, seconds: Long) {
        handler.onAdLoadFailed(IronSourceError(509, "no fill"))
        idleFor(seconds * 1000 - 1)
        assertEquals(AdState.CLOSED, handler.status)
        idleFor(1)
        assertEquals(AdState.READY, handler.status)
    }

    @Test
    fun showGivesUpAfter10SecondsAndLoadAfter60() {
        val loader = session.loader as InterstitialAdHandler
        // the network stops answering: the preloaded ad is shown, then the reload never comes back
        IronSource.setLevelPlayInterstitialListener(null)
        session.setPlacement("")
        idle()
        session.setPlacement("")
        idle()
        // The second show starts a reload that never answers, leaving the handler LOADING.
        assertEquals(AdState.LOADING, loader.status)
        idleFor(9_999)
        assertTrue(session.loading)
        // 10 s after the show request, the session stops waiting, marks itself expired, and
        // SplashManager.splashEnabled is true.
        idleFor(1)
        assertFalse(session.loading)
        assertTrue(session.expired)
        assertTrue(SplashManager.splashEnabled)
        idleFor(49_999)
        assertEquals(AdState.LOADING, loader.status)
        // The load gives up 60 s after it started: at 10 s plus 49 999 ms it is still LOADING, and
        // one millisecond later it is PENDING.
        idleFor(1)
        assertEquals(AdState.PENDING, loader.status)

        IronSource.setLevelPlayInterstitialListener(loader)
        val shown = shownCount()
        session.setPlacement("")
        idle()
        // With the listener back, a fresh show is counted, so neither timeout left the session
        // stuck.
        assertEquals(shown + 1, shownCount())
    }

    @Test
    fun aLoadWithoutActivityFailsSoTheNextOneStartsAgain() {
        AdSdkContext.currentActivity = WeakReference(null)
        // the preloaded interstitial is shown; its reload finds no activity
        session.setPlacement("")
        idle()
        // A second session for the rewarded and banner loaders, whose first loads run while no
        // activity is set.
        val other = SplashAdLoader("", "", AdSdkManager.adConfigs[""])
        val others = listOf(IronSourceRewardedAd(), IronSourceBannerAd())
        others.forEach { it.loadAd("", AdEventReporter("", other, AdListener(""))) }

        AdSdkContext.currentActivity = WeakReference(activity)
        val shown = shownCount()
        session.setPlacement("")
        idle()
        assertEquals(shown + 1, shownCount())
        // With the activity back, each of these loaders loads again and ends up loaded.
        others.forEach {
            it.loadAd("", AdEventReporter("", other, AdListener("")))
            idle()
            assertTrue(it.isLoaded())
        }
    }
}
