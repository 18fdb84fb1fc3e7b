/*
 * Drives SplashManager through a started SDK, running what it posts with idle() on Robolectric's
 * main looper. The first test hands a splash id list straight to AdConfigLoader and checks three
 * things: the id paired with the larger number (5 over 1) is the one loaded, a loaded ad stays
 * ready until four hours after its load time, and a placement with an expired ad loads a new one
 * while a placement with a ready ad leaves the manager not ready. The second serves the config
 * over MockWebServer and checks that a config reloads the splash only when it arrives shortly
 * after a show.
 */
package com.example.ad_lib.ad

import ad.config.AdConfigLoader
import app.ads2.AppOpenAdManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.RecordingCallback
import testutil.idle
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class SplashManagerTest {
    /**
     * Four hours in milliseconds, 4 × 3,600,000 = 14,400,000, the ad age the test probes on either
     * side.
     */
    private val fourHours = 4 * 3600_000L

    /**
     * get(null) works only because appOpenAd is a static field; the test reads it by reflection to
     * see which id loaded and to backdate its load time.
     */
    private fun appOpenAd() =
        SplashManager::class.java.getDeclaredField("appOpenAd").run { isAccessible = true; get(null) as AppOpenAdManager }

    @Test
    fun splashLoadsTheHighestFloorShowsAtAPlacementAndExpiresAfterFourHours() {
        startSdk()
        AdConfigLoader.parseSplashIdList("{\"\":[[1,\"open-low\"],[5,\"open-high\"]]}")
        SplashManager.setPlacement("")
        idle()
        assertTrue(SplashManager.isReady())
        assertEquals("open-high", appOpenAd().adId)
        // Loaded one minute short of four hours ago, so the ad still counts as ready.
        appOpenAd().loadTimeMillis = System.currentTimeMillis() - fourHours + 60_000
        assertTrue(SplashManager.isReady())
        // At four hours old the ad no longer counts as ready.
        appOpenAd().loadTimeMillis = System.currentTimeMillis() - fourHours
        assertFalse(SplashManager.isReady())
        SplashManager.setPlacement("")
        idle()
        assertTrue(SplashManager.isReady())
        SplashManager.setPlacement("")
        idle()
        assertFalse(SplashManager.isReady())
    }

    @Test
    fun aConfigArrivingWithin3SecondsOfASplashShowReloadsIt() {
        val callback = RecordingCallback()
        startSdk(callback = callback)
        val server = MockWebServer()
        // Two identical responses, one for each fetchConfig call.
        repeat(2) { server.enqueue(MockResponse().setBody("{\"\":{\"\":[[2,\"open-config\"]]}}")) }
        AdConfigLoader.configUrl = server.url("/config").toString()

        SplashManager.updateSplashState(true)
        // A show 3.5 seconds ago lies outside the 3-second window, so the config fetched next must
        // not load the splash.
        SplashManager.showTime = System.currentTimeMillis() - 3_500
        fetchConfig(callback)
        assertFalse(SplashManager.isReady())

        // This show is not backdated, so the next config arrives inside the window and loads the
        // splash.
        SplashManager.updateSplashState(true)
        fetchConfig(callback)
        assertTrue(SplashManager.isReady())
        assertEquals("open-config", appOpenAd().adId)
        SplashManager.setPlacement("")
        idle()
        assertFalse(SplashManager.isReady())
        server.shutdown()
    }

    private fun fetchConfig(callback: RecordingCallback) {
        // Zeroes AdConfigLoader's private static lastFetchTime by reflection before every fetch,
        // so each call starts from the same state.
        AdConfigLoader::class.java.getDeclaredField("lastFetchTime").run { isAccessible = true; setLong(null, 0L) }
        callback.calls.clear()
        AdConfigLoader.fetchData()
        // The fetch answers asynchronously. The test polls every 20 ms, for up to 10 seconds,
        // until the config callback arrives, then idles the main looper for whatever that callback
        // posted.
        val until = System.currentTimeMillis() + 10_000
        while (callback.named("onBMSConfigCallBack").isEmpty() && System.currentTimeMillis() < until) Thread.sleep(20)
        assertEquals(listOf("onBMSConfigCallBack(true, {\"\":[[2,\"open-config\"]]})"), callback.named("onBMSConfigCallBack"))
        idle()
    }
}
