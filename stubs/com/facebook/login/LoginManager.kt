// Stand-in for Facebook login (see ../FacebookSdk.kt). The login screen is not rebuilt: a run hands its
// result to CallbackManager.onActivityResult(REQUEST_CODE, resultCode, data): RESULT_OK with EXTRA_TOKEN and
// EXTRA_USER_ID signs in, RESULT_CANCELED cancels, anything else is an error (message in EXTRA_ERROR).
package com.facebook.login

import android.app.Activity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {
    var permissions: Collection<String> = emptyList()
        private set

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        this.permissions = permissions
    }

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        callbackManager?.registerCallback(REQUEST_CODE) { resultCode, data ->
            val token = data?.getStringExtra(EXTRA_TOKEN)
            when {
                resultCode == Activity.RESULT_OK && token != null -> {
                    val accessToken = AccessToken(token, data.getStringExtra(EXTRA_USER_ID) ?: "")
                    AccessToken.setCurrentAccessToken(accessToken)
                    callback?.onSuccess(LoginResult(accessToken))
                }
                resultCode == Activity.RESULT_CANCELED -> callback?.onCancel()
                else -> callback?.onError(FacebookException(data?.getStringExtra(EXTRA_ERROR) ?: "Login failed"))
            }
        }
    }

    companion object {
        const val REQUEST_CODE = 64206
        const val EXTRA_TOKEN = "access_token"
        const val EXTRA_USER_ID = "user_id"
        const val EXTRA_ERROR = "error"
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
