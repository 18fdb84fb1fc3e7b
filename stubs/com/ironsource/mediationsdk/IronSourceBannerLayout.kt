// Stand-in for IronSource's banner view (see IronSource.kt): a blank placeholder of the banner's size.
package com.ironsource.mediationsdk

import android.app.Activity
import android.widget.FrameLayout
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener

class IronSourceBannerLayout(activity: Activity, val size: ISBannerSize) : FrameLayout(activity) {
    internal var listener: LevelPlayBannerListener? = null
        private set

    init {
        minimumHeight = (size.height * resources.displayMetrics.density).toInt()
    }

    fun setLevelPlayBannerListener(listener: LevelPlayBannerListener?) {
        this.listener = listener
    }
}
