/*
 * Exercises the in-app review request. With the Play Store package installed, the review flow runs
 * without starting any activity. Otherwise the helper opens a store listing for the app's package.
 * When no activity can handle that listing, it reports onReviewTriggerFail to the host.
 */
package app.review

import android.app.Activity
import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.RecordingCallback
import testutil.idle
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class InAppReviewHelperTest {
    private val callback = RecordingCallback()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = startSdk(callback = callback)
    }

    @Test
    fun reviewFlowRunsWhenThePlayStoreIsThere() {
        // Installing the store package is what lets the review request succeed here.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })

        InAppReviewHelper.requestReview(activity)
        idle()

        // No activity was started, so the store listing fallback did not run.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(emptyList<String>(), callback.named("onReviewTriggerFail"))
    }

    @Test
    fun failedRequestOpensTheStoreListingElseReportsTheFailure() {
        // Without the store package the request fails and the listing intent is started instead;
        // no failure is reported while that start succeeds.
        InAppReviewHelper.requestReview(activity)
        idle()

        // the listing's action, URL prefix and store package are hidden (""): only the app's package is left
        val listing = shadowOf(activity).nextStartedActivity
        assertEquals("", listing.action)
        assertEquals(activity.packageName, listing.dataString)
        assertEquals("", listing.`package`)
        assertEquals(emptyList<String>(), callback.named("onReviewTriggerFail"))

        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // listing cannot open and the helper reports the failure.
        shadowOf(activity.application).checkActivities(true)
        InAppReviewHelper.requestReview(activity)
        idle()

        assertEquals(listOf("onReviewTriggerFail()"), callback.named("onReviewTriggerFail"))
    }
}
