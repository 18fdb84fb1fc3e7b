// Stand-in for the Facebook SDK (Android AARs): sign-in and sharing screens are not rebuilt. A run hands
// the stand-in the screen's result through CallbackManager.onActivityResult (see LoginManager, ShareDialog);
// without one nobody is signed in. The Graph API answers with what a run put in GraphRequest.answers, else
// with an error.
package com.facebook

import android.content.Context

object FacebookSdk {
    private var initialized = false

    fun interface InitializeCallback {
        fun onInitialized()
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun sdkInitialize(context: Context) {
        sdkInitialize(context, null)
    }

    @JvmStatic
    fun sdkInitialize(context: Context, callback: InitializeCallback?) {
        initialized = true
        callback?.onInitialized()
    }
}

class FacebookException(message: String?) : RuntimeException(message)

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

/** Hands a screen's result to the callback registered for its request code. */
interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?): Boolean

    fun registerCallback(requestCode: Int, callback: (resultCode: Int, data: android.content.Intent?) -> Unit)

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {
            private val callbacks = mutableMapOf<Int, (Int, android.content.Intent?) -> Unit>()

            override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?): Boolean {
                val callback = callbacks[requestCode] ?: return false
                callback(resultCode, data)
                return true
            }

            override fun registerCallback(requestCode: Int, callback: (Int, android.content.Intent?) -> Unit) {
                callbacks[requestCode] = callback
            }
        }
    }
}

class AccessToken(val token: String, val userId: String) {
    companion object {
        private var current: AccessToken? = null

        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = current

        @JvmStatic
        fun setCurrentAccessToken(token: AccessToken?) {
            current = token
        }
    }
}
