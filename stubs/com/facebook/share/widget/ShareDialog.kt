// Stand-in for Facebook's share dialog (see ../../FacebookSdk.kt). The dialog is not rebuilt: show() keeps
// the content, and a run hands the dialog's result to CallbackManager.onActivityResult(REQUEST_CODE, ...):
// RESULT_OK shares (post id in EXTRA_POST_ID), RESULT_CANCELED cancels, anything else is an error.
package com.facebook.share.widget

import android.app.Activity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent

class ShareDialog(val activity: Activity) {
    var content: ShareLinkContent? = null
        private set

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<Sharer.Result>) {
        callbackManager.registerCallback(REQUEST_CODE) { resultCode, data ->
            when (resultCode) {
                Activity.RESULT_OK -> callback.onSuccess(Sharer.Result(data?.getStringExtra(EXTRA_POST_ID)))
                Activity.RESULT_CANCELED -> callback.onCancel()
                else -> callback.onError(FacebookException(data?.getStringExtra(EXTRA_ERROR) ?: "Share failed"))
            }
        }
    }

    fun show(content: ShareLinkContent) {
        this.content = content
    }

    companion object {
        const val REQUEST_CODE = 64207
        const val EXTRA_POST_ID = "post_id"
        const val EXTRA_ERROR = "error"
    }
}
