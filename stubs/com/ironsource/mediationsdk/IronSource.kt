// Stand-in for the IronSource (LevelPlay) mediation SDK, an Android AAR that no Maven repository serves as
// a jar. It initialises, fills a blank placeholder ad on each load, and on show reports opened/shown and then
// closed as if the user closed it at once (rewarded: rewarded first). It reports no impression data: it has
// no revenue to give, and invents none.
package com.ironsource.mediationsdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.InitializationListener
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener

object IronSource {
    enum class AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private const val TAG = "IronSourceStandIn"
    private const val NO_ADS_TO_SHOW = 509
    private val main = Handler(Looper.getMainLooper())
    private var rewardedListener: LevelPlayRewardedVideoListener? = null
    private var interstitialListener: LevelPlayInterstitialListener? = null
    private var rewardedAd: AdInfo? = null
    private var interstitialAd: AdInfo? = null
    var appKey: String? = null
        private set
    var userId: String? = null
        private set

    fun init(context: Context, appKey: String, listener: InitializationListener?, adUnits: Array<AD_UNIT>) {
        if (this.appKey != null) {
            Log.w(TAG, "init was already called: ignored")
            return
        }
        Log.d(TAG, "init appKey=$appKey units=${adUnits.toList()}")
        this.appKey = appKey
        main.post { listener?.onInitializationComplete() }
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun getAdvertiserId(context: Context): String =
        try { AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: "" } catch (e: Exception) { "" }

    /**
     * Does nothing here; the real SDK then watches connectivity and updates ad availability.
     */
    fun shouldTrackNetworkState(context: Context, track: Boolean) {}

    fun addImpressionDataListener(listener: ImpressionDataListener) {}

    fun setLevelPlayRewardedVideoListener(listener: LevelPlayRewardedVideoListener?) {
        rewardedListener = listener
    }

    fun setLevelPlayInterstitialListener(listener: LevelPlayInterstitialListener?) {
        interstitialListener = listener
    }

    /**
     * Fills an ad even before init; the real SDK loads nothing until it has been initialised.
     */
    fun loadRewardedVideo() {
        main.post {
            rewardedAd = AdInfo(AD_UNIT.REWARDED_VIDEO.name)
            rewardedListener?.onAdAvailable(rewardedAd)
        }
    }

    fun isRewardedVideoAvailable(): Boolean = rewardedAd != null

    fun showRewardedVideo() {
        val ad = rewardedAd
        rewardedAd = null
        main.post {
            val listener = rewardedListener ?: return@post
            if (ad == null) {
                listener.onAdShowFailed(IronSourceError(NO_ADS_TO_SHOW, "No ads to show"), null)
                return@post
            }
            listener.onAdOpened(ad)
            listener.onAdRewarded(Placement("DefaultRewardedVideo"), ad)
            listener.onAdClosed(ad)
        }
    }

    fun loadInterstitial() {
        main.post {
            interstitialAd = AdInfo(AD_UNIT.INTERSTITIAL.name)
            interstitialListener?.onAdReady(interstitialAd)
        }
    }

    fun isInterstitialReady(): Boolean = interstitialAd != null

    fun showInterstitial() {
        val ad = interstitialAd
        interstitialAd = null
        main.post {
            val listener = interstitialListener ?: return@post
            if (ad == null) {
                listener.onAdShowFailed(IronSourceError(NO_ADS_TO_SHOW, "No ads to show"), null)
                return@post
            }
            listener.onAdOpened(ad)
            listener.onAdShowSucceeded(ad)
            listener.onAdClosed(ad)
        }
    }

    fun createBanner(activity: Activity, size: ISBannerSize): IronSourceBannerLayout = IronSourceBannerLayout(activity, size)

    fun loadBanner(banner: IronSourceBannerLayout?) {
        main.post { banner?.listener?.onAdLoaded(AdInfo(AD_UNIT.BANNER.name)) }
    }

    fun destroyBanner(banner: IronSourceBannerLayout) {
        // Only drops the listener; the real SDK also destroys the banner, which is not reused
        // afterwards.
        banner.setLevelPlayBannerListener(null)
    }
}
