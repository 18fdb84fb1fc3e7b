/*
 * Checks the share helper's three routes. System share starts a text intent for result. A named
 * app gets the text directly when its package is installed, and a chooser otherwise. Facebook
 * share goes through ShareDialog and falls back to system share on error. Results return through
 * ShareHelper.onActivityResult, which reports onShareCallBack to the host, and each step is
 * tracked as a ThinkingData event. Events counted at setup are skipped, so only share events are
 * compared.
 */
package app.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import cn.thinkingdata.analytics.TDAnalytics
import com.example.ad_lib.sdk.enums.ShareMethod
import com.facebook.share.widget.ShareDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import testutil.RecordingCallback
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class ShareHelperTest {
    private val callback = RecordingCallback()
    private lateinit var activity: Activity
    private var trackedAtStart = 0

    @Before
    fun setUp() {
        activity = startSdk(callback = callback)
        trackedAtStart = TDAnalytics.sInstances["td-app"]!!.events.size
    }

    /**
     * Pops the next activity started for result; it is null when none was started.
     */
    private fun started(): IntentForResult = shadowOf(activity).nextStartedActivityForResult

    // share events: name and property key are hidden (""), so each keeps one value under ""
    private fun shareEvents() = TDAnalytics.sInstances["td-app"]!!.events.drop(trackedAtStart).map { it.second.get("") }

    private fun assertSharesText(intent: Intent, packageName: String?) {
        // The text extra is the title and the URL joined by a newline.
        assertEquals("Title\nhttps://x.test", intent.getStringExtra(""))
        assertEquals(packageName, intent.`package`)
    }

    @Test
    fun systemShareSendsTitleAndUrlAndReportsTheResult() {
        ShareHelper.share(activity, "Title", "https://x.test", ShareMethod.Type_System)

        val share = started()
        // The helper uses request code 999999, and the result must come back with that same code
        // to be reported.
        assertEquals(999999, share.requestCode)
        assertSharesText(share.intent, null)

        ShareHelper.onActivityResult(999999, Activity.RESULT_OK, null)
        assertEquals(listOf("onShareCallBack(true, null)"), callback.named("onShareCallBack"))
        // The share tracks two events, each holding 4 under the property key.
        assertEquals(listOf(4, 4), shareEvents())
    }

    @Test
    fun namedAppGetsTheTextWhenInstalledElseTheChooser() {
        ShareHelper.share(activity, "Title", "https://x.test", ShareMethod.Type_WhatsApp)
        val chooser = started()
        assertEquals(999999, chooser.requestCode)
        // WhatsApp is not installed, so the text intent is wrapped in a chooser and its package is
        // left unset.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        assertSharesText(chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!, null)

        // every app's package name is hidden (""): an app installed under "" is the one chosen
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "" })
        // Messenger now resolves to the installed package, so the text intent goes straight to it
        // with that package set.
        ShareHelper.share(activity, "Title", "https://x.test", ShareMethod.Type_Messenger)
        assertSharesText(started().intent, "")
    }

    @Test
    fun facebookShareReportsTheDialogResultAndFallsBackToSystemShareOnError() {
        ShareHelper.share(activity, "Title", "https://x.test", ShareMethod.Type_FaceBook)
        // Facebook share opens the dialog without starting an activity for result.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        // On the dialog's request code, RESULT_OK reports success and RESULT_CANCELED reports
        // failure.
        ShareHelper.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_OK, Intent())
        ShareHelper.share(activity, "Title", "https://x.test", ShareMethod.Type_FaceBook)
        ShareHelper.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("onShareCallBack(true, null)", "onShareCallBack(false, null)"),
            callback.named("onShareCallBack"))

        ShareHelper.share(activity, "Title", "https://x.test", ShareMethod.Type_FaceBook)
        // Any other result counts as an error and starts the share again through the system route,
        // with request code 999999.
        ShareHelper.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_FIRST_USER, null)
        val fallback = started()
        assertEquals(999999, fallback.requestCode)
        assertSharesText(fallback.intent, null)
        // the cancel event's code and message share the key "": the message wins
        assertEquals(listOf(2, 2, 2, "", 2, 4), shareEvents())
    }
}
