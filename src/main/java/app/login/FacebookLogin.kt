package app.login

import app.ads.AdSdkContext
import app.codec.StringDecoder
import app.util.DebugLog
import app.util.FbInfoSerializer
import app.util.PreferenceStore
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import android.app.Activity
import android.os.Bundle
import org.json.JSONObject

object FacebookLogin {
    interface FbProfileCallback {
        fun onAvatar(avatarUrl: String?)
        fun onFinished()
    }

    private class FbInfoCallback(private val info: FaceBookInfo) : FbProfileCallback {
        override fun onAvatar(avatarUrl: String?) {
            info.avatarUrl = avatarUrl ?: ""
            AdSdkContext.callback?.onFbSuccess(info)
            val json = FbInfoSerializer.toJson(info)
            PreferenceStore.getInstance()
                .setString(StringDecoder.decode("", ""), json)
        }

        override fun onFinished() {
            AdSdkContext.callback?.onFbSuccess(info)
            val json = FbInfoSerializer.toJson(info)
            PreferenceStore.getInstance()
                .setString(StringDecoder.decode("", ""), json)
        }
    }

    var callbackManager: CallbackManager? = null

    fun onAccessToken(token: AccessToken?) {
        requestProfile(token)
    }

    fun logLoginEvent() {
        DebugLog.logWithTag(
            DebugLog.TAG,
            StringDecoder.decode("", "")
        )
    }

    fun login(activity: Activity) {
        try {
            FacebookSdk.sdkInitialize(AdSdkContext.getApplication(), FacebookSdk.InitializeCallback { logLoginEvent() })
            callbackManager = CallbackManager.Factory.create()
            LoginManager.getInstance()
                .logInWithReadPermissions(
                    activity,
                    listOf(StringDecoder.decode("", ""))
                )
            LoginManager.getInstance()
                .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        onAccessToken(loginResult.accessToken)
                    }

                    override fun onCancel() {
                        DebugLog.logWithTag(
                            DebugLog.TAG,
                            StringDecoder.decode("", "")
                        )
                        AdSdkContext.callback?.onFbCancel()
                    }

                    override fun onError(exception: FacebookException) {
                        DebugLog.log(
                            StringDecoder.decode("", "")
                                    + exception.message
                        )
                        AdSdkContext.getCallback()?.onFbError(
                            exception.message
                                ?: StringDecoder.decode("", "")
                        )
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun requestProfile(token: AccessToken?) {
        val request =
            GraphRequest.newMeRequest(token, GraphRequest.GraphJSONObjectCallback { `object`: JSONObject?, response: GraphResponse? ->
                onProfileResponse(
                    `object`,
                    response
                )
            })
        val params = Bundle()
        params.putString(
            StringDecoder.decode("", ""),
            StringDecoder.decode(
                "",
                ""
            )
        )
        request.parameters = params
        request.executeAsync()
    }

    fun onProfileResponse(obj: JSONObject?, response: GraphResponse?) {
        if (obj != null) {
            DebugLog.log(StringDecoder.decode("", "") + obj)
            val fbId = obj.optString(StringDecoder.decode("", ""))
            val name = obj.optString(StringDecoder.decode("", ""))
            val picture = obj.optJSONObject(StringDecoder.decode("", ""))!!
                .optJSONObject(StringDecoder.decode("", ""))
            val avatarUrl = if (picture != null) picture.optString(StringDecoder.decode("", "")) else ""
            val info = FaceBookInfo(fbId, name, avatarUrl)
            val cb: FbProfileCallback = FbInfoCallback(info)
            if (fbId == null || fbId.isEmpty()) {
                return
            }
            val params =
                Bundle()
            params.putBoolean(
                StringDecoder.decode("", ""),
                false
            )
            params.putString(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )
            params.putString(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )
            params.putString(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )
            val avatarReq = GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + fbId + StringDecoder.decode("", ""),
                params,
                HttpMethod.GET,
                ProfileRequestCallback(cb)
            )
            DebugLog.log(StringDecoder.decode("", "") + avatarReq.version)
            avatarReq.executeAsync()
        }
    }
}
