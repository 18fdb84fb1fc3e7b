/*
 * Confirms that vibrate, vibratePattern and cancelVibration each fail with the same
 * NullPointerException, and that the device never starts vibrating.
 */
package app.util

import android.os.Vibrator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VibrateHelperTest {
    @Test
    fun hiddenServiceNameStopsEveryVibrationCall() {
        val app = RuntimeEnvironment.getApplication()
        // The three calls are held as lambdas so that one loop can check each of them.
        val calls = listOf<() -> Unit>(
            { VibrateHelper.vibrate(app, 200) },
            { VibrateHelper.vibratePattern(app, longArrayOf(0, 100, 50, 100), -1) },
            { VibrateHelper.cancelVibration(app) }
        )

        // getSystemService("") is null, and the cast to VibratorManager throws before any vibration
        for (call in calls) {
            val e = assertThrows(NullPointerException::class.java) { call() }
            assertEquals("null cannot be cast to non-null type android.os.VibratorManager", e.message)
        }
        // The shadow Vibrator is read afterwards to show that no call reached it.
        assertFalse(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
    }
}
