/*
 * Runs the Facebook login flow against canned Graph answers. login opens the login manager, the
 * test delivers its activity result through the callback manager, and the profile and picture
 * requests are answered from GraphRequest.answers. Outcomes are read from the host's onFb calls
 * and from the profile kept in the preferences. answers is cleared before each test so that any
 * request without an entry fails.
 */
package app.login

import android.app.Activity
import android.content.Intent
import app.util.FbInfoSerializer
import app.util.PreferenceStore
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.RecordingCallback
import testutil.idle
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class FacebookLoginTest {
    private val callback = RecordingCallback()
    private lateinit var activity: Activity

    // The profile's keys are hidden (""): id and name both read the one value under "", the picture nests in it.
    private val profile = JSONObject().put("", JSONObject().put("", JSONObject().put("", "https://pic.test/small")))
    /**
     * optString returns the nested object's JSON text. That text is what the code reports as both
     * id and name, and it forms the path of the avatar request.
     */
    private val fbId = profile.optString("")

    @Before
    fun setUp() {
        GraphRequest.answers.clear()
        activity = startSdk(callback = callback)
    }

    private fun loginScreenAnswers(resultCode: Int) {
        // login must run first, because callbackManager only exists afterwards and the result is
        // delivered through it.
        FacebookLogin.login(activity)
        FacebookLogin.callbackManager!!.onActivityResult(LoginManager.REQUEST_CODE, resultCode,
            Intent().putExtra(LoginManager.EXTRA_TOKEN, "token").putExtra(LoginManager.EXTRA_USER_ID, "42"))
        // idle lets the posted Graph requests and callbacks finish before the assertions.
        idle()
    }

    private fun fbCalls() = callback.calls.filter { it.startsWith("onFb") }

    @Test
    fun loginReportsProfileWithAvatarAndKeepsIt() {
        GraphRequest.answers["me"] = profile
        // The avatar request answers with the large picture URL, which replaces the small one from
        // the profile.
        GraphRequest.answers["/$fbId"] = JSONObject().put("", JSONObject().put("", "https://pic.test/large"))

        loginScreenAnswers(Activity.RESULT_OK)

        assertTrue(FacebookSdk.isInitialized())
        // Login asks for exactly one permission.
        assertEquals(listOf(""), LoginManager.getInstance().permissions)
        assertEquals(listOf("onFbSuccess($fbId, $fbId, https://pic.test/large)"), fbCalls())
        // The reported profile is also kept serialized in the preferences and deserializes to an
        // equal object.
        val kept = PreferenceStore.getInstance().preferences.getString("", null)!!
        assertEquals(FaceBookInfo(fbId, fbId, "https://pic.test/large"),
            FbInfoSerializer.deserialize(kept, FaceBookInfo::class.java))
    }

    @Test
    fun failedAvatarRequestStillReportsIdAndName() {
        GraphRequest.answers["me"] = profile

        loginScreenAnswers(Activity.RESULT_OK)

        // With no answer for the avatar path, that request fails and the small URL from the
        // profile is reported instead.
        assertEquals(listOf("onFbSuccess($fbId, $fbId, https://pic.test/small)"), fbCalls())
    }

    @Test
    fun cancelErrorAndFailedProfileRequest() {
        loginScreenAnswers(Activity.RESULT_CANCELED)
        // RESULT_FIRST_USER is treated as an error and reported with the message Login failed.
        loginScreenAnswers(Activity.RESULT_FIRST_USER)
        // the profile request fails (no Graph answer): the code reports nothing
        loginScreenAnswers(Activity.RESULT_OK)

        assertEquals(listOf("onFbCancel()", "onFbError(Login failed)"), fbCalls())
    }
}
