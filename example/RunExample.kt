package example

import ad.config.AdConfigLoader
import android.os.Looper
import app.ads.AdSdkManager
import billing.BillingManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the host app under Robolectric: starts it, then asks the SDK for each ad and a purchase, giving the
 * SDK a few (simulated) seconds after each, and prints what the SDK reported back.
 */
@RunWith(RobolectricTestRunner::class)
class RunExample {
    @Test
    fun run() {
        println("host -> AdSdkContext.init(...)")
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        settle()
        // The network monitor that fetches the config cannot start here (README), so the host asks once
        println("host -> AdConfigLoader.fetchData()")
        AdConfigLoader.fetchData()
        settle()
        println("host -> AdSdkManager.showInterstitial()")
        AdSdkManager.showInterstitial()
        settle()
        println("host -> AdSdkManager.showRewardVideo()")
        AdSdkManager.showRewardVideo()
        settle()
        println("host -> AdSdkManager.showBanner(0)")
        AdSdkManager.showBanner(0)
        settle()
        println("host -> BillingManager.purchaseProduct(coins_100)")
        BillingManager.purchaseProduct(activity, "coins_100")
        settle()
    }

    // Lets the main thread run for 5 s of simulated time and the config request come back
    private fun settle() {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}
