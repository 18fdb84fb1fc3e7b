/*
 * Checks LoadingDialog both on its own and through AdSdkContext. Built directly on an activity, it
 * uses R.style.loading_dialog, shows a ProgressBar as the first child of its content, and can be
 * cancelled neither by back nor by a touch outside. Through the facade, each showLoadingDialog
 * replaces the shown dialog with a new one on the activity that startSdk returned, and
 * hideLoadingDialog hides it.
 */
package ui.dialog

import android.app.Activity
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.ProgressBar
import app.ads.AdSdkContext
import com.example.ad_lib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class LoadingDialogTest {
    @Test
    fun loadingDialogShowsTheLoadingLayoutInItsStyleNotCancelable() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val dialog = LoadingDialog(activity)
        dialog.show()

        // The dialog's context is a ContextThemeWrapper, so its themeResId shows the style the
        // dialog was built with.
        assertEquals(R.style.loading_dialog, (dialog.context as ContextThemeWrapper).themeResId)
        val content = dialog.findViewById<ViewGroup>(android.R.id.content)
        assertTrue(content.getChildAt(0) is ProgressBar)
        assertFalse(shadowOf(dialog).isCancelable)
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)
    }

    @Test
    fun facadeKeepsOneLoadingDialogOnTheCurrentActivity() {
        val activity = startSdk()

        AdSdkContext.showLoadingDialog()
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, which captures each
        // call's instance.
        val first = ShadowDialog.getLatestDialog()
        AdSdkContext.showLoadingDialog()
        val second = ShadowDialog.getLatestDialog()

        assertTrue(second is LoadingDialog)
        assertNotSame(first, second)
        assertSame(activity, (second.context as ContextThemeWrapper).baseContext)
        assertFalse(first.isShowing)
        assertTrue(second.isShowing)

        AdSdkContext.hideLoadingDialog()
        assertFalse(second.isShowing)
    }
}
