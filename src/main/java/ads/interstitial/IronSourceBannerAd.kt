package ads.interstitial

import ad.config.StringDecoder
import ad.splash.AdCallback
import ad.splash.AdLoadTask
import ad.splash.AdState
import ad.splash.BannerAdProvider
import app.ads.AdSdkManager
import app.ads.AdSdkContext
import app.util.DebugLog
import app.util.MainThread
import android.graphics.Color
import android.view.ViewGroup
import androidx.core.view.children
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener

class IronSourceBannerAd : BannerAdProvider() {

    private var bannerLayout: IronSourceBannerLayout? = null
    private var bannerLoaded = false

    override fun loadAd(adUnitId: String?, cb: AdCallback?) {
        adId = adUnitId
        callback = cb

        if (isLoaded()) {
            DebugLog.log(StringDecoder.decode("", "")); return
        }
        if (status == AdState.LOADING) {
            DebugLog.log(StringDecoder.decode("", "")); return
        }

        postTimeout()
        status = AdState.LOADING
        loadStartTime = System.currentTimeMillis()

        val activity = AdSdkContext.currentActivity.get() ?: run { status = AdState.FAILED; return }

        val size = ISBannerSize.BANNER
        size.setAdaptive(false)
        val layout: IronSourceBannerLayout? = IronSource.createBanner(activity, size)
        if (layout != null) {
            bannerLayout?.let { IronSource.destroyBanner(it) }
            bannerLayout = layout
            layout.setLevelPlayBannerListener(object : LevelPlayBannerListener {
                override fun onAdLoaded(adInfo: AdInfo) {
                    bannerLoaded = true
                    cancelTimer()
                    status = AdState.LOADED
                    cb?.onFill(this@IronSourceBannerAd, AdLoadTask.toSeconds(System.currentTimeMillis() - loadStartTime))
                    loadStartTime = System.currentTimeMillis()
                    showAdInternal(StringDecoder.decode("", ""))
                }

                override fun onAdLoadFailed(ironSourceError: IronSourceError?) {
                    bannerLoaded = false
                    cancelTimer()
                    status = AdState.FAILED
                    destroy()
                    cb?.onFillFailed(ironSourceError?.errorCode, ironSourceError?.errorMessage)
                    loadStartTime = System.currentTimeMillis()
                }

                override fun onAdClicked(adInfo: AdInfo) { cb?.onClick(StringDecoder.decode("", "")) }

                override fun onAdLeftApplication(adInfo: AdInfo) {
                    bannerLoaded = false
                    status = AdState.FAILED
                    cb?.onClose(false, StringDecoder.decode("", ""))
                }

                override fun onAdScreenPresented(adInfo: AdInfo) { cb?.onShow(StringDecoder.decode("", "")) }
                override fun onAdScreenDismissed(adInfo: AdInfo) {}
            })
            MainThread.post {
                IronSource.loadBanner(bannerLayout)
            }

            if (cb != null) {
                cb.onRequest()
                return
            }
        }
        cb?.onFillFailed(msg = StringDecoder.decode("", ""))
    }

    override fun isLoaded() = bannerLayout != null && bannerLoaded.also { if (it) status = AdState.LOADED }

    override fun showAdInternal(tag: String?) {
        if (!AdSdkManager.isBannerActive) return
        val activity = AdSdkContext.currentActivity.get() ?: return
        if (!isLoaded()) return
        val banner = bannerLayout ?: return
        if (banner.isShown) return

        val rootGroup = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        rootGroup.post { addBannerToGroup(this, rootGroup) }
    }

    override fun reload() {
        loadAd(adId, callback)
    }

    // Removes any banner currently shown in the activity's content view.
    override fun destroy() {
        val activity = AdSdkContext.currentActivity.get() ?: return
        val rootGroup = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        rootGroup.post { removeExistingBanners(rootGroup, this) }
    }

    private companion object {
        fun removeExistingBanners(rootGroup: ViewGroup, provider: IronSourceBannerAd) {
            rootGroup.children.forEach { child ->
                if (child is IronSourceBannerLayout && child.isShown) {
                    rootGroup.removeView(child)
                    IronSource.destroyBanner(child)

                    // Reset the provider state
                    provider.apply {
                        bannerLoaded = false
                        status = AdState.FAILED
                        bannerLayout = null
                        provider.callback?.onClose(false, StringDecoder.decode("", ""))
                    }
                }
            }
        }

        fun addBannerToGroup(provider: IronSourceBannerAd, rootGroup: ViewGroup) {
            val params = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = if (AdSdkManager.bannerLocation == 0) android.view.Gravity.BOTTOM else android.view.Gravity.TOP
            }

            provider.bannerLayout?.layoutParams = params
            provider.bannerLayout?.setBackgroundColor(Color.WHITE)

            if (provider.bannerLayout?.parent == null) {
                provider.bannerLayout?.let {
                    rootGroup.addView(it)
                    provider.callback?.onRequest()
                    DebugLog.log(StringDecoder.decode("", ""))
                    return
                }
            }
            DebugLog.log(StringDecoder.decode("", ""))
        }
    }
}
