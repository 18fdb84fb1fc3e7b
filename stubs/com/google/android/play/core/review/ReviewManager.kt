// Stand-in for Play's in-app review API (an Android AAR). Like the real one it needs the Play Store on the
// device (package com.android.vending): without it the request fails; with it the request gives a
// ReviewInfo and the flow completes (the API never tells whether the user reviewed).
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.tasks.Task

class ReviewInfo

class ReviewException(message: String) : Exception(message)

class ReviewManager(private val context: Context) {
    fun requestReviewFlow(): Task<ReviewInfo> = try {
        context.packageManager.getPackageInfo("com.android.vending", 0)
        Task.forResult(ReviewInfo())
    } catch (e: PackageManager.NameNotFoundException) {
        Task.forException(ReviewException("Play Store not found"))
    }

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void?> = Task.forResult(null)
}

object ReviewManagerFactory {
    @JvmStatic
    fun create(context: Context): ReviewManager = ReviewManager(context)
}
