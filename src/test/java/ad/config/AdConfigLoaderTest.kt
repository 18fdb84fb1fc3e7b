/*
 * Tests AdConfigLoader against a MockWebServer under Robolectric. setUp resets the loader's
 * private static state by reflection and points configUrl at the server. Each test starts the SDK,
 * queues answers, calls fetchData and waits for onBMSConfigCallBack in a RecordingCallback.
 * Answers arrive asynchronously, so await polls real time, while retries wait on the main looper
 * and move only as the test idles it.
 */
package ad.config

import android.app.Activity
import android.os.Looper
import app.ads.AdSdkContext
import com.example.ad_lib.ad.SplashManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.RecordingCallback
import testutil.idle
import testutil.sdkConfig
import testutil.startSdk
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdConfigLoaderTest {
    private val server = MockWebServer()
    private val callback = RecordingCallback()

    @Before
    fun setUp() {
        // Fields are set by name through reflection, so renaming one in AdConfigLoader fails every
        // test with NoSuchFieldException. failureCount is a double, hence 0.0.
        mapOf("lastFetchTime" to 0L, "fetching" to false, "failureCount" to 0.0, "initialized" to false,
            "interstitialWeights" to null, "rewardVideoWeights" to null, "configUrl" to server.url("/config").toString())
            .forEach { (name, value) -> set(name, value) }
    }

    @After
    fun tearDown() = server.shutdown()

    private fun set(name: String, value: Any?) =
        AdConfigLoader::class.java.getDeclaredField(name).run { isAccessible = true; set(null, value) }

    /**
     * Polls the real clock every 10 ms for up to 10 s and fails with timed out through check's
     * IllegalStateException.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    private fun answers() = callback.named("onBMSConfigCallBack")

    /**
     * takeRequest returns null if nothing arrives within wait ms, which is how the throttle tests
     * assert that no request went out.
     */
    private fun nextRequest(wait: Long = 2000) = server.takeRequest(wait, TimeUnit.MILLISECONDS)

    @Test
    fun fetchDataAsksTheServerAndTellsTheHost() {
        startSdk(callback = callback)
        server.enqueue(MockResponse().setBody("""{"": {"": [5, 3, 2]}}"""))

        AdConfigLoader.fetchData()

        // the version and app_name share the hidden key "", so the query is app_name minus its last char
        assertEquals("/config?demo-ap", nextRequest()?.path)
        await { answers().isNotEmpty() }
        assertEquals(listOf("""onBMSConfigCallBack(true, {"":[5,3,2]})"""), answers())
        assertTrue(AdConfigLoader.configValid)
        // every list is read under "": one list is every weight list; the int switches read no int
        listOf(AdConfigLoader.interstitialWeights, AdConfigLoader.rewardVideoWeights, AdConfigLoader.bannerWeights,
            AdConfigLoader.nativeWeights).forEach { assertEquals(listOf(5, 3, 2), it) }
        // Here the value read for the int switches is a list, so logFlag falls back to 1 and
        // adTimeout to 0.
        assertEquals(1, AdConfigLoader.logFlag)
        assertEquals(0, AdConfigLoader.adTimeout)
    }

    @Test
    fun fetchesAtMostOnceInThirtyMinutes() {
        startSdk(callback = callback)
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("{}"))
        server.enqueue(MockResponse().setBody("""{"": {"": 0}}"""))
        server.enqueue(MockResponse().setBody("""{"": {"": 1}}"""))

        // a non-200 answer, or one without the config, is no fetch: the host hears the (empty) bundled
        // config and the next call asks again
        for (heard in 1..2) {
            AdConfigLoader.fetchData()
            assertTrue(nextRequest() != null)
            await { answers().size == heard }
            assertEquals("onBMSConfigCallBack(false, )", answers().last())
        }
        // The third answer carries the config, so it counts as a fetch and starts the 30-minute
        // window.
        AdConfigLoader.fetchData()
        assertTrue(nextRequest() != null)
        await { answers().size == 3 }
        AdConfigLoader.fetchData()
        assertNull(nextRequest(300))
        set("lastFetchTime", System.currentTimeMillis() - 30 * 60 * 1000L + 1000)
        // With lastFetchTime set 1000 ms short of 30 minutes ago, the call stays inside the window
        // and no request comes within 300 ms. One millisecond past the window, the next call
        // reaches the server.
        AdConfigLoader.fetchData()
        assertNull(nextRequest(300))
        set("lastFetchTime", System.currentTimeMillis() - 30 * 60 * 1000L - 1)
        AdConfigLoader.fetchData()
        assertTrue(nextRequest() != null)
    }

    @Test
    fun fetchDataBeforeTheStartLeavesTheNextOneFree() {
        // Clearing sdkConfig makes the first fetchData run before any start. The request after
        // startSdk shows that this early call did not block the next one.
        AdSdkContext::class.java.getDeclaredField("sdkConfig").run { isAccessible = true; set(null, null) }
        AdConfigLoader.fetchData()
        startSdk(callback = callback)
        server.enqueue(MockResponse().setBody("""{"": {}}"""))

        AdConfigLoader.fetchData()

        assertTrue(nextRequest() != null)
    }

    @Test
    fun failureTellsTheHostTheBundledConfigAndRetriesWithBackoff() {
        startSdk(callback = callback)
        repeat(2) {
            // DISCONNECT_AT_START fails a fetch outright, while DISCONNECT_AT_END still delivers
            // the body before closing. Each round is therefore one failure followed by a
            // successful retry.
            server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
            server.enqueue(MockResponse().setBody("""{"": {"": [1]}}""").setSocketPolicy(SocketPolicy.DISCONNECT_AT_END))
        }

        AdConfigLoader.fetchData()
        await { answers().isNotEmpty() }
        // the bundled asset's name is hidden: the host gets an empty bundled config
        assertEquals(listOf("onBMSConfigCallBack(false, )"), answers())
        retriesAfter(2000)
        assertEquals("""onBMSConfigCallBack(true, {"":[1]})""", answers()[1])

        // the delay doubles with each failure, up to 64 s
        set("lastFetchTime", 0L)
        // With failureCount preset to 6, the next failure's retry waits 64 s, the capped delay,
        // instead of 2 s.
        AdConfigLoader.failureCount = 6.0
        AdConfigLoader.fetchData()
        await { answers().size == 3 }
        retriesAfter(64_000)
        assertEquals("""onBMSConfigCallBack(true, {"":[1]})""", answers()[3])
    }

    /**
     * Idles the main looper to 1 ms short of the delay, allows 300 ms of real time and checks that
     * no new request went out. It then idles the last millisecond and waits for the next answer,
     * pinning the delay to the millisecond.
     */
    private fun retriesAfter(millis: Long) {
        val requests = server.requestCount
        val heard = answers().size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis - 1))
        Thread.sleep(300)
        assertEquals(requests, server.requestCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        await { answers().size == heard + 1 }
    }

    @Test
    fun withoutHostCallbackAnAnswerMarksItInitialised() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A null callback goes through init, and the answer still sets initialized.
        AdSdkContext.init(activity, sdkConfig(), true, null)
        server.enqueue(MockResponse().setBody("""{"": {}}"""))

        AdConfigLoader.fetchData()

        await { AdConfigLoader.initialized }
    }

    @Test
    fun withoutConfigUrlTheHiddenAddressIsNoUrl() {
        startSdk(callback = callback)
        AdConfigLoader.configUrl = null

        // assertThrows shows that the IllegalArgumentException comes from the fetchData call
        // itself, on the test's thread.
        assertThrows(IllegalArgumentException::class.java) { AdConfigLoader.fetchData() }
    }

    @Test
    fun idPairsReloadTheSplashShownUnderThreeSecondsAgo() {
        startSdk(callback = callback)
        // The pairs [2.5, low] and [7, high] become splash ids sorted by floor price, highest
        // first, and the one-element [1] is left out.
        server.enqueue(MockResponse().setBody("""{"": {"": [[2.5, "low"], [7, "high"], [1]]}}"""))
        // Marking the splash as shown sets showTime to now, inside the three seconds that make the
        // new ids reload it.
        SplashManager.updateSplashState(true)

        AdConfigLoader.fetchData()
        await { answers().isNotEmpty() }
        idle()

        assertEquals(listOf("high", "low"), AdConfigLoader.splashIds?.map { it.splashId })
        assertTrue(SplashManager.isReady())
        // pairs are no weight list, and the bundled config to fall back to is empty
        assertNull(AdConfigLoader.interstitialWeights)
        assertNull(AdConfigLoader.rewardVideoWeights)
    }

    @Test
    fun bothIntSwitchesReadTheOneHiddenKey() {
        startSdk(callback = callback)

        // Each parse starts afresh: 0 sets logFlag to 0, 7 sets adTimeout to 7, and a string puts
        // both back to 1 and 0.
        AdConfigLoader.parseRequestSettings("""{"": 0}""")
        assertEquals(0, AdConfigLoader.logFlag)
        AdConfigLoader.parseRequestSettings("""{"": 7}""")
        assertEquals(7, AdConfigLoader.adTimeout)
        AdConfigLoader.parseRequestSettings("""{"": "x"}""")
        assertEquals(1, AdConfigLoader.logFlag)
        assertEquals(0, AdConfigLoader.adTimeout)
    }
}
