package app.review

import codec.StringDecoder
import app.ads.AdSdkContext
import app.util.DebugLog
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

object InAppReviewHelper {
    
    /**
     * 启动评分
     * @param activity 当前Activity
     */
    fun requestReview(activity: Activity) {
        val reviewManager = ReviewManagerFactory.create(activity)
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task: Task<*> ->
            onReviewRequested(
                reviewManager, activity,
                task
            )
        }
        request.addOnFailureListener { e: Exception ->
            onReviewRequestFailed(
                activity,
                e
            )
        }
    }

    /**
     * Called when the review request has been completed.
     */
    private fun onReviewRequested(
        reviewManager: ReviewManager,
        activity: Activity,
        task: Task<*>
    ) {
        if (task.isSuccessful) {
            // We got a review flow to launch
            val reviewInfo = task.getResult() as ReviewInfo

            val flow =
                reviewManager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener { t: Task<Void?> -> onReviewFlowFinished(t) }
            flow.addOnFailureListener { e: Exception ->
                onReviewFlowFailed(
                    activity,
                    e
                )
            }
        }
    }

    /**
     * Called when the review request has failed.
     *
     * @param activity The activity that requested the review
     */
    private fun onReviewRequestFailed(activity: Activity, e: Exception) {
        DebugLog.log(StringDecoder.decode("", "")
                + e.getLocalizedMessage())
        openStoreListing(activity)
    }


    /**
     * Called when the review flow has been completed.
     */
    private fun onReviewFlowFinished(task: Task<*>) {
        if (task.isSuccessful()) {
            DebugLog.log(StringDecoder.decode("", ""))
        }
    }

    /**
     * Called when the review flow has failed.
     */
    private fun onReviewFlowFailed(activity: Activity, e: Exception) {
        DebugLog.log(
            StringDecoder.decode("", "")
                    + e.getLocalizedMessage()
        )
        openStoreListing(activity)
    }

    /**
     * 打开应用商店页面
     * @param activity 当前Activity
     */
    fun openStoreListing(activity: Activity) {
        DebugLog.logWithTag(
            DebugLog.TAG,
            StringDecoder.decode(
                "",
                ""
            )
        )
        try {
            val intent = Intent(StringDecoder.decode("", ""))
            intent.setData(
                Uri.parse(
                    StringDecoder.decode(
                        "",
                        "",
                    ) + activity.getPackageName()
                )
            ) // 使用当前应用的包名
            intent.setPackage(StringDecoder.decode("", ""))
            activity.startActivity(intent)
        } catch (e: Exception) {
            DebugLog.logWithTag(
                DebugLog.TAG,
                StringDecoder.decode("", "") + e.getLocalizedMessage()
            )
            val callback: WCommercialSDKCallBack? = AdSdkContext.callback
            callback?.onReviewTriggerFail(StringDecoder.decode("", ""))
        }
    }
}
