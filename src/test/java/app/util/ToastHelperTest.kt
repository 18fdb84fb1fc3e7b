/*
 * Checks that showToast shows the text in the custom layout's tv_toast view, centred and with the
 * long duration.
 */
package app.util

import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.example.ad_lib.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class ToastHelperTest {
    @Test
    fun showToastShowsTheTextInTheCustomLayout() {
        startSdk()

        ToastHelper.showToast("Saved")

        val toast = ShadowToast.getLatestToast()
        assertEquals("Saved", toast.view!!.findViewById<TextView>(R.id.tv_toast).text.toString())
        assertEquals(Gravity.CENTER, toast.gravity)
        assertEquals(Toast.LENGTH_LONG, toast.duration)
    }
}
