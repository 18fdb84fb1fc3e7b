package app.util

import codec.StringDecoder.decode
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.ads.AdSdkContext
import app.util.DebugLog.TAG
import app.util.DebugLog.log
import app.util.DebugLog.logWithTag
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.enums.ShareMethod
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

object ShareHelper {

    var callbackManager: CallbackManager? = null

    var shareMethod: ShareMethod = ShareMethod.Type_System

    fun getShareMethodId(): Int = getShareMethodIndex()

    fun getShareMethodIndex(): Int {
        return when (shareMethod) {
            ShareMethod.Type_Messenger -> 0
            ShareMethod.Type_WhatsApp -> 1
            ShareMethod.Type_FaceBook -> 2
            ShareMethod.Type_Twitter -> 3
            ShareMethod.Type_System -> 4
        }
    }

    fun share(activity: Activity, title: String, url: String, method: ShareMethod) {
        shareMethod = method
        ThinkingTracker.trackShareRequest(getShareMethodIndex())
        if (method == ShareMethod.Type_FaceBook) {
            shareViaFacebook(activity, title, url)
            return
        }

        val shareIntent = Intent()
        shareIntent.action = decode("", "")
        val shareText = "$title\n$url"
        shareIntent.putExtra(decode("", ""), shareText)
        shareIntent.type = decode("", "")
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        val packageName = when (method) {
            ShareMethod.Type_Messenger -> decode("", "")
            ShareMethod.Type_System -> null
            ShareMethod.Type_WhatsApp -> decode("", "")
            ShareMethod.Type_FaceBook -> decode("", "")
            ShareMethod.Type_Twitter -> decode("", "")
        }

        var found = true
        try {
            activity.packageManager.apply {
                getPackageInfo(packageName ?: return@apply, PackageManager.GET_ACTIVITIES)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            found = false
        }

        if (found) {
            try {
                shareIntent.setPackage(packageName)
                activity.startActivityForResult(shareIntent, 999999)
            } catch (e: Exception) {
                activity.startActivityForResult(Intent.createChooser(shareIntent, decode("", "")), 999999)
            }
        } else {
            activity.startActivityForResult(Intent.createChooser(shareIntent, decode("", "")), 999999)
        }
    }

    fun shareViaFacebook(activity: Activity, title: String, url: String) {
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(activity)
            }
            callbackManager = CallbackManager.Factory.create()
            val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote(title)
                .build()
            val shareDialog = ShareDialog(activity)
            shareDialog.registerCallback(
                callbackManager!!, object : FacebookCallback<Sharer.Result> {
                    override fun onSuccess(result: Sharer.Result) {
                        log(decode("", ""))
                        val callback: WCommercialSDKCallBack? = AdSdkContext.getCallback()
                        if (callback != null) {
                            callback.onShareCallBack(true, null)
                        }

                        ThinkingTracker.trackShareSuccess(getShareMethodId())
                    }

                    override fun onCancel() {
                        logWithTag(TAG, decode("", ""))
                        AdSdkContext.callback?.onShareCallBack(false, null)
                        ThinkingTracker.trackShareFail(
                            getShareMethodIndex(), decode("", "")
                        )
                    }

                    override fun onError(error: FacebookException) {
                        log(
                            decode(
                                "",
                                ""
                            ) + error.message
                        )
                        share(activity, title, url, ShareMethod.Type_System)
                    }
                }
            )
            shareDialog.show(content)
        } catch (e: Exception) {
            e.printStackTrace()
            share(activity, title, url, ShareMethod.Type_System)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999999) {
            log(decode("", "") + resultCode)
            val callback: WCommercialSDKCallBack? = AdSdkContext.getCallback()
            if (callback != null) {
                callback.onShareCallBack(true, null)
            }

            ThinkingTracker.trackShareSuccess(getShareMethodIndex())
        }
    }
}
